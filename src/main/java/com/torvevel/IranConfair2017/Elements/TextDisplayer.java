/*
 * Lays out a block of text, with picture markers, as a column of right-aligned, justified lines
 * that can be scrolled up and down, and draws it. On the first draw, once the width is known, Calc
 * splits the text into Lines that hold Words. Each text line later renders itself into a cached
 * bitmap, and a picture line holds a prepared framed picture. Curline and curlinetop mark the line
 * at the top of the view and its offset. Scrolls, flings and the end-of-content snap in onDraw all
 * move this pair. Lines out of view drop their text bitmaps, and a touch selects the line under
 * the finger.
 */
package com.torvevel.IranConfair2017.Elements;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.torvevel.IranConfair2017.OlResourceManager;

import java.io.InputStream;
import java.util.Vector;

public class TextDisplayer extends Element
{
    /**
     * Margin in pixels between a picture and its frame; also the frame's corner radius, and part
     * of the picture line height.
     */
    float picmarging=8;
    int bgcolor=0;
    int scrolltimeout=0;
    Paint dimPaint;
    Paint delimline=new Paint();
    Paint PicSel=new Paint();
    Paint PicBg=new Paint();
    Paint PicStr=new Paint();
    String Txt;
    float deflineheight=0;
    Vector<Lines> Lns;
    /**
     * Offset of Curline's top edge from the view's top; addDelta keeps it in the range
     * (-Curline.lineheight, 0].
     */
    float curlinetop=0;
    int paddings=15;
    boolean Righted=false;
    boolean Calced=false;
    Lines SelectedLine;
    RectF KNUB=new RectF(gv(7),0,gv(48),10);
    float totalheight =0;
    Paint SP=new Paint();
    float space;
    TextPaint textPaint;
    public TextDisplayer(BasePage c,String text, TextPaint Tf)
    {
        super(c.getContext());

        // Forced to true, so the check below never switches the paint to left alignment and words
        // are placed right to left.
        Righted=true;
        Lns = new Vector<Lines>();
        Txt=text;
        dimPaint=new Paint();
        dimPaint.setColor(0x55ff0000);
        dimPaint.setStyle(Paint.Style.FILL);
        PicSel.setAntiAlias(true);
        PicSel.setColor(0x99c90000);
        PicSel.setStyle(Paint.Style.STROKE);
        PicSel.setStrokeWidth(3);

        PicBg.setStyle(Paint.Style.FILL);
        PicBg.setColor(0xFFffffff);
        PicBg.setShadowLayer(2,0,0,0xaa222222);
        PicStr.setStyle(Paint.Style.STROKE);
        PicStr.setColor(0xFFA0A0A0);
        PicBg.setAntiAlias(true);
        PicStr.setAntiAlias(true);
        textPaint=Tf;
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        if(Righted==false) textPaint.setTextAlign(Paint.Align.LEFT);
        // Full font extent: with top -20 and bottom 6 a line is 26 px high.
        deflineheight=textPaint.getFontMetrics().bottom-textPaint.getFontMetrics().top;
        // Width of one space, found as the width of "A A" minus two widths of "A".
        space=OlResourceManager.getTextWidth(textPaint,"A A")-OlResourceManager.getTextWidth(textPaint,"A")*2;
    }

