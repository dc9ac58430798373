/*
 * One choice in a radio group whose members are linked through Next and Prior. CheckState indexes
 * stateImages, 0 showing Radio1.png and 1 Radio2.png, and starts at 1. A click calls Check(0),
 * which sets this item to 0 and every neighbor in both directions to 1, clears their caches and
 * asks the list to redraw; the listener is told afterwards.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;

public class RadioItem extends Item{
    public interface ItemCheckChange{
        public void CheckChange(RadioItem other);
    }
    public Object ExtraData;
    public int CheckState=0;
    public int itemid;
    ItemCheckChange checkListener;
    Bitmap[] stateImages=new Bitmap[2];
    String[] lines;
    public RadioItem(GPList List, String Title,int id,ItemCheckChange icc) {
        super(List);
        checkListener=icc;
        itemid=id;
        CheckState=1;
        stateImages[0]=GetFitImage("Radio1.png");
        stateImages[1]=GetFitImage("Radio2.png");
        // Takes the radio image width, gv(10) and two box spacings out of the text width.
        Text_Area_Width-=gv(10)+ stateImages[0].getWidth()+Lst.BoxSpacing*2;
        // Lines are 80% of the image height, e.g. a 50-pixel image gives 40-pixel lines.
        Text_Line_Height1=(int)(stateImages[0].getHeight()*0.8f);
        lines= GPainterManager.SplitText(Text_Area_Width,GetPaint(0),Title,0);
        PureHeight= lines.length* Text_Line_Height1+Lst.BoxSpacing*2;

    }
    public void Check(int b,boolean Propagation){
        CheckState=b;
        ClearCache();
        // uncheck every other radio item in the group
        RadioItem R= (RadioItem) Next;
        // Both walks cast each neighbor to RadioItem, so the list holding this item must contain
        // only RadioItem rows.
        while (R!=null){
            R.CheckState=1;
            R.ClearCache();

            R= (RadioItem) R.Next;
        }
        R= (RadioItem) Prior;
        while (R!=null){
            R.CheckState=1;
            R.ClearCache();

            R= (RadioItem) R.Prior;
        }
        Lst.postInvalidate();
    }
    public String gettitle(){
        String R="";
        // Lines "a" and "b" build " a b", which the trim turns into "a b".
        for(String s:lines){
            R+=" "+s;
        }
        return R.trim();
    }
    @Override
    public boolean In_Clicked(float x,float y){
        // States 0, 1 and 2 are handled here by checking this item and notifying the listener,
        // returning false; any other state goes to the base handling.
        if(CheckState==0) {
            Check(0,true);
            if(checkListener!=null) checkListener.CheckChange(this);
            return  false;
        }else if(CheckState==1 || CheckState==2) {
            Check(0,true);
            if(checkListener!=null) checkListener.CheckChange(this);
            return  false;
        }
        else return super.In_Clicked(x,y);

    }


    @Override
    protected void DrawContent(Canvas c, float y, Item Selected) {

        int dl=Lst.BoxSpacing+gv(5);
        if(Selected==this)
            c.drawRect(0,y,Width,y+PureHeight,GetPaint(3));
        else
            c.drawRect(0,y,Width,y+PureHeight,GetPaint(4));
        GPainterManager.DrawTextRightJust(c,dl, y+Lst.BoxSpacing, Text_Area_Width,lines, GetPaint(0),true);
        c.drawBitmap(stateImages[CheckState],Width-Lst.BoxSpacing- stateImages[CheckState].getWidth(),Lst.BoxSpacing+y,null);
    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        if(id==0){
            GPainterManager.FitTextH(Text_Line_Height1,P);
            P.setColor(0xff5b5b5b);
        }
        switch(id){
            case 3:
                P.setColor(0xffd6d6d6);
                break;
            case 4:
                P.setColor(0xffffffff);
                break;

        }
        super.SetupPaint(id, P);
    }


}
