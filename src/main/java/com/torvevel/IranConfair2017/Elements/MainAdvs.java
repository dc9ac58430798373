/*
 * Shows a rotating banner of ads chosen for the current screen. The constructor builds a filter
 * from the hosting activity's class name and its intent extras, queries the advs table against the
 * advplace rules, and links each row into a doubly linked chain of Adv nodes; when the query
 * returns no rows, a temporary node with a bundled image takes its place. Allocate loads the
 * current ad's image and schedules a one-shot timer task that moves Current to the next activated
 * ad and allocates that ad in turn, so the rotation chains itself. Drawing, size reads and the
 * switch all lock the banner. A press that is neither scrolled nor cancelled runs the current ad's
 * action when it is released.
 */
package com.torvevel.IranConfair2017.Elements;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;

import com.torvevel.Bases.util.ResourceManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.AExhibDetails;
import com.torvevel.IranConfair2017.AProductDetail;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.OlResourceManager;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainAdvs extends Element
{
    /**
     * Head of the ad chain. GetNext wraps back to this node after the last one.
     */
    Adv First;
    long DisplayStart=0;
    /**
     * The ad being drawn and acted on. The timer thread replaces it on each switch, and Draw
     * replaces it when the ad has no image.
     */
    Adv Current=null;
    /**
     * Set on touch down and cleared by a scroll, a cancel or a release. onUp reads it to decide
     * whether to run the ad's action.
     */
    boolean Clck=false;
    /**
     * Ad type. The shown queries use 1 or 2, and the type also picks the bundled fallback image
     * "Advs/<type>.jpg".
     */
    int curtype;
    // Turns the ads over, one task at a time, until the banner leaves its window.
    Timer timer=new Timer();
    public MainAdvs(BasePage Bp,int type)
    {
        super(Bp, OlResourceManager.Getw(Bp.getContext()), -1);
        curtype=type;
        Bundle bundle = ((Activity)Bp.getContext()).getIntent().getExtras();
        Cursor cr=null;
        // Page name is the activity's class name. For example,
        // "com.torvevel.IranConfair2017.AExhibDetails@1a2b" becomes "AExhibDetails" once the hash
        // suffix and the package prefix are removed.
        String pageName=getContext().toString();
        int atIndex = pageName.indexOf("@");
        if (atIndex != -1) {
            pageName = pageName.substring(0, atIndex);
        }
        pageName=pageName.replace("com.torvevel.IranConfair2017.","");
        String paramFilter="";
        // Each extra adds a condition that matches pageparam on a space-delimited token, either
        // "key:value" or "key:*". Padding pageparam with spaces lets a token at either end still
        // match "% token %". For example, extras {ExID=5} match " ExID:5 " or " ExID:* ".
        // Conditions for several keys are joined with "and", and single quotes are doubled for the
        // SQL literal.
        if(bundle!=null)
        {
            Set<String> keys = bundle.keySet();
            for ( String key : keys ) {
                String keyValue=key;
                keyValue+=":";
                keyValue+=bundle.get(key);
                String keyWildcard=key;
                keyWildcard+=":";
                keyWildcard+="*";
                if(!paramFilter.equals(""))
                    paramFilter+=" and ";
                paramFilter+=" (" + "((' '||pageparam||' ') like ('% "+keyValue.replace("'","''")+" %')) or ((' '||pageparam||' ') like ('% "+keyWildcard.replace("'","''")+" %'))" + ") ";
            }
        }
        // Wraps the key conditions so a placement with pageparam '*:*' matches whatever extras are
        // present. With no extras, no parameter filter is added at all.
        if(!paramFilter.equals( ""))
            paramFilter=" and (("+paramFilter+") or (pageparam ='*:*'))";
        // For type 2, the first query only checks whether any placement names this page. If one
        // does, the second query also takes the page '**' placements and drops ads excluded with
        // '-<page>'.
        if(type==2) {
            cr = GetDb().Query("select * from advs where atype="+type+" and ((uid in (select distinct(advid) from advplace where (page='" + pageName + "') " +paramFilter+ ")))");
            if (cr!=null && cr.getCount() > 0) {
                cr = GetDb().Query("select * from advs where atype=" + type + " and ((uid in (select distinct(advid) from advplace where (page='" + pageName + "') " +paramFilter+ ")) or (uid in (select distinct(advid) from advplace where (page='**')))) and (not uid in (select distinct(advid) from advplace where (page='-" + pageName + "')))");
            }
        }
        // Fallback when type 2 found no page-specific ad, and the only query for type 1. Type 2
        // then takes ads with no placement or a '*' placement, minus those excluded with
        // '--<page>'. Type 1 takes every type-1 ad.
        if (cr==null||cr.getCount() == 0) {
            if(type==2) {
                cr = GetDb().Query("select * from advs where atype=" + type + " and ((not uid in (select distinct(advid) from advplace)) or (uid in (select distinct(advid) from advplace where  page='*'))) and (not uid in (select distinct(advid) from advplace where (page='--" + pageName + "'))) ");
            }
            else
            {
                cr = GetDb().Query("select * from advs where atype=1");
            }
        }
        Adv FirstActive=null;
        Adv Pre=null;
        // Builds the chain in cursor order, with each Adv linking itself after Pre. The Adv
        // constructor always sets Activated, so FirstActive ends up as the first row.
        if(cr.moveToFirst())
        {
            do
            {
                Adv N=new Adv(cr,Pre);
                if(N.Activated&&FirstActive==null)
                    FirstActive=N;
                if(First==null)
                    First=N;
                Pre=N;
            }while (cr.moveToNext());
        }
        // No rows: a fallback node with the bundled image stands in. Tep makes Disose unlink it
        // once the rotation leaves it.
        if(FirstActive==null)
        {
            Adv N=new Adv(null,Pre);
            N.Tep=true;
            FirstActive=N;
        }
        DisplayStart=System.currentTimeMillis();
        Current=FirstActive;
        // Allocate loads the first image and schedules the first switch.
        if(Current!=null)
            Current.Allocate();
        else
            Current=new Adv(null,Pre);
        // With no rows, First is the fallback node, so GetNext has a head to wrap to.
        if(First==null)
            First=Current;
    }
    // The timer thread moves Current on under this banner's lock, so the UI thread never sees
    // Current between its release and its next ad's allocation.
    @Override
    protected synchronized void onDraw(Canvas c) {
        if (Current != null) {
            Current.Draw(c);
        }
    }

    @Override
    public synchronized float getAffectiveHeight() {
        // Size follows the current ad's bitmap. It is 0 only when there is no current ad.
        return (Current!=null)?Current.GetHeight():0;
    }

    @Override
    public synchronized float getAffectiveWidth() {
        return (Current!=null)?Current.GetWidth():0;
    }

    /**
     * One node of the ad chain: fields from an advs row, the links to its neighbours, the display
     * time and the image.
     */
    class Adv {
        Boolean Activated = false;
        Adv Pre = null;
        Adv Next = null;
        String url = "";
        int prod = 0;
        int uid = 0;
        int cmp = 0;
        int folid = 0;
        /**
         * Marks the fallback node, which Disose removes from the chain.
         */
        boolean Tep = false;
        /**
         * Seconds the ad stays on screen before the timer switches. A row value of 0 becomes 10.
         */
        int delay;
        Bitmap Img;
        /**
         * Links itself after Pre. With no cursor, it takes the bundled image and the FTP folder
         * for curtype and shows for 10 s. With a row, it reads the ad's fields and requests its
         * logo.
         */
        public Adv(Cursor cr, Adv Pre) {
            Activated = true;
            if (Pre != null) {
                Pre.Next = this;
                this.Pre = Pre;
            }
            if (cr == null) {
                Activated = true;
                if (curtype==1) {
                    Img = ResourceManager.GetResource("Advs/1.jpg", getContext());
                    url = ServerFileManager.FTPURLPath + "Ads/1/";
                } else {
                    Img = ResourceManager.GetResource("Advs/2.jpg", getContext());
                    url = ServerFileManager.FTPURLPath + "Ads/2/";
                }
                delay = 10;
            } else {
                url = GetCurValPureS(cr, "aurl");
                prod = GetCurValI(cr, "prodid");
                cmp = GetCurValI(cr, "acmpid");
                delay = GetCurValI(cr, "delaytime");
                folid = GetCurValI(cr, "imgid");
                if (delay == 0)
                    delay = 10;
                uid = GetCurValI(cr, "uid");
                // The returned bitmap is not kept and the callback only sets Activated. The image
                // itself is loaded later by Allocate.
                ServerFileManager.GetLogo(getContext(), Constants.Advs, folid, null, new ServerFileManager.OnRefreshImage() {
                    @Override
                    public void onRefresh(Bitmap img) {
                        Activated = true;
                    }
                });
            }
        }

        /**
         * Paints white and then the bitmap at the origin. With no image, Current becomes a new
         * unlinked fallback node (no cursor, no Pre).
         */
        private void Draw(Canvas c) {
            c.drawColor(Color.WHITE);
            if (Img != null)
                c.drawBitmap(Img, 0, 0, null);
            else
                Current = new Adv(null, null);
        }

        /**
         * Drops the image reference. A fallback node also removes itself from the chain by joining
         * its neighbours.
         */
        private void Disose() {
            Img = null;
            if (Tep) {
                if (Pre != null)
                    Pre.Next = Next;
                if (Next != null)
                    Next.Pre = Pre;
            }
        }

        /**
         * Loads the image from ServerFileManager.GetLogo. Its callback stores the fetched bitmap
         * and redraws the banner. If nothing comes back at once, the bundled image for curtype is
         * shown meanwhile.
         */
        private void Allocate() {
            if (Img == null) {
                Img = ServerFileManager.GetLogo(getContext(), Constants.Advs, folid, null, new ServerFileManager.OnRefreshImage() {
                    @Override
                    public void onRefresh(Bitmap img) {
                        Img = img;
                        RefreshGraphic();
                        RefreshGraphicinThread();
                    }
                });
                if (Img == null) {
                    Img = ResourceManager.GetResource("Advs/"+curtype+".jpg", getContext());
                }
            }
            // One-shot task per display on the banner's timer. The callback runs on the timer
            // thread, moves Current on and calls Allocate on the next ad, which schedules the
            // following switch. The rotation chains itself this way until the timer is cancelled.
            timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               Adv N = GetNext();
                               if (N != null) {
                                   synchronized (MainAdvs.this) {
                                       // Runs on the outgoing ad, so its image is released before
                                       // the next ad allocates its own.
                                       Disose();
                                       Current = N;
                                       N.Allocate();
                                   }
                                   RefreshGraphicinThread();
                               }
                               DisplayStart = System.currentTimeMillis();
                           }
                       },

                    1000 * delay
            );

        }

        private float GetWidth() {
            return Img.getWidth();
        }

        private float GetHeight() {
            return Img.getHeight();
        }

        /**
         * Returns the first activated node after this one. If there is none, it returns First when
         * First is activated, and otherwise scans from First.Next up to this node. For example, in
         * chain A, B, C with all nodes activated, the call from C returns A. With a single node,
         * First is the node itself, so the same ad repeats.
         */
        private Adv GetNext() {
            Adv N = Next;
            while (N != null) {
                if (N.Activated)
                    return N;
                N = N.Next;
            }
            if (First.Activated)
                N = First;
            else {
                N = First.Next;
                while (N != null) {
                    if (N.Activated)
                        return N;
                    if (N == this)
                        break;
                    N = N.Next;
                }
                N = (N != null) ? N : null;
            }
            return N;
        }

        /**
         * The company id wins over the product id, and the product id wins over the url. Each
         * opens AExhibDetails with ExID, AProductDetail with UID, or the url, in that order of
         * preference. A blank url does nothing.
         */
        private void Do() {
            if (cmp != 0) {
                Intent I = new Intent(getContext(), AExhibDetails.class);
                I.putExtra("ExID", cmp);
                getAct().startActivity(I);
            } else if (prod != 0) {
                Intent I = new Intent(getContext(), AProductDetail.class);
                I.putExtra("UID", prod);
                getAct().startActivity(I);
            } else if (!url.trim().equals("")) {
                OlResourceManager.OpenUrl(url, getContext());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The screen is gone: the banner stops turning.
        timer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean onDown(MotionEvent e) {
        Clck=true;
        return super.onDown(e);
    }

    @Override
    protected void onCancel() {
        Clck=false;
        super.onCancel();
    }

    @Override
    protected boolean onScroll(MotionEvent start, MotionEvent end, float x, float y) {
        Clck=false;
        return super.onScroll(start, end, x, y);
    }

    @Override
    protected boolean onUp(MotionEvent e) {
        // Only a press that was not scrolled or cancelled counts as a click.
        if(Clck) {
            Current.Do();
        }
        Clck=false;
        return super.onUp(e);
    }
}
