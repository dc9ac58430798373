/*
 * Icon button that draws a translucent circle behind its centred icon, growing while pressed and
 * shrinking after release. onDown sets the pressed flag, and onUp fires the stored click listener
 * only if that flag was set. Draw animates Percent frame by frame and keeps posting redraws until
 * the circle settles.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class EButton extends Element {
    /**
     * Held here instead of being handed to View, so clicks are fired by onUp and DoClick rather
     * than by the platform's click handling.
     */
    View.OnClickListener Event = null;
    Bitmap Icon;
    float Percent = 0;
    boolean Downed = false;
    public int Tag;

    /**
     * Icon must be non-null: its size is the button's affective size and it is drawn every frame.
     */
    public EButton(Context context, Bitmap icon) {
        super(context);
        Icon = icon;
    }

    @Override
    public void setOnClickListener(View.OnClickListener event) {
        Event = event;
    }

    @Override
    protected boolean onDown(MotionEvent event) {
        Downed = true;
        RefreshGraphic();
        return true;
    }

    @Override
    protected boolean onUp(MotionEvent event) {
        // Downed is set only by onDown, so an up event without a matching down fires nothing.
        if (Downed) {
            if (Event != null)
                Event.onClick(EButton.this);
        }
        Downed = false;
        RefreshGraphic();
        return true;
    }

    @Override
    protected boolean onCancel(MotionEvent event) {
        Downed = false;
        RefreshGraphic();
        return super.onCancel(event);
    }

    @Override
    protected void Draw(Canvas canvas) {
        if (Downed) {
            // While pressed, Percent moves a fifth of the way toward 100 each frame (0, 20, 36,
            // 48.8, ...), and each frame below 150 posts another redraw.
            Percent = Percent + (100 - Percent) / 5;
            if (Percent >= 150) {
                Percent = 150;
            } else {
                RefreshGraphicinThread();
                RefreshGraphic();
            }
        } else {
            if (Percent != 0) {
                // After release it shrinks by a fifth each frame (100, 80, 64, ...) and snaps to 0
                // once it is 1 or less, which stops the redraws.
                Percent = Percent - Percent / 5;
                if (Percent <= 1) {
                    Percent = 0;
                } else {
                    RefreshGraphicinThread();
                    RefreshGraphic();
                }
            }
        }

        int w = getWidth();
        if (getHeight() > w) {
            w = getHeight();
        }

        // Radius is Percent of the larger side: an 80x60 button at Percent 50 gets a radius of 40.
        float radius = (Percent / 100) * w;
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, GetPaint(0));
        DrawCenter(canvas, Icon, getWidth() / 2, getHeight() / 2);

        super.Draw(canvas);
    }

    /**
     * The button's size is the icon's size, so SetPos lays it out to fit the bitmap.
     */
    @Override
    public float getAffectiveHeight() {
        return Icon.getHeight();
    }

    @Override
    public float getAffectiveWidth() {
        return Icon.getWidth();
    }

    @Override
    protected void Setup(Paint paint, int id) {
        if (id == 0) {
            // Translucent fill for the press circle drawn with paint 0.
            paint.setColor(0x33c9e2f3);
        }
        super.Setup(paint, id);
    }

    /**
     * Fires the listener without touch input and without the press animation.
     */
    public void DoClick() {
        if (Event != null) {
            Event.onClick(EButton.this);
        }
        RefreshGraphic();
    }

    public void ChnageIcon(Bitmap icon) {
        Icon = icon;
        RefreshGraphic();
        RefreshGraphicinThread();
    }
}