    private void Calc(TextPaint Tf)
    {

        // Usable width inside the left and right paddings; lines wrap against this.
        int wid=getWidth()-paddings*2;
        // Adding a space after each newline makes the newline end its word. The raw word keeps its
        // "\n", so the loop can end the line after it, and trim removes it before measuring.
        Txt=Txt.replace("\n","\n ");
        // Collapses runs of spaces so split on " " gives no empty words between words.
        Txt=Txt.replaceAll(" +"," ");
        String[] Words=Txt.split(" ");

        float totw=0;
        float purew=0;
        // Line ids start at 1, so the line with id n sits at index n-1; next and Prior depend on
        // this.
        int lid=1;
        Lines Cl=new Lines(lid);lid++;Lns.add(Cl);
        int i=0;
        boolean email=false;
        for(String rawWord:Words)
        {
            i++;
            String Wrd=rawWord.trim();
            float W=OlResourceManager.getTextWidth(Tf,Wrd);
            // The email flag stays on for the following words until a newline or a picture, so
            // every line of that run is marked as an email line.
            if(Wrd.indexOf("@")!=-1){email=true;Cl.Setemail();}

            // a word like "[12]" stands for the picture thumb/12.jpg on its own line
            if(Wrd.indexOf("[")!=-1)
            {
                email=false;
                Wrd=Wrd.replace("[","");
                // A marker holding anything but digits, such as "[a]", makes parseInt throw and
                // ends Calc.
                int picid=Integer.parseInt(Wrd.replace("]",""));
                // A partly filled line is closed as a hard return first, so the picture gets a
                // line of its own and the text before it is not stretched.
                if(!Cl.Words.isEmpty())
                {
                    Cl.hasret= true;
                    Cl.purew=purew;
                    Cl=new Lines(lid);lid++;Lns.add(Cl);
                    totw=0;
                    purew=0;

                }
                Cl.Setpic(picid);
                Cl=new Lines(lid);lid++;Lns.add(Cl);


            }
            else
            {

                // totw counts a space after every placed word. With wid 270, totw 250 and W 30,
                // 280 > 270, so the word starts a new line.
                if(totw+W > wid)
                {
                    // Pure word width without spaces; calc uses it to spread the words across the
                    // full width.
                    Cl.purew=purew;
                    Cl=new Lines(lid);lid++;
                    Lns.add(Cl);
                    totw=0;purew=0;
                }
                totw+=space+W;
                purew+=W;
                Cl.Words.add(new Word(Wrd,W));
                // A word that ended in a newline closes its line as a hard return, so the line
                // keeps normal spacing.
                if(rawWord.indexOf("\n")>-1){email=false;Cl.hasret=true;Cl.purew=purew;Cl=new Lines(lid);lid++;Lns.add(Cl);totw=0;purew=0;}
                if(email){Cl.Setemail();}
            }
        }
        // The last line is marked as a hard return so that it is not justified.
        Cl.hasret=true;
        totalheight =0;
        for(int ii=0;ii<Lns.size();ii++) totalheight +=Lns.elementAt(ii).lineheight;
    }
    /**
     * Moves the text by D pixels and carries the change across line boundaries, so that Curline
     * stays the line at the top of the view.
     */
    private void addDelta(float D)
    {
        curlinetop+=D;
        // If a line has scrolled fully above the top, move on to the next one. Past the last line,
        // the view is clamped to the last line at offset 0.
        while(curlinetop<-Curline.lineheight)
        {
            curlinetop+=Curline.lineheight;
            Curline=Curline.next();
            if(Curline==null){Curline=Lns.lastElement();curlinetop=0;break;}
        }
        // A positive offset leaves a gap above Curline, so step back to earlier lines. At the
        // first line the offset is clamped to 0.
        while(curlinetop>0)
        {
            Curline=Curline.Prior();
            if(Curline==null){Curline=Lns.firstElement();curlinetop=0;break;}
            curlinetop-=Curline.lineheight;
        }
    }
    public void setBgColor(int i){bgcolor=i;}

    float speed=0;
    Lines Curline;

