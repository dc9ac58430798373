/*
 * Shows a full-screen splash view while a server content update runs in the background, then moves
 * on to the next screen. The activity builds a SplashPage. Its constructor starts a 35 ms Timer
 * that redraws the view, and starts ServerFileManager.UpdateAllinThead, whose callback clears
 * Updting and sets ReadyforNext. Each onDraw draws the poster and, while the update runs, a panel
 * with an animated loading icon, the fading-in ServerFileManager.UpdateMessage, and per-table row
 * counts with progress bars. Once ReadyforNext is set, the stop flags are clear and 1.5 s have
 * passed since the first draw, Next picks the follow-up activity and finishes this one.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.GPainterManager;
import com.torvevel.Bases.util.ServerFileManager;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {
    /**
     * Frames of the loading animation, filled lazily by onDraw from loading/1.png to
     * loading/10.png; being static, they are shared by every instance of this activity in the
     * process.
     */
    public static Bitmap[] loading=new Bitmap[10];
    SplashPage SP;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IRANConfair2017.Exiting=false;
        SP=new SplashPage(this);
        setContentView(SP);
    }

    @Override
    protected void onDestroy() {
        // closed without Next (turned, or left with Back): its redraws stop with it
        if(SP.T!=null)
            SP.T.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never calls super: it only offers to quit while the update runs, and is ignored
        // otherwise.
        SP.back();
    }


    private class SplashPage extends View{
        String[] Mesline,Mesline2;
        /**
         * Alpha of the update message, from 0 to 255. SetupMessage resets it to 0 and each frame
         * adds 5, so a new message fades in over 51 frames, about 1.8 s at the 35 ms redraw rate.
         */
        int UpdLevel=0;
        String Lastmessage="";
        long laststtistic=0;
        int txtlh=0;
        boolean ReadyforNext;
        int txtlh2=0;
        /**
         * Time the update started; the progress panel stays hidden for the first 1.5 s after it.
         */
        long waittoupdate=0;
        int eloadicon=0;
        long eloadwait=0;
        float UpdMessHeight,UpdMessHeight2;
        /**
         * Time of the first draw with a poster; Next is not called until 1.5 s after it.
         */
        long Showtime=0;
        public SplashPage(final Splash context) {
            super(context);
            Lastmessage="لطفا صبر کنید ..."+"\n\r"+"در حال بروز رسانی محتوای نرم افزار";
            P=new Paint();
            P.setAntiAlias(true);
            P.setColor(Color.BLACK);
            P.setTypeface( CustomResourceManager.GetUIFont(context, 1));
            txtlh=CustomResourceManager.GetFiti(Splash.this, 60);
            P2=new Paint();
            P2.setAntiAlias(true);
            P2.setColor(Color.BLACK);
            P2.setTextAlign(Paint.Align.RIGHT);
            P2.setTypeface( CustomResourceManager.GetUIFont(context, 1));
            txtlh2=CustomResourceManager.GetFiti(Splash.this, 43);
            Pbg=new Paint();
            Pbg.setAntiAlias(true);
            Pbg.setColor(0xCCFFFFFF);
            Pbg.setStyle(Paint.Style.FILL);
            Pst=new Paint();
            Pst.setAntiAlias(true);
            Pst.setColor(0xAA005279);
            Pst.setStyle(Paint.Style.STROKE);

            // Sizes each paint's text to its line height: txtlh for the message and txtlh2 for the
            // statistic rows, which onDraw also uses as row heights.
            GPainterManager.FitTextH(txtlh, P);
            GPainterManager.FitTextH(txtlh2, P2);
            SetupMessage();
            T=new Timer();
            // Redraws about every 35 ms from the timer thread, which is why postInvalidate is used
            // rather than invalidate; all animation and the move to the next screen are driven by
            // these redraws.
            T.schedule(new TimerTask() {
                @Override
                public void run() {
                    postInvalidate();
                }
            },35,35);
            Logo= CustomResourceManager.GetFitImage(Splash.this, "postersplash.jpg");
            // While Updting is true, the back button asks for confirmation to exit. It is set before
            // the update starts, so an update that ends at once is not marked running again.
            Updting=true;
            ServerFileManager.UpdateAllinThead(Splash.this, new ServerFileManager.Result() {
                @Override
                public void onfinished(final int ststus) {
                    // A negative status means nothing could be fetched. The user must dismiss the
                    // warning before Updting is cleared and the splash may move on, so the panel
                    // keeps animating behind the message.
                    if(ststus<0){
                        // Posted through runOnUiThread so the message is shown on the UI thread
                        // whatever thread calls onfinished.
                        Splash.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GPainterManager.ShowMessage(
                                        "امکان دریافت هیچ اطلاعاتی از سرور وجود ندارد ، ممکن است اطلاعات نرم افزار ناقص و یا قدیمی باشد ، لطفا جهت برقراری اطلاعات با سرور و دریافت آخرین اطلاعات از اتصال اینترنت گوشی خود اطمینان حاصل نمایید."
                                        ,"دریافت اطلاعات"
                                        , Splash.this, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Updting = false;
                                                ReadyforNext=true;
                                            }
                                        });
                            }
                        });
                    }
                    else {
                        Updting = false;
                        ReadyforNext=true;
                    }
                }
            }, true);
            // Stamped here, so the 1.5 s hold of the panel in onDraw counts from the start of the
            // update, not from the first draw.
            waittoupdate=System.currentTimeMillis();
        }
        Paint PercBg=null,Percst=null;
        /**
         * Draws a progress bar for cnt out of Tot: a rounded outline of width w starting at l,
         * filled from the left over cnt/Tot of that width. The bar is 12 fit units tall and
         * centred in the txtlh2 row at y; for example cnt 600, Tot 1000 and w 500 give a fill 300
         * wide. Its paints are created on the first call and reused.
         */
        private void DrawPercent(Canvas c,int cnt,int Tot, float y,float l,float w) {
            if(PercBg==null){
                PercBg=new Paint();
                Percst=new Paint();
                PercBg.setColor(0xFF005279);
                Percst.setColor(0xEE2E2EB6);
                Percst.setStyle(Paint.Style.STROKE);
                PercBg.setStyle(Paint.Style.FILL);
            }
            float round=CustomResourceManager.GetFit(this.getContext(),5);
            float H=CustomResourceManager.GetFit(this.getContext(),12);
            y+=(txtlh2-H)/2;
            c.drawRoundRect(new RectF(l, y, l + w, y + H), round, round, Percst);
            float p=(float)cnt/(float)Tot;
            p*=w;
            c.drawRoundRect(new RectF(l,y,l+p,y+H),round,round,PercBg);
        }
        Paint P,P2;
        Bitmap Logo;
        Boolean Updting;
        /**
         * Runs at most once: it does nothing unless Logo is set, and each branch nulls Logo and
         * cancels the timer, which also stops onDraw from drawing. The next activity is
         * SecondSplash when the stored value SS_Active is 1, otherwise Hamiansplash when table
         * hamian has rows, otherwise IRANConfair2017; this activity is finished in every case.
         */
        private void Next() {
            if(Logo!=null) {
                if(DbManager.GetData(this.getContext()).GetVali("SS_Active")==1){
                    Splash.this.finish();
                    Intent I=new Intent(Splash.this,SecondSplash.class);
                    Splash.this.startActivity(I);
                    Logo=null;
                    T.cancel();
                    T=null;
                }
                else {
                    Logo = null;
                    T.cancel();
                    T = null;
                    if(DbManager.GetData(getContext()).ReadVaL("select count(*) from hamian")>0) {
                        Splash.this.finish();
                        Intent I = new Intent(Splash.this,Hamiansplash.class);
                        Splash.this.startActivity(I);
                    }
                    else {
                        Splash.this.finish();
                        Intent I = new Intent(Splash.this, IRANConfair2017.class);
                        Splash.this.startActivity(I);
                    }
                }
            }
        }
        Timer T;
        /**
         * Splits Lastmessage into lines that fit the screen width less 120 fit units, records
         * their total height for the layout, and restarts the fade-in by zeroing UpdLevel.
         */
        public void SetupMessage(){
            int w=CustomResourceManager.Getw(this.getContext())-CustomResourceManager.GetFiti(Splash.this,120);
            Mesline= GPainterManager.SplitText(w,P,Lastmessage);
            UpdMessHeight=Mesline.length*txtlh;
            UpdLevel=0;
        }
        Paint Pbg,Pst;
        /**
         * Draws one statistic and returns the y below it: a right-aligned line with the table's
         * local row count, plus the server total when that is known and different, then a progress
         * bar on the next row. The total comes from ServerFileManager.Statistics when it holds a
         * non-negative value for the table, otherwise from the value cached in Counter, otherwise
         * it stays unknown (-1).
         */
        private float DrawStat(Canvas c,String tabname,String Title,DbManager Db,float x,float y,float px,float pw){
            int Cnt=Db.ReadVaL("select count(*) from "+tabname);
            int tot=-1;

            if(ServerFileManager.Statistics!=null) {
                try{
                    if(ServerFileManager.Statistics.has(tabname)) {
                        if (ServerFileManager.Statistics.getInt(tabname) >= 0) {
                            tot = ServerFileManager.Statistics.getInt(tabname);
                            // Cached so that the total still shows when a later Statistics lacks
                            // this table.
                            Counter.put(tabname, tot);
                        }
                    }

                }
                catch (Exception E){}
            }
            if(tot==-1 && Counter.containsKey(tabname))
                tot=Counter.getAsInteger(tabname);
            // A total equal to the local count is dropped, so a complete table shows only its
            // count and gets no bar.
            if(tot==Cnt)tot=-1;
            String R=Title+ CustomResourceManager.Farsinum(""+Cnt+(tot!=-1?" از "+tot:""));
            c.drawText(R,x,y+CustomResourceManager.Cen(P2,txtlh2),P2);
            y+=txtlh2;
            if(tot!=-1 && Cnt!=tot){
                int v=0;
                if(Filler.containsKey(tabname))
                    v=Filler.getAsInteger(tabname);
                // Filler animates the bar: each frame it grows by a 25th of the total, capped at
                // the local count. For tot 1000 and Cnt 600 it steps 40 per frame and reaches 600
                // after 15 frames, about half a second.
                v+=tot/25;
                if(v>Cnt)
                   v=Cnt;
                Filler.put(tabname,v);
                DrawPercent(c,v,tot,y,px,pw);
            }
            // Each statistic takes two txtlh2 rows, text then bar, even when no bar is drawn; this
            // matches the FN.length*2*txtlh2 height reserved in onDraw.
            return y+txtlh2;
        }
        /**
         * Last known server total per table, keyed by table name.
         */
        ContentValues Counter=new ContentValues();
        /**
         * Current animated bar value per table, advanced by DrawStat.
         */
        ContentValues Filler=new ContentValues();
        /**
         * Tables counted in the panel, each paired with its caption; the panel reserves two rows
         * per entry.
         */
        String[][] FN={
                {"srv_companies","تعداد شرکتهای موجود : "},
                {"kala","تعداد گروههای کالایی موجود : "},
                {"products","تعداد کالاها : "},
                {"company_brand","تعداد نامهای تجاری :"}
        };
        /**
         * While the update runs, asks in a dialog whether to quit; confirming finishes the
         * activity, and onDestroy then stops the timer.
         */
        private void back() {
            if(Updting) {
                GPainterManager.ShowDialog("بروز رسانی نرم افزار به پایان نرسیده  ، جهت خروج از نرم افزار تمایل ارید؟"
                        , "لغو بروز رسانی", getContext(), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Splash.this.finish();
                            }
                        });
            }
        }

        @Override
        protected void onDraw(Canvas c) {
            // Draws nothing once Next has cleared Logo.
            if(Logo!=null) {
                if(Showtime==0)Showtime=System.currentTimeMillis();
                // Navigation waits while either ServerFileManager stop flag is set; the check
                // repeats on each redraw until both are clear.
                if (ReadyforNext && !ServerFileManager.StopProceed && !ServerFileManager.StopProceed2) {
                    if(System.currentTimeMillis()-Showtime>1500){
                        // Cleared before Next so that later frames do not call it again.
                        ReadyforNext=false;
                        Next();
                    }
                }
                if(waittoupdate==0)waittoupdate=System.currentTimeMillis();
                c.drawColor(Color.WHITE);
                if (Logo != null) {
                    c.drawBitmap(Logo, (getWidth() - Logo.getWidth()) / 2, 0, null);
                    if (Updting) {
                        // For the first 1.5 s after the update starts only the poster is shown, so
                        // an update that finishes within that time never shows the panel.
                        if(System.currentTimeMillis()-waittoupdate<=1500)return;
                        if (ServerFileManager.UpdateMessage != null) {
                            // The message is re-split only when its text changes, which also
                            // restarts its fade-in.
                            if(!Lastmessage.equals(ServerFileManager.UpdateMessage)){
                                Lastmessage=ServerFileManager.UpdateMessage;
                                SetupMessage();
                            }
                        }
                        if(loading[eloadicon]==null)
                            loading[eloadicon]=CustomResourceManager.GetFitImage(Splash.this,"loading/"+(eloadicon+1)+".png");
                        UpdMessHeight2=FN.length*2*txtlh2;
                        // Panel height is the message lines, the statistic rows, the current
                        // loading frame and fixed spacing of 30 and 150 fit units. The panel is
                        // centred vertically, so a 1000 px view with a 600 px panel puts its top
                        // at 200 px, and it spans the width less 100 fit units.
                        float toth=UpdMessHeight+UpdMessHeight2+CustomResourceManager.GetFiti(getContext(),30)+loading[eloadicon].getHeight()+CustomResourceManager.GetFiti(Splash.this,150);
                        float ht=(getHeight()-toth)/2;
                        float totw=getWidth()-CustomResourceManager.GetFiti(Splash.this,100);
                        float wl=(getWidth()-totw)/2;
                        float y=ht;
                        y+=CustomResourceManager.GetFiti(Splash.this,20);
                        float r=CustomResourceManager.GetFiti(Splash.this,5);
                        c.drawRoundRect(new RectF(wl,ht,wl+totw,ht+toth),r,r,Pbg);
                        c.drawRoundRect(new RectF(wl,ht,wl+totw,ht+toth),r,r,Pst);
                        c.drawBitmap(loading[eloadicon],(getWidth()-loading[eloadicon].getWidth())/2,y,null);
                        y+=loading[eloadicon].getHeight()+CustomResourceManager.GetFiti(Splash.this,10);
                        // Fades the message in by using UpdLevel as the paint's alpha.
                        P.setAlpha(UpdLevel);
                        GPainterManager.DrawTextCenter(c,wl,y,totw,UpdMessHeight,Mesline,P);

                        y+=UpdMessHeight;
                        y+= CustomResourceManager.GetFiti(this.getContext(),30);
                        float paddings=CustomResourceManager.GetFiti(this.getContext(),25);
                        DbManager Db=DbManager.GetData(this.getContext());
                        // Rows are right-aligned 25 fit units inside the panel's right edge, and
                        // bars span the panel width less 25 on each side.
                        for(int i=0;i<FN.length;i++)
                            y=DrawStat(c,FN[i][0],FN[i][1],Db,wl+totw-paddings,y+CustomResourceManager.Cen(P2,txtlh2),wl+paddings,totw-paddings*2);


                        UpdLevel+=5;
                        if(UpdLevel>255)UpdLevel=255;
                        // Steps to the next frame at most every 100 ms. Since the check only runs
                        // on 35 ms redraws, each frame shows about 105 ms, and the ten frames loop
                        // in roughly a second.
                        if(System.currentTimeMillis()-eloadwait>100){
                            eloadwait=System.currentTimeMillis();
                            eloadicon++;
                            if(eloadicon>=loading.length)eloadicon=0;
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Answer to the storage permission request: when it is granted, DownloadInstall starts
            // with the URL and size kept in ServerFileManager.
            case ServerFileManager.MY_PERMISSIONS_REQUEST_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ServerFileManager.DownloadInstall(ServerFileManager.D_url, ServerFileManager.D_Size,Splash.this,true);
                } else {
                    long rq=System.currentTimeMillis();
                    // A denial returned less than 200 ms after ServerFileManager.Rq gets a message
                    // pointing to the phone's settings, and its button closes the activity; a
                    // later denial gets a message whose button calls DownloadInstall again.
                    if(rq-ServerFileManager.Rq<200)
                        GPainterManager.ShowMessage(
                                "مجوز دسترسی به حافظه گوشی برای دانلود و نصب آخرین نسخه نرم افزار ضروری است\n" +
                                        "در صورتی که امکان اعطای مجوز دسترسی به حافظه وجود نداشته باشد میتوانید از تنظیمات گوشی مجوز مورد نیاز را به این برنامه اعطا کنید."
                                ,"مجوز"
                                , Splash.this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                    else GPainterManager.ShowMessage(
                            "جهت بروز رسانی نرم افزار مجوز دسترسی به حافظه را به نرم افزار اعطا کنید"
                            ,"مجوز"
                            , Splash.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ServerFileManager.DownloadInstall(ServerFileManager.D_url, ServerFileManager.D_Size,Splash.this,true);
                                }
                            });
                }
                return;
            }
        }
    }
}
