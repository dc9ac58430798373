/*
 * Draws a row of page tabs across a top strip of height Hs and tracks which content page is
 * current. AddPage builds each page's vertical LinearLayout, wraps it in a ScrollView when it
 * should scroll, registers it with the owning activity and returns the layout for the caller to
 * fill. Each onDraw sizes the tabs once, paints them from right to left, marks the current one and
 * advances any slide started through HorTrans by calling SetupTrans. onDown picks a tab from a
 * touch in the strip using the same right-to-left geometry. Page changes are reported by page id
 * to the optional TabChang listener Tc.
 */
package com.torvevel.IranConfair2017.Elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

import java.util.Vector;

@SuppressWarnings("unused")
public class TabController extends Element {
    /**
     * Position recorded by SetPos, truncated to whole pixels.
     */
    int Left, Top;

    // Slides the current page and its neighbour one step in the HorTrans direction
    private void SetupTrans() {
        // Runs once per frame from onDraw while a slide is in progress. The neighbour index wraps,
        // so sliding forward from the last page brings in the first, and sliding back from the
        // first brings in the last.
        if (HorTrans != 0) {
            Page Cp = CurPage;
            int indx = Pages.lastIndexOf(Cp);
            if (HorTrans > 0)
                indx += 1;
            else
                indx -= 1;

            if (indx < 0)
                indx = Pages.size() - 1;

            if (indx >= Pages.size())
                indx = 0;

            Page Op = Pages.elementAt(indx);

            if (Op.Scrollable)
                Op.SV.setVisibility(View.VISIBLE);
            else
                Op.Cl.setVisibility(View.VISIBLE);


            AbsoluteLayout.LayoutParams CL, NL;
            if (Cp.Scrollable)
                CL = (AbsoluteLayout.LayoutParams) Cp.SV.getLayoutParams();
            else
                CL = (AbsoluteLayout.LayoutParams) Cp.Cl.getLayoutParams();

            if (Op.Scrollable)
                NL = (AbsoluteLayout.LayoutParams) Op.SV.getLayoutParams();
            else
                NL = (AbsoluteLayout.LayoutParams) Op.Cl.getLayoutParams();


            // Moves the current page by HorTeansSpeed, which onDraw sets to a sixth of the view
            // width. Example: width 600 and HorTrans 1 take x from 0 through 100, 200 and so on,
            // reaching 600 after six frames.
            CL.x = (int) (CL.x + HorTrans * HorTeansSpeed);

            // NHT is the next value of HorTrans. It keeps the direction until the current page has
            // fully left the view, then becomes 0 to end the slide.
            int NHT = HorTrans;
            if (HorTrans == -1) {
                // Once the page is fully past the left edge, its position is clamped, the
                // neighbour becomes current, the listener gets the new id and the old page is
                // hidden.
                if (CL.x <= -getWidth()) {
                    NHT = 0;
                    CL.x = -getWidth();
                    CurPage = Op;
                    if (Tc != null)
                        Tc.onTabChanged(CurPage.id);
                    if (Cp.Scrollable)
                        Cp.SV.setVisibility(View.GONE);
                    else
                        Cp.Cl.setVisibility(View.GONE);
                }
            } else {
                // Mirrors the left-edge case for a slide to the right.
                if (CL.x >= getWidth()) {
                    NHT = 0;
                    CL.x = getWidth();
                    CurPage = Op;
                    if (Tc != null)
                        Tc.onTabChanged(CurPage.id);
                    if (Cp.Scrollable)
                        Cp.SV.setVisibility(View.GONE);
                    else
                        Cp.Cl.setVisibility(View.GONE);
                }
            }


            // Keeps the neighbour directly beside the current page, one layout width away on the
            // side it enters from. Example: width 600, HorTrans 1 and CL.x 100 give NL.x -500;
            // when CL.x is clamped at 600, NL.x becomes 0.
            NL.x = CL.x - CL.width * HorTrans;
            Op.left = NL.x;

            Cp.left = CL.x;
            // HorTrans is updated only after NL.x is computed, because that step still needs the
            // direction on the finishing frame.
            HorTrans = NHT;

            // Setting the changed layout params again is what moves the views on screen.
            if (Cp.Scrollable)
                Cp.SV.setLayoutParams(CL);
            else
                Cp.Cl.setLayoutParams(CL);

            if (Op.Scrollable)
                Op.SV.setLayoutParams(NL);
            else
                Op.Cl.setLayoutParams(NL);
        }
    }


    /**
     * One tab and its content. It holds the content layout Cl, the ScrollView SV that wraps Cl
     * when Scrollable, the tab label and icon, and the tab width pww that onDraw computes.
     */
    public class Page {
        private float pww = 0;
        public ScrollView SV;
        public LinearLayout Cl;
        public String Title;
        Bitmap Icon;
        /**
         * Chooses the outer view: SV when true, Cl itself when false. All visibility and layout
         * changes act on that outer view.
         */
        public boolean Scrollable = true;
        int left;
        int id = 0;

        public void Destroy() {
            SV = null;
            Cl = null;
            Title = null;
            Icon = null;
        }

