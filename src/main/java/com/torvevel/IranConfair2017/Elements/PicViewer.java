/*
 * Shows one bitmap that can be panned, flung and pinch-zoomed. pcx and pcy hold the image pixel
 * that sits at the view's centre, and scale maps image pixels to view pixels. The two gesture
 * detectors update these fields, setup clamps them so the image edges stay inside the view, and
 * onDraw maps them to a destination rectangle. A Timer redraws every 40 ms, and onDraw also
 * advances and decays the fling speed, so the animation runs only while the timer does and stops
 * after destroy.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class PicViewer extends Element {
    protected int pcx, pcy;
    protected float scale = 1;
    private Bitmap CurImage = null;
    /**
     * Fling speed per frame in image pixels; zero means no fling is running.
     */
    float spx = 0,spy = 0;
    public int Bgcolor = Color.WHITE;

    public PicViewer(Context c)
    {
        super(c);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                postInvalidate();
            }
        }, 40,40);
    }

    ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector s)
        {
            // The factor is cumulative and kept within 0.3–5, followed by re-clamping the centre
            // for the new size.
            scale *= s.getScaleFactor();
            if(scale > 5)
                scale = 5;
            if(scale < 0.3)
                scale = 0.3f;
            setup();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector)
        {

        }
    });



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Two-finger events go to the scale detector first; anything it does not consume falls
        // through to the gesture detector.
        if(event.getPointerCount() == 2 && scaleDetector.onTouchEvent(event))
            return true;
        return gestureDetector.onTouchEvent(event);
    }
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            BeforeDown(e);
            // A new touch stops any running fling.
            spx = 0;
            spy = 0;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // onShowPress, onSingleTapUp and onLongPress all forward to BeforeTap.
            BeforeTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            BeforeTap(e);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent s, MotionEvent e, float x, float y) {
            // A subclass can return true from Beforescroll to consume the scroll, which leaves the
            // centre unmoved.
            if(!Beforescroll(s,e,x,y))
            {
                spx = 0;
                spy = 0;
                // Scroll distances are in view pixels, so they are divided by scale to move the
                // centre in image pixels; at scale 2 a 100-pixel drag moves it 50.
                pcx += x / scale;
                pcy += y / scale;
                setup();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            BeforeTap(e);
        }

        @Override
        public boolean onFling(MotionEvent s, MotionEvent e, float velocityX, float velocityY) {
            // With velocity 1000 at scale 1, spx starts at 100; onDraw then divides it by 1.3 each
            // frame.
            spx = velocityX / 10 / scale;
            spy = velocityY / 10/ scale;
            return true;
        }
    });

    /**
     * Hook for subclasses; the default lets every scroll pan the image.
     */
    protected boolean Beforescroll(MotionEvent s,MotionEvent e,float x, float y)
    {
        return false;
    }

    protected void BeforeTap(MotionEvent e){}
    protected void BeforeDown(MotionEvent e){}

    public boolean LoadImage(File F)
    {
        try
        {
            FileInputStream is = new FileInputStream(F);
            CurImage = BitmapFactory.decodeStream(is);
            is.close();
            // Success resets the view to the image centre at scale 1; a failed decode or any
            // exception returns false and leaves the current position and scale unchanged.
            if(CurImage != null)
            {
                pcx = CurImage.getWidth() / 2;
                pcy = CurImage.getHeight() / 2;
                scale = 1;
                return true;
            }
        }
        catch (Exception e)
        {

        }
        return false;
    }

    public void LoadImage(InputStream is)
    {
        try
        {
            // A null decode throws when its width is read and is caught, leaving CurImage null and
            // the position unchanged; the stream is not closed here.
            CurImage = BitmapFactory.decodeStream(is);
            pcx = CurImage.getWidth() / 2;
            pcy = CurImage.getHeight() / 2;
            scale = 1;
        }
        catch (Exception e) {

        }
    }

    public void LoadImage(Bitmap bitmap)
    {
        if(bitmap == null)
            return;
        try
        {
            CurImage = bitmap;
            pcx = CurImage.getWidth() / 2;
            pcy = CurImage.getHeight() / 2;
            scale = 1;
        }
        catch (Exception e) {

        }
    }

    /**
     * When the scaled image is narrower or shorter than the view it is centred on that axis;
     * otherwise the centre is kept half a view from each edge. Example: a 2000-wide image at scale
     * 1 in a 1000-wide view keeps pcx between 500 and 1500.
     */
    private void setup()
    {
        if(CurImage == null)
            return;
        float w = CurImage.getWidth() * scale;
        float h = CurImage.getHeight() * scale;
        float pcx = this.pcx;
        float pcy = this.pcy;

        pcx *= scale;
        pcy *= scale;

        if(w < getWidth())
        {
            pcx = w / 2;
        }
        else
        {
            if(pcx < getWidth() / 2)
            {
                pcx = getWidth() / 2;
            }
            else if(w - pcx < getWidth() / 2)
            {
                pcx = w - getWidth() / 2;
            }
        }

        if(h < getHeight())
        {
            pcy = h / 2;
        }
        else
        {
            if(pcy < getHeight() / 2)
            {
                pcy = getHeight() / 2;
            }
            else if(h - pcy < getHeight() / 2)
            {
                pcy = h - getHeight() / 2;
            }
        }

        // Converted back to image pixels, truncating to int.
        this.pcx = (int)(pcx / scale);
        this.pcy = (int)(pcy / scale);
    }

    Timer timer = new Timer();

    @Override
    protected void onDraw(Canvas c)
    {
        if(spx != 0 || spy != 0)
        {
            // Subtracting moves the image in the fling direction, and setup stops it at the edges.
            pcx -= spx;
            pcy -= spy;
            setup();
            spx /= 1.3f;
            spy /= 1.3f;
            // Below 0.1 pixels per frame the fling is treated as finished.
            if(Math.abs(spx) <= 0.1)
                spx = 0;
            if(Math.abs(spy) <= 0.1)
                spy = 0;
        }

        c.drawColor(Bgcolor);
        if(CurImage != null)
        {


            // Left and top edges that place image pixel (pcx, pcy) at the view's centre.
            float l = getWidth() / 2 - pcx * scale;
            float t = getHeight() / 2 - pcy * scale;
            float nw = CurImage.getWidth() * scale;
            float nh = CurImage.getHeight() * scale;

            c.drawBitmap(CurImage, new Rect(0, 0, CurImage.getWidth(), CurImage.getHeight()),
                    new RectF(l, t, l + nw, t + nh), null);
        }



    }

    /**
     * Cancels the redraw timer and drops the bitmap; after this no frames or flings are driven.
     */
    public void destroy()
    {
        if(timer != null)
            timer.cancel();
        timer = null;
        CurImage = null;
    }

    /**
     * Sets the centre directly without clamping; setup applies the limits at the next scale,
     * scroll or fling.
     */
    public void RGoTo(int x, int y)
    {
        pcx = x;
        pcy = y;
    }

    public Bitmap GetImage() {
        return CurImage;
    }
}
