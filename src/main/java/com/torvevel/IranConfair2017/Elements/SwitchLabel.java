/*
 * Shows one of two wrapped texts and switches to the other on each tap, then calls the listener.
 * The height is fixed from the taller of the two texts, so switching never changes the size. st
 * holds the state (0 or 1). The listener runs after the flip, so it can read SecondState.
 */
package com.torvevel.IranConfair2017.Elements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.torvevel.IranConfair2017.GPainterManager;

public class SwitchLabel extends Element {
    String[]Tl1,Tl2;
    /**
     * Line height, also used to size the text in SetupPaint.
     */
    int lh=gv(45);
    public int st=0;
    View.OnClickListener ocl;
    public SwitchLabel(BasePage B,int Width,String T,String T2,View.OnClickListener listener) {
        super(B,Width,10);
        ocl=listener;
        // Both texts are wrapped to the width minus padding on both sides. For example, 2 and 3
        // lines with lh = 45 give a height of 135 plus twice BoxSpacing.
        Tl1 = GPainterManager.SplitText(Width-BoxSpacing*2,GetPaint(0),T,0);
        Tl2 = GPainterManager.SplitText(Width-BoxSpacing*2,GetPaint(0),T2,0);
        Height=Tl1.length*lh;
        if (Tl2.length*lh>Height) Height=Tl2.length*lh;
        Height+=BoxSpacing*2;
    }

    public boolean SecondState(){
        return st==1;
    }

    /**
     * Flips the state without calling the listener.
     */
    public void SwitchState(){
        st=1-st;
    }
    @Override
    protected void onDraw(Canvas c) {
        c.drawColor(Color.WHITE);
        if (st==0)
            GPainterManager.DrawTextRightJust(c,BoxSpacing,BoxSpacing,getWidth()-BoxSpacing*2,Tl1,GetPaint(0),true);
        else
            GPainterManager.DrawTextRightJust(c,BoxSpacing,BoxSpacing,getWidth()-BoxSpacing*2,Tl2,GetPaint(0),true);
    }

    boolean Down=false;

    @Override
    protected boolean onDown(MotionEvent a) {
        Down=true;return super.onDown(a);
    }

    @Override
    protected boolean onUp(MotionEvent a) {
        // The flip happens only for an onUp that follows this element's own onDown.
        if (Down){st=1-st;
            if (ocl!=null) ocl.onClick(this);
        }
        Down=false;
        return super.onUp(a);
    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        // Every paint id gets the same blue, right-aligned text fitted to lh.
        P.setColor(0xff0541f5);
        P.setTextAlign(Paint.Align.RIGHT);
        GPainterManager.FitTextH(lh,P);
        super.SetupPaint(id, P);
    }
}
