/*
 * Invisible spacer: a transparent Element whose LinearLayout params fix its size, either to the
 * given width and height or to the frame's width and a height of 10.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.LinearLayout;

public class Delimiter extends Element {
    public Delimiter(Context context, int w, int h) {
        super(context);
        Width = w;
        Height = h;
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new LinearLayout.LayoutParams((int) getAffectiveWidth(), (int) getAffectiveHeight()));
    }

    public Delimiter(Context context, Rect frame) {
        super(context);
        Width = frame.width();
        // Height is a fixed 10 pixels, not scaled through gv or Dp.
        Height = 10;
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new LinearLayout.LayoutParams((int) getAffectiveWidth(), (int) getAffectiveHeight()));
    }
}
