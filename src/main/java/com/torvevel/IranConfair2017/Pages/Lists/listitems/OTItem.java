/*
 * A selectable list row that draws a given bitmap on its left and wraps its title text to the
 * right of it. The constructor sizes the text column around the bitmap and makes the row at least
 * as tall as the bitmap. Selecting the row reports it to the owning list through RowSelected, and
 * the selected row is drawn with a translucent highlight.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;

public class OTItem extends Item {


    Bitmap Exp;

    private final String[] Titl;
    int minHeight;
    public int rowid;

    public OTItem(String t, int id, GPList L, Bitmap E) {
        super(L);

        // The bitmap's width and height are read below, so E must not be null.
        Exp = E;


        // This constructor does not set Lst.BoxSpacing, so it uses the list's current spacing. The
        // text width leaves room for two spacings, the bitmap and a small gap.
        Text_Area_Width = Width - Lst.BoxSpacing * 2 - Exp.getWidth() - gv(10.0F);
        Text_Line_Height1 = S(45);
        Titl = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(0), t, 0);


        minHeight = Exp.getHeight();


        rowid = id;


        // At least one line is counted, and the bitmap height acts as the floor.
        int Th = GetMax(Titl.length, 1) * Text_Line_Height1;
        if (Th > minHeight) minHeight = Th;

        PureHeight = minHeight + Lst.BoxSpacing * 2;


    }


    @Override
    protected void DrawContent(Canvas c, float y, Item Selected) {


        // The text starts just after the bitmap, which is drawn at x = BoxSpacing.
        int dl = Lst.BoxSpacing + Exp.getWidth();

        float ic = Width - Lst.BoxSpacing;
        if (Selected == this)
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(3));
        else
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(4));


        float spc = GPainterManager.DrawTextRightJust(c, dl, y + Lst.BoxSpacing, Text_Area_Width, Titl, GetPaint(0), true);

        c.drawBitmap(Exp, Lst.BoxSpacing, y + Lst.BoxSpacing, null);


        spc += Lst.BoxSpacing;


    }

    public String GetTitle() {

        String R = "";
        // Each line gets a leading space, and the outer spaces are trimmed at the end.
        for (String s : Titl) R += " " + s;
        return R.trim();
    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        P.setTextAlign(Paint.Align.LEFT);

        switch (id) {

            case 0:
                GPainterManager.FitTextH(Text_Line_Height1, P);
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

    @Override
    public void SelectItem() {
        // Reports this row to the owning list.
        Lst.RowSelected(this);
    }


}
