/*
 * Draws a full-width footer bar that holds one or two tap targets, each a label with an optional
 * icon. Pressing a half shades it. Releasing on the same half calls the Clicked callback with 1
 * for the left half or 2 for the right half. The constructor measures each label and icon group
 * once, and onDraw uses those widths to centre each group in its half. Both SetPos overloads skip
 * normal positioning and hand the button to the containing BasePage as its footer.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class FooterButton extends Element {

    /**
     * T2 set to null selects the single-target layout: onDraw centres T1 across the whole width,
     * shades the whole bar on press, and draws no divider.
     */
    String T1;
    String T2;

    /**
     * Text width under paint 3 plus the icon width, measured only in the constructor, so the
     * centring math assumes the labels and icons never change.
     */
    float w1;
    float w2;

    /**
     * When false, presses are not recorded, the callback is never called, and labels are drawn
     * with the faded paint 5.
     */
    public boolean Enabled = true;

    /**
     * The argument is 1 for a release on the left half and 2 for the right half.
     */
    public interface Clicked{
        void Click(int button);
    }

    Clicked callback;
    Bitmap Icon1;
    Bitmap Icon2;

    public FooterButton(Context context, Bitmap ic1, Bitmap ic2, String s1, String s2, Clicked callback) {
        super(context);
        this.callback = callback;

        Height = gv(70);
        Width = OlResourceManager.Getw(context);
        Icon1 = ic1;
        Icon2 = ic2;
        T1 = s1;
        T2 = s2;

        w1 = GPainterManager.TextWidth(GetPaint(3),s1);
        if(ic1!=null){
            w1 += ic1.getWidth();
        }

        // Stays 0 when there is no second label; a second icon on its own is not measured.
        w2 = 0;

        if(s2 != null){
            w2 = GPainterManager.TextWidth(GetPaint(3),s2) + (ic2 != null ? ic2.getWidth() : 0);
        }
    }


    /**
     * -1 when nothing is pressed, 0 for the left half, 1 for the right half. onUp resets it to -1
     * on every release.
     */
    int Downed = -1;
    int lineheight = gv(50);

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffcecfce);

        // In single-target mode a press on either half shades the whole bar.
        if(T2 == null && Downed!=-1){
            canvas.drawRect(0,0,getWidth(),getHeight(),GetPaint(0));
        }else
        if(Downed ==0){
            canvas.drawRect(0,0,getWidth()/2,getHeight(),GetPaint(0));
        }else
        if(Downed == 1){
            canvas.drawRect(getWidth()/2,0,getWidth(),getHeight(),GetPaint(0));
        }

        // Two one-pixel lines on rows 0 and 1 form the top border.
        canvas.drawLine(0,0,getWidth(),0,GetPaint(1));

        canvas.drawLine(0,1,getWidth(),1,GetPaint(2));

        // Left padding that centres a group of width w1 in the left half, e.g. width 1080, w1 200
        // gives (540 - 200) / 2 = 170. The single-target branch below uses the full width instead,
        // giving (1080 - 200) / 2 = 440.
        float lep = (getWidth()/2 - w1)/2;
        if(T2==null){
            lep = (getWidth() - w1)/2;

            if(Icon1 != null){
                // The icon sits at the right end of the group. Paint 3 is right-aligned, so the
                // text drawn at the icon's left x ends exactly where the icon starts.
                canvas.drawBitmap(Icon1,lep+w1 - Icon1.getWidth(),(getHeight() - Icon1.getHeight())/2,null);

                if(Enabled){
                canvas.drawText(T1,lep+w1-Icon1.getWidth(),TextHeight(GetPaint(3),getHeight()),GetPaint(3));
                }else{
                    canvas.drawText(T1,lep+w1-Icon1.getWidth(),TextHeight(GetPaint(3),getHeight()),GetPaint(5));
                }
            }else{
                if(Enabled) {
                    canvas.drawText(T1, lep + w1, TextHeight(GetPaint(3), getHeight()), GetPaint(3));
                }else{
                    canvas.drawText(T1, lep + w1, TextHeight(GetPaint(3), getHeight()), GetPaint(5));
                }
            }

        }else{
            // Centres w2 in the right half and shifts it by half the width, e.g. width 1080, w2
            // 160 gives 190 + 540 = 730.
            float lep2 = (getWidth()/2 - w2)/2 + (getWidth()/2);

            if(Icon1 != null){
                canvas.drawBitmap(Icon1,lep+w1 - Icon1.getWidth(),(getHeight() - Icon1.getHeight())/2,null);
            }

            if(Enabled) {
                canvas.drawText(T1, lep + w1 - (Icon1 != null ? Icon1.getWidth() : 0), TextHeight(GetPaint(3), getHeight()), GetPaint(3));
            }else{
                canvas.drawText(T1, lep + w1 - (Icon1 != null ? Icon1.getWidth() : 0), TextHeight(GetPaint(3), getHeight()), GetPaint(5));
            }

            if(Icon2 != null){
                canvas.drawBitmap(Icon2,lep2+w2 - Icon2.getWidth(),(getHeight() - Icon2.getHeight())/2,null);
            }

            if(Enabled) {
                canvas.drawText(T2, lep2 + w2 - (Icon2 != null ? Icon2.getWidth() : 0), TextHeight(GetPaint(3), getHeight()), GetPaint(3));
            }else{
                canvas.drawText(T2, lep2 + w2 - (Icon2 != null ? Icon2.getWidth() : 0), TextHeight(GetPaint(3), getHeight()), GetPaint(5));
            }
        }

        if(T2!=null){
            canvas.drawLine(getWidth()/2,gv(15),getWidth()/2,getHeight() - gv(15),GetPaint(4));
        }
    }

    @Override
    protected boolean onDown(MotionEvent e) {
        if(Enabled) {
            // A press exactly at mid-width counts as the right half.
            if (e.getX() < getWidth() / 2) {
                Downed = 0;
            } else {
                Downed = 1;
            }
        }
        RefreshGraphic();
        return super.onDown(e);
    }

    @Override
    protected boolean onUp(MotionEvent e) {
        if(Enabled) {
            // The callback fires only when the release lands on the same half as the press. In
            // single-target mode, a press and release on the right half still report 2.
            if (e.getX() < getWidth() / 2) {
                if (Downed == 0) {
                    if(callback!=null) {
                        callback.Click(1);
                    }
                }
            } else {
                if (Downed == 1) {
                    if(callback!=null){
                        callback.Click(2);
                    }
                }
            }
        }
        Downed = -1;
        RefreshGraphic();

        return super.onUp(e);
    }

    @Override
    public float getAffectiveHeight() {
        // Reports a fixed layout height that is separate from the Height set in the constructor.
        return gv(110);
    }

    @Override
    protected void SetupPaint(int index, Paint paint) {
        if(index == 0){
            paint.setColor(0xffd6d6d6);
        }else
        if(index == 1){
            paint.setColor(0xffb9b9b9);
        }else
        if(index == 2){
            paint.setColor(0xffc7c7c7);
        }else
        if(index == 3){
            paint.setColor(0xff000000);
            GPainterManager.FitTextH(lineheight, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
        }else
        if(index == 4){
            paint.setColor(0xffbfbfbf);
        }else
        if(index == 5) {
            paint.setColor(0xffd3ceca);
        }
        super.SetupPaint(index, paint);
    }

    @Override
    public void SetPos(AbsoluteLayout Container, float x , float y){
        ((BasePage)Container).AddFooter(this);
    }

    @Override
    public void SetPos(AbsoluteLayout Container, float x , float y, float w, float h){
        ((BasePage)Container).AddFooter(this);
    }
}
