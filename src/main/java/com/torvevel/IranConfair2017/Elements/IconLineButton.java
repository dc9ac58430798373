/*
 * Draws a tappable row on a canvas with wrapped title and optional detail text, a coloured ribbon
 * holding a centred icon on the right, an optional arrow at the far left, and white bands above
 * and below. The constructor wraps both texts with GPainterManager.SplitText into the width left
 * after the ribbon and arrow, then sizes the view from the line counts. Touch callbacks set Down,
 * which onDraw reads to grey the background, and onUp fires the listener only after a press
 * outside the bands.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torvevel.Bases.util.ResourceManager;
import com.torvevel.IranConfair2017.GPainterManager;

public class IconLineButton extends Element
{
    String []Titles;
    String []Details;
    Bitmap icn;
    boolean Delim;
    /**
     * Width of the right-hand ribbon. It is taken off W for the text area, and the icon is centred
     * inside it.
     */
    int ribonwidth=gv(100.0F);
    int Ww;
    /**
     * Height of each white band. The layout height adds two of these on top of Height.
     */
    int WhitePaddings=Dp(15);
    Bitmap more=null;
    View.OnClickListener ocl;
    boolean Down=false;
    int Tith =gv(45.0F);
    int DetH=gv(40.0F);
    Boolean Lat=false;
    public IconLineButton(Context context, String Title, String Detail, Bitmap Icon, int W, boolean Delimed, final OnClickListener clickListener,Bitmap Moreicon,Boolean Latin) {
        super(context);
        Lat=Latin;
        // The arrow bitmap is always loaded, even with no listener, because onDraw reads
        // more.getWidth() whenever ocl is set.
        if (Moreicon==null)
            more=ResourceManager.GetResource("more.png",getContext());
        else
            more=Moreicon;
        icn = Icon;
        Delim = Delimed;
        ocl = clickListener;
        BoxSpacing = gv(10.0F);
        // Text width is W minus the ribbon, and minus the arrow width when a listener exists,
        // because the arrow is only drawn then.
        Ww = W-ribonwidth;
        if (ocl!=null)
            Ww=Ww - more.getWidth();
        Titles = GPainterManager.SplitText(Ww - BoxSpacing * 2, GetPaint(0), Title, 0.0f);
        if (Detail!=null)
            Details = GPainterManager.SplitText(Ww - BoxSpacing * 2, GetPaint(1), Detail, 0.0f);
        Width = W;
        // Height sums the line heights plus gv(50.0F). For example, two title lines and one detail
        // line give 2*Tith + DetH + gv(50.0F).
        Height = Titles.length * Tith;
        if (Detail!=null)
            Height+=Details.length*DetH;
        Height+=gv(50.0F);

        setLayoutParams(new LinearLayout.LayoutParams(Width, Height+WhitePaddings*2));
    }
    public IconLineButton(Context context, String Title, String Detail, Bitmap Icon, int W, boolean Delimed, final OnClickListener clickListener) {
        this(context,Title, Detail, Icon,W,Delimed,clickListener,null,false);
    }

    public  void SetDetail(String D)
    {
        // Removes the old detail lines' height before adding the new count, so replacing a 2-line
        // detail with a 3-line one grows Height by exactly one DetH.
        if (Details!=null)
            Height-=(Details.length*DetH);
        Details=GPainterManager.SplitText(Ww-BoxSpacing*2,GetPaint(1),D,0);
        Height+=(Details.length*DetH);
    }
    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawColor(0xff005279);
        if (Down)   canvas.drawColor(0xff999999);
        int right=BoxSpacing;
        float bottom;
        // Text starts below the top band and is offset past the arrow when one is drawn. The final
        // flag is true unless Lat is set, and the returned bottom is where the detail lines begin.
        if (!Lat)
            bottom=    GPainterManager.DrawTextRightJust(canvas,right+(ocl==null?0:more.getWidth()),gv(25.0F)+WhitePaddings,Ww-BoxSpacing*2,Titles,GetPaint(0),true);
        else
            bottom= GPainterManager.DrawTextRightJust(canvas,right+(ocl==null?0:more.getWidth()),gv(25.0F)+WhitePaddings, Ww-BoxSpacing*2,Titles,GetPaint(0),false);

        if (Details!=null)
            GPainterManager.DrawTextRightJust(canvas,right+(ocl==null?0:more.getWidth()),bottom, Ww-BoxSpacing*2,Details,GetPaint(1),true);
        if (Delim) {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), GetPaint(2));
            canvas.drawLine(0, 0, getWidth(), 0, GetPaint(2));
        }

        // The ribbon is filled over the right edge, ribonwidth wide, and the icon is then centred
        // in it both ways.
        canvas.drawRect(getWidth()-ribonwidth,0,getWidth(),getHeight()-1,GetPaint(3));



        if (icn!=null)
            canvas.drawBitmap(icn,getWidth()-ribonwidth+(ribonwidth-icn.getWidth())/2,(getHeight()-icn.getHeight())/2,null);

        if (ocl!=null)  canvas.drawBitmap(more,0,(getHeight()-more.getHeight())/2,null);

        // The white bands are painted last so they cover anything drawn into the padding.
        canvas.drawRect(0,0,getWidth(),WhitePaddings,GetPaint(4));
        canvas.drawRect(0,getHeight()-WhitePaddings,getWidth(),getHeight(),GetPaint(4));

    }



    @Override
    protected boolean onDown(MotionEvent event) {
        // touches inside the white padding bands do not press the button
        if (event.getY()<WhitePaddings)
            return super.onDown(event);
        if (event.getY()>getHeight()-WhitePaddings)
            return  super.onDown(event);
        Down=true;
        RefreshGraphic();
        return super.onDown(event);
    }
    @Override
    protected boolean onUp(MotionEvent event) {
        // Down is cleared after every release, so a release that follows onCancel or a press
        // inside a band fires nothing.
        if (Down )
        {
            if (ocl!=null)
                ocl.onClick(this);

        }
        Down=false;
        RefreshGraphic();
        return super.onUp(event);
    }

    @Override
    protected void onCancel() {
        Down=false;
        RefreshGraphic();
        super.onCancel();
    }

    /**
     * The ids match the GetPaint calls here: 0 is the title, 1 the detail, 2 the delimiter lines,
     * 3 the ribbon fill and 4 the white bands. Text sizes are fitted to Tith and DetH.
     */
    @Override
    protected void SetupPaint(int id, Paint paint) {
        if (id==0)
        {
            paint.setColor(0xffffffff);
            GPainterManager.FitTextH(Tith,paint);
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        else if (id==1)
        {
            paint.setColor(0xff00d5c9);
            GPainterManager.FitTextH(DetH,paint);
        }
        else if (id==2) paint.setColor(0xffffffff);
        else if (id==3)
        {
            paint.setColor(0xff005279);
            paint.setStyle(Paint.Style.FILL);
        }
        else if (id==4)
        {
            paint.setColor(0xffffffff);
            paint.setStyle(Paint.Style.FILL);
        }
        super.SetupPaint(id, paint);
    }
    public void seticon(Bitmap img)
    {
        // A null image leaves the ribbon empty, since onDraw skips a null icn.
        icn=img;
        RefreshGraphic();
        RefreshGraphicinThread();
    }
}
