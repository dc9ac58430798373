/*
 * Shows one product group as a list row: its name, wrapped to fit, on the right and a product
 * count in a reserved column on the left. The constructor reads the name and uid from the cursor,
 * splits the name into lines and derives the row height from them. On the first draw, DrawContent
 * looks up the favorite status and the product count in the database and caches both, then paints
 * the background, title and count. Selecting the row opens the subgroups screen with the group id
 * and the joined name; the justs flag narrows both the count and that screen to products with a
 * standard code.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.ASubGroups;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class GroupsItem extends Item {
    public int Favstatus = -1;
    public int groupid;
    String counter = null;
    /**
     * Width reserved at the left edge for the count text; the constructor takes it out of the
     * title width whenever counter is non-null.
     */
    int CounterWidth = gv(100);
    private final String[] Titl;
    int contentHeight;
    /**
     * When true, the count includes only products with nonzero hasstandard and a non-null,
     * non-empty standaradcode, and SelectItem passes juststandard to the next screen.
     */
    boolean justs = false;

    public GroupsItem(Cursor cr, GPList L, boolean js) {
        super(L);
        justs = js;
        // Writes the shared list's BoxSpacing, so every item of this list reads gv(20) from here
        // on.
        Lst.BoxSpacing = gv(20);

        Text_Area_Width = (int) Lst.getAffectiveWidth() - Lst.BoxSpacing * 2;


        Text_Line_Height1 = S(40);
        Text_Line_Height2 = S(35);
        Text_Line_Height3 = S(35);
        Text_Line_Height4 = S(30);
            // "0" means the count is not loaded yet; the first DrawContent swaps it for the
            // queried number plus a label, so the query runs once per item.
            counter = "0";

        if (counter != null) Text_Area_Width -= CounterWidth;

        // Text_Area_Width must be final before this split, because the line breaks depend on it.
        Titl = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(0), GetCurValS(cr, "name"), 0);

        groupid = GetCurValI(cr, "uid");

        contentHeight = 0;
        // GetMax returns the larger value, so a title with no lines still reserves one line. For
        // example, two lines at 40 with spacing 20 give 80 + 2*20 = 120.
        int Th = Lst.GetMax(Titl.length, 1) * Text_Line_Height1;
        if (Th > contentHeight) contentHeight = Th;
        PureHeight = contentHeight + Lst.BoxSpacing * 2;
    }

    protected void DrawContent(Canvas c, float y, Item Selected) {
        // -1 means unknown; the lookup runs once and caches 1 or 0 until SelectItem sets it back
        // to -1.
        if (Favstatus == -1) {
            if (GetDb().IsFavorite(Constants.ExhibitorType, groupid)) {
                Favstatus = 1;
            } else Favstatus = 0;
        }

        if (counter != null) {
            if (counter.equals("0")) {
                // Counts products whose prod is a kala row whose subgroup belongs to this group. A
                // result of 0 still becomes "0" plus the label, so the query is not repeated.
                int cnt = DbManager.GetData(getContext()).ReadVaL("select count(*) from products where "
                        + (justs?" (hasstandard<>0 and (not standaradcode is null) and (standaradcode<>'')) and ":"")
                        + "  prod in (select uid from kala where subgroup in (select uid from subgroups where groupid=" + groupid + "))");
                counter = cnt + " محصول ";
            }
        }
        // Left x of the title. For example, BoxSpacing 20 and CounterWidth 100 put the title at
        // 120 and the count at 20.
        int dl = Lst.BoxSpacing + (counter != null ? CounterWidth : 0);
        if (Selected == this) {
            // Paint 3 is a translucent highlight for the selected row; paint 4 fills every other
            // row with white.
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(3));
        } else {
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(4));
        }

        float spc = GPainterManager.DrawTextRightJust(c, dl, y + Lst.BoxSpacing, Text_Area_Width, Titl,
                GetPaint(0), true);
        spc += Lst.BoxSpacing;

        if (counter != null) {
            // dl - CounterWidth equals BoxSpacing, so the count starts at the left margin,
            // centered on a line gv(50) below the row top.
            c.drawText(counter, dl - CounterWidth, TextCenter(GetPaint(5), gv(50)) + y, GetPaint(5));
        }
    }

    /**
     * Ids 0–2 and 5 are text paints whose size is fitted to the matching line height; ids 3 and 4
     * are background fills.
     */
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
                P.setColor(0xFF000000);
                break;
            case 3:
                P.setColor(0x550546FF);
                break;
            case 4:
                P.setColor(0xFFFFFFFF);
                break;
            case 5:
                GPainterManager.FitTextH(Text_Line_Height4, P);
                P.setColor(0xFF555555);
                break;
        }
        super.SetupPaint(id, P);
    }

    public void SelectItem() {
        // Acts only when RowSelected returns false. It stops rendering, so Draw blits cached
        // bitmaps, flags a cache rebuild and forces the favorite lookup to run again on the next
        // draw.
        if (!Lst.RowSelected(this)) {
            Lst.StopRender();
            ResetCache();
            Favstatus = -1;
            Intent I = new Intent(getContext(), ASubGroups.class);
            if (justs) I.putExtra("juststandard", 1);
            I.putExtra("Gid", groupid);
            I.putExtra("Gname", OlResourceManager.Merge(Titl));
            Lst.getAct().startActivity(I);
        }
    }

    /**
     * Joins the title lines with single spaces and trims the last space.
     */
    public String gettext() {
        String R = "";
        for (String s : Titl)
            R += s + " ";
        return R.trim();
    }

    /**
     * Index key taken from the first character of the title. Several alef-form letters map to one
     * shared label; any other character is returned as itself.
     */
    public String GetVal() {
        if ((Titl == null) || (Titl.length == 0)) return "";
        char C = Titl[0].charAt(0);
        return C == 'ا' ? "الف"
                : C == 'ء' ? "الف"
                : C == 'أ' ? "الف"
                : C == 'إ' ? "الف"
                : C == 'آ' ? "الف" : C + "";
    }
}