    class Word
    {
        String text;
        public Word(final String w,float W)
        {text=w;width=W;}
        float width;
    }
    class Lines
    {
        RectF FinalBorder;
        public Lines(final int id)
        {lineid=id;lineheight=deflineheight;}
        boolean email=false;
        public void Setemail(){email=true;}
        boolean hasret=false;
        int lineid;
        float spc=0;
        Bitmap Canv=null;
        boolean calced=false;
        float purew;
        private void Draw(Canvas c,float ry,TextPaint textPaint)
        {
            if(!calced)
            {
                calc();
                calced=true;
            }

            // Email lines are drawn straight onto the canvas on every call. They are centred as a
            // group and drawn blue, or red when selected. The paint's colour and alignment are
            // restored afterwards, so the other lines keep theirs.
            if(email)
            {
                float spw=0;
                int i;
                for(i=0;i<Words.size();i++) spw+=Words.elementAt(i).width + spc;
                int col=textPaint.getColor();
                Paint.Align PTA=textPaint.getTextAlign();
                textPaint.setColor(0xFF0006FF);
                if(SelectedLine==this)  textPaint.setColor(0xFFFF1E00);
                textPaint.setTextAlign(Paint.Align.LEFT);
                float x=(getWidth()-paddings*2-spw)/2;
                for(i=0;i<Words.size();i++)
                {
                    c.drawText(Words.elementAt(i).text,x,Cen(lineheight/2+ry,textPaint),textPaint);
                    x+=Words.elementAt(i).width + spc;
                }
                textPaint.setColor(col);
                textPaint.setTextAlign(PTA);
                // Nothing is drawn into this bitmap, but because it is not null, Clear treats the
                // line as holding one.
                if(Canv==null)
                {
                    Canv=Bitmap.createBitmap(getWidth()-paddings*2+2,(int)lineheight,Bitmap.Config.ARGB_8888);


                }
            }
            else
            {
                // A text line is drawn once into its own bitmap, 2 px wider than the usable width,
                // and is reused until Clear drops it.
                if(Canv==null)
                {
                    Canv=Bitmap.createBitmap(getWidth()-paddings*2+2,(int)lineheight,Bitmap.Config.ARGB_8888);
                    Canvas cc=new Canvas(Canv);
                    cc.drawColor(0x0, PorterDuff.Mode.CLEAR);
                    if(Righted)
                    {

                        // The paint is right-aligned, so each word ends at x. x starts at the
                        // bitmap's right edge and steps left by the word's width plus spc.
                        float x=Canv.getWidth();
                        for(int i=0;i<Words.size();i++)
                        {
                            cc.drawText(Words.elementAt(i).text,x,Cen(lineheight/2,textPaint),textPaint);
                            x-=Words.elementAt(i).width+spc;
                        }
                    }
                    else
                    {
                        float x=0;
                        for(int i=0;i<Words.size();i++)
                        {
                            cc.drawText(Words.elementAt(i).text,x,Cen(lineheight/2,textPaint),textPaint);
                            x+=Words.elementAt(i).width+spc;
                        }
                    }
                }
                if(Pix)
                {
                    // A picture bitmap is as wide as the whole view, so it is drawn at x 0 rather
                    // than at paddings.
                    c.drawBitmap(Canv,0,ry,null);
                    if(SelectedLine==this)
                    {
                        c.save();
                        // The -4 degree turn matches the rotation that has built up when Setpic
                        // draws the top frame.
                        c.rotate(-4, getWidth()/2, ry+lineheight/2);
                        RectF F=new RectF(FinalBorder.left,FinalBorder.top+ry,FinalBorder.right,FinalBorder.bottom+ry);
                        c.drawRect(F,PicSel);
                        c.restore();
                    }
                }
                else
                {
                    c.drawBitmap(Canv,paddings,ry,null);
                    delimline.setColor(0xaaD4DDBA);
                    delimline.setStyle(Paint.Style.STROKE);
                }
            }
        }
        /**
         * Wrapped lines are justified: with a usable width of 270, purew 240 and 4 words, spc =
         * 30/3 = 10. Hard-return lines, email lines and single words use the normal space.
         */
        private void calc()
        {
            if(hasret||email)spc=space;
            else
            {
                float W=getWidth()-paddings*2;
                int wc=Words.size();
                if(wc>1) spc=(W-purew)/(wc-1);
                else spc=space;
            }
        }
        /**
         * Drops a text line's cached bitmap, to be rebuilt on its next Draw. Returns true only if
         * the bitmap was already gone, which lets onDraw stop its clearing walk. Picture lines
         * keep their bitmap and return false.
         */
        public boolean Clear(boolean Final)
        {
            if(!Pix)
            {if(Canv==null) return true;Canv=null;}
            return false;
        }
        float lineheight;
        Vector<Word> Words=new Vector<Word>();
        boolean Pix=false;
        int px;
        private void destroy()
        {
            if(Canv!=null)Canv.recycle();Canv=null;
            if(Words!=null)Words.removeAllElements();Words=null;
        }
        /**
         * lineid is 1-based, so index lineid is the next line and index lineid-2 is the line
         * before.
         */
        private Lines next()
        {
            if(Lns.size()>lineid)return Lns.elementAt(lineid);
            else return null;
        }
        private Lines Prior()
        {
            if(lineid>1)return Lns.elementAt(lineid-2);
            else return null;
        }

