/*
 * Draws one list row made of a wrapped title, an optional count badge on the left and a logo
 * bitmap at the right edge, and can pass selection on to a click listener. The constructor splits
 * the title into lines that fit the width left after the badge space and the logo. It then sets
 * PureHeight from the taller of the logo and the text block, plus BoxSpacing above and below.
 * DrawContent reuses those cached lines and heights on every frame, and SetupPaint supplies the
 * paint for each numeric id that DrawContent asks for.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;

public class SimpleItem extends Item {


    /**
     * Caller-supplied identifier; it is stored but never read inside this class.
     */
    public int itemid;
    /**
     * Optional listener; on selection it is called with the owning list, not with this item.
     */
    public View.OnClickListener Ocl=null;
    Bitmap Logo;
    /**
     * Horizontal space kept at the left for the count badge; it is subtracted from the title wrap
     * width and added to the title's x offset.
     */
    int NumSpace = gv(100);
    private final String[] Titl;
    private final String numbercount;
    /**
     * Height of the wrapped title block, used to center the title vertically in the row.
     */
    int Textheight;
    int contentHeight;


    /**
     * ic must be non-null, since its width and height are read here and again when drawing. Wrap
     * width example: with Text_Area_Width 500, NumSpace 100 and a 64 px logo, the lines are
     * wrapped to 500 - 100 - 64 - 5 = 331 px.
     */
    public SimpleItem(String t, String num, Bitmap ic, int id, GPList L) {
        super(L);
        Text_Area_Width = Width - Lst.BoxSpacing * 2 - gv(60);
        Text_Line_Height1 = S(40);
        Text_Line_Height2 = S(38);
        Logo = ic;
        // SetupPaint sizes paint 0 from Text_Line_Height1, which is why that height is assigned
        // above this line.
        Titl = GPainterManager.SplitTextAndTrimLines(Text_Area_Width - NumSpace - ic.getWidth() - 5, GetPaint(0), t, 0);
        numbercount = num;
        contentHeight = ic.getHeight();
        itemid = id;
        // The text block height is the line count times the first line height, so 3 lines at 40
        // give 120; contentHeight becomes the larger of this and the logo height.
        int Th = GetMax(Titl.length, 1) * Text_Line_Height1;
        Textheight = Th;
        if (Th > contentHeight) {
            contentHeight = Th;
        }

        PureHeight = contentHeight + Lst.BoxSpacing * 2;

    }


    protected void DrawContent(Canvas c, float y, Item Selected) {

        // Left offset shared by the badge and the title; the title starts NumSpace further to the
        // right.
        int dl = Lst.BoxSpacing + gv(60);
        if (Selected == this) {
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(3));
        } else {
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(4));
        }

        // Centers the title vertically: a 200 px row with 120 px of text starts the text (200 -
        // 120) / 2 = 40 below y.
        GPainterManager.DrawTextRightJust(c, NumSpace + dl, y + (PureHeight - Textheight) / 2.0F, Text_Area_Width - NumSpace - Logo.getWidth() - 5, Titl, GetPaint(0), true);
        // An empty count string hides the badge; num must be non-null because equals is called on
        // it.
        if (!numbercount.equals("")) {
            float nw = gv(10);
            // The circle's center sits in the middle of a Text_Line_Height2 band centered in the
            // row, and its radius is three times nw.
            c.drawCircle(nw + dl, y + (PureHeight - Text_Line_Height2) / 2.0F + Text_Line_Height2 / 2, nw * 3, GetPaint(5));
            // Paint 1 is center-aligned, so the count text is centered on the circle's x.
            c.drawText(numbercount, nw + dl, y + (PureHeight - Text_Line_Height2) / 2.0F + TextHeight(GetPaint(1), Text_Line_Height2), GetPaint(1));
        }
        // The logo is right-aligned inside BoxSpacing and placed at the top of the row, not
        // centered.
        c.drawBitmap(
                Logo,
                Width - Lst.BoxSpacing - Logo.getWidth(),
                y + Lst.BoxSpacing,
                null);

    }

    /**
     * Left alignment is the default and case 1 overrides it; ids with no case, such as 2, get only
     * that default before the base setup.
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
                P.setTextAlign(Paint.Align.CENTER);
                P.setColor(0xffffffff);
                break;

            case 3:
                P.setColor(0x550546FF);
                break;
            case 4:
                P.setColor(0xffffffff);
                break;

            case 5:
                P.setColor(0xff00C7E5);
                P.setStyle(Paint.Style.FILL);
                break;
        }
        super.SetupPaint(id, P);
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
     * Ocl runs before the base selection logic.
     */
    public void SelectItem() {
        if (Ocl!=null)
        {
            Ocl.onClick(Lst);
        }
        super.SelectItem();
    }
}
