/*
 * A list row for one manager record, built from a database cursor, that draws the manager's name,
 * company and type lines next to a logo. The constructor splits each text into lines once and
 * works out the row height from those line counts. DrawContent draws from those stored arrays, and
 * it loads the logo on its first call. The logo comes through a callback that later swaps in a new
 * bitmap and forces a redraw. SetupPaint supplies the paint behind each numeric id that the
 * constructor and the drawing code ask for.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;

public class ManagerItem extends Item {


    /**
     * Logo bitmap, fetched on the first draw and then replaced whenever the refresh callback
     * delivers a new one.
     */
    Bitmap image;

    private final String[] Titl;
    private final String[] SEmat;
    private final String[] Sherkat;
    int minHeight;
    public int managerid;
    boolean farsi;

    public ManagerItem(Cursor cr, GPList L) {
        super(L);
        // The lng column is 0 for right-to-left rows, and the flag is passed to the title and
        // company drawing calls.
        farsi = GetCurValI(cr, "lng") == 0;
        // BoxSpacing lives on the shared list, so building any row of this kind resets the spacing
        // for the whole list.
        Lst.BoxSpacing = gv(15.0F);
        // The text column is the list's usable width minus three spacings and a fixed strip kept
        // for the logo at the right edge.
        Text_Area_Width = (int) Lst.getAffectiveWidth() - Lst.BoxSpacing * 3 - gv(170.0F);
        Text_Line_Height1 = S(40);
        Text_Line_Height2 = S(35);
        Text_Line_Height3 = S(35);
        // The name and family columns are joined with one space before splitting, so a long full
        // name wraps as a single title.
        Titl = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(0), GetCurValS(cr, "managername") + " " + GetCurValS(cr, "managerfamil"), 0);
        SEmat = GPainterManager.SplitText(Text_Area_Width, GetPaint(1), GetCurValS(cr, "managertype"));
        Sherkat = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(2), GetCurValS(cr, "name"), 0);

        minHeight = gv(170.0F);

        managerid = GetCurValI(cr, "uid");

        // Each block counts as at least one line even when its text splits into none. For example,
        // with line heights 40, 35 and 35 and a two-line name, Th is 80 + 35 + 35 = 150, which
        // stays under the 170 floor.
        int Th = Lst.GetMax(Titl.length, 1) * Text_Line_Height1 + Lst.GetMax(SEmat.length, 1) * Text_Line_Height2 + GetMax(Sherkat.length, 1) * Text_Line_Height3;
        if (Th > minHeight) minHeight = Th;

        // Spacing is added above and below the content height.
        PureHeight = minHeight + Lst.BoxSpacing * 2;
    }

    @Override
    protected void DrawContent(Canvas c, float y, Item Selected) {

        // The lookup result is drawn at once below and its width is read, so it must not be null.
        // The callback clears Cacheimage so the cached rendering is rebuilt with the new bitmap.
        if (image == null)
            image = ServerFileManager.GetLogo(Lst.getContext(), Constants.Manager_Logo, DbManager.GetData(getContext()).ReadVaL("select imgid from managers where uid=" + managerid), "Emp.png", new ServerFileManager.OnRefreshImage() {
                @Override
                public void onRefresh(Bitmap img) {
                    image = img;
                    Cacheimage = null;
                    RefreshGraphic();
                    RefreshGraphicinThread();
                }
            });


        int dl = Lst.BoxSpacing;


        c.drawRect(0, y, Width, y + PureHeight, GetPaint(4));


        // Each DrawTextRightJust call returns the y where its block ended, and that value becomes
        // the top of the next block. The three blocks therefore stack in order: name, then
        // company, then type.
        float spc = GPainterManager.DrawTextRightJust(c, dl, y + Lst.BoxSpacing, Text_Area_Width, Titl, GetPaint(0), farsi);
        spc = GPainterManager.DrawTextRightJust(c, dl, spc, Text_Area_Width, Sherkat, GetPaint(1), farsi);
        // The type block is always drawn with the right-to-left flag set, whatever the row's
        // language.
        spc = GPainterManager.DrawTextRightJust(c, dl, spc, Text_Area_Width, SEmat, GetPaint(2), true);
        spc += Lst.BoxSpacing;


        // The logo is pinned to the top right corner, inside one spacing from each edge.
        c.drawBitmap(image, Width - Lst.BoxSpacing - image.getWidth(), y + Lst.BoxSpacing, null);


    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        // Every paint starts left-aligned. After the switch, the base class SetupPaint still runs
        // for every id.
        P.setTextAlign(Paint.Align.LEFT);

        switch (id) {

            case 0:
                GPainterManager.FitTextH(Text_Line_Height1, P);
                P.setColor(0xFF000000);
                break;
            case 1:
                GPainterManager.FitTextH(Text_Line_Height2, P);
                P.setColor(0xFFBDBDBD);
                break;
            case 2:
                GPainterManager.FitTextH(Text_Line_Height3, P);
                P.setColor(0xFF000000);
                break;

            case 3:
                P.setColor(0x550546FF);
                break;
            case 4:
                P.setColor(0xFFFFFFFF);
                break;


        }
        super.SetupPaint(id, P);

    }

    /**
     * This override is empty and does not call the base, so tapping the row triggers nothing.
     */
    @Override
    public void SelectItem() {

    }

    /**
     * Returns the title lines joined by single spaces, trimmed.
     */
    public String gettext() {
        String R = "";
        for (String s : Titl) R += s + " ";
        return R.trim();
    }

    @Override
    public String GetVal() {
        // Several leading letter forms collapse into one shared label, and any other first
        // character is returned on its own. The method reads the first character of the first
        // title line, so that line must exist and must not be empty.
        char C = Titl[0].charAt(0);
        return C == 'ا' ? "الف" : C == 'ء' ? "الف" : C == 'أ' ? "الف" : C == 'إ' ? "الف" : C == 'آ' ? "الف" : "" + C;

    }
}
