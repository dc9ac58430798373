/*
 * Base page element that lives inside an InterAct activity and reshapes that activity's own
 * layout. The constructor sets the activity's scroll view height to the screen height minus 35dp,
 * and also minus the ad banner when Adv is set; AddHeader and AddFooter then subtract their
 * elements from it again. GetFrame caches the page's usable rectangle, and the container and
 * layout helpers use it to place views absolutely. Draw hides the keyboard once, steps the search
 * panel animation and fills the background before the base class draws. AdFilmImage lists image
 * and film rows from the database as buttons that either open a URL or download the file through
 * DownloadShowImage and show it in ImageViewer.
 */
package com.torvevel.IranConfair2017.Elements;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ResourceManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.Funds.InterAct;
import com.torvevel.IranConfair2017.ImageViewer;
import com.torvevel.IranConfair2017.OlResourceManager;

import java.io.File;
import java.util.Timer;

public class BasePage extends Element {


    /**
     * Taken from OlResourceManager for the context rather than from this view's measured size.
     */
    protected final int PageWidth()
    {
        return OlResourceManager.Getw(getContext());
    }
    protected final int PageHeight()
    {
        return OlResourceManager.Geth(getContext());
    }

    /**
     * The context must be the InterAct activity, since it is cast directly and its scroll view and
     * main layout are resized and filled here. Example: a 1920px screen with 35dp as 105px gives
     * the scroll view 1815px; with a 150px ad it gives 1665px.
     */
    public BasePage(Context context,boolean Adv) {

        super(context);
        OwnerAct=(InterAct)context;

        this.Adv=Adv;
        LinearLayout.LayoutParams AL=(LinearLayout.LayoutParams)OwnerAct.scrolvw.getLayoutParams();
        AL.height= CustomResourceManager.Geth(getContext())-CustomResourceManager.Dp(getContext(),35);

        // The ad banner is created before any GetFrame call, so the cached frame already leaves
        // room for its height.
        if(Adv)
        {
            Ad = new MainAdvs(this,2);
            AL.height= CustomResourceManager.Geth(getContext())-CustomResourceManager.Dp(getContext(),35)-(int) Ad.getAffectiveHeight() ;
            OwnerAct.main_layout.addView(Ad);
        }

        BgColor=new Paint();
        BgColor.setColor(Color.WHITE);

        OlResourceManager.Geth(context);

        StartTimer();

        // Start time for the 500ms delay before Draw hides the soft keyboard.
        starttime=System.currentTimeMillis();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);


    }

    Timer timer;
    boolean meubringed=false;
    boolean Paused=false;

    private Rect frame=null;

    long starttime;
    boolean keyboardhided=false;
    /**
     * Open fraction of the search panel, from 0 to 100, animated in Draw according to SearchDir.
     */
    float SearchPercent=0;
    /**
     * SearchDir 1 grows SearchPercent until it reaches 100 and then switches to 2; 3 shrinks it to
     * 0 and then switches to 0; 0 and 2 leave it unchanged.
     */
    int SearchDir=0;
    String Title=null;
    boolean DisableMenue=false;


    PicViewer picViewer=null;
    LinearLayout DarkLayout=null;

    /**
     * Shrinks the activity's view pager by 45dp; each call subtracts again, so repeated calls
     * shrink it further.
     */
    public void EnableTab()
    {
        LinearLayout.LayoutParams AL=(LinearLayout.LayoutParams)OwnerAct.viewPager.getLayoutParams();
        AL.height-=CustomResourceManager.Dp(getContext(),45);
    }

    /**
     * Built on first use and reused until Destroy clears it, so later changes to the ad or screen
     * size are not reflected. Example: a 1080x1920 screen, a 150px ad and 35dp as 105px give
     * Rect(0, 0, 1080, 1665). Header and footer heights are not subtracted here.
     */
    protected final  Rect GetFrame() {
        if(frame==null)
            frame = new Rect(0, 0,
                    OlResourceManager.Getw(getContext()),
                    OlResourceManager.Geth(getContext())-(int)(Ad!=null?Ad.getAffectiveHeight():0)-
                            CustomResourceManager.Dp(getContext(),35));
        return frame;
    }

    @Override
    protected void Draw(Canvas c) {

        // hide the soft keyboard once, shortly after the page is shown
        if((System.currentTimeMillis()-starttime)>500 && !keyboardhided)
        {
            keyboardhided=true;
            ((InterAct)getContext()).hideSoftKeyboard();
        }

        if(!meubringed)
        {
            meubringed=true;
        }

        // Each frame moves SearchPercent two thirds of the way to its target. Opening goes 0,
        // 66.7, 88.9, 96.3, 98.8, 99.6 and then snaps to 100; closing mirrors this from 100 down
        // to 0.
        if(SearchDir==1)
        {
            SearchPercent+=(100-SearchPercent)/1.5f;
            if(SearchPercent>99)
            {
                SearchPercent=100;
                SearchDir=2;
            }
        }
        else if(SearchDir==3)
        {
            SearchPercent-=(SearchPercent)/1.5f;
            if(SearchPercent<1)
            {
                SearchPercent=0;
                SearchDir=0;
            }
        }


        c.drawColor(0xFF005279);

        c.drawRect(0,0,getWidth(),getHeight(), BgColor);

        if(Title!=null)
        {
        }



        // Called after the background fill, so whatever the base class draws lands on top of it.
        super.Draw(c);
    }

    /**
     * The activity is started before the intent is returned, so changing the returned intent
     * afterwards does not affect this launch.
     */
    protected Intent SwitchPage(Intent I)
    {
        getAct().startActivity(I);
        return I;
    }

    /**
     * Builds an explicit intent for the given activity class, starts it and returns it.
     */
    protected Intent SwitchPage(Class aClass) {
        Intent I=new Intent(getContext(),aClass);
        getAct().startActivity(I);
        return I;
    }


    /**
     * Returns true when the back press was consumed by closing the image viewer and its dark
     * backdrop; false leaves the press to the caller.
     */
    public boolean BackPress()
    {
        if(imageshown) {
            picViewer.setVisibility(GONE);
            DarkLayout.setVisibility(GONE);
            imageshown=false;
            return true;
        }



        return false;

    }

    /**
     * Each call adds a new transparent vertical layout to this page at the frame's position and
     * size; callers put their children into the returned layout.
     */
    protected LinearLayout GetContainer()
    {
        LinearLayout L = new LinearLayout(getContext());
        L.setBackgroundColor(Color.TRANSPARENT);
        L.setOrientation(LinearLayout.VERTICAL);
        addView(L, new AbsoluteLayout.LayoutParams(GetFrame().width(), GetFrame().height(), GetFrame().left, GetFrame().top));
        return L;

    }

    protected AbsoluteLayout.LayoutParams GetFullLayout()
    {
        return new AbsoluteLayout.LayoutParams(GetFrame().width(), GetFrame().height(), GetFrame().left, GetFrame().top);
    }


    /**
     * Frame-sized at the frame's top, but shortened by MultiPage.BarH, so that strip at the bottom
     * of the frame stays uncovered.
     */
    protected AbsoluteLayout.LayoutParams GetMutiplePageLayout()
    {
        return new AbsoluteLayout.LayoutParams(GetFrame().width(), GetFrame().height()-MultiPage.BarH, GetFrame().left, GetFrame().top);
    }


    /**
     * Cancels and clears the timer; a second call finds it null and only clears it again.
     */
    public void Stop()
    {
        if(timer!=null)
            timer.cancel();
        timer=null;

    }

    public void Restart()
    {

        StartTimer();
    }


    private void StartTimer()
    {

    }




    /**
     * No ScrollView is created here: a vertical, top-aligned LinearLayout of full width and
     * content height is added directly to this page.
     */
    protected LinearLayout getScrollView()
    {
        LinearLayout LL = new LinearLayout(getContext());
        LL.setOrientation(LinearLayout.VERTICAL);
        LL.setGravity(Gravity.TOP);

        LL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(LL);

        return LL;
    }


    /**
     * top and bottom are pixel insets inside the frame. Example: a frame height of 1665 with top
     * 100 and bottom 50 gives a 1515px tall white ScrollView at y=100. Callers fill the returned
     * inner layout, since a ScrollView holds only one child.
     */
    protected LinearLayout getCustomScrollView(int top,int bottom)
    {
        ScrollView Sv=new ScrollView(getContext());
        Sv.setBackgroundColor(Color.WHITE);
        AbsoluteLayout.LayoutParams La=new  AbsoluteLayout.LayoutParams(GetFrame().width(),GetFrame().height()-top-bottom,GetFrame().left, GetFrame().top+top);
        addView(Sv, La);



        LinearLayout L= new LinearLayout(getContext());
        Sv.addView(L);
        L.setGravity(Gravity.TOP);
        L.setOrientation(LinearLayout.VERTICAL);
        L.setBackgroundColor(Color.TRANSPARENT);

        return L;

    }



    /**
     * Sized to the full screen at the origin rather than to the frame.
     */
    protected LinearLayout getFullScrollView()
    {
        ScrollView Sv=new ScrollView(getContext());
        Sv.setBackgroundColor(Color.WHITE);
        addView(Sv, new AbsoluteLayout.LayoutParams(OlResourceManager.Getw(getContext()), OlResourceManager.Geth(getContext()),0,0));



        LinearLayout L= new LinearLayout(getContext());
        Sv.addView(L);
        L.setGravity(Gravity.TOP);
        L.setOrientation(LinearLayout.VERTICAL);
        L.setBackgroundColor(Color.TRANSPARENT);

        return L;

    }



    /**
     * Shows the caption in the owning activity and also keeps it in Title.
     */
    public void SetTitle(String Tit)
    {
        if(OwnerAct!=null)
            OwnerAct.SetCaption(Tit);
        Title=Tit;
    }

    /**
     * Paint 20 is white right-aligned text and paint 21 is a light grey outline; every id, these
     * included, then passes through the base setup.
     */
    @Override
    protected void SetupPaint(int id, Paint P) {

        if(id==20)
        {
            P.setColor(0xFFFFFFFF);
            P.setTextAlign(Paint.Align.RIGHT);
        }

        if(id==21)
        {
            P.setColor(0xFFC1C1C1);
            P.setStyle(Paint.Style.STROKE);
        }



        super.SetupPaint(id, P);
    }


    public void MenuePressed()
    {
    }


    /**
     * Releases the ad, drops the background paint and the cached frame, and cancels the timer.
     */
    @Override
    public void Destroy() {

        super.Destroy();
        Title=null;
        if(Ad!=null)
            Ad.Destroy();
        BgColor=null;
        frame=null;
        Stop();
    }

    @Override
    protected boolean onDown(MotionEvent a) {
        return super.onDown(a);
    }

    @Override
    protected boolean onUp(MotionEvent a) {
        return super.onUp(a);
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    @Override
    protected boolean onScroll(MotionEvent p, MotionEvent c, float x, float y) {
        return super.onScroll(p, c, x, y);
    }

    public void closemenue()
    {


    }
    public void ToggleMenue(){}



    void HideMenue() {


    }

    public boolean Adv;
    public MainAdvs Ad;



    Paint BgColor;


    /**
     * Last element passed to AddHeader.
     */
    public Element HeaderItem= null;

    /**
     * Inserts the element at index 0 of the activity's main layout and takes its height from the
     * scroll view. It does nothing without an owner activity, and each call adds one more header.
     */
    protected void AddHeader(Element ct) {
        if(OwnerAct!=null){
            HeaderItem = ct;
        LinearLayout.LayoutParams AL = (LinearLayout.LayoutParams) OwnerAct.scrolvw.getLayoutParams();
        AL.height -= (int) ct.getAffectiveHeight();
        OwnerAct.main_layout.addView(ct, 0, new LinearLayout.LayoutParams((int) ct.getAffectiveWidth(), (int) ct.getAffectiveHeight()));

    }
    }

    public InterAct OwnerAct;

    /**
     * Appends the element after every child already in the main layout, including the ad added by
     * the constructor, and shrinks the scroll view by its height.
     */
    protected void AddFooter(Element ct) {
        if(OwnerAct!=null){
        LinearLayout.LayoutParams AL = (LinearLayout.LayoutParams) OwnerAct.scrolvw.getLayoutParams();
        AL.height -= (int) ct.getAffectiveHeight();
            OwnerAct.main_layout.addView(ct, OwnerAct.main_layout.getChildCount(), new LinearLayout.LayoutParams((int) ct.getAffectiveWidth(), (int) ct.getAffectiveHeight()));

    }
    }

    protected long GetMil() {

        return System.currentTimeMillis();
    }

    /**
     * The page height is whatever the scroll view's height has become after the ad, header and
     * footer deductions, not a measured size.
     */
    @Override
    public float getAffectiveHeight() {


            LinearLayout.LayoutParams AL=(LinearLayout.LayoutParams)OwnerAct.scrolvw.getLayoutParams();

        return AL.height;
    }

    /**
     * Sum of the heights of the section delimiter and buttons added by the latest AdFilmImage
     * call.
     */
    protected  float totimageheight=0;
    @Override
    public float getAffectiveWidth() {
        return CustomResourceManager.Getw(getContext());
    }

    boolean imageshown=false;

    /**
     * Adds a titled section to C, then one button for each images row matching entid and cid,
     * ordered by ord and then title. Returns the row count; with no rows nothing is added, 0 is
     * returned and totimageheight stays 0. The cursor is closed in both cases.
     */
    protected int AdFilmImage(LinearLayout C,int entid,int cid) {

            int cnt = 0;

            totimageheight=0;
        Cursor cr = GetDb().Query("select * from images where entid=" + entid + " and id=" + (cid) + " order by ord,"+ DbManager.SortCorrector("title"));

        if (cr.moveToFirst()) {

            final TitledDelimiter TD = new TitledDelimiter(getContext(), "تصاویر و فیلمها", GetFrame().width());

            C.addView(TD);
            totimageheight+=TD.getAffectiveHeight();

            do {
                cnt++;

                // Type 2 rows get the film icon; all other rows get the picture icon.
                Bitmap img=ResourceManager.GetResource("pic.png", getContext());
                if(GetCurValI(cr,"type")==2)
                    img=ResourceManager.GetResource("film.png", getContext());

                final String url =GetCurValPureS(cr, "url");
                GetCurValI(cr,"id");
                GetCurValI(cr,"uid");
                final int folderid =GetCurValI(cr,"folderid");
                final String title =GetCurValPureS(cr,"title");
                final int filesize =GetCurValI(cr,"filesize");


                // A first thumbnail is fetched with no listener for the button; the second call
                // below swaps in a refreshed image through seticon when one arrives.
                Bitmap ImgThumb=ServerFileManager.GetLogo(getContext(),Constants.Thumb_ImageFilms,folderid,null,null);


                // entries with a url open it, others are downloaded and shown locally
                final IconLineButton I=new IconLineButton(getContext(),title,"مشاهده",ImgThumb,GetFrame().width(),true,  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(!url.equals(""))
                            OlResourceManager.OpenUrl(url, getContext());

                        else
                            DownloadShowImage(folderid,filesize,title);
                    }
                },img,GetCurValI(cr, "lng")==1);

                    ServerFileManager.GetLogo(getContext(), Constants.Thumb_ImageFilms, folderid, null, new ServerFileManager.OnRefreshImage() {
                        @Override
                        public void onRefresh(Bitmap img) {

                            I.seticon(img);
                        }
                    });






                C.addView(I);

                totimageheight+=I.getAffectiveHeight();

            } while (cr.moveToNext());
        }
        cr.close();

        return cnt;
    }

    /**
     * Falls back to a fixed caption when the title is null or empty, then hands the absolute file
     * path and the caption to ImageViewer.
     */
    private void Showimage(File Df,String title) {
        String s="";
        if(title==null || title.equals(""))
            s="هفدهمین نمایشگاه بین المللی صنعت ساختمان تهران";
        else
            s=title;

        Intent I=new Intent(getContext(), ImageViewer.class);
        I.putExtra("file",Df.getAbsolutePath());
        I.putExtra("title",s);
        ((Activity) getContext()).startActivity(I);
        RefreshGraphic();
        RefreshGraphicinThread();

    }

    /**
     * A file already cached under the folder id is shown at once. Otherwise it is downloaded on a
     * background thread while a non-cancelable horizontal progress dialog, with filesize as its
     * maximum, is shown. Example: folderid 42 maps to FilmImage_Cache/42, so a second request for
     * 42 skips the download.
     */
    public void DownloadShowImage(final int folderid, final int filesize, final String title) {


        String Path="/data/data/com.torvevel.IranConfair2017/FilmImage_Cache/";

        File Pth=new File(Path);
        if(!Pth.exists())
            Pth.mkdirs();


        final File Df=new File(Path,""+folderid);




        if(Df.exists())
            Showimage(Df, title);
        else
        {


            final ProgressDialog pd=new ProgressDialog(getContext());
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setTitle("دانلود تصویر");
            pd.setMessage("لطفا صبر کنید...");
            pd.setMax(filesize);
            pd.setCancelable(false);
            pd.show();

            // The download runs off the UI thread; both outcomes post back with runOnUiThread,
            // because the dialog and the Toast must be touched on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(ServerFileManager.SynchDownloadDataToFile(getContext(),ServerFileManager.FTPURLPath+"DownloadFile.php?ET=FilmImage&id="+folderid+"&"+ServerFileManager.MakeAdditional(getContext()),Df,pd))
                    {
                        OwnerAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                // Even after a reported success, the image is shown only if the
                                // file exists.
                                if(Df.exists())
                                    Showimage(Df, title);
                            }
                        });
                    }
                    else
                    {
                        OwnerAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                Toast.makeText(getContext(), "خطا در دانلود فایل", Toast.LENGTH_LONG).show();

                            }
                        });
                    }
                }
            }).start();

        }
    }


    /**
     * Skipped after Destroy, so the activity's layout is not drawn through a destroyed page.
     */
    protected void DrawSysChilds() {
        if (!isDestroyed)
            DrawChilds(OwnerAct.main_layout);
    }










}
