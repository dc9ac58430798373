/*
 * Shows one inbox message as a list row: a wrapped title, the sender below it and a logo image.
 * The constructor reads the title, datetime, source, uid and viewed flag, then sizes the row to
 * fit whichever is taller, the text or a fixed logo column. The logo is fetched on the first draw
 * through ServerFileManager; when the image arrives, its callback stores the bitmap, drops the
 * cached row and asks the list to redraw. Selecting the row marks it read and opens the message
 * detail screen.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.AMessageDetailPage;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;

public class InboxItem extends Item {
    String Time;
    String Sender;
    public int Messageid;
    public boolean Readed = false;
    Bitmap Logo;
    private final String[] Titl;
    int contentHeight;

    public InboxItem(Cursor cr, GPList L) {
        super(L);
        // Leaves three spacings plus a gv(170) column for the logo out of the text width.
        Text_Area_Width = Width-Lst.BoxSpacing * 3-gv(170);
        Text_Line_Height1 = S(40);
        Text_Line_Height2 = S(32);
        // Only a viewed value of 1 counts as read; a missing column gives 0 from GetCurValI, so
        // the row is unread.
        Readed = GetCurValI(cr,"viewed")==1;
        Titl = GPainterManager.SplitTextAndTrimLines(Text_Area_Width,GetPaint(0),GetCurValS(cr,"title"),0);
        Time = GetCurValS(cr,"datetime");
        Sender = GetCurValS(cr,"source");
        contentHeight = gv(170);
        Messageid = GetCurValI(cr, "uid");

        // With sizes of 40 and 32, two title lines give 5 + 32 + 80 = 117; the larger of this and
        // gv(170) is kept.
        int Th=5 + Text_Line_Height2 + GetMax(Titl.length, 1) * Text_Line_Height1;
        if (Th > contentHeight) contentHeight = Th;
        PureHeight = contentHeight + Lst.BoxSpacing * 2;
    }

    protected void DrawContent(Canvas c, float y,Item Selected) {
        if (Logo==null) {
            // Looks up the message's imgid in the news table and names "Emp.png" for GetLogo as
            // well.
            Logo= ServerFileManager.GetLogo(Lst.getContext(),Constants.News_Logo,DbManager.GetData(getContext()).ReadVaL("select imgid from news where uid="+ Messageid),
                    "Emp.png",new ServerFileManager.OnRefreshImage() {
                        @Override
                        public void onRefresh(Bitmap img) {
                            // Clears Cacheimage so that Item.Draw renders the row again with the
                            // new logo instead of reusing the old bitmap.
                            Logo=img;
                            Cacheimage=null;
                            RefreshGraphic();
                            RefreshGraphicinThread();
                        }
                    });
        }

        int dl = Lst.BoxSpacing;

        float x =Width-Lst.BoxSpacing-Logo.getWidth()-gv(10);
        if (Logo != null) {
            c.drawBitmap(Logo, x, y, null);
        }

        if (Selected==this) {
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(3));
        } else {
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(4));
        }

        // Unread titles use paint 5 (dark red) and read ones use paint 0 (black).
        float spc = GPainterManager.DrawTextRightJust(c, dl,y + Lst.BoxSpacing, Text_Area_Width, Titl,
                    Readed ? GetPaint(0) : GetPaint(5), true);
            spc+=gv(5);

            // Paint 2 is right-aligned, so the sender ends at the right edge of the text area,
            // gv(5) below the title.
            c.drawText(Sender, dl + Text_Area_Width, TextTop(spc, GetPaint(2)), GetPaint(2));

        spc += Lst.BoxSpacing;


        c.drawBitmap(Logo, Width - Logo.getWidth() - gv(5), y, null);
    }

    /**
     * Ids 0, 1, 2 and 5 are text paints sized to Text_Line_Height1 and differ in color and
     * alignment; ids 3 and 4 are background fills.
     */
    protected void SetupPaint(int id, Paint P) {
        P.setTextAlign(Paint.Align.LEFT);
        switch (id) {
            case 0:
                GPainterManager.FitTextH(Text_Line_Height1, P);
                P.setColor(0xFF000000);
                break;
            case 1:
                P.setTextAlign(Paint.Align.LEFT);
                GPainterManager.FitTextH(Text_Line_Height1, P);
                P.setColor(0xFF494949);
                break;
            case 2:
                P.setTextAlign(Paint.Align.RIGHT);
                GPainterManager.FitTextH(Text_Line_Height1, P);
                P.setColor(0xFF494949);
                break;
            case 3:
                P.setColor(0x550546FF);
                break;
            case 4:
                P.setColor(0xFFFFFFFF);
                break;
            case 5:
                GPainterManager.FitTextH(Text_Line_Height1, P);
                P.setColor(0xFF780006);
                break;
        }
        super.SetupPaint(id, P);
    }

    public void SelectItem() {
        // Marking the row read before ResetCache makes the next Draw rebuild it with the read
        // title color.
        Readed = true;
        ResetCache();
        Intent I = new Intent(getContext(), AMessageDetailPage.class);
        I.putExtra("MID", Messageid);
        getContext().startActivity(I);
    }
}
