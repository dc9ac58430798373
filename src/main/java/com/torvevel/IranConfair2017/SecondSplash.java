/*
 * Timed splash screen. It reads a logo URL, file id, stop time and message from DbManager, then
 * shows an SSP view. SSP draws the logo, or the wrapped message when no bitmap is loaded. A Timer
 * fires after the stop time, clears the logo, and opens Hamiansplash if the hamian table has rows;
 * otherwise it opens the main activity.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;

import java.util.Timer;
import java.util.TimerTask;

public class SecondSplash extends Activity {

    /**
     * Bg is shared by the logo refresh callback, the timer thread and onDraw; while it is null,
     * the message is drawn.
     */
    Bitmap Bg = null;
    String Em = "";
    int delay = 0;
    String SS_message;
    SSP Pg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DbManager Db = DbManager.GetData(this);
        String SS_url = Db.GetVal("SS_url");
        int SS_fileid = Db.GetVali("SS_fileid");
        // The stop time is in seconds and is multiplied by 1000 when scheduling: 3 gives 3000 ms,
        // and 0 fires at once.
        delay = Db.GetVali("SS_stoptime");
        SS_message = Db.GetVal("SS_message");
        // SS_message must be read before SSP is built, because the SSP constructor splits it into
        // lines.
        Pg = new SSP(this);
        setContentView(Pg);
        // The returned bitmap may be null, leaving the message on screen until onRefresh supplies
        // an image.
        Bg = ServerFileManager.GetLogo(SS_url, this, "SecondSplash", SS_fileid, null, new ServerFileManager.OnRefreshImage() {
            @Override
            public void onRefresh(Bitmap img) {
                Bg = img;
                Pg.invalidate();
                // postInvalidate also works when onRefresh arrives off the UI thread.
                Pg.postInvalidate();
            }
        });
        Timer T2 = new Timer();
        T2.schedule(new TimerTask() {
            @Override
            public void run() {
                Bg = null;
                DbManager Db = DbManager.GetData(SecondSplash.this);
                // A nonzero row count in hamian routes to Hamiansplash first.
                if (Db.ReadVaL("select count(*) from hamian") > 0) {
                    // This runs on the Timer thread, and the splash finishes before starting the
                    // next activity.
                    SecondSplash.this.finish();
                    Intent I = new Intent(SecondSplash.this, Hamiansplash.class);
                    SecondSplash.this.startActivity(I);
                } else {
                    SecondSplash.this.finish();
                    Intent I = new Intent(SecondSplash.this, IRANConfair2017.class);
                    SecondSplash.this.startActivity(I);
                }

            }
        }, delay * 1000);
    }


    class SSP extends LinearLayout {
        Paint TP;
        String[] MEL;
        int TextLH = 0;

        public SSP(Context c) {
            super(c);
            setWillNotDraw(false);
            TP = new Paint();
            TP.setTypeface(App.Font);
            TP.setColor(0xff000000);
            TP.setAntiAlias(true);
            // The line height is 65 scaled units; FitTextH sizes the paint's text to fit it.
            TextLH = CustomResourceManager.GetFiti(getContext(), 65);
            com.torvevel.Bases.util.GPainterManager.FitTextH(TextLH, TP);

            // Lines wrap to the screen width minus 50 scaled units.
            MEL = com.torvevel.Bases.util.GPainterManager.SplitText(CustomResourceManager.Getw(getContext()) - CustomResourceManager.GetFiti(getContext(), 50), TP, SS_message);
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawColor(0xffffffff);
            if (Bg != null)
                c.drawBitmap(Bg, (getWidth() - Bg.getWidth()) / 2, 0, null);
            else {
                com.torvevel.Bases.util.GPainterManager.DrawTextCenter(c, 0, 0, getWidth(), getHeight(), MEL, TP);
            }
        }
    }
}
