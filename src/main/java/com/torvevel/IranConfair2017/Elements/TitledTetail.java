/*
 * Lays out a label and value row: the title sits right-aligned at the right edge, and the detail
 * text wraps into the remaining width to its left, with one detailHeight of row height per wrapped
 * line.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

import com.torvevel.IranConfair2017.GPainterManager;

public class TitledTetail extends Element {

    float Titlew = 0;
    String title;
    int titleHeight = gv(45);
    int detailHeight = gv(48);
    String [] lines;

    public TitledTetail(Context context,int W, String Title, String Detail) {
        super(context);
        title = Title;
        // Titlew is the title's text width plus a gv(20) gap, and the detail gets W less that and
        // a gv(3) margin, so a longer title leaves a narrower, taller detail block.
        Titlew = GPainterManager.TextWidth(GetPaint(0), title) + gv(20);
        lines=GPainterManager.SplitTextAndTrimLines(W-(int)Titlew -gv(3),GetPaint(1),Detail,0);
        Height = lines.length*detailHeight;
        Width=W;
        setLayoutParams(new LinearLayout.LayoutParams(Width,Height));
    }





    @Override
    protected void onDraw(Canvas c) {
        c.drawText(title,Width-gv(3),TextHeight(GetPaint(0),titleHeight),GetPaint(0));
        GPainterManager.DrawTextRightJust(c,gv(3),0,getWidth()-(int)Titlew -gv(3),lines,GetPaint(1),true);
    }



    @Override
    protected void Setup(Paint P, int id) {
        // Paint 0 is the right-aligned dark gray title sized to titleHeight; paint 1 is the black
        // detail text sized to detailHeight.
        if(id==0){
            P.setTextAlign(Paint.Align.RIGHT);
            GPainterManager.FitTextH(titleHeight,P);
            P.setColor(Color.DKGRAY);
        }
        if(id==1){
            GPainterManager.FitTextH(detailHeight,P);
            P.setColor(Color.BLACK);
        }
        super.Setup(P, id);
    }



}