        /**
         * Loads the asset thumb/<picid>.jpg, fits it to the width and builds a full-width bitmap
         * of stacked, tilted frames with the picture on top.
         */
        private void Setpic(int picid)
        {
            Pix=true;
            px=picid;
            InputStream is=null;
            try { is = getContext().getAssets().open("thumb/"+picid+".jpg");}catch(Exception ex){}
            Bitmap B=BitmapFactory.decodeStream(is);
            try { if(is!=null)is.close();}catch(Exception ex){}
            // Without its thumbnail the picture's line stays an empty text line.
            if(B==null){Pix=false;return;}
            float W=B.getWidth();
            float H=B.getHeight();
            // The picture gets 11/13 of the usable width, less the margins: for a width of 1000,
            // 970/13*11 ≈ 820.8, minus 16 gives 804.8.
            float acw=(getWidth()-paddings*2)/13f*11;



            acw-=picmarging*2;
            if(W<acw) Canv=B;
            else
            {
                float asp=W/acw;
                float nh=H/asp;
                // Example: a 1608x1206 image gives asp ≈ 2.0 and becomes about 804x603.
                Canv=Bitmap.createBitmap((int)acw,(int)nh,Bitmap.Config.ARGB_8888);
                Canvas cc=new Canvas(Canv);
                cc.drawBitmap(B,new Rect(0,0,B.getWidth(),B.getHeight()),new Rect(0,0,Canv.getWidth(),Canv.getHeight()),null);
                B.recycle();
            }
            // The height/8 term uses integer division: for 603 it is 603 + 75 + 40 = 718.
            lineheight=Canv.getHeight()+Canv.getHeight()/8+picmarging*5;
            Bitmap N=Bitmap.createBitmap(getWidth(),(int)lineheight,Bitmap.Config.ARGB_8888);
            Canvas c=new Canvas(N);
            c.drawColor(0x0, PorterDuff.Mode.CLEAR);
            float cx=(getWidth()/2);
            float cy=lineheight/2;
            FinalBorder=new RectF(cx-Canv.getWidth()/2-picmarging,cy-Canv.getHeight()/2-picmarging,
                    Canv.getWidth()/2+cx+picmarging,Canv.getHeight()/2+cy+picmarging);
            c.drawRoundRect(FinalBorder,picmarging,picmarging,PicBg);
            c.drawRoundRect(FinalBorder,picmarging,picmarging,PicStr);
            // The rotations add up, so the three frames sit at 0, -2 and -4 degrees, and the
            // picture is drawn on the -4 degree frame.
            c.rotate(-2,cx,cy);
            c.drawRoundRect(FinalBorder,picmarging,picmarging,PicBg);
            c.drawRoundRect(new RectF(cx-Canv.getWidth()/2-picmarging,cy-Canv.getHeight()/2-picmarging,
                    Canv.getWidth()/2+cx+picmarging,Canv.getHeight()/2+cy+picmarging),picmarging,picmarging,PicStr);
            c.rotate(-2,cx,cy);
            c.drawRoundRect(FinalBorder,picmarging,picmarging,PicBg);
            c.drawRoundRect(FinalBorder,picmarging,picmarging,PicStr);
            c.drawBitmap(Canv,cx-Canv.getWidth()/2,cy-Canv.getHeight()/2,PicStr);


            Canv=N;
        }
    }

