/*
 * A list row for a gift or a representative record that shows a title, up to a few detail lines
 * and a logo. Which record table the logo comes from depends on the Ent string passed in. The
 * constructor splits the text and fixes PureHeight from the line counts. DrawContent loads the
 * logo on its first call and redraws when the callback returns a newer bitmap. Rows whose folder
 * value is nonzero get a tinted background, and a stronger tint when they are the selected row.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;

public class NamaJayezitem extends Item {

    Bitmap Logo;
    /**
     * Starts at -1.
     */
    public int Favstatus = -1;


    int folder = 0;
    BasePage Bp;
    int fsize;

    private final String[] Titl;
    private final String[] Details;
    int minHeight;
    boolean farsi;

    public int rowid;
String Ent;
    public NamaJayezitem(Cursor cr, GPList L, String Ent, BasePage Bp) {
        super(L);
        this.Bp = Bp;
        // A lng value of 0 sets the right-to-left flag that the title and detail drawing calls
        // receive.
        farsi = GetCurValI(cr, "lng") == 0;

        // A nonzero folder changes the background paint chosen in SetupPaint (id 4) and in
        // DrawContent.
        folder = GetCurValI(cr, "folder");
        fsize = GetCurValI(cr, "fsize");

this.Ent=Ent;
        // This writes the spacing on the shared list, which affects every row that reads it.
        Lst.BoxSpacing = gv(20.0F);
        Text_Area_Width = (int) Lst.getAffectiveWidth() - Lst.BoxSpacing * 3 - gv(170.0F);
        Text_Line_Height1 = S(43);
        Text_Line_Height2 = S(40);
        Text_Line_Height3 = S(40);
        Titl = GPainterManager.SplitText(Text_Area_Width, GetPaint(0), GetCurValS(cr, "title"));

        // The detail text is split with a trailing argument of 3, where the title uses the plain
        // SplitText.
        Details = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(1), GetCurValS(cr, "detail"), 3);

        rowid = GetCurValI(cr, "uid");
        minHeight = gv(170.0F);


        // Both blocks count as at least one line. For example, with line heights 43 and 40, one
        // title line and three detail lines give 43 + 120 = 163, so the 170 floor is kept.
        int Th = Lst.GetMax(Titl.length, 1) * Text_Line_Height1 + Lst.GetMax(Details.length, 1) * Text_Line_Height2;
        if (Th > minHeight) minHeight = Th;

        PureHeight = minHeight + Lst.BoxSpacing * 2;
    }

    @Override
    protected void DrawContent(Canvas c, float y, Item Selected) {

        // The table depends on Ent: jayez when Ent is the same object as Constants.Gifts (a
        // reference comparison), and namayande otherwise. Ent is also passed as the image group.
        // The returned bitmap is drawn right away, so it must not be null.
        if (Logo == null)
            Logo = ServerFileManager.GetLogo(Lst.getContext(), Ent, Ent == Constants.Gifts? DbManager.GetData(getContext()).ReadVaL("select imgid from jayez where uid="+rowid):DbManager.GetData(getContext()).ReadVaL("select imgid from namayande where uid="+rowid), "Emp.png", new ServerFileManager.OnRefreshImage() {
                @Override
                public void onRefresh(Bitmap img) {
                    Logo = img;
                    Cacheimage = null;
                    RefreshGraphic();
                    RefreshGraphicinThread();
                }
            });


        int dl = Lst.BoxSpacing;

        // A selected folder row is drawn with the translucent highlight. Every other row uses
        // paint 4, which SetupPaint makes a light tint for folders and white for other rows.
        if (folder != 0 && Selected == this)
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(3));
        else
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(4));


        float spc = GPainterManager.DrawTextRightJust(c, dl, y + Lst.BoxSpacing, Text_Area_Width, Titl, GetPaint(0), farsi);
        // The details start at the y returned by the title block. They are drawn with paint 2,
        // which has the same grey as paint 1, the paint used to split them.
        spc = GPainterManager.DrawTextRightJust(c, dl, spc, Text_Area_Width, Details, GetPaint(2), farsi);
        spc += Lst.BoxSpacing;


        c.drawBitmap(Logo, Width - Lst.BoxSpacing - Logo.getWidth(), y + Lst.BoxSpacing, null);


    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        P.setTextAlign(Paint.Align.LEFT);

        switch (id) {

            case 0:
                GPainterManager.FitTextH(Text_Line_Height1, P);
                P.setColor(0xFF000000);
                break;
            case 1:
                GPainterManager.FitTextH(Text_Line_Height2, P);
                P.setColor(0xFF636363);
                break;
            case 2:
                GPainterManager.FitTextH(Text_Line_Height3, P);
                P.setColor(0xFF636363);
                break;
            case 3:
                P.setColor(0x550546FF);
                break;
            case 4:
                // The folder check happens here, when paint 4 is set up.
                if (folder != 0)
                    P.setColor(0x220D04B3);
                else
                    P.setColor(0xFFFFFFFF);
                break;


        }
        super.SetupPaint(id, P);

    }

    @Override
    public void SelectItem() {

    }

    public String gettext() {
        String R = "";
        for (String s : Titl) R += s + " ";
        return R.trim();
    }

    @Override
    public String GetVal() {
        // A missing or empty title gives an empty label instead of reading a character.
        if (Titl == null || Titl.length == 0) return "";
        char C = Titl[0].charAt(0);
        return C == 'ا' ? "الف" : C == 'ء' ? "الف" : C == 'أ' ? "الف" : C == 'إ' ? "الف" : C == 'آ' ? "الف" : "" + C;

    }
}
