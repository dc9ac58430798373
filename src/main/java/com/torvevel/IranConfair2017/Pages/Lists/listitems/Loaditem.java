/*
 * Placeholder row at the end of a list that shows a loading animation and asks its owner for more
 * rows. The first time DrawContent runs, it draws one frame, sets Trigged and starts a thread that
 * calls Extend(lastid) and then sets the height to zero. Because Trigged guards the whole method,
 * later draws paint nothing and Extend runs once.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.torvevel.IranConfair2017.Elements.GPList;

public class Loaditem extends Item {
    public int lastid = 0;
    /**
     * Twelve animation frames shared by all instances, loaded on demand from loading/1.png through
     * loading/12.png.
     */
    public static Bitmap[] loading=new Bitmap[12];
    ExtendList Ex = null;
    boolean Trigged = false;
    boolean eloadingmode = false;

    int eloadicon = 0;
    long eloadwait = 0;


    public Loaditem(GPList l, int lid, ExtendList E) {
        super(l);
        // Moves the tail back to the item before this one, so the next item built links after that
        // item.
        l.LastItem = l.LastItem.Prior;
        Ex = E;
        lastid = lid;

        if (loading[0]==null){
            loading[0]=GetFitImage("loading/1.png");
        }
        PureHeight = loading[0].getHeight() + gv(30);
    }

    protected void DrawContent(Canvas c, float y,Item Selected) {
        if (!Trigged) {
            if (loading[eloadicon]==null){
                loading[eloadicon]=GetFitImage("loading/"+(eloadicon+1)+".png");
            }
            c.drawBitmap(loading[eloadicon], (Lst.getWidth() - loading[eloadicon].getWidth()) / 2,
                    y + gv(15), null);
            // Moves to the next frame at most once every 100 ms, wrapping from 11 back to 0.
            if (System.currentTimeMillis() - eloadwait > 100) {
                eloadwait = System.currentTimeMillis();
                eloadicon++;
                if (eloadicon >= loading.length) eloadicon = 0;
            }
            if (!Trigged) {
                Trigged = true;
                if (Ex != null)
                    new Thread(new Runnable() {
                        public void run() {
                            Ex.Extend(lastid);
                            PureHeight = 0;
                        }
                    }).start();
            }
        }
    }

    public static interface ExtendList {
        public void Extend(int id);
    }
}
