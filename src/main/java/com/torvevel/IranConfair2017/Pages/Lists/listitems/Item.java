/*
 * Base row for a custom list, kept as one link in a doubly linked chain owned by GPList. The
 * constructor appends the item at the list's tail, gives it the next row id and flags the list
 * index for rebuilding. Draw is recursive: each item paints itself at realy, then hands realy +
 * PureHeight to Next, and the chain stops at the first item below the visible height. A row that
 * is not selected is rendered once into Cacheimage and blitted after that; the selected row is
 * drawn straight onto the canvas each time. Subclasses supply DrawContent, SetupPaint, SelectItem
 * and GetVal, and get paints by id through GetPaint.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

/**
 * Base class for all customized rowviews in list
 */
public class Item {
    public static int SelectTextColor = 0xFF740029;
    public float PureHeight;
    public int Text_Line_Height1;
    public int Text_Line_Height2;
    public int Text_Line_Height3;
    public int Text_Line_Height4;
    public int Text_Line_Height5;
    public int Text_Area_Width;
    public Bitmap Cacheimage = null;
    public Item Next;
    public Item Prior;
    public GPList Lst;
    public int Rowid = -1;
    int Width;
    protected boolean EnableSelecBgColor = true;
    boolean ResetCache = false;
    /**
     * Paints by id, created lazily by GetPaint; ids must stay below 25.
     */
    Paint[] Ps = new Paint[25];

    public Item(GPList List) {
        Lst = List;
        if (List!=null)
            Text_Area_Width = (int) List.getAffectiveWidth();
        // The first item built for a list becomes its head.
        if (List != null && List.FirstItem == null) Lst.FirstItem = this;
        if (List != null) Width = (int) List.getAffectiveWidth();
        if (List != null) Lst.BoxSpacing = List.BoxSpacing;
        // Takes the list counter as this row's id and increments it, so items are numbered in
        // order of construction.
        if (List != null) Rowid = List.Itemid;
        if (List != null) List.Itemid++;
        // Order matters: the old tail is linked to this item and read into Prior before LastItem
        // is replaced.
        if (List != null && List.LastItem != null) List.LastItem.Next = this;
        if (List != null) Prior = List.LastItem;
        if (List != null) List.LastItem = this;
        // A new item makes an existing index stale, so it is marked as pending a rebuild.
        if (List!=null)
            if (List.Indexed){
                List.Pendingindex=true;
                List.Indexed=false;
            }
    }

    public String GetVal() {
        return "";
    }

    /**
     * Only sets a flag; the bitmap is rebuilt on the next Draw. ClearCache, by contrast, drops it
     * at once.
     */
    public void ResetCache() {
        ResetCache = true;
    }

    public void ClearCache() {
        Cacheimage = null;
    }

