/*
 * An image button that draws Icon centred, or Icon2 while pressed. setOnClickListener stores the
 * listener in Event instead of passing it to the View, and onUp or DoClick calls it. onDown marks
 * the press, onUp fires the listener only when a press was marked, and onCancel clears the press
 * without firing. Its reported size comes from Icon alone.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class TButton extends Element {
    Bitmap Icon,Icon2;
    public TButton(Context context,Bitmap I,Bitmap S) {
        super(context);
        Icon=I;
        Icon2=S;
    }

    View.OnClickListener Event=null;
    @Override
    public void setOnClickListener(View.OnClickListener ocl){
        Event=ocl;

    }

    boolean Downed=false;
    @Override
    protected boolean onDown(MotionEvent a) {
        Downed=true;
        RefreshGraphic();
        return true;
    }

    @Override
    protected boolean onUp(MotionEvent a) {
        // The listener runs only if the touch began on this button, and the pressed look is reset
        // afterwards.
        if (Downed&&Event!=null) Event.onClick(this);
        Downed=false;
        RefreshGraphic();
        return true;
    }

    @Override
    protected boolean onCancel(MotionEvent a) {
        Downed=false;
        RefreshGraphic();
        return super.onCancel(a);
    }

    @Override
    protected void Draw(Canvas c) {
        if (Downed) DrawCenter(c,Icon2,getWidth()/2,getHeight()/2);
        else DrawCenter(c,Icon,getWidth()/2,getHeight()/2);
        super.Draw(c);
    }

    /**
     * The reported height and width come from Icon, so Icon2 should have the same size to stay
     * centred in the same space.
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
    protected void Setup(Paint P, int i) {
        // Paint id 0 is a mostly transparent light blue.
        if (i==0) P.setColor(0x33C9E2F3);
        super.Setup(P, i);
    }

    /**
     * Fires the listener directly, without changing the pressed look.
     */
    public void DoClick(){
        if (Event!=null) Event.onClick(this);
    }
    public int Tag;
}
