/*
 * Builds a button with the UI font, a text size given in pixels, no padding and centred text,
 * fixed at w by h. SetPos adds it to an AbsoluteLayout at x and y with the same size, and Width
 * returns the stored w, not the measured width.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.torvevel.IranConfair2017.OlResourceManager;

public class CustomButton extends AppCompatButton {
    int w;
    int h;

    public CustomButton(Context context, String Txt, float Textsize, int w, int h) {
        super(context);

        this.w = w;
        this.h = h;
        setTypeface(OlResourceManager.GetUIFont(context, 1));
        setText(Txt);
        setPadding(0, 0, 0, 0);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Textsize);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(w, h));
    }

    public void SetPos(AbsoluteLayout A, int x, int y) {
        A.addView(this, new AbsoluteLayout.LayoutParams(w, h, x, y));
    }

    public int Width() {
        return w;
    }
}
