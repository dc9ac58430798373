/*
 * Draws a search bar with a text box on the left and a search tag bitmap at the right edge.
 * Pressing Done in the text box and tapping the tag both call the same click listener, passing the
 * text box as the view. Callers read the entered text with GetText. The tag bitmap also sets the
 * bar's layout height and the text box's size.
 */
package com.torvevel.IranConfair2017.Elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.torvevel.Bases.util.ResourceManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class HorSearch extends Element {

    Bitmap searchTag;
    boolean downed = false;


    TextBox Tb;

    View.OnClickListener ocl;

    public HorSearch(BasePage page, String Watermark, View.OnClickListener oc) {
        // The height argument is -1; layout height comes from getAffectiveHeight, the tag bitmap's
        // height.
        super(page, OlResourceManager.Getw(page.getContext()),-1);
        ocl = oc;
        searchTag = ResourceManager.GetResource("searchtag.png",getContext());

        Tb = new TextBox(getContext(), null, null, new TextBox.Actions() {
            @Override
            public void onDone(String text) {
                if(ocl != null){
                    ocl.onClick(Tb);
                }
            }

            @Override
            public void onchange(String text) {

            }
        },Watermark);


        // The text box spans the width minus the tag and a margin, and is gv(10) shorter than the
        // tag, placed at (gv(5), gv(5)).
        addView(Tb,new AbsoluteLayout.LayoutParams(OlResourceManager.Getw(getContext()) -
                searchTag.getWidth()-gv(5),searchTag.getHeight() - gv(10),gv(5),
                gv(5)));
    }

    public String GetText(){
        return Tb.GetText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xff004871);
        // The tag is drawn flush with the right edge at the top.
        canvas.drawBitmap(searchTag,getWidth() - searchTag.getWidth(),0,null);
        super.onDraw(canvas);
    }



    @Override
    protected void SetupPaint(int index, Paint paint) {
        if(index == 0){
            paint.setColor(0xff005279);
        }
        super.SetupPaint(index, paint);
    }

    @Override
    protected boolean onDown(MotionEvent e) {
        // Only a press to the right of the tag's left edge arms the click.
        if(e.getX() > getWidth() - searchTag.getWidth()){
            downed = true;
        }

        RefreshGraphic();

        return super.onDown(e);
    }

    @Override
    protected boolean onUp(MotionEvent e) {

        // The click needs both the press and the release on the tag. Release, scroll and cancel
        // clear downed.
        if(e.getX() > getWidth() - searchTag.getWidth() && downed && ocl != null){
            ocl.onClick(Tb);
        }
        downed = false;

        RefreshGraphic();


        return super.onUp(e);
    }

    @Override
    protected void onCancel() {
        downed = false;
        RefreshGraphic();
        super.onCancel();
    }

    @Override
    protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        downed = false;
        RefreshGraphic();
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public float getAffectiveWidth() {
        return OlResourceManager.Getw(getContext());
    }

    @Override
    public float getAffectiveHeight() {
        return searchTag.getHeight();
    }

    /**
     * Once the bitmap is dropped, onDraw and getAffectiveHeight would dereference null, so the bar
     * must not be drawn or measured after Destroy.
     */
    @Override
    public void Destroy() {
        searchTag = null;
        super.Destroy();
    }
}
