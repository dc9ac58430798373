/*
 * Shows a logo at the right with blue wrapped text beside it, sized to fit whichever is taller.
 * Text is wrapped and trimmed into W minus the logo width and gv(10.0F). Height is the line count
 * times lineheihgt, but never below the logo height plus gv(10.0F).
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

public class LogoInfo extends Element
{
    String []T;
    Bitmap Ic;
    int lineheihgt=S(45);
    View.OnClickListener ocl;
    public LogoInfo(Context context, int W, Bitmap Logo, String Info,View.OnClickListener clickListener) {
        super(context);
        ocl=clickListener;
        Ic=Logo;
        Width=W;
        T= GPainterManager.SplitTextAndTrimLines(W-Logo.getWidth()-gv(10.0F), GetPaint(0), Info,0);
        int l=T.length;

        Height=lineheihgt*l;
        if (Height<Logo.getHeight()+gv(10.0F))
            Height=Logo.getHeight()+gv(10.0F);
        setLayoutParams(new LinearLayout.LayoutParams(Width, Height));
    }
    public void SetLogo(Bitmap B)   {
        Ic=B;
        // postInvalidate lets callers swap the logo from any thread.
        postInvalidate();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(Ic,getWidth()-Ic.getWidth(),gv(5.0F)+(getHeight()-Ic.getHeight())/2,null);
        GPainterManager.DrawTextRightJust(canvas,gv(5.0F),0,getWidth()-gv(10.0F)-Ic.getWidth(),getHeight(),T,GetPaint(0));
    }

    @Override
    protected void SetupPaint(int id, Paint paint) {
        if (id==0)  {
                GPainterManager.FitTextH(lineheihgt,paint);
            paint.setColor(0xff0742F5);
        }
        super.SetupPaint(id, paint);
    }
    public String GetText()   {
        String S="";
        // Rejoins the wrapped lines with single spaces, so the result matches Info only up to
        // whitespace at the line breaks.
        for (String t:T)    S+=" "+t;
        return S.trim();
    }

    @Override
    protected boolean onDown(MotionEvent event) {
        // The listener fires on press, not on release.
        if (ocl!=null)  ocl.onClick(this);
        return super.onDown(event);
    }
}
