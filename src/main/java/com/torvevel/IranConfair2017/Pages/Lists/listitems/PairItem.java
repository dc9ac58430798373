/*
 * A row that draws nothing and can point to an enclosing DoubleItem through Container.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.graphics.Canvas;

import com.torvevel.IranConfair2017.Elements.GPList;

public class PairItem extends Item {

    public PairItem(GPList List) {

        // The base constructor gets null, so Lst is only set after super returns.
        super(null);

        Lst = List;
    }

    public DoubleItem Container = null;

    protected void DrawContent(Canvas c, float x, float w, float y, Item Selected) {
    }


}
