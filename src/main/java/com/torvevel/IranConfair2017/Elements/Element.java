/*
 * Base for custom-drawn views built on AbsoluteLayout. Touch events pass through onTouchEvent into
 * a GestureDetector and a ScaleGestureDetector, whose listeners forward to overridable hooks and
 * then request a redraw. onDraw hands the canvas to the Draw hook unless the element is destroyed
 * or Drawing is off. Subclasses get lazily built, cached Paints through GetPaint and the Setup
 * hooks, plus helpers for placing themselves in an AbsoluteLayout, scaling bitmaps, laying out
 * text and reading Cursor rows. Destroy sets a flag that makes drawing and touch handling return
 * early and drops held references.
 */
package com.torvevel.IranConfair2017.Elements;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class Element extends AbsoluteLayout {
    /**
     * Requested size in pixels; getAffectiveWidth and getAffectiveHeight return these unless a
     * subclass overrides them.
     */
    protected int Width, Height;
    /**
     * Owning page, set only by the BasePage constructor; StopContainer needs it non-null.
     */
    BasePage Container;
    /**
     * Layout this element was added to by SetPos.
     */
    AbsoluteLayout Cnt;
    /**
     * Set by Destroy and checked before drawing and touch handling, so a destroyed element ignores
     * late events.
     */
    boolean isDestroyed = false;
    /**
     * When false, onDraw skips the Draw hook and the element paints nothing of its own.
     */
    public boolean Drawing = true;


    /**
     * Unlike the sized constructors, this one does not call init: Width, Height and BoxSpacing
     * stay 0, no layout params are set, and its gesture listeners check isDestroyed themselves.
     */
    public Element(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; clearing this flag lets onDraw, and so the Draw hook,
        // run.
        setWillNotDraw(false);
        gd = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                if (isDestroyed)
                    return true;
                boolean ret = Element.this.onDown(motionEvent);
                RefreshGraphic();
                return ret;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
                if (isDestroyed)
                    return;
                Element.this.onShowPress(motionEvent);
                RefreshGraphic();
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (isDestroyed)
                    return true;
                boolean ret = Element.this.onSingleTapUp(motionEvent);
                RefreshGraphic();
                return ret;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float dx, float dy) {
                if (isDestroyed)
                    return true;
                boolean ret = Element.this.onScroll(motionEvent, motionEvent2, dx, dy);
                RefreshGraphic();
                return ret;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                if (isDestroyed)
                    return;
                Element.this.onLongPress(motionEvent);
                RefreshGraphic();
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                if (isDestroyed)
                    return true;
                boolean ret = Element.this.onFling(motionEvent, motionEvent2, v, v2);
                RefreshGraphic();
                return ret;
            }
        });
        sgd = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (isDestroyed)
                    return true;
                boolean ret = Element.this.onScale(detector);
                RefreshGraphic();
                return ret;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (isDestroyed)
                    return true;
                boolean ret = Element.this.onScaleBegin(detector);
                RefreshGraphic();
                return ret;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (isDestroyed)
                    return;
                Element.this.onScaleEnd(detector);
                RefreshGraphic();
            }
        });
        // Focus changes repaint both directly and through a posted invalidate; only this
        // constructor installs the listener.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                RefreshGraphic();
                RefreshGraphicinThread();
            }
        });
    }

    public Element(Context context, int w, int h) {
        super(context);
        Width = w;
        Height = h;
        init();
    }

    /**
     * Only constructor that sets Container.
     */
    public Element(BasePage container, int w, int h) {
        super(container.getContext());

        Container = container;
        Width = w;
        Height = h;
        init();
    }

    /**
     * Returning true makes gd.onTouchEvent report the down event as handled, so onTouchEvent
     * returns true and Android keeps sending this view the rest of the gesture.
     */
    protected boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Called directly by onTouchEvent on every ACTION_UP before the detectors see it; its result
     * is not used.
     */
    protected boolean onUp(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Both onCancel overloads run, this one first, when an ACTION_CANCEL is not consumed by the
     * gesture detector.
     */
    protected boolean onCancel(MotionEvent motionEvent) {
        return false;
    }

    protected void onCancel() {

    }

    protected void onShowPress(MotionEvent motionEvent) {

    }

    protected boolean onSingleTapUp(MotionEvent motionEvent) {
        return true;
    }

    protected boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float dx, float dy) {
        return false;
    }

    protected void onLongPress(MotionEvent motionEvent) {

    }

    protected boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    protected boolean onScale(ScaleGestureDetector detector) {
        return true;
    }

    protected void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    /**
     * Returning false makes ScaleGestureDetector drop the pinch, so a subclass that wants onScale
     * calls must override this to return true.
     */
    protected boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return false;
    }

    /**
     * Drawing hook called from onDraw; subclasses paint here.
     */
    protected void Draw(Canvas canvas) {
    }

    GestureDetector gd;
    ScaleGestureDetector sgd;


    /**
     * Scales a pixel value through OlResourceManager.GetFiti for this context; gvI makes the same
     * call.
     */
    protected int gv(float px) {
        return OlResourceManager.GetFiti(getContext(), px);
    }

    protected int gvI(float px) {
        return gv(px);
    }

    protected String gr(int soure) {
        return getContext().getResources().getString(soure);
    }

    protected Bitmap GetFitImage(String name) {
        return OlResourceManager.GetFitImage(getContext(), name);
    }

    protected Bitmap GetImage(String name) {
        return OlResourceManager.GetImage(getContext(), name);
    }

    /**
     * Scales img to the given height keeping its aspect ratio, into a new ARGB_8888 bitmap.
     * Example: a 200x100 image at height 50 gives ratio 2, width 100, result 100x50. Sizes are
     * truncated to int, and createBitmap throws if either comes out as 0.
     */
    protected Bitmap UniformHeight(Bitmap img, float height) {
        float aspectHei = img.getHeight() / height;
        float width = img.getWidth() / aspectHei;
        Bitmap ret = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        canvas.drawBitmap(img, new Rect(0, 0, img.getWidth(), img.getHeight()), new Rect(0, 0, ret.getWidth(), ret.getHeight()), null);
        return ret;
    }

    /**
     * Same as UniformHeight but fixes the width: a 200x100 image at width 50 gives ratio 4 and a
     * 50x25 result.
     */
    protected Bitmap UniformWidth(Bitmap img, float width) {
        float aspectHei = img.getWidth() / width;
        float height = img.getHeight() / aspectHei;
        Bitmap ret = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        canvas.drawBitmap(img, new Rect(0, 0, img.getWidth(), img.getHeight()), new Rect(0, 0, ret.getWidth(), ret.getHeight()), null);
        return ret;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isDestroyed)
            return;
        if (Drawing)
            Draw(canvas);
    }

    /**
     * Requests a repaint of every descendant: each child is post-invalidated, then HandleDrawSub
     * recurses into it if it is a container. postInvalidate lets this run from any thread.
     */
    protected void DrawChilds(LinearLayout linearLayout) {
        if (isDestroyed)
            return;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View v = linearLayout.getChildAt(i);
            v.postInvalidate();
            HandleDrawSub(linearLayout.getChildAt(i));
        }
    }

    /**
     * At most one test can match, since these three classes sit on separate ViewGroup branches;
     * other views are not descended into.
     */
    protected void HandleDrawSub(View view) {
        if (view instanceof LinearLayout) {
            DrawChilds((LinearLayout) view);
        }
        if (view instanceof AbsoluteLayout) {
            DrawChilds((AbsoluteLayout) view);
        }
        if (view instanceof ScrollView) {
            DrawChilds((ScrollView) view);
        }
    }

    protected void DrawChilds(AbsoluteLayout layout) {
        if (isDestroyed)
            return;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            v.postInvalidate();
            HandleDrawSub(layout.getChildAt(i));
        }
    }

    protected void DrawChilds(ScrollView scrollView) {
        if (isDestroyed)
            return;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            View v = scrollView.getChildAt(i);
            v.postInvalidate();
            HandleDrawSub(scrollView.getChildAt(i));
        }
    }

    /**
     * The destroyed check comes first because Destroy nulls gd and sgd. Multi-pointer events try
     * the scale detector first and stop there if it consumes them, the rest go to gd, and only
     * unconsumed events reach the cancel hooks and the AbsoluteLayout default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isDestroyed)
            return true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RefreshGraphic();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (onUp(event)) {

            }
            RefreshGraphic();
        }
        boolean process;
        // Only touches with two or more pointers reach the scale detector.
        if (event.getPointerCount() > 1) {
            process = sgd.onTouchEvent(event);
            if (process) {
                RefreshGraphic();
                return true;
            }
        }

        process = gd.onTouchEvent(event);
        if (process) {
            RefreshGraphic();
            return true;
        }

        // Cancel hooks run only when gd did not consume the cancel event.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            onCancel(event);
            onCancel();
            RefreshGraphic();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Used by SetPos for the layout size; overriding these, as the icon button does, changes how
     * much room the element takes.
     */
    public float getAffectiveWidth() {
        return Width;
    }

    public float getAffectiveHeight() {
        return Height;
    }

    /**
     * Adds this element to container at (x, y) with its affective size. Android rejects addView
     * for a view that already has a parent, so call this once per element.
     */
    public void SetPos(AbsoluteLayout container, float x, float y) {
        Cnt = container;
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams((int) getAffectiveWidth(), (int) getAffectiveHeight(), (int) x, (int) y);
        container.addView(this, layoutParams);
    }

    /**
     * Same, but with an explicit width and height instead of the affective size.
     */
    public void SetPos(AbsoluteLayout container, float x, float y, float w, float h) {
        Cnt = container;
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams((int) w, (int) h, (int) x, (int) y);
        container.addView(this, layoutParams);
    }

    /**
     * The cast needs the AbsoluteLayout params that SetPos installs; setLayoutParams then triggers
     * a new layout at the new position.
     */
    public void MoveTo(float x, float y) {
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) getLayoutParams();
        layoutParams.x = (int) (x);
        layoutParams.y = (int) (y);
        setLayoutParams(layoutParams);
    }

    /**
     * Paint cache indexed by id; ids must be 0 to 29.
     */
    Paint[] paints = new Paint[30];

    /**
     * Builds a paint on first use: anti-aliased, with the UI font from OlResourceManager, then the
     * Setup hook for id-specific settings. Later calls return the same Paint until ClearPaint
     * drops it.
     */
    protected Paint GetPaint(int id) {
        if (paints[id] == null) {
            paints[id] = new Paint();
            paints[id].setAntiAlias(true);
            paints[id].setTypeface(OlResourceManager.GetUIFont(getContext(), 1));
            Setup(paints[id], id);
        }
        return paints[id];
    }


    protected void SetupPaint(int id, Paint p) {
    }

    /**
     * Subclasses may override either hook; an override of Setup must call super for SetupPaint
     * overrides to still run.
     */
    protected void Setup(Paint paint, int id) {
        SetupPaint(id, paint);
    }

    /**
     * Half-sizes use integer division, so an odd-sized bitmap lands half a pixel off centre.
     */
    protected void DrawCenter(Canvas canvas, Bitmap bitmap, float x, float y) {
        canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, null);
    }

    /**
     * GetY and GetX read the position set by SetPos or MoveTo and need AbsoluteLayout params.
     */
    float GetY() {
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) getLayoutParams();

        return layoutParams.y;
    }

    float GetX() {
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) getLayoutParams();
        return layoutParams.x;
    }

    /**
     * Linear interpolation from min to max: Percent 25, min 10, max 50 gives 0.25 * 40 + 10 = 20.
     * Values outside 0 to 100 extrapolate.
     */
    protected float GetPercentage(float Percent, float min, float max) {
        float dif = max - min;
        float got = (Percent / 100) * dif + min;
        return got;
    }

    /**
     * Throws unless the BasePage constructor was used and Destroy has not run.
     */
    protected void StopContainer() {
        Container.Stop();
    }

    /**
     * Shared setup for the sized constructors. These listeners skip the isDestroyed check;
     * onTouchEvent's early return keeps destroyed elements from reaching them.
     */
    private void init() {
        setWillNotDraw(false);
        gd = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                boolean ret = Element.this.onDown(motionEvent);
                RefreshGraphic();
                return ret;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
                Element.this.onShowPress(motionEvent);
                RefreshGraphic();
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                boolean ret = Element.this.onSingleTapUp(motionEvent);
                RefreshGraphic();
                return ret;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float dx, float dy) {
                boolean ret = Element.this.onScroll(motionEvent, motionEvent2, dx, dy);
                RefreshGraphic();
                return ret;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                Element.this.onLongPress(motionEvent);
                RefreshGraphic();
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                boolean ret = Element.this.onFling(motionEvent, motionEvent2, v, v2);
                RefreshGraphic();
                return ret;
            }
        });
        sgd = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                boolean ret = Element.this.onScale(detector);
                RefreshGraphic();
                return ret;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                boolean ret = Element.this.onScaleBegin(detector);
                RefreshGraphic();
                return ret;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                Element.this.onScaleEnd(detector);
                RefreshGraphic();
            }
        });


        BoxSpacing = gv(30);
        // Plain ViewGroup params carry Width and Height until SetPos or a subclass replaces them.
        setLayoutParams(new ViewGroup.LayoutParams(Width, Height));
    }

    /**
     * Set to gv(30) by init; stays 0 for the Context-only constructor.
     */
    public int BoxSpacing = 0;

    /**
     * DrawSBox and DrawBox are empty hooks for subclasses to override.
     */
    public void DrawSBox(Canvas canvas, int w, float x, float y, float h) {

    }

    public void DrawBox(Canvas canvas, int w, float x, float y, float h) {

    }

    /**
     * Reads a column of the current row as a string. A cursor still before its first row is moved
     * to the first. A missing column gives a fixed marker string, a null value gives an empty
     * string, and any exception also gives an empty string.
     */
    protected String GetCurValPureS(Cursor c, String field) {
        String ret = "";
        try {
            if (c.getPosition() == -1) {
                c.moveToFirst();
            }
            int index = c.getColumnIndex(field);
            if (index < 0)
                ret = "/*<*>*/";
            else {
                ret = c.getString(index);
                if (ret == null) {
                    ret = "";
                }
            }
        } catch (Exception ex) {
            ret = "";
        }
        return ret;
    }

    /**
     * Same value passed through DbManager.PrePareForDisplay for this context.
     */
    protected String GetCurValS(Cursor c, String field) {
        String s = GetCurValPureS(c, field);
        return DbManager.PrePareForDisplay(s, getContext());
    }

    /**
     * A missing column gives 0, but unlike the string reader there is no catch, so cursor errors
     * propagate.
     */
    protected int GetCurValI(Cursor c, String field) {
        if (c.getPosition() == -1) {
            c.moveToFirst();
        }
        int ret = 0;
        int index = c.getColumnIndex(field);
        if (index >= 0)
            ret = c.getInt(index);
        return ret;
    }

    public int GetMax(int a, int b) {
        if (a >= b) {
            return a;
        }
        return b;
    }

    /**
     * The cast fails unless the element was created with an Activity context.
     */
    public Activity getAct() {
        return (Activity) getContext();
    }

    /**
     * Turns a text top y into a baseline y by adding the ascent's magnitude: top 10 with ascent
     * -12 gives baseline 22.
     */
    protected float TextTop(float y, Paint paint) {
        return y + Math.abs(paint.getFontMetrics().ascent);
    }

    public DbManager GetDb() {
        return DbManager.GetData(getContext());
    }

    /**
     * Baseline that centres one line on cent: with font height 20 and cent 50 the top is 40, then
     * TextTop adds the ascent.
     */
    protected float TextCenter(Paint font, int cent) {
        float h = GPainterManager.FontHeight(font);
        float start = cent - h / 2;
        float top = TextTop(start, font);
        return top;
    }

    /**
     * Baseline that centres one line within 0 to Height: Height 60 and font height 20 give a top
     * of 20.
     */
    protected float TextHeight(Paint font, int Height) {
        float h = GPainterManager.FontHeight(font);
        float start = (Height - h) / 2;
        float top = TextTop(start, font);
        return top;
    }


    /**
     * Scales value by SampleWidth / 40: with SampleWidth 400, S(10) = 100. The float cast keeps
     * small values from dividing to 0 before the multiply.
     */
    public int S(int value) {

        return (int) (CustomResourceManager.SampleWidth * ((float) value / 40));
    }

    public String fanum(int num) {
        return OlResourceManager.Farsinum(num + "");
    }


    /**
     * The next GetPaint rebuilds this paint through Setup.
     */
    protected void ClearPaint(int id) {
        paints[id] = null;
    }

    /**
     * Sets the flag first so drawing, touch handling and DrawChilds return early; onTouchEvent
     * checks it before using gd and sgd, which are nulled here.
     */
    public void Destroy() {
        isDestroyed = true;

        Container = null;
        Cnt = null;
        gd = null;
        sgd = null;
        Loading = null;
    }

    /**
     * Spinner image, loaded on first DrawLoading; loadangle is its rotation in degrees and
     * loadtick the time of the last step.
     */
    Bitmap Loading;
    float loadangle = 0;
    long loadtick = 0;

    /**
     * The angle steps by -30 degrees at most once per 100 ms, so a full turn takes 12 steps. The
     * method requests no redraw itself, so the caller must keep repainting to animate it.
     */
    protected void DrawLoading(Canvas canvas, float x, float y) {
        if (Loading == null) {
            Loading = GetFitImage("loading.png");
        }
        // save and restore keep the rotation from affecting later drawing on this canvas.
        canvas.save();
        canvas.rotate(loadangle, x, y);
        canvas.drawBitmap(Loading, x - Loading.getWidth() / 2, y - Loading.getHeight() / 2, null);
        canvas.restore();
        if (System.currentTimeMillis() - loadtick > 100) {
            loadtick = System.currentTimeMillis();
            loadangle -= 30;
        }
    }

    protected String farsi(String str) {
        return OlResourceManager.farsinum(str);
    }

    /**
     * Runs query and returns a two-row array: row 0 from column 0, row 1 from column 1 (or a copy
     * of column 0 for a one-column query), with Deafaults' entries first. Two defaults and three
     * rows give length 5 with rows at indexes 2 to 4. With no rows or on any exception the result
     * is two one-element rows of empty strings, without the defaults.
     */
    protected String[][] GenerateNameIDArrayList(String query, String[][] Deafaults) {
        String[][] ret = {{""}, {""}};

        try {
            int itemadded = 0, index = 0;
            Cursor c = DbManager.GetData(getContext()).Query(query);
            if (c.moveToFirst()) {
                // Deafaults[1] must be at least as long as Deafaults[0], or the copy throws and
                // the fallback is returned.
                if (Deafaults != null) {
                    if (Deafaults[0] != null) {
                        itemadded = Deafaults[0].length;
                    }
                }
                ret = new String[2][itemadded + c.getCount()];
                if (Deafaults != null)
                    for (int i = 0; i < itemadded; i++) {
                        ret[0][index] = Deafaults[0][i];
                        ret[1][index] = Deafaults[1][i];
                        index++;
                    }
                do {
                    ret[0][index] = c.getString(0);
                    // Null or empty names become a single space.
                    if (ret[0][index] == null)
                        ret[0][index] = " ";
                    if (ret[0][index].equals(""))
                        ret[0][index] = " ";
                    if (c.getColumnCount() > 1) {
                        ret[1][index] = c.getString(1);
                    } else {
                        ret[1][index] = ret[0][index];
                    }
                    index++;
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex) {
            ret = new String[][]{{""}, {""}};
        }

        return ret;
    }

    /**
     * invalidate must run on the UI thread, so other threads post the request instead.
     */
    public void RefreshGraphic() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Always posts, whatever the calling thread; the repaint happens on a later UI-thread pass.
     */
    public void RefreshGraphicinThread() {
        postInvalidate();
    }

    /**
     * Converts v through CustomResourceManager.Dp for this context.
     */
    protected int Dp(int v) {
        return CustomResourceManager.Dp(getContext(), v);
    }


}