    /**
     * Returns Prior once realy passes the visible height, so the caller gets the last item that
     * starts on screen. The recursion is one level deep per visible row.
     */
    public Item Draw(Canvas cnv, float realy) {
        Item RetValue = this;
            if (realy > Lst.getAffectiveHeight()) return Prior;
            // Rows wholly above the top are not painted but still pass the offset on to Next.
            if (PureHeight + realy >= 0) {
                // RenderStoped holds the time rendering was stopped and resets to -1 after 1500
                // ms. Until then, only existing cached bitmaps are blitted and nothing is redrawn.
                if (Lst.RenderStoped!=-1 && (System.currentTimeMillis() - Lst.RenderStoped) > 1500){
                    Lst.RenderStoped=-1;
                }
                if (Lst.RenderStoped > -1) {
                    if (Cacheimage != null)
                        cnv.drawBitmap(Cacheimage, 0, realy, Lst.Em);
                } else {
                    if (Lst.Selected == this) {
                        // The selection box starts BoxSpacing above the row top.
                        if (EnableSelecBgColor)
                            Lst.DrawSBox(cnv, 0, realy - Lst.BoxSpacing, Lst.getAffectiveWidth(), PureHeight);
                        DrawContent(cnv, realy, Lst.Selected);
                    } else {
                        // A missing bitmap is always built. A reset flag alone rebuilds it only
                        // when the height and width are both positive, because Bitmap.createBitmap
                        // rejects zero sizes.
                        if (Cacheimage == null || (ResetCache && (int) PureHeight > 0 && (int) Lst.getAffectiveWidth() > 0)) {
                            ResetCache = false;
                            Cacheimage = Bitmap.createBitmap((int) Lst.getAffectiveWidth(), (int) PureHeight, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(Cacheimage);
                            Lst.DrawBox(c, 0, 0, (int) Lst.getAffectiveWidth(), PureHeight);
                            // Drawn at y = 0 with Selected null, so the cached image always shows
                            // the unselected look.
                            DrawContent(c, 0, null);
                        }
                        if (Cacheimage!=null)
                            cnv.drawBitmap(Cacheimage, 0, realy, Lst.Em);
                    }
                }
            }
            // The delimiter line is drawn at every row's top, including rows skipped above the
            // screen.
            Lst.Delimline.setColor(0xFFE0E0E0);
            cnv.drawLine(0, realy, Lst.getAffectiveWidth(), realy,
                    Lst.Delimline);
            if (Next != null)
                RetValue = Next.Draw(cnv, realy + PureHeight);
        return RetValue;
    }

    protected void DrawContent(Canvas c, float y, Item Selected) {
    }

    public boolean In_Clicked(float x, float y) {
        return false;
    }

    public boolean In_Release(float x, float y) {
        return false;
    }

    /**
     * Unlinks this item and fixes the list's head, tail and PageFirstItem for a lone, first,
     * middle or last item. Its own Next and Prior are left unchanged.
     */
    public void RemoveFromList() {
        if (Next == null && Prior == null) {
            Lst.FirstItem = null;
            Lst.PageFirstItem=null;
            Lst.LastItem = null;
        } else {
            if (Prior == null) {
                Lst.FirstItem = Next;
                if (Lst.PageFirstItem==this)
                    Lst.PageFirstItem=Lst.FirstItem;
            } else {
                Prior.Next = Next;
            }
            if (Next != null)
                Next.Prior = Prior;
            else
                Lst.LastItem = Prior;
        }
    }

    /**
     * Clears this item's cache and then every earlier item's cache; EmptyNexts does the same going
     * forward.
     */
    public void EmptyPrior() {
        ClearCache();
        Item I = Prior;
        while (I != null) {
            if (I.Cacheimage != null)
                I.ClearCache();
            I = I.Prior;
        }
    }

    public float getheight() {
        return PureHeight;
    }

    public void EmptyNexts() {
        ClearCache();
        Item I = Next;
        while (I != null) {
            if (I.Cacheimage != null)
                I.ClearCache();
            I = I.Next;
        }
    }

    /**
     * Built once per id with anti-aliasing and the bold UI font, then shaped by the subclass's
     * SetupPaint. Line heights changed after the first call do not resize an existing paint.
     */
    protected Paint GetPaint(int i) {
        if (Ps[i] == null) {
            Ps[i] = new Paint();
            Ps[i].setAntiAlias(true);
            Ps[i].setTypeface(OlResourceManager.GetUIFont(Lst.getContext(),Typeface.BOLD));
            Setup(Ps[i], i);
        }
        return Ps[i];
    }

    protected void Setup(Paint P, int i) {
        SetupPaint(i, P);
    }

    protected void SetupPaint(int id, Paint P) {
    }

    protected int gv(float v) {
        return OlResourceManager.GetFiti(Lst.getContext(), v);
    }

    protected int gvI(float v) {
        return gv(v);
    }

    public int S(int fs) {
        return Lst.S(fs);
    }

    protected Bitmap GetFitImage(String s) {
        return OlResourceManager.GetFitImage(Lst.getContext(), s);
    }

    protected Bitmap GetImage(String s) {
        return OlResourceManager.GetImage(Lst.getContext(), s);
    }

    public int GetMax(int v, int a) {
        return v >= a ? v : a;
    }

    public Context getContext() {
        return Lst.getContext();
    }

    public DbManager GetDb() {
        return Lst.GetDb();
    }

    protected float TextTop(float y, Paint P) {
        // Turns a top y into a baseline by adding the size of the ascent.
        return Math.abs(P.getFontMetrics().ascent) + y;
    }

    protected float TextCenter(Paint P, int cy) {
        float fh = GPainterManager.FontHeight(P);
        // Centers the font height on cy. For example, a height of 30 and cy of 50 give a top of 35
        // and a baseline of 35 plus the ascent.
        float t = cy - fh / 2;
        return TextTop(t, P);
    }

    protected float TextHeight(Paint P, int h) {
        float fh = GPainterManager.FontHeight(P);
        // Centers the font in a band of height h that starts at 0.
        float t = (h - fh) / 2;
        return TextTop(t, P);
    }

    public void SelectItem() {
        if (Lst!=null)
        Lst.RowSelected(this);
    }

    /**
     * Returns "" for a missing column, a null value or any exception.
     */
    protected String GetCurValPureS(Cursor cr, String name) {
        String s = "";
        try {
            int ci = cr.getColumnIndex(name);
            if (ci < 0) {
                s = "";
            } else {
                s = cr.getString(ci);
                if (s == null)
                    s = "";
            }
        } catch (Exception e) {
        }
        return s;
    }
    protected String GetCurValS(Cursor cr, String name) {

            return DbManager.PrePareForDisplay(GetCurValPureS(cr,name),getContext());

    }

    /**
     * Returns 0 for a missing column or any exception. GetCurValL below catches nothing.
     */
    protected int GetCurValI(Cursor cr, String name) {
        int i = 0;
        try {
            int ci = cr.getColumnIndex(name);
            if (ci >= 0) {
                i = cr.getInt(ci);
            }
        } catch (Exception e) {
        }
        return i;
    }

    protected long GetCurValL(Cursor cr, String name) {
        int ci = cr.getColumnIndex(name);
        return ci < 0 ? 0 : cr.getLong(ci);
    }

    protected int GetSize(float v) {
        return OlResourceManager.GetFiti(Lst.getContext(), v);
    }

    protected int GetSizeI(float v) {
        return gv(v);
    }

    public void RefreshGraphic(){
        // Drops the cached bitmap before asking the list to refresh, so this row is drawn again.
        Cacheimage=null;
        if (Lst!=null)
        Lst.RefreshGraphic();
    }
    public void RefreshGraphicinThread(){
        Cacheimage=null;
        if (Lst!=null)
        Lst.RefreshGraphicinThread();
    }
}
