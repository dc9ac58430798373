/*
 * Draws hotspot ellipses and a blinking pin over the zoomable picture that PicViewer draws. Each
 * spot maps its picture coordinates to the screen through the viewer's centre point pcx/pcy and
 * its scale, is skipped when wholly off screen, and is hit-tested on its bounding box. A press on
 * a spot selects it and a scroll clears the selection. A tap on the selected spot clears it and
 * passes the spot's id to SelectPlace.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.OlResourceManager;

import java.util.Vector;

public class MapViewer extends PicViewer {

    /**
     * A spot in picture coordinates with a horizontal radius, a vertical radius, an id and a title
     * passed through Farsinum.
     */
    class Places extends PointF
    {
        float Radius;
        float Vradius;
        String Title;
        int Id;
        public Places(float Radius,float VRadius,int Id,float x,float y,String tit)
        {
            super(x,y);
            this.Radius=Radius;
            this.Vradius=VRadius;
            this.Id=Id;
            Title= OlResourceManager.Farsinum(tit);
        }
        /**
         * Screen position is the view centre plus (point − pcx/pcy) × scale. For example, with a
         * view 400 wide, pcx 100, scale 2 and x 120: l = 200 − 200 + 240 = 240. The method returns
         * early when the scaled bounding box lies entirely outside the view. It fills with P1Sel
         * if selected, otherwise P1, then outlines with P2.
         */
        private void Draw(Canvas c,float pcx,float pcy,float scale)
        {
            float cx=getWidth()/2;
            float cy=getHeight()/2;
            float l=cx-pcx*scale;
            float t=cy-pcy*scale;
            l+=x*scale;
            t+=y*scale;
            float sr=Radius*scale;
            float st=Vradius*scale;
            if(l+sr<0)
                return;
            if(t+st<0)
                return;
            if(l-sr>getWidth())
                return;
            if(t-st>getHeight())
                return;
            if(Selected==this)
                c.drawOval(new RectF(l-Radius*scale,t-Vradius*scale,l+Radius*scale,t+Vradius*scale),P1Sel);
            else
                c.drawOval(new RectF(l-Radius*scale,t-Vradius*scale,l+Radius*scale,t+Vradius*scale),P1);
            c.drawOval(new RectF(l-Radius*scale,t-Vradius*scale,l+Radius*scale,t+Vradius*scale),P2);
        }
        /**
         * Uses the same transform as Draw, but pcx and pcy arrive truncated to int. The hit test
         * is strict containment in the bounding rectangle, not in the ellipse itself.
         */
        private Places tap(int pcx,int pcy,float scale,float x,float y)
        {
            float cx=getWidth()/2;
            float cy=getHeight()/2;
            float l=cx-pcx*scale;
            float t=cy-pcy*scale;
            l+=this.x*scale;
            t+=this.y*scale;
            float sr=Radius*scale;
            float sb=Vradius*scale;
            if(l+sr<0)
                return null;
            if(t+sb<0)
                return null;
            if(l-sr>getWidth())
                return null;
            if(t-sb>getHeight())
                return null;
            if(x>l-sr&&x<l+sr&&y>t-sb&&y<t+sb) {
                return this;
            }
            return null;
        }
    }
    Vector<Places> Plc=new Vector<Places>();
    Places Selected=null;
    /**
     * Tick counts draws. Blink flips once Tick passes 10, and because the counter restarts at 1
     * after each flip, the pin toggles every 11 draws.
     */
    int Tick=0;
    boolean Blink=true;
    Paint P1,P2,P3,P1Sel;
    /**
     * Pin bitmap, drawn with its bottom centre on (PlaceX, PlaceY).
     */
    Bitmap Place=OlResourceManager.GetFitImage(getContext(),"plc.png");
    /**
     * Pin position in picture coordinates. The pin is drawn only when both values are positive.
     */
    int PlaceX,PlaceY;
    int saloonid;
    private void SelectPlace(int Id)
    {
    }
    @Override
    protected void BeforeTap(MotionEvent e) {
        // Acts only when a press has selected a spot. Selected is cleared afterwards in every
        // case.
        if(Selected!=null)
        {
            for (Places p : Plc) {
                Places pl=p.tap((int)pcx,(int)pcy,scale,e.getX(),e.getY());
                if(pl!=null) {
                    if (Selected == pl) {
                        Selected = null;
                        SelectPlace(pl.Id);
                    }
                }
            }
            Selected=null;
        }
    }

    @Override
    protected void BeforeDown(MotionEvent e) {
        // When spots overlap, the last spot in Plc order wins. A press outside every spot leaves
        // the earlier selection unchanged.
        for (Places p : Plc) {
            Places pl=p.tap((int)pcx,(int)pcy,scale,e.getX(),e.getY());
            if(pl!=null) {
                Selected = pl;
            }
        }
    }
    @Override
    protected boolean Beforescroll(MotionEvent s, MotionEvent e, float x, float y) {
        Selected=null;
        return super.Beforescroll(s, e, x, y);
    }

    public MapViewer(Context c,int sid,int X,int Y){
        super(c);
        PlaceX=X;PlaceY=Y;saloonid=sid;Bgcolor=Color.WHITE;
        // P1 is a translucent white fill and P1Sel the same fill in translucent red for the
        // selected spot. P2 is a 3 px red outline.
        P1=new Paint();
        P2=new Paint();
        P3=new Paint();
        P1.setAntiAlias(true);
        P2.setAntiAlias(true);
        P3.setAntiAlias(true);
        P3.setTypeface(OlResourceManager.GetUIFont(c,Typeface.BOLD));
        P3.setColor(0xff990000);
        P1.setColor(0x55ffffff);
        P1.setStyle(Paint.Style.FILL);
        P2.setStyle(Paint.Style.STROKE);
        P2.setColor(0xffff0000);
        P2.setStrokeWidth(3);
        P3.setTextAlign(Paint.Align.CENTER);
        P3.setShadowLayer(3, 1, 1, Color.WHITE);
        P1Sel=new Paint(P1);
        P1Sel.setColor(0x55ff0000);
    }

    /**
     * Column order is 0 id, 1 x, 2 y, 3 horizontal radius, 4 title, 5 vertical radius. Rows are
     * appended without clearing Plc.
     */
    private void SetHotPoints(Cursor cr)
    {
        if(cr.moveToFirst())
        {
            do {
                Plc.add(new Places(cr.getInt(3),cr.getInt(5), cr.getInt(0), cr.getInt(1), cr.getInt(2), DbManager.PrePareForDisplay(cr.getString(4),getContext())));
            } while (cr.moveToNext());
        }
    }

    @Override
    protected void Draw(Canvas c) {
        // The base picture comes first, then the spots, then the pin on top.
        super.Draw(c);
        for (Places p:Plc) {
            p.Draw(c,pcx,pcy,scale);
        }
        if(Blink&&PlaceX>0&&PlaceY>0)
        {
            float cx=getWidth()/2;
            float cy=getHeight()/2;
            float l=cx-pcx*scale;
            float t=cy-pcy*scale;
            l+=PlaceX*scale;
            t+=PlaceY*scale;
            // Offset so the pin's bottom centre sits on the point.
            c.drawBitmap(Place,l-Place.getWidth()/2,t-Place.getHeight(),null);
        }
        if(Tick>10) {
            Blink=!Blink;
            Tick=0;
        }
        Tick+=1;
    }
}
