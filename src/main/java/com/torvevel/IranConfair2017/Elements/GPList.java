/*
 * Shows a vertically scrolling list built from a doubly linked chain of Item rows (FirstItem to
 * LastItem through Next and Prior). Drawing starts at PageFirstItem, offset by itemy. Drags and
 * fling momentum change itemy, and SetupY then re-anchors PageFirstItem so the window never runs
 * past either end of the chain. An optional index strip on the left groups consecutive rows by
 * GetVal, and tapping an entry jumps the list to that group. A press selects the row under the
 * finger, and releasing on the same row calls its SelectItem. While Loading is set, only a loading
 * indicator is drawn and index building waits until the next normal frame.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;

import java.util.Vector;

public class GPList extends Element{

    Bitmap moreicon = null;

    public Item LastItem = null;

    /**
     * The row pressed in onDown. Scroll, fling, release and onCancel() clear it, so SelectItem can
     * only fire for an undisturbed tap.
     */
    public Item Selected= null;

    public Paint Em = null;

    public boolean Loading = false;

    int indexwidth = 0;
    /**
     * Vertical scroll of the index strip, kept between getHeight() minus the strip's total height
     * and 0.
     */
    float indexOffset = 0;

    public boolean Indexed = false;

    float indxround = gv(10);

    /**
     * The index entry under the current press. onUp jumps only if the release lands on this same
     * entry.
     */
    Indexitem Sel = null;

    Vector<Indexitem> Indx = new Vector<>();

    public int Itemid=0;

    public Item FirstItem = null;

    public Item PageFirstItem = null;

    /**
     * Y of PageFirstItem's top edge relative to the view. After SetupY it is at most 0.
     */
    float itemy=0;

    public GPList(Context context) {
        super(context);
        BoxSpacing = gv(10);
    }

    public GPList(Context context, int W, int H) {
        super(context,W,H);
        BoxSpacing = gv(10);
    }

    public GPList(BasePage cnt, int W, int H){
        super(cnt,W,H);
        BoxSpacing = gv(10);
    }

    int ScrollBackCount = 0;

    public Bitmap GetMore(){
        if(moreicon == null){
            moreicon = GetFitImage("more.png");
        }
        return moreicon;
    }

    public int loadsize = 25;

    /**
     * While loading, building is deferred through Pendingindex, and Draw performs it on the first
     * frame after Loading clears.
     */
    public void MakeIndex(){
        if(Loading){
            Pendingindex = true;
            return;
        }
        CreateIndex();
    }

    float IndexHegiht = 0;

    public boolean Pendingindex = false;

    private void CreateIndex(){
        Indx.clear();

        indexwidth = gv(110);
        IndexHegiht = gv(80);

        Indexed = true;

        Item i= FirstItem;

        // Starting from "#" means the first row opens an entry unless its value is "#". Only
        // changes between neighbours add entries, so values A, A, B, A give entries A, B, A.
        // GetVal must not return null, or equals throws.
        String last="#";

        while (i != null){
            String lt =i.GetVal();

            if(!lt.equals(last)){
                last = lt;
                Indx.add(new Indexitem(i,lt));
            }

            i = i.Next;
        }
    }

    // Moves PageFirstItem/itemy so the visible window stays within the list bounds
    private void SetupY(){
        if(PageFirstItem != null){
            // Skips rows lying wholly above the top, e.g. itemy -250 with 100-high rows moves two
            // rows forward and leaves itemy at -50.
            while (itemy < -PageFirstItem.PureHeight && PageFirstItem.Next != null){
                itemy += PageFirstItem.PureHeight;
                PageFirstItem = PageFirstItem.Next;
            }

            // A gap above the first visible row pulls earlier rows back in. At the head of the
            // chain the offset is clamped to 0.
            while (itemy > 0){
                if(PageFirstItem.Prior == null){
                    itemy = 0;
                    break;
                }
                PageFirstItem = PageFirstItem.Prior;
                itemy -= PageFirstItem.PureHeight;
            }

            float cy = itemy;
            Item i = PageFirstItem;

            int EmptySpace = 0;

            // Walks down until the rows fill the view. If the chain ends first, it re-anchors so
            // the last row sits flush with the bottom. For example, a height of 800 and last rows
            // of 300 each give yy values 500, 200, -100, so the window starts three rows from the
            // end at -100. A list shorter than the view starts at the head with offset 0.
            while (i != null){
                cy += i.PureHeight;

                if(cy > getHeight() - EmptySpace){
                    break;
                }

                if(i.Next == null){
                    float yy = getHeight() - EmptySpace;

                    while (i!= null){
                        yy -= i.PureHeight;
                        if(yy <= 0){
                            PageFirstItem = i;
                            itemy = yy;
                            break;
                        }
                        i = i.Prior;
                    }

                    if(yy > 0){
                        PageFirstItem = FirstItem;
                        itemy = 0;
                    }
                    break;
                }

                i = i.Next;
            }

            RefreshGraphic();
        }
    }

    /**
     * StopRender sets this to a millisecond timestamp; -1 means it was never called.
     */
    public long RenderStoped = -1;

    @Override
    protected void Draw(Canvas canvas) {
        if(Loading){

            DrawLoading(canvas, getWidth() / 2, getHeight() / 2);

        }else {

            if (Pendingindex) {
                Pendingindex = false;
                CreateIndex();
            }

            // Fling momentum: each Draw adds speed to itemy, re-anchors, and divides speed by 1.2,
            // e.g. 10 then 8.33 then 6.94. Below 0.1 it snaps to 0.
            if (speed != 0) {
                itemy += speed;

                SetupY();

                speed /= 1.2f;
                if (Math.abs(speed) < 0.1f) {
                    speed = 0;
                }
            }

            if (PageFirstItem == null) {
                PageFirstItem = FirstItem;
            }

            Item lastDrawn = null;

            if (PageFirstItem != null) {
                // If an item throws, lastDrawn stays null, so EmptyNexts is skipped for that
                // frame.
                try {
                    // Item.Draw returns the last row it drew. If it throws, lastDrawn stays null
                    // and the EmptyNexts call below is skipped for that frame.
                    lastDrawn = PageFirstItem.Draw(canvas, itemy);
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // The rows just outside the drawn range, the prior of the first and the next of
                // the last, get EmptyPrior and EmptyNexts.
                if (PageFirstItem != null && PageFirstItem.Prior != null) {
                    PageFirstItem.Prior.EmptyPrior();
                }

                if (lastDrawn != null && lastDrawn.Next != null) {
                    lastDrawn.Next.EmptyNexts();
                }

                if (Indexed) {
                    // The index strip is drawn after the rows, so it sits on top of them. Each
                    // Drawat returns the y for the next entry.
                    float yy = indexOffset;

                    for (Indexitem I : Indx) {

                        yy = I.Drawat(canvas, yy);
                    }
                }
            } else {
                canvas.drawText(EmptyMessage, Width / 2, getHeight() / 2, GetPaint(9));
            }

        }

    }

    public Bitmap GetFav(){

        if(favIcon == null){
            favIcon = GetFitImage("ic_action_blue_important.png");
        }

        return favIcon;
    }

    /**
     * Sums getheight rather than PureHeight over every row; 0 for an empty list.
     */
    public float ListHeight(){
        if(FirstItem == null){
            return 0;
        }else{
            float f = 0;

            Item e = FirstItem;

            while (e != null){
                f+= e.getheight();

                e = e.Next;
            }

            return f;
        }
    }

    public void Extend(){
        // The float sum is truncated to int before being used as the layout height.
        Height = (int)ListHeight();
        setLayoutParams(new LinearLayout.LayoutParams(Width,Height));
    }

    @Override
    protected void SetupPaint(int index, Paint paint) {
        if(index == 9){
            paint.setColor(0xFF0054A3);
            paint.setStyle(Paint.Style.FILL);
            // Empty-message text size is one twentieth of the view height at the time this paint
            // is set up.
            GPainterManager.FitTextH(getHeight()/20,paint);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        if(index == 8){
            paint.setColor(0x9956CC00);
        }

        if(index ==10){
            paint.setColor(0x996D6065);
            paint.setStyle(Paint.Style.FILL);
        }

        if(index == 11){
            paint.setColor(0x99A36782);
            paint.setStyle(Paint.Style.FILL);
        }

        if(index == 12){
            paint.setColor(0xffffffff);
            // Index labels are fit to 72% of an entry's height and right-aligned.
            GPainterManager.FitTextH(IndexHegiht*0.72f,paint);
            paint.setTextAlign(Paint.Align.RIGHT);
        }

        if(index == 13){
            paint.setColor(0xAAFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
        }

        super.SetupPaint(index, paint);
    }

    class Indexitem{
        public Item Entry;
        public String Label;

        public Indexitem(Item t, String l){
            Entry = t;
            Label = l;
        }

        /**
         * The rectangle starts at -indxround so its left rounded corners fall off-screen. It is
         * filled with paint 11 when selected or paint 10 otherwise, then outlined with paint 13.
         */
        private float Drawat(Canvas canvas, float y){
            if(Sel == this){
                canvas.drawRoundRect(new RectF(-indxround,y,indexwidth,y+IndexHegiht), indxround, indxround,GetPaint(11));
            }else{
                canvas.drawRoundRect(new RectF(-indxround,y,indexwidth,y+IndexHegiht), indxround, indxround,GetPaint(10));
            }

            canvas.drawRoundRect(new RectF(-indxround,y,indexwidth,y+IndexHegiht), indxround, indxround,GetPaint(13));

            canvas.drawText(Label,indexwidth - gv(15) - indxround, OlResourceManager.Cen(GetPaint(12),IndexHegiht)+y ,GetPaint(12));


            return y + IndexHegiht;
        }
    }

    @Override
    protected void onCancel() {
        Selected = null;

    }

    public Paint Delimline = new Paint();

    @Override
    protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distancex, float distancey) {
        // A drag starting inside the strip scrolls only the strip. Example: height 800 and 12
        // entries of 80 total 960, so the offset stays in -160..0. The lower bound is applied
        // first, so a strip shorter than the view ends at 0.
        if(Indexed){
            Sel = null;
            if(e2.getX() < indexwidth){
                indexOffset -= distancey;

                float yy = 0;

                for(Indexitem i : Indx){
                    yy += IndexHegiht;
                }

                if(indexOffset < getHeight() - yy){
                    indexOffset = getHeight() - yy;
                }

                if(indexOffset > 0){
                    indexOffset = 0;
                }

                return true;
            }
        }

        Sel =null;
        ScrollBackCount = 30;
        // distancey is the previous y minus the current y, so a finger moving up gives a positive
        // value and moves the content up.
        itemy -= distancey;
        Selected = null;
        SetupY();
        return true;
    }

    @Override
    protected boolean onDown(MotionEvent e) {
        if(PageFirstItem == null){
            return true;
        }

        if(Indexed && e.getX() < indexwidth){
            float yy = indexOffset;

            for(Indexitem i : Indx){
                if(e.getY() > yy && e.getY() < yy+ IndexHegiht){
                    Sel = i;
                    break;
                }

                yy+= IndexHegiht;
            }

            return true;
        }

        float cy = itemy;
        Item i = PageFirstItem;

        while (i != null){
            // Bounds are strict, so a touch exactly on a row border matches no row. In_Clicked
            // gets y relative to the row's top. When it returns true, no row is selected.
            if(e.getY() > cy && e.getY() < cy + i.PureHeight) {
                if(i.In_Clicked(e.getX(),e.getY() - cy)){
                    Selected = null;
                    RefreshGraphic();
                    return true;
                }else {
                    Selected = i;
                    RefreshGraphic();
                    return true;
                }
            }
            cy += i.PureHeight;
            i = i.Next;
        }

        return true;
    }

    public void StopRender(){
        RenderStoped = System.currentTimeMillis();
    }

    float speed = 0;

    @Override
    protected boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(Indexed && e2.getX() < indexwidth){
            Sel = null;
        }else {
            ScrollBackCount = 30;
            // Starting speed is a tenth of the fling's distanceY; Draw then decays it frame by
            // frame.
            speed = distanceY / 10f;
            Selected = null;

            RefreshGraphic();
            Sel = null;
        }
        return true;
    }

    public String EmptyMessage = "موردی وجود ندارد";

    @Override
    protected boolean onUp(MotionEvent e) {
        if(PageFirstItem == null){
            return true;
        }

        if(Indexed && e.getX() < indexwidth){
            float yy = indexOffset;

            for(Indexitem i : Indx){
                if(e.getY() > yy && e.getY() < yy + IndexHegiht){
                    if(Sel == i){
                        // Jumps to the first row of the group at offset 0, without calling SetupY.
                        PageFirstItem = Sel.Entry;
                        itemy = 0;
                        Sel =null;
                    }
                    break;
                }

                yy+=IndexHegiht;
            }

            Sel = null;

            return true;
        }

        if(Selected!=null){
            float cy=itemy;
            Item i = PageFirstItem;

            while (i!=null){
                // SelectItem fires only when the release lands on the same row as the press.
                // In_Release is still called on the pressed row, with view coordinates rather than
                // row-relative ones.
                if(e.getY()>cy && e.getY()<cy+i.PureHeight) {
                    if(Selected == i) {
                        i.SelectItem();
                    }

                    RefreshGraphic();
                    break;
                }

                cy += i.PureHeight;
                i = i.Next;
            }

            if(Selected!=null){
                Selected.In_Release(e.getX(),e.getY());
            }
            Selected = null;
            RefreshGraphic();
        }

        return true;
    }

    @Override
    protected boolean onCancel(MotionEvent e) {
        if(Selected!=null){
            Selected.In_Release(e.getX(),e.getY());
        }
        RefreshGraphic();
        return super.onCancel(e);
    }

    public void ResetItems() {
        FirstItem = null;
        Selected = null;
        PageFirstItem = null;
        LastItem = null;
        itemy=0;

        invalidate();

    }

    public interface Rowclick{
        void Rowclicked(Item r);
    }

    public Rowclick Rc = null;

    Bitmap favIcon = null;

    public boolean RowSelected(Item r){
        if(Rc!=null){
            Rc.Rowclicked(r);
            return true;
        }else{
            return false;
        }
    }

    public boolean HasRow(){
        if(FirstItem ==null){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Unlinks the row and updates the head and tail. If the removed row was the first visible one,
     * the window moves to its next row, or to its prior row at the tail. The row must belong to
     * this list; its own Next and Prior links are left unchanged.
     */
    public void Remove(Item row){
        if(row.Prior!=null){
            row.Prior.Next = row.Next;
        }

        if(row.Next !=null){
            row.Next.Prior = row.Prior;
        }

        if(row.Prior == null){
            FirstItem = row.Next;
        }

        if(row.Next==null){
            LastItem = row.Prior;
        }

        if(PageFirstItem == row){
            PageFirstItem = row.Next;

            if(PageFirstItem == null){
                PageFirstItem = row.Prior;
            }
        }

        invalidate();
    }

}
