/*
 * Hosts several pages in a content area above a footer tab bar, showing one page at a time.
 * AddPage appends a page with its title and icon to three parallel vectors at the same index and
 * hides the page. The inner FooterTab draws one tab per vector entry and turns a press and release
 * on the same tab into a LoadPage call. LoadPage swaps the chosen page into the content layout and
 * records it as current, which the footer reads to highlight the selected tab.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

import java.util.Vector;

public class MultiPage extends BasePage
{
    /**
     * Static, so every MultiPage shares one bar height, and a change only affects layouts built
     * after it.
     */
    public static int BarH = 100;
    Vector<Element> pages = new Vector<Element>();
    Vector<String> pageTitles = new Vector<String>();
    Vector<Bitmap> pageIcons = new Vector<Bitmap>();
    LinearLayout contentLayout = new LinearLayout(getContext());
    FooterTab footerTab;

    Element Curp = null;
    int curpage = -1;

    public MultiPage(Context context)
    {
        super(context, false);
        contentLayout.setBackgroundColor(0xff00ffff);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.TOP);
        // The content area takes the full height minus the bar, and the footer sits at that same
        // offset, so the two never overlap.
        addView(contentLayout, new LinearLayout.LayoutParams(-1, (int)getAffectiveHeight() - BarH));
        footerTab = new FooterTab(getContext());
        addView(footerTab, new AbsoluteLayout.LayoutParams(-1, BarH, 0, (int)getAffectiveHeight() - BarH));

    }

    public int GetPageHeight()
    {
        return OlResourceManager.Geth(getContext()) - BarH;
    }

    public void LoadPage(int id)
    {
        // Curp is null until the first LoadPage call, so nothing is hidden on the first call.
        if(Curp != null)
            Curp.setVisibility(GONE);
        pages.elementAt(id).setVisibility(VISIBLE);
        // Only the chosen page stays a child of the content layout; the others are kept only in
        // the pages vector.
        contentLayout.removeAllViews();
        contentLayout.addView(pages.elementAt(id));
        curpage = id;
        Curp = pages.elementAt(id);
    }

    class FooterTab extends Element
    {
        int SelH = gv(20);
        int Del = gv(7);
        int TextH = gv(60);

        public FooterTab(Context c) {
            super(c);
        }

        @Override
        public float getAffectiveWidth() {
            return CustomResourceManager.Getw(getContext());
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            canvas.drawColor(0xff838383);
            if(pages.size() != 0)
            {
                // Tabs are laid out right to left: with a width of 900 and three pages, w is 300,
                // page 0 covers 600–900, page 1 covers 300–600 and page 2 covers 0–300.
                int w = (int)getAffectiveWidth() / pages.size();
                int x = (int)getAffectiveWidth();
                // A thin strip of height Del in the highlight colour runs across the whole top of
                // the bar.
                canvas.drawRect(0, 0, (int)getAffectiveWidth(), Del, GetPaint(0));;

                for(int i = 0 ; i < pages.size() ; i++)
                {
                    if(curpage == i)
                    {
                        canvas.drawRect(x - w, 0, x, BarH, GetPaint(0));
                    }
                    String title = pageTitles.elementAt(i);
                    Bitmap icn = pageIcons.elementAt(i);
                    int y = SelH;
                    // Offset that centres the icon and text block inside SelH; with no icon only
                    // TextH counts.
                    int t = (SelH - ((icn == null ? 0 : icn.getHeight()) + TextH)) / 2;
                    if(icn != null)
                        canvas.drawBitmap(icn, x - w +(w - icn.getWidth()) / 2, y + t, null);

                    canvas.drawText(title, x - w + w / 2, TextHeight(GetPaint(1), BarH), GetPaint(1));
                    x = x - w;
                }
            }
            super.onDraw(canvas);
        }

        @Override
        protected void SetupPaint(int id, Paint paint) {
            if(id == 0)
            {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xff33b5e5);
            }
            else if(id == 1)
            {
                paint.setColor(0xffffffff);
                paint.setStyle(Paint.Style.FILL);
                paint.setTypeface(OlResourceManager.GetUIFont(getContext(), 1));
                GPainterManager.FitTextH(TextH, paint);
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }

        int sel = -1;
        private int GetPage(float cx)
        {
            if(pages.size() > 0)
            {
                int w = getWidth() / pages.size();
                int x = getWidth();

                for(int i = 0 ; i < pages.size() ; i++)
                {
                    // Bounds are strict, so a touch exactly on a tab edge, or in pixels left over
                    // from integer division of the width, returns -1.
                    if(cx < x && cx > x - w)
                        return i;
                    x = x - w;
                }
            }
            return -1;
        }
        @Override
        protected boolean onDown(MotionEvent a)
        {
            // A touch only counts when its y lies past getAffectiveHeight() - BarH.
            if(a.getY() > getAffectiveHeight() - BarH)
                sel = GetPage(a.getX());
            return super.onDown(a);
        }

        @Override
        protected boolean onUp(MotionEvent a)
        {
            if(a.getY() > getAffectiveHeight() - BarH)
                if(sel == GetPage(a.getX()) && sel >= 0)
                    LoadPage(sel);
            return super.onUp(a);
        }
    }

    /**
     * The three vectors must stay index-aligned, since FooterTab reads a title and an icon by each
     * page's index.
     */
    public void AddPage(Element page, String Title, Bitmap Icon)
    {
        pages.add(page);
        pageIcons.add(Icon);
        pageTitles.add(Title);
        page.setVisibility(GONE);
    }
}
