/*
 * Renders a subgroup row read from a database cursor, showing its wrapped name and a product
 * count, and opens the AKala activity for that subgroup when selected. The constructor reads the
 * "subgroup" and "uid" columns, wraps the name into the width left after the counter column and
 * sizes the row from the line count. The favorite flag and the counter text are filled in from the
 * database on the first draw and kept in fields. SelectItem resets Favstatus so it is looked up
 * again later. The juss flag limits both the counted products and the opened activity to standard
 * items.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.AKala;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class SubGroupsItem extends Item {
    private final String[] Titl;

    public int subid;
    /**
     * -1 means not yet looked up; DrawContent sets it to 1 or 0 using GetDb().IsFavorite for
     * Constants.ExhibitorType.
     */
    public int Favstatus = -1;

    /**
     * "0" marks a count that has not been queried yet; after the first draw the field holds the
     * finished count text.
     */
    String counter = null;
    int CounterWidth = gv(100);
    /**
     * When true, the count only includes products that have a standard code, and AKala is opened
     * with "juststandard".
     */
    boolean juss = false;
    int contentHeight;
    public SubGroupsItem(Cursor cr, GPList L, boolean jss) {
        super(L);
        juss = jss;
        // This writes BoxSpacing on the shared list, so every item in that list sees the new
        // spacing, not just this row.
        Lst.BoxSpacing = gv(20);
        Text_Area_Width = (int) Lst.getAffectiveWidth() - Lst.BoxSpacing * 2;
        Text_Line_Height1 = S( 45);
        Text_Line_Height2 = S( 40);
        Text_Line_Height3 = S( 40);
        Text_Line_Height4 = S( 30);
        counter = "0";
        if (counter != null) {
            Text_Area_Width -= CounterWidth;
        }
        // The cursor must be positioned on a row that has subgroup and uid columns.
        Titl = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(0), GetCurValS(cr, "subgroup"), 0);
        subid = GetCurValI(cr, "uid");

        contentHeight = 0;
        int Th = Lst.GetMax(Titl.length, 1) * Text_Line_Height1;
        if (Th > contentHeight) {
            contentHeight = Th;
        }
        // Example: 2 lines at a line height of 45 give 90, so PureHeight is 90 + 2 * BoxSpacing +
        // gv(10).
        PureHeight = contentHeight + Lst.BoxSpacing * 2 + gv(10);


    }


    /**
     * The first draw reads the database twice, once for the favorite check and once for the count
     * query; both results are then kept in fields.
     */
    @Override
    protected void DrawContent(Canvas c, float y, Item Selected) {
        if (Favstatus == -1) {
            if (GetDb().IsFavorite(Constants.ExhibitorType, subid)) {
                Favstatus = 1;
            } else {
                Favstatus = 0;
            }
        }
        if (counter != null) {
            if (counter.equals("0")) {
                // Counts products whose prod belongs to a kala row of this subgroup; with juss it
                // also requires a nonzero hasstandard and a non-empty standaradcode. subid is an
                // int, so joining it into the string yields a plain number.
                int cnt = DbManager.GetData(getContext()).ReadVaL("select count(*) from products" + " where " + (juss ? " (hasstandard<>0 and (not standaradcode is null) and (standaradcode<>'')) and " : "") + " " +
                        " prod in (select uid from kala where subgroup =" + subid + ")");
                counter = cnt + " محصول ";
            }
        }
        // The title starts after BoxSpacing and the counter column; the counter is drawn in the
        // CounterWidth strip to its left.
        int dl = Lst.BoxSpacing + (counter != null ? CounterWidth : 0);
        if (Selected == this) {
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(3));
        } else {
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(4));
        }

        float spc = GPainterManager.DrawTextRightJust(c, dl, y + Lst.BoxSpacing, Text_Area_Width, Titl, GetPaint(0), true);
        spc = spc + Lst.BoxSpacing;

        if (counter != null) {
            // dl - CounterWidth is just BoxSpacing; the baseline comes from TextCenter over a
            // fixed gv(50) band measured from the row top.
            c.drawText(counter, dl - CounterWidth, y + TextCenter(GetPaint(5), gv(50)), GetPaint(5));
        }


    }

    /**
     * Paint ids used by DrawContent: 0 for the title, 5 for the counter, and 3 and 4 for the
     * selected and normal backgrounds.
     */
    @Override
    protected void SetupPaint(int id, Paint P) {

        P.setTextAlign(Paint.Align.LEFT);
        switch (id) {
            case 0:
                GPainterManager.FitTextH(Text_Line_Height1, P);
                P.setColor(0xff000000);
                break;
            case 1:
                GPainterManager.FitTextH(Text_Line_Height2, P);
                P.setColor(0xff636363);
                break;
            case 2:
                GPainterManager.FitTextH(Text_Line_Height3, P);
                P.setColor(0xff000000);
                break;
            case 3:
                P.setColor(0x550546FF);
                break;
            case 4:
                P.setColor(0xffffffff);
                break;

            case 5:
                GPainterManager.FitTextH(Text_Line_Height4, P);
                P.setColor(0xff555555);
                break;
        }
        super.SetupPaint(id, P);
    }

    /**
     * Acts only when Lst.RowSelected returns false for this row. It stops rendering, calls
     * ResetCache and resets Favstatus, then opens AKala with the subgroup id and the merged name.
     */
    public void SelectItem() {
        if (!Lst.RowSelected(this)) {
            Lst.StopRender();
            ResetCache();
            Favstatus = -1;
            Intent I = new Intent(getContext(), AKala.class);
            if (juss)
                I.putExtra("juststandard", 1);
            I.putExtra("SGid", subid);
            I.putExtra("SGname", OlResourceManager.Merge(Titl));
            Lst.getAct().startActivity(I);
        }
    }

    /**
     * Joins the wrapped title lines with one space each and trims the result.
     */
    public String gettext() {
        String R = "";
        for (String s : Titl) {
            R += s + " ";
        }
        return R.trim();
    }


    /**
     * Builds an index key from the first character of the first title line: the five listed
     * characters share one key, and any other character is its own key. It assumes that first line
     * is non-empty.
     */
    public String GetVal() {
        if (Titl == null || Titl.length == 0)
            return "";
        char C = Titl[0].charAt(0);
        switch (C) {
            case 'ا':
                return "الف";
            case 'أ':
                return "الف";
            case 'إ':
                return "الف";
            case 'آ':
                return "الف";
            case 'ء':
                return "الف";
            default:
                return C + "";

        }
    }
}
