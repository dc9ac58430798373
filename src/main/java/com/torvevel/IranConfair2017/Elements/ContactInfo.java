/*
 * Shows a contact row: an icon at the right edge with text wrapped beside it, which acts as a
 * button when a click listener is given. The text is split once in the constructor to fit the
 * width minus gv(85). The row's height is the line count times lineheihgt plus gv(30), where an
 * empty split counts as one line, and it is never less than the icon's height. SetupPaint fits
 * paint 0 to the line height and colours it red for clickable rows, dark grey otherwise. The
 * listener fires on touch down rather than on release, and Lating chooses left instead of right
 * justification.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torvevel.IranConfair2017.GPainterManager;

public class ContactInfo extends Element {
    Bitmap Ic;
    String[] T;
    Boolean Lating = false;
    int lineheihgt = S(45);
    boolean Downed = false;
    View.OnClickListener ocl = null;

    public ContactInfo(Context context, int W, Bitmap Icon, String Info, View.OnClickListener O) {
        this(context, W, Icon, Info, false, O);
    }

    public ContactInfo(Context context, int W, Bitmap Icon, String Info, Boolean Latin, View.OnClickListener O) {
        super(context);
        Lating = Latin;
        ocl = O;
        Ic = Icon;
        Width = W;
        T = GPainterManager.SplitText(W - gv(85), GetPaint(0), Info, 0);

        int l = T.length;
        if (l == 0)
            l = 1;
        Height = lineheihgt * l + gv(30);

        if (Height < Icon.getHeight())
            Height = Icon.getHeight();
        this.setLayoutParams(new LinearLayout.LayoutParams(Width, Height));

    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        if (id == 0) {
            GPainterManager.FitTextH(lineheihgt, P);
            if (ocl == null)
                P.setColor(0xff3d3d3d);
            else P.setColor(0xffb92424);
        }

        super.SetupPaint(id, P);
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawBitmap(Ic, getWidth() - gv(70), gv(15), null);

        if (Lating) {
            GPainterManager.DrawTextLeftJust(c, gv(5), gv(15), getWidth() - gv(80), getHeight(), T, GetPaint(0));
        } else {
            GPainterManager.DrawTextRightJust(c, gv(5), gv(15), getWidth() - gv(80), getHeight(), T, GetPaint(0));
        }
    }

    /**
     * Joins the wrapped lines with single spaces.
     */
    public String GetText() {
        String r = "";
        for (String s : T) {
            r += " " + s;
        }
        return r.trim();
    }

    @Override
    protected boolean onDown(MotionEvent a) {

        if (ocl != null)
            ocl.onClick(this);

        RefreshGraphic();
        return super.onDown(a);
    }

}
