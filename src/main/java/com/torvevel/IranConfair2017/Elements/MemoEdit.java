/*
 * A multi-line text field inside an Element, with a custom background that draws a placeholder
 * when the field is empty and a bracket-shaped underline below the last line. The constructor
 * sizes the view from W and H minus gv margins, places the EditText at an absolute offset, and
 * sends the keyboard's Done action to the Evt callback. The background's paints 0 and 1 come from
 * SetupPaint through GetPaint.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class MemoEdit extends Element {
    EditText Et;
    String Placeholder;
    Paint P;
    /**
     * Inner width, left and top offset, and inner height of the EditText: W − gv(10), gv(5), gv(5)
     * and H − gv(10).
     */
    float ew=0,el=0,et=0,eh=0;
    public interface Evt
    {
        /**
         * Called with this editor when the keyboard's Done action fires, and only when a listener
         * was given.
         */
        void OnDone(MemoEdit Sender);
    }

    public String getText() {
        return Et.getText().toString();
    }

    public void setval(String sv) {
        Et.setText(sv);
    }

    public void setText(String GetNote) {
        Et.setText(GetNote);
    }

    /**
     * Text size in pixels. The placeholder paint is also fitted to it.
     */
    float linH;
    public MemoEdit(final Context C, float W, float H, final Evt e, String Placeholder,float lineheight) {
        super(C);
        this.Placeholder=Placeholder;
        this.linH=lineheight;
        P=new Paint();
        P.setTypeface(OlResourceManager.GetUIFont(C, Typeface.BOLD));
        P.setTextAlign(Paint.Align.CENTER);
        P.setColor(0xff3b6590);
        P.setAntiAlias(true);
        ew=W-gv(10);
        el=gv(5);
        et=gv(5);
        eh=H-gv(10);
        GPainterManager.FitTextH(eh/2.5f,P);
        setLayoutParams(new LinearLayout.LayoutParams((int)W, (int)(eh)));
        Et = new EditText(C);
        Et.setTypeface(OlResourceManager.GetUIFont(C, Typeface.BOLD));
        Et.setPadding(5, 1, 5, 1);
        Et.setBackgroundColor(Color.TRANSPARENT);
        Et.setTextColor(Color.BLACK);
        Et.setSingleLine(false);
        Et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        Et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(e!=null)
                        e.OnDone(MemoEdit.this);
                }
                // Returning false leaves the action unconsumed, so the EditText's default handling
                // for Done still runs.
                return false;
            }
        });
        // The EditText is 3.5 times eh tall, placed at (el, et), while the view's own layout
        // params are eh tall.
        addView(Et, new AbsoluteLayout.LayoutParams((int)ew,(int)(eh*3.5f), (int) el, (int) et));
        Et.setGravity(Gravity.TOP);
        Et.setTextSize(TypedValue.COMPLEX_UNIT_PX,lineheight);
        // Right-aligned text with gv(15) side padding lines up with the placeholder, which is
        // drawn from the right edge.
        Et.setGravity(Gravity.RIGHT);
        Et.setPadding(gv(15),0,gv(15),0);
        // The background reports itself opaque and ignores alpha and colour filters.
        Et.setBackgroundDrawable(new Drawable() {

            @Override
            public int getOpacity() {
                return PixelFormat.OPAQUE;
            }

            @Override
            public void setAlpha(int i) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public void draw(Canvas c)
            {
                // t starts as one line height. When the field is empty, the placeholder is drawn
                // right-aligned at the view's width − gv(15) and t stays one line; otherwise t
                // becomes lineCount × lineHeight. The underline goes at t + gv(18) between gv(10)
                // margins, with gv(10)-tall ticks at both ends. For example, 3 lines of 40 px put
                // the underline at 120 + gv(18).
                float t=Et.getLineHeight();
                if(Et.getText().toString().equals(""))
                    c.drawText(Placeholder, getWidth()- gv(15),TextCenter(GetPaint(0),(int)t)-gv(5),GetPaint(0));
                else
                    t=Et.getLineCount()*Et.getLineHeight();
                t+=gv(18);
                c.drawLine(gv(10),t,getWidth()-gv(10),t,GetPaint(1));
                c.drawLine(gv(10),t-gv(10),gv(10),t,GetPaint(1));
                c.drawLine(getWidth()-gv(10),t-gv(10),getWidth()-gv(10),t,GetPaint(1));
            }
        });
    }
    /**
     * Passes a size through OlResourceManager.GetFiti. All margins here go through it.
     */
    protected int gv(int o) {
        return OlResourceManager.GetFiti(getContext(),o);
    }
    public void Focus() {
        Et.requestFocus();
    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        // Paint 0 is the placeholder: grey, right-aligned and fitted to linH.
        if(id==0)
        {
            P.setColor(0xff929292);
            P.setTextAlign(Paint.Align.RIGHT);
            GPainterManager.FitTextH(linH,P);
        }
        else
        if(id==1)
        {
            // Paint 1 is the light-blue underline, drawn with a stroke of gv(3).
            P.setColor(0xff4cc6ed);
            P.setStrokeWidth(gv(3));
        }

        super.SetupPaint(id, P);
    }
}
