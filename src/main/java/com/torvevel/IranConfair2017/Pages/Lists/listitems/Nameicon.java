/*
 * A simple list row that shows wrapped text, an optional icon on the right, an optional arrow on
 * the left and an optional small code line at the bottom. The constructor narrows the text column
 * by the space the icon and the arrow take, then sizes the row from the larger of the icon height
 * and the text height. DrawContent swaps to the highlight paints when the row is the selected one.
 * The info and id fields only carry data for callers.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class Nameicon extends Item{

/**
 * Caller data that this class never reads.
 */
public Object info=null;
    public String id="";
    int Text_Line_Height;
    int Text_Line_Height_Extra;
    public String[] Titl;
    public boolean hasm=true;
    public String ExtraCode;
    public Bitmap Logo;

    public Nameicon(String t,String id,Bitmap icn,String excode,boolean hasmore,GPList L) {
        super(L);
        Lst.BoxSpacing=gv(20.0F);
        this.id=id;
        hasm=hasmore;
        Logo=icn;
        Text_Line_Height = GetSize(47.0F);
        Text_Line_Height_Extra = GetSize(40.0F);
        // The text column loses two spacings, the icon width (when there is an icon) and a small
        // gap.
        Text_Area_Width = (int) L.getAffectiveWidth()-Lst.BoxSpacing*2-(icn==null?0:icn.getWidth())-gv(5.0F);
        // When hasm is set, the list's "more" bitmap takes extra width from the left of the text
        // column.
        if(hasm)Text_Area_Width-= L.GetMore().getWidth();
        Titl = GPainterManager.SplitText(Text_Area_Width, GetPaint(0), t);

        // With no icon, the floor is one text line plus two spacings.
        int minHeight = Text_Line_Height + Lst.BoxSpacing * 2;

        if(icn!=null)
            minHeight=icn.getHeight() + Lst.BoxSpacing * 2;


        // The extra line height is zeroed when there is no code, so Th then counts only the title
        // lines. For example, two title lines at 47 plus a code line at 40 give 134, and with
        // spacing 20 and no icon the row is 134 + 40 = 174.
        int Th = (Titl.length) * Text_Line_Height;
        ExtraCode=excode;
        if(excode==null)
            Text_Line_Height_Extra=0;
        Th+= Text_Line_Height_Extra;
        // minHeight already holds two spacings, so a row sized by its icon gets four. For example,
        // icon 100 and spacing 20 give 180.
        PureHeight = Math.max(minHeight,Th) + Lst.BoxSpacing * 2;
    }
    @Override
    protected void DrawContent(Canvas c, float y, Item Selected) {
        int dl = Lst.BoxSpacing;
        // The text starts to the right of the "more" bitmap when the row has one.
        if (hasm) dl += Lst.GetMore().getWidth();
        if (Selected == this) {
            c.drawRect(0, y, Lst.getWidth(), y + PureHeight, GetPaint(5));
            // The title is laid out in the row height minus the code band, so the bottom band
            // stays clear for ExtraCode.
            GPainterManager.DrawTextRightJust(c, dl, y, Text_Area_Width, PureHeight - Text_Line_Height_Extra, Titl, GetPaint(3));
        } else
            GPainterManager.DrawTextRightJust(c, dl, y, Text_Area_Width, PureHeight - Text_Line_Height_Extra, Titl, GetPaint(0));

        if (hasm)
            c.drawBitmap(Lst.GetMore(), 0, y + (PureHeight - Lst.GetMore().getHeight()) / 2f, null);
        if (Logo != null)

            c.drawBitmap(Logo, Width - Lst.BoxSpacing - Logo.getWidth(), y + Lst.BoxSpacing, null);
        if (ExtraCode != null)
            c.drawText(ExtraCode, Width - Lst.BoxSpacing, y + PureHeight - Lst.BoxSpacing - Text_Line_Height_Extra + OlResourceManager.Cen(GetPaint(4), Text_Line_Height_Extra), GetPaint(4));
    }

    @Override
    protected void SetupPaint(int id, Paint P) {

        switch (id) {

            case 0:
                GPainterManager.FitTextH(Text_Line_Height, P);
                P.setColor(0xFF000000);
                break;
            case 1:
                P.setTextAlign(Paint.Align.RIGHT);
                P.setColor(0xFF959595);
                break;
            case 2:
                P.setColor(0xFFFF0000);
                break;
            case 3:
                GPainterManager.FitTextH(Text_Line_Height, P);
                P.setColor(SelectTextColor);
                break;
            case 4:

                GPainterManager.FitTextH(Text_Line_Height_Extra, P);
                P.setColor(0x55000000);
                P.setTextAlign(Paint.Align.RIGHT);
                break;
            case 5:

                P.setColor(0x550546FF);
                break;


        }

        super.SetupPaint(id, P);
    }
}
