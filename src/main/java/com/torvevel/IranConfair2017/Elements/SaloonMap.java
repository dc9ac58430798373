/*
 * Shows a saloon map built from 255-pixel square tiles that can be panned, flung and pinch-zoomed,
 * with a location icon at each company position and one chosen company's icon blinking. Draw asks
 * Getimg for each visible tile. Getimg first checks the in-memory list; otherwise a new Blocks
 * reads the tile from a per-saloon cache folder, or queues it with RequestFile for a background
 * download that decodes the file and calls postInvalidate. Gesture callbacks move the centre cx,cy
 * and change scale, and setpos clamps the centre. A tap on a linking company opens its details
 * screen.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.AExhibDetails;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.Geometry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SaloonMap extends Element{
    Bitmap Saloonicon;
    /**
     * Map size in tiles, read from the mw and mh columns of the saloons row; a zero in either
     * makes Draw show only a message.
     */
    int wi,hi;
    Bitmap Bullet;
    Geometry G;
    /**
     * Read from the saloons row; used in the cache folder name and sent as the id in tile download
     * requests.
     */
    int mapfolder=0;
    /**
     * One marker, in map pixels; linking decides whether a tap on it opens the company details
     * screen.
     */
    class Companies{
        public int id;
        public int x;
        public int y;
        private boolean linking=false;
    }
    Point Start,Eol,Sol;
    Vector<Companies> CompanySet=new Vector<Companies>();
    /**
     * Fling speed in screen pixels per frame: onFling sets one eleventh of the fling velocity, and
     * each Draw divides it by 1.4 until it falls below 0.1.
     */
    float sx,sy;
    int collapse=35;
    Companies Blinking=null;
    long lasttime=0;
    /**
     * Toggled at most every 300 ms in Draw; the Blinking marker's icon is drawn only while it is
     * true.
     */
    boolean showblink=true;
    /**
     * Tiles held in memory, found by bx,by; Clearunused removes those not asked for in the last
     * 2000 ms.
     */
    Vector<Blocks> Bl=new Vector<Blocks>();
    class Blocks{
        private Bitmap img=null;
        public int bx,by;
        public long lastuse;
        File Df;
        /**
         * Loads the tile from the cache file named bx_by in the saloon and mapfolder folder; if no
         * bitmap comes out, it keeps the file in Df and queues the tile for download, leaving img
         * null until the worker sets it.
         */
        private Blocks(int bx,int by,SaloonMap Owner){
            this.bx=bx;
            this.by=by;
            lastuse= System.currentTimeMillis();

            String Path="/data/data/com.torvevel.IranConfair2017/MapTitle_"+saloonid+"_"+mapfolder+"_ImageCaches/";
            File Pth=new File(Path);
            if (!Pth.exists()) Pth.mkdirs();
            File Df=new File(Path,""+bx+"_"+by);
            InputStream is=null;
            if (Df.exists())
                try {
                    is = new FileInputStream(Df);
                }
                catch(IOException ioe){

                }

            Bitmap B=null;
            if (is!=null) {
                try {
                    B = BitmapFactory.decodeStream(is);
                    is.close();
                    // The file is deleted when it cannot be decoded because the download worker
                    // skips any tile whose cache file already exists.
                    if (B==null) Df.delete();
                }catch (IOException e){
                    Df.delete();
                }

            }
            if (B!=null) {
                img=B;
            }
            else {
                this.Df=Df;
                Owner.RequestFile(this,Df);
            }
        }

        private void Destroy() {
            img=null;
        }

        private void SetImage(Bitmap B){
            img=B;
        }
    }
    /**
     * cx,cy is the map-pixel point shown at the centre of the view; scale is screen pixels per map
     * pixel.
     */
    double cx=0,cy=0;
    float scale=0.5f;
    double bulletpos=0;
    boolean scling=false,downed=false;
    double LastCost=Double.POSITIVE_INFINITY;
    Point End=null;
    /**
     * Download queue, shared by the drawing thread that adds tiles and the worker thread that
     * removes them.
     */
    Vector<Blocks> Requests=new Vector<>();
    boolean Downloading=false;
    int saloonid=0;
    /**
     * Queues a tile, ignoring one whose bx,by is already waiting, and starts one worker thread
     * unless the Downloading flag says it is running. The worker takes tiles in queue order and clears
     * the flag when the queue empties or an exception ends the loop.
     */
    private void RequestFile(final Blocks block,final File Df) {
        for (int i=0;i<Requests.size();i++) if (Requests.elementAt(i).bx==block.bx && Requests.elementAt(i).by==block.by) return;
        Requests.add(block);
        if (!Downloading){
            Downloading=true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (Requests.size() > 0) {
                            Blocks Cur = Requests.firstElement();
                            Requests.removeElementAt(0);
                            // A tile whose cache file already exists is dropped from the queue
                            // without downloading.
                            if (Cur.Df==null || !Cur.Df.exists()) {
                                Cur.Df.createNewFile();
                                if (ServerFileManager.SynchDownloadDataToFile(getContext(), ServerFileManager.FTPURLPath + "DownloadFile.php?ET=saloonmap&id=" + mapfolder + "&bx="+Cur.bx+"&by="+Cur.by+"&" + ServerFileManager.MakeAdditional(getContext()), Cur.Df)) {
                                    InputStream is = null;
                                    if (Cur.Df.exists())
                                        try {
                                            is = new FileInputStream(Cur.Df);
                                        } catch (IOException ioe) {

                                        }

                                    if (is!=null){
                                        try {
                                            Bitmap B = BitmapFactory.decodeStream(is);
                                            is.close();
                                            Cur.SetImage(B);
                                        }catch (IOException e){
                                            Cur.Df.delete();
                                        }
                                    }else{
                                        Requests.add(Cur);
                                    }

                                    // postInvalidate is used because this runs on the worker
                                    // thread; the new tile appears only when Draw runs again.
                                    postInvalidate();
                                }
                            }
                        }
                    }catch (Exception e){

                    }
                    Downloading = false;
                }
            }).start();
        }
    }

    /**
     * Cursor columns are read as 0 = x, 1 = y, 2 = company id, 3 = linking flag (1 means linking).
     * The starting scale fits the whole map width into W. For example, W = 1080 and wi = 4 give
     * 1080/1020 ≈ 1.06.
     */
    public SaloonMap(BasePage BP,int saloonid,int W,int H,Cursor CompaniesCr,boolean Saloon,int blinkingid) {
        super(BP,W,H);
        this.saloonid=saloonid;
        Saloonicon=GetFitImage("ic_action_light_location_place.png");
        wi=GetDb().ReadVaL("select mw from saloons where uid="+saloonid);
        mapfolder=GetDb().ReadVaL("select mapfolder from saloons where uid="+saloonid);
        hi=GetDb().ReadVaL("select mh from saloons where uid="+saloonid);
        // The view starts at the middle of the map, using integer division. A company whose id
        // equals blinkingid moves the centre onto itself.
        cx=wi*255/2;
        cy=hi*255/2;
        scale=((float)W)/(wi*255);

        collapse=35;
        if (CompaniesCr!=null && CompaniesCr.moveToFirst())
            do {
                Companies S=new Companies();
                S.id=CompaniesCr.getInt(2);
                S.x=CompaniesCr.getInt(0);
                S.y=CompaniesCr.getInt(1);
                S.linking=(CompaniesCr.getInt(3)==1);
                if (S.id==blinkingid) {
                    cx=S.x;
                    cy=S.y;
                    Blinking = S;
                }
                CompanySet.add(S);
            }while (CompaniesCr.moveToNext());
        Bullet=GetFitImage("bullet.png");
    }

    /**
     * Runs at the end of every Draw, so a tile stays in memory only while it keeps being drawn;
     * tiles still waiting in Requests remain in that queue.
     */
    private void Clearunused() {
        for (int i=0;i<Bl.size();i++){
            if (System.currentTimeMillis()-Bl.elementAt(i).lastuse>2000){
                Bl.removeElementAt(i);
            }
        }
    }

    /**
     * Returns null while a tile is missing or downloading. The new Blocks is added to Bl even
     * without an image, so later calls return its img once the worker sets it.
     */
    private Bitmap Getimg(int bx, int by, SaloonMap saloonMap) {
        for (Blocks B:Bl){
            if (B.bx==bx && B.by==by){
                B.lastuse=System.currentTimeMillis();
                return B.img;
            }
        }
        Bitmap Rslt=null;
        try {
            Blocks BL=new Blocks(bx,by,saloonMap);
            Bl.add(BL);
            Rslt=BL.img;
        }catch (Exception e){
            e.getMessage();
        }
        return Rslt;
    }

    @Override
    protected void Draw(Canvas c) {
        c.drawColor(Color.WHITE);
        // A zero map size means no map is defined, so a centred message replaces the map.
        if (wi==0||hi==0){
            c.drawText("هیچ نقشه ای برای این سالن تعریف نشده",getWidth()/2,getHeight()/2,GetPaint(2));
            return;
        }
        // Fling momentum: the offset is turned into map units, and invalidate keeps frames coming
        // until the speed dies out.
        if (sx!=0){
            cx-=sx/scale;
            setpos();
            sx/=1.4f;
            if (Math.abs(sx)<0.1) sx=0;else invalidate();
        }
        if (sy!=0){
            cy-=sy/scale;
            setpos();
            sy/=1.4f;
            if (Math.abs(sy)<0.1) sy=0;else invalidate();
        }

        // X,Y is the map point at the top-left of the view. The first tile drawn is one before the
        // tile that starts at or after X, and rx is where it starts on screen. For example, cx =
        // 600, scale = 1 and width 400 give X = 400 and Blx = 2 − 1 = 1, so rx = 255 − 400 = −145.
        float HW=getWidth()/2,HH=getHeight()/2;
        HW/=scale;HH/=scale;
        double X=cx-HW,Y=cy-HH;
        int Blx=(int)(X/255),Bly=(int)(Y/255);
        if (Blx*255<X) Blx++;
        if (Bly*255<Y) Bly++;
            Blx--;
            Bly--;
        double rx=Blx*255-X;
        double ry=Bly*255-Y;

        rx*=scale;ry*=scale;
        double sx=rx;
        boolean hasmap=false;
        // The on-screen tile size is cut to whole pixels. The loops stop at tile index 20 or after
        // passing the view edge, whichever comes first.
        double Blw=(int)(255*scale);
        for (int Xb=Blx;Xb<=20;Xb++){
            double sy=ry;
            for (int Yb=Bly;Yb<=20;Yb++){
                Bitmap B= Getimg(Xb,Yb,this);
                if (B!=null){
                    // The whole 255×255 source tile is stretched into the Blw square.
                    c.drawBitmap(B,new Rect(0,0,255,255),new RectF((float)sx,(float)sy,(float)(sx+Blw),(float)(sy+Blw)),null);
                    hasmap=true;
                }
                sy+=Blw;
                if (sy>getHeight()) break;
            }
            sx+=Blw;
            if (sx>getWidth()) break;
        }
        if (!hasmap){
            c.drawText("در حال دریافت نقشه...\nلطفا شکیبا باشید...",getWidth()/2,getHeight()/2,GetPaint(2));
        }

        if (System.currentTimeMillis()-lasttime>300){
            showblink=!showblink;
            lasttime= System.currentTimeMillis();
        }
        for (Companies S:CompanySet){
            // Markers use the same projection as the tiles; the icon's bottom centre sits on the
            // point, and markers outside the view are skipped.
            float x1=(float)((S.x-X)*scale);
            float y1=(float)((S.y-Y)*scale);
            if (x1<0 || y1<0 || x1>getWidth() || y1>getHeight()) continue;
            if (Blinking==S){
                if (showblink){
                    c.drawBitmap(Saloonicon,x1-Saloonicon.getWidth()/2,y1-Saloonicon.getHeight(),null);
                }continue;
                }else
                c.drawBitmap(Saloonicon,x1-Saloonicon.getWidth()/2,y1-Saloonicon.getHeight(),null);
        }

        Clearunused();
    }

    /**
     * Returns the two points on the line through P1 and P2 that lie at distance D from V, or null
     * when the circle misses the line. A D of 0 returns V twice. Otherwise the line y = Mx + E is
     * put into the circle equation to get a quadratic in x. For example, P1 (0,0), P2 (1,0), V
     * (0,0) and D = 5 give a = 1, b = 0, c = −25, so x = ±5.
     */
    public PointF[] GetPointsByDistance(PointF P1,PointF P2,PointF V,double D){
        PointF [] Vs;
        if (D==0) return new PointF[]{V,V};
        double M=(P2.y-P1.y)/(P2.x-P1.x);
        // For a vertical line the slope is infinite, so x is fixed at P1.x and y is found from the
        // circle.
        if (M==Double.POSITIVE_INFINITY ||M==Double.NEGATIVE_INFINITY ){
            double dx=P1.x-V.x;
            double aa=D*D-dx*dx;
            if (aa<0) return null;
            double dy=Math.sqrt(aa);
            return new PointF[]{new PointF(P1.x,(float)(V.y-dy)),new PointF(P1.x,(float)(V.y+dy))};
        }
        double E=-P1.x*M+P1.y;
        double R=V.x*V.x+V.y*V.y-D*D;
        double T=R-2*V.y*E+E*E;
        double a=M*M+1;
        double b=2*M*E-2*V.x-2*V.y*M;
        double c=T;
        double delta=b*b-4*a*c;
        if (delta<0) return null;
        double x1=(-b+Math.sqrt(delta))/(2*a);
        double x2=(-b-Math.sqrt(delta))/(2*a);
        double y1=M*x1+E;
        double y2=M*x2+E;
        Vs=new PointF[]{new PointF((float)x1,(float)y1),new PointF((float)x2,(float)y2)};
        return Vs;
    }

    @Override
    protected boolean onScaleBegin(ScaleGestureDetector s) {
        downed=false;
        scling=true;
        return true;
    }

    @Override
    protected void onScaleEnd(ScaleGestureDetector s) {
        downed=false;
        scling=false;
        super.onScaleEnd(s);
    }

    @Override
    protected boolean onScroll(MotionEvent p, MotionEvent c, float x, float y) {
        downed=false;
        if (!scling){
            // Finger distance is turned into map units by dividing by scale, so panning tracks the
            // finger at any zoom.
            cx+=x/scale;
            cy+=y/scale;
            setpos();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onScale(ScaleGestureDetector s) {
        downed=false;
        scale*=s.getScaleFactor();
        // The smallest scale fits the whole map width into the view, and the largest is 2.
        float mxs=((float)getWidth())/(wi*255);
        if (scale<mxs) scale=mxs;
        if (scale>2) scale=2;
        return true;
    }

    /**
     * Keeps the centre between 0 and one tile past the map size on each axis.
     */
    private void setpos() {
        if (cx<0) cx=0;
        if (cy<0) cy=0;
        if (cx>(wi+1)*255) cx=(wi+1)*255;
        if (cy>(hi+1)*255) cy=(hi+1)*255;
    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        if (id==0){
            P.setColor(0xffff0a0a);
            P.setStyle(Paint.Style.STROKE);
        }
        if (id==1){
            P.setColor(Color.RED);
            P.setStrokeWidth(4.5f);
            P.setStyle(Paint.Style.STROKE);
        }
        // Paint 2 is the red, centred text used for the no-map and loading messages.
        if (id==2) {
            P.setColor(Color.RED);
            P.setStyle(Paint.Style.FILL);
            GPainterManager.FitTextH(gv(40),P);
            P.setTextAlign(Paint.Align.CENTER);
        }
        super.SetupPaint(id, P);
    }

    @Override
    protected boolean onFling(MotionEvent p, MotionEvent c, float x, float y) {
        downed=false;
        if (!scling){
            sx=x/11.0f;
            sy=y/11.0f;
            return super.onFling(p, c, x, y);
        }
        return false;
    }

    public double Distnace(Point A,Point B){
        return Math.sqrt(Math.pow(A.x-B.x,2)+Math.pow(A.y-B.y,2));
    }

    public double Distnace(PointF A,PointF B){
        return Math.sqrt(Math.pow(A.x-B.x,2)+Math.pow(A.y-B.y,2));
    }
    /**
     * True when the two points are within 5 pixels on both axes.
     */
    boolean same(Point P1, Point P2) {
        return Math.abs(P1.x-P2.x)<=5 && Math.abs(P1.y-P2.y)<=5;

    }

    @Override
    protected boolean onDown(MotionEvent a) {
        // Scroll, scale and fling all clear downed, so onUp treats the touch as a tap only if no
        // gesture happened in between.
        downed=true;
        return super.onDown(a);
    }

    /**
     * Hit-tests with the same projection as Draw, within one icon width and height of each marker
     * point. The blinking marker is ignored, and the first linking marker hit opens AExhibDetails
     * with the company id as the ExID extra.
     */
    @Override
    protected boolean onUp(MotionEvent a) {
        if (downed) {
            float HW = getWidth() / 2, HH = getHeight() / 2;
            HW /= scale;
            HH /= scale;
            double X = cx - HW, Y = cy - HH;
            for (Companies S : CompanySet) {
                float x1 = (float) ((S.x - X) * scale);
                float y1 = (float) ((S.y - Y) * scale);
                if (x1 < 0 || y1 < 0 || x1 > getWidth() || y1 > getHeight()) continue;
                if (Math.abs(x1 - a.getX()) < Saloonicon.getWidth() && Math.abs(y1 - a.getY()) < Saloonicon.getHeight()) {
                    if (S == Blinking) continue;
                    if (S.linking) {
                        Intent I = new Intent(getContext(), AExhibDetails.class);
                        I.putExtra("ExID", S.id);
                        getAct().startActivity(I);
                        return true;
                    }
                }
            }
        }
        return super.onUp(a);
    }

    @Override
    public void Destroy() {
        // CompanySet and Bl become null, so the element must not be drawn after this.
        super.Destroy();
        Saloonicon=null;
        CompanySet.clear();
        CompanySet=null;
        Blinking=null;
        // Each tile drops its bitmap before the list is cleared.
        for (int i=0;i<Bl.size();i++) Bl.elementAt(i).Destroy();
        Bl.clear();
        Bl=null;
        Bullet=null;
        Start=null;
        Eol=null;
        Sol=null;
        G=null;
        End=null;
    }
}
