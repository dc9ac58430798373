/*
 * A two-column list row: the title is right-justified in the right half, and the num text is
 * left-justified in the left half. The constructor splits both texts to half the width and adds
 * their heights together to size the row. The selected row is highlighted. Selecting the row first
 * runs the optional Ocl listener with the list as the view, and then runs the base selection.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class OstanItem extends Item {


    private final String[] Titl;
    private final String[] Titl2;
    int minHeight;
    public int rowid;
/**
 * Keeps the unpadded text height Th.
 */
int Textheight;

    public OstanItem(String t, String num, int rowid, GPList L, Bitmap exp) {
        super(L);
this.rowid=rowid;


        // Each column is half of the width left after two spacings. For example, a width of 500
        // with spacing 20 gives columns of 230.
        Text_Area_Width = (Width - Lst.BoxSpacing *2 ) /2 ;


        Text_Line_Height1 = S(40);
        Text_Line_Height2 = S(38);

        Titl = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(0), t, 0);
        Titl2 = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(1), num, 0);


        minHeight = Lst.BoxSpacing * 2;


        // The two columns are drawn side by side, but their line heights are added together, so
        // the row is as tall as both blocks stacked.
        int Th = GetMax(Titl.length, 1) * Text_Line_Height1 + GetMax(Titl2.length, 1) * Text_Line_Height2;
        Textheight=Th;
        if (Th > minHeight) minHeight = Th;

        PureHeight = minHeight + Lst.BoxSpacing * 2;


    }
    @Override
    protected void DrawContent(Canvas c, float y, Item Selected) {

        int dl = Lst.BoxSpacing;


        if (Selected == this)
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(3));
        else
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(4));





        // The title column begins one column width to the right of the left spacing, which puts it
        // in the right half.
        GPainterManager.DrawTextRightJust(c, dl+Text_Area_Width, y + Lst.BoxSpacing, Text_Area_Width, Titl, GetPaint(0),true);


        // The left block gets the full row height as its layout height.
        GPainterManager.DrawTextLeftJust(c, dl, y + Lst.BoxSpacing, Text_Area_Width, PureHeight,Titl2, GetPaint(1));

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
                P.setTextAlign(Paint.Align.LEFT);
                P.setColor(0xFF0600FF);
                break;

            case 3:
                P.setColor(0x550546FF);
                break;
            case 4:
                P.setColor(0xFFFFFFFF);
                break;

            case 5:

                P.setColor(0xFF00C7E5);
                P.setStyle(Paint.Style.FILL);
                break;


        }
        super.SetupPaint(id, P);

    }

    public String gettext() {
        String R = "";
        for (String s : Titl) R += s + " ";
        return R.trim();
    }

    @Override
    public void SelectItem() {
        // The listener receives the list itself as the clicked view, and it runs before the base
        // selection.
        if(Ocl!=null)Ocl.onClick(Lst);
        super.SelectItem();
    }

    public View.OnClickListener Ocl = null;

    public String GetTitle() {
        return OlResourceManager.Merge(Titl);
    }
}