        private void SetLeft(int i) {
        }

        private void Hide() {
            if (Scrollable)
                SV.setVisibility(View.GONE);
            else
                Cl.setVisibility(View.GONE);
        }

        private void Show() {
            if (Scrollable)
                SV.setVisibility(View.VISIBLE);
            else
                Cl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page id counter. It is incremented before use, so the first page gets id 1.
     */
    int tid = 0;

    /**
     * Pages in tab order. onDraw and onDown place the first page at the right edge of the strip.
     */
    Vector<Page> Pages = new Vector<Page>();
    Page CurPage;


    PointF pp = new PointF();
    /**
     * Slide direction: 0 when idle, 1 toward the next index with the page moving right, -1 toward
     * the previous index with the page moving left.
     */
    int HorTrans = 0;
    /**
     * Replaced by a sixth of the view width on every onDraw.
     */
    float HorTeansSpeed = gv(25);

    /**
     * Switches straight to the given page and reports its id; passing the current page does
     * nothing. The previous and next indices wrap around the ends of Pages.
     */
    private void BringPage(Page Cp) {
        if (CurPage != Cp) {
            CurPage = Cp;
            if (Tc != null)
                Tc.onTabChanged(CurPage.id);

            int indx = Pages.lastIndexOf(Cp);
            int PI, NI;
            PI = indx - 1;
            NI = indx + 1;

            if (NI >= Pages.size())
                NI = 0;

            if (PI < 0)
                PI = Pages.size() - 1;

            Page NP = Pages.elementAt(NI);
            Page PP = Pages.elementAt(PI);


            if (NP != Cp)
                NP.SetLeft(getWidth());

            if (PP != Cp)
                PP.SetLeft(-getWidth());

            Cp.SetLeft(0);
        }
    }

    /**
     * The first page added becomes current, and Tc is notified at that moment only if it has
     * already been set. The returned content layout is where the caller adds the page's views.
     */
    public LinearLayout AddPage(String Title, Bitmap Ico, int Col, boolean Scrollable) {
        Page P = new Page();

        tid++;
        P.id = tid;
        P.Title = Title;
        P.Scrollable = Scrollable;
        P.Icon = Ico;

        Pages.add(P);
        if (CurPage == null) {
            CurPage = P;
            if (Tc != null)
                Tc.onTabChanged(CurPage.id);
        }

        // Only scrollable pages get a ScrollView; for the others, Cl is the page's outer view.
        if (Scrollable)
            P.SV = new ScrollView(getContext());

        P.Cl = new LinearLayout(getContext());
        P.Cl.setBackgroundColor(0);
        P.Cl.setOrientation(LinearLayout.VERTICAL);
        P.Cl.setGravity(Gravity.TOP);
        // The content fills the element's width and the height left below the tab strip.
        P.Cl.setLayoutParams(new LinearLayout.LayoutParams(Width, Height - (int) Hs));
        if (Scrollable) {
            P.SV.addView(P.Cl);
        }
        int CW = Container.GetFrame().width();

        // Each new page starts one container-frame width further right than the one before.
        // Example: the third page starts at twice the frame width.
        P.left = (Pages.size() - 1) * CW;

        Container.OwnerAct.AddPage(P);
        return P.Cl;
    }

    /**
     * Head does not affect the result; the height is read from the owning activity's viewPager
     * layout params.
     */
    public int TabPageHeight(int Head) {
        LinearLayout.LayoutParams AL = (LinearLayout.LayoutParams) Container.OwnerAct.viewPager.getLayoutParams();

        return AL.height;
    }

    @Override
    public float getAffectiveHeight() {
        return 0;
    }


    public interface TabChang {
        void onTabChanged(int tabid);
    }

    /**
     * Starts a slide one page forward when i > 0, otherwise one page back, but only if the target
     * index lies within Pages, so unlike SetupTrans this does not wrap. Example: with three pages
     * and the first current, a backward request gives -1 and leaves HorTrans unchanged.
     */
    private void chngpage(int i) {
        int curi = 0, inc = 0;
        int loc = 0;
        for (Page P : Pages) {
            if (P == CurPage)
                curi = loc;

            loc++;
        }

        inc = curi;

        if (i > 0)
            curi += 1;
        else
            curi -= 1;
        if (curi >= 0 && curi < Pages.size()) {

            // inc holds the starting index, so a lower target means a leftward slide (-1).
            if (inc > curi)
                HorTrans = -1;
            else
                HorTrans = 1;
        }
    }

    public TabChang Tc = null;

    /**
     * Height of the tab strip. The bar, the tab hit area and the title text size are all derived
     * from it.
     */
    float Hs = 0;

    /**
     * Set once the tab widths are computed, so the widths are worked out on the first draw only,
     * from the pages present at that time.
     */
    Boolean TabSetted = false;

    @Override
    protected void onDraw(Canvas c) {
        HorTeansSpeed = getWidth() / 6;
        if (HorTrans != 0)
            SetupTrans();
        c.drawRect(0, 0, getWidth(), Hs, GetPaint(1));
        c.drawLine(0, Hs, getWidth(), Hs, GetPaint(0));

        int Ps = Pages.size();
        // Each tab gets its content width (title, plus the icon and a gv(10) gap) and an equal
        // share of the leftover width, split half on each side. Example: width 600 and contents of
        // 100 and 140 give rem = 360 / 4 = 90, so the tabs are 280 and 320 wide and together fill
        // the strip.
        if (!TabSetted) {
            TabSetted = true;
            float totw = 0;
            for (Page P : Pages) {
                float ww = GPainterManager.TextWidth(GetPaint(2), P.Title);
                if (P.Icon != null) {
                    ww += P.Icon.getWidth() + gv(10);
                }
                totw += ww;
            }
            float rem = getWidth() - totw;
            rem /= Pages.size() * 2;

            for (Page P : Pages) {
                float ww = GPainterManager.TextWidth(GetPaint(2), P.Title);
                if (P.Icon != null) {
                    ww += P.Icon.getWidth() + gv(10);
                }
                float pww = ww;
                pww += 2 * rem;
                P.pww = pww;
            }
        }

        // Tabs are laid out from the right edge leftward; r is the right edge of the next tab.
        float r = getWidth();
        int cnt = 0;

        for (Page P : Pages) {
            cnt++;
            float ww = GPainterManager.TextWidth(GetPaint(2), P.Title);
            if (P.Icon != null) {
                ww += P.Icon.getWidth() + gv(10);
            }

            float lp = r - P.pww;
            // il centres the content inside the tab. The icon sits at the content's right end and
            // the title starts at its left.
            float il = (P.pww - ww) / 2;

            if (P.Icon != null)
                c.drawBitmap(P.Icon, lp + il + ww - P.Icon.getWidth(), (Hs / 2) - (P.Icon.getHeight() / 2), null);

            c.drawText(P.Title, lp + il, OlResourceManager.Cen(GetPaint(2), Hs), GetPaint(2));

            // The current-tab bar is drawn only when there is more than one page.
            if (P == CurPage)
                if (Pages.size() > 1)
                    c.drawRect(lp, Hs - 6, lp + P.pww, Hs, GetPaint(3));

            // A separator is drawn at the left edge of every tab except the last, which is the
            // leftmost.
            if (cnt != Pages.size())
                c.drawLine(lp, Hs / 4, lp, Hs - (Hs / 4), GetPaint(4));

            r -= P.pww;

            // The children of every page are asked to redraw on each frame of the strip.
            int cn = P.Cl.getChildCount();
            for (int i = 0; i < cn; i++) {
                P.Cl.getChildAt(i).postInvalidate();
            }
        }
    }

    /**
     * Paint ids: 0 is the line under the strip, 1 the strip fill, 2 the tab titles sized to half
     * the strip height, 3 the current-tab bar and 4 the separators.
     */
    @Override
    protected void Setup(Paint P, int id) {
        if (id == 0) {
            P.setColor(0xffd3d3d3);
        } else if (id == 1) {
            P.setColor(0xff005279);
            P.setStyle(Paint.Style.FILL);
        } else if (id == 2) {
            P.setColor(0xffffffff);
            P.setTextAlign(Paint.Align.LEFT);
            GPainterManager.FitTextH(Hs / 2, P);
        } else if (id == 3) {
            P.setColor(0xffdd0000);
        } else if (id == 4) {
            P.setColor(0xffdedede);
            P.setStrokeWidth(S(3));
        }
    }

    @Override
    protected boolean onDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only touches inside the strip count. A touch on the current tab, exactly on a tab border
        // or outside all tabs falls through and returns false.
        if (y < Hs) {
            float r = getWidth();
            for (Page P : Pages) {
                float lp = r - P.pww;
                if (P != CurPage)
                    if (x > lp && x < lp + P.pww) {
                        BringPage(P);
                        return true;
                    }
                r -= P.pww;
            }
        }
        return false;
    }


    /**
     * Releases each page's references and drops the page list. Pages is null afterwards, so the
     * controller can't be drawn or given new pages.
     */
    public void Destroy() {
        for (int i = 0; i < Pages.size(); i++) {
            Page P = Pages.elementAt(i);
            P.Destroy();
            P = null;
        }
        Pages.clear();
        Pages = null;
        pp = null;
        CurPage = null;
        super.Destroy();
    }

    /**
     * Enables tabs on the containing page and hands this controller's Pages vector to the owning
     * activity.
     */
    public TabController(BasePage cnt) {
        super(cnt.getContext());
        Container = cnt;
        Container.EnableTab();
        cnt.OwnerAct.ActiveTab(Pages, cnt);
    }

    @Override
    public float getAffectiveWidth() {
        return Width;
    }

    /**
     * Stores the bounds as ints before the base class positions the view; AddPage later uses Width
     * and Height to size page content.
     */
    public void SetPos(AbsoluteLayout Container, float x, float y, float w, float h) {
        Height = (int) h;
        Width = (int) w;
        Left = (int) x;
        Top = (int) y;
        super.SetPos(Container, x, y, w, h);
    }
}