    /**
     * Returns the baseline that centres text on y: with top -20 and bottom 6 it returns y + 7.
     */
    protected float Cen(float y,Paint p)
    {
        Paint.FontMetrics f=p.getFontMetrics();
        return y-(f.bottom+f.top)/2;
    }

    protected void onDraw(Canvas c)
    {if(bgcolor!=0) c.drawColor(bgcolor);
        if(Lns==null)return;
        // Layout waits for the first draw, because Calc needs the view width.
        if(!Calced){Calced=true;Calc(textPaint);Curline=Lns.firstElement();}
        // Fling momentum shrinks on each frame: a speed of 30 moves 30, then 20, then about 13.3
        // pixels, and stops below 0.1.
        if(speed!=0){addDelta(speed);speed/=1.5f;if(Math.abs(speed)<0.1f)speed=0;}
        int begl=Curline.lineid-1;
        float ry=curlinetop;
        int j,ll=begl;
        // Walks upward from the line above the first visible one and drops cached bitmaps,
        // stopping at the first line that already had none.
        for(j=begl-1;j>=0;j--) if(Lns.elementAt(j).Clear(false))break;
        for(int i=begl;i<Lns.size();i++)
        {
            if(ry>getHeight())break;
            ll=i;
            Lines L=Lns.elementAt(i);
            L.Draw(c,ry,textPaint);
            ry+=L.lineheight;
        }
        {
            // If the content ends above the bottom edge, the top line and offset are reset so that
            // the last line sits on the bottom edge. If all the content fits in the view, the
            // first line is placed at the top. The change takes effect on the next draw.
            if(ry<getHeight())
            {
                Curline=Lns.lastElement();
                curlinetop=getHeight()-Curline.lineheight;

                while(curlinetop>0)
                {
                    Curline=Curline.Prior();
                    if(Curline==null){Curline=Lns.firstElement();curlinetop=0;break;}
                    curlinetop-=Curline.lineheight;
                }
            }


        }
        // Drops bitmaps below the last drawn line, stopping at the first line that already had
        // none.
        for(j=ll+1;j<Lns.size();j++) if(Lns.elementAt(j).Clear(false))break;

    }

    protected boolean onScroll(MotionEvent p,MotionEvent c,float x, float y)
    {
        SelectedLine=null;
        scrolltimeout =20;
        // The lines move by the negated y distance of the scroll.
        addDelta(-y);
        return super.onScroll(p, c, x, y);
    }
    protected boolean onFling(MotionEvent p,MotionEvent c,float vx, float vy)
    {
        SelectedLine=null;
        // A sixth of the fling velocity becomes the first step for onDraw's momentum.
        speed=vy/6f;
        scrolltimeout=20;

        return super.onFling(p, c, vx, vy);
    }
    /**
     * Recycles line bitmaps and clears their words. Setting Lns to null makes onDraw return early
     * afterwards.
     */
    public void Destroy()
    {
        super.Destroy();
        textPaint =null;
        if(Lns!=null) {for(int i=0;i<Lns.size();i++)Lns.elementAt(i).destroy();Lns.removeAllElements();}
        Lns=null;
        dimPaint=null;
    }
    /**
     * Walks the visible lines the same way onDraw does and selects the line whose span strictly
     * contains the touch; a touch exactly on a boundary selects nothing.
     */
    public boolean onDown(MotionEvent me)
    {
        float Y=me.getY();
        int begl=Curline.lineid-1;
        float ry=curlinetop;
        SelectedLine=null;
        for(int i=begl;i<Lns.size();i++)
        {
            if(ry>getHeight())break;
            Lines L=Lns.elementAt(i);
            float lh=L.lineheight;
            if(Y>ry&&Y<ry+lh){SelectedLine=Lns.elementAt(i);break;}
            ry+=L.lineheight;
        }
        return super.onDown(me);
    }
    public boolean onUp(MotionEvent me)
    {
        if(SelectedLine!=null){}
        SelectedLine=null;
        return super.onUp(me);
    }

}
