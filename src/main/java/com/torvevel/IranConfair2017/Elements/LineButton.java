/*
 * Draws a white list row on a canvas with wrapped black title and grey detail text, optionally
 * fronted by a real CheckBox child. With a checkbox, a tap toggles it; without one, the tap goes
 * to the click listener. The constructor wraps the text into the width left after the checkbox
 * column and sizes the view from the line counts.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.torvevel.IranConfair2017.GPainterManager;

public class LineButton extends Element
{
    String []Titles;
    String []Details;
    boolean Delim;
    public CheckBox cb=null;
    boolean HasCheck;
    int Ww;
    View.OnClickListener ocl;
    boolean Down=false;
    int Tith=gv(45.0F);
    int DetH=gv(40.0F);
    public LineButton(Context context, String Title, String Detail, int W,boolean HasC,boolean Check, boolean Delimed, OnClickListener clickListener) {
        super(context);
        Delim=Delimed;
        ocl=clickListener;
        BoxSpacing=gv(10.0F);
        Checked=Check;
        HasCheck=HasC;
        Ww=W;
        if (HasCheck) {
            // Reserves a left column for the checkbox, which is placed at x=gv(25.0F),
            // y=BoxSpacing as a gv(50.0F) square.
            Ww=Ww-gv(100.0F);

            cb=new CheckBox(context);
            cb.setChecked(Check);

            addView(cb,new AbsoluteLayout.LayoutParams(gv(50.0F),gv(50.0F),gv(25.0F),BoxSpacing));


        }
        Titles=GPainterManager.SplitText(Ww - BoxSpacing * 2, GetPaint(0), Title, 0.0f);
        if (Detail!=null)
            Details=GPainterManager.SplitText(Ww-BoxSpacing*2,GetPaint(1),Detail,0);
        Width=W;
        Height=Titles.length*Tith;
        if (Detail!=null)
            Height+=Details.length*DetH;
        // With a checkbox, the text height is raised to at least gv(100.0F) before the shared
        // gv(50.0F) is added, so a one-line title still leaves room for the box.
        if (HasCheck)
            if (Height<gv(100.0F))
                Height=gv(100.0F);
        Height+=gv(50.0F);
        setLayoutParams(new LinearLayout.LayoutParams(Width, Height));
    }
    public  void SetDetail(String D)
    {
        // Subtracts the old detail height first, so Height tracks only the current detail lines.
        if (Details!=null)
            Height-=(Details.length*DetH);
        Details=GPainterManager.SplitText(Ww-BoxSpacing*2,GetPaint(1),D,0);
        Height+=(Details.length*DetH);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (Down)   canvas.drawColor(0xff999999);
        int right=BoxSpacing;
        // Shifts the text start past the checkbox column reserved in the constructor.
        if (HasCheck)   right=right+gv(100.0F);
        float bottom=    GPainterManager.DrawTextRightJust(canvas,right,gv(25.0F),Ww-BoxSpacing*2,Titles,GetPaint(0),true);

        if (Details!=null)
            GPainterManager.DrawTextRightJust(canvas,right,bottom, Ww-BoxSpacing*2,Details,GetPaint(1),true);
        if (Delim) {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), GetPaint(2));
        }
    }

    @Override
    protected boolean onDown(MotionEvent event) {
        Down=true;
        return super.onDown(event);
    }
    @Override
    protected boolean onUp(MotionEvent event) {
        // Every press sets Down. A checkbox row toggles the box instead of calling ocl.
        if (Down )
        {
            if (cb!=null)
                cb.setChecked(!cb.isChecked());
            else
            ocl.onClick(this);

        }
        Down=false;
        return super.onUp(event);
    }

    @Override
    protected void onCancel() {
        Down=false;
        super.onCancel();
    }

    @Override
    protected void SetupPaint(int id, Paint paint) {
        if (id==0)
        {
            paint.setColor(Color.BLACK);
            GPainterManager.FitTextH(Tith,paint);
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        else if (id==1)
        {
            paint.setColor(0xff666666);
            GPainterManager.FitTextH(DetH,paint);
        }
        else if (id==2)
            paint.setColor(0xffAAAAAA);
        super.SetupPaint(id, paint);
    }
    private boolean Checked=false;
    /**
     * Set_Checked updates Checked and cb together, while a tap toggles only cb.
     */
    public void Set_Checked(boolean v)  {
        Checked=v;
        if (cb!=null)
            cb.setChecked(v);
    }
}
