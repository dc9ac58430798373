/*
 * Draws a full-width blue title bar whose text is wrapped into as many lines as needed, with a
 * height that grows with the line count and dark lines across its top and bottom.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

import com.torvevel.IranConfair2017.GPainterManager;

public class TitledDelimiter extends Element {


    int lineheihgt=gv(60);
    String [] lines;
    public TitledDelimiter(Context context,String Tit,int width) {
        super(context);
        Width=width;
        // Text wraps to the width less a gv(15) margin on each side; three lines give a height of
        // three times gv(60) plus gv(10).
        lines= GPainterManager.SplitTextAndTrimLines(width-gv(30),GetPaint(0),Tit,0);
        Height=lineheihgt * lines.length+gv(10);
        setLayoutParams(new LinearLayout.LayoutParams(Width, Height));
    }



    @Override
    protected void SetupPaint(int id, Paint P) {
        if(id==0){
            P.setColor(Color.WHITE);
            GPainterManager.FitTextH(lineheihgt,P);
        }
        else if(id==1){
            P.setColor(0xff080f12);
            P.setStyle(Paint.Style.STROKE);
        }
        else if(id==2){
            P.setColor(0xff005279);
            P.setStyle(Paint.Style.FILL);
        }
        super.SetupPaint(id, P);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xff0079b2);
        // Lines are drawn right-justified from gv(15) across the same width used to split them, so
        // nothing wraps differently at draw time.
        GPainterManager.DrawTextRightJust(canvas,gv(15),gv(5),Width-gv(30),lines,GetPaint(0),true);
        canvas.drawLine(0,0,getWidth(),0,GetPaint(1));
        canvas.drawLine(0,Height,getWidth(),Height,GetPaint(1));
    }

    @Override
    public float getAffectiveHeight() {
        return Height;
    }

}
