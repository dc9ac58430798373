/*
 * Draws a thin separator row across the list's width; SetupPaint ignores the id, so every paint it
 * serves has the same fill and color.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.IranConfair2017.Elements.GPList;

public class menudelimiterItem extends Item {
    public menudelimiterItem(GPList L) {
        super(L);
        PureHeight = gv(2);
    }

    @Override
    protected void DrawContent(Canvas c, float y, Item Selected) {
        c.drawRect(0, y, Lst.getAffectiveWidth(), y + PureHeight, GetPaint(0));
    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        P.setStyle(Paint.Style.FILL);
        P.setColor(0xaa000000);
        super.SetupPaint(id, P);
    }
}
