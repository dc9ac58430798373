/*
 * A three-step feedback wizard. GenPage builds three LinearLayouts, stacked in one area between a
 * grey header and a bottom bar with previous and next buttons. PageChanged is the single place
 * that switches steps: it clamps the index, shows one layout, hides the others, updates the
 * buttons and redraws the header, whose dot row marks the current step. Taps on the header dots
 * also go through PageChanged. The constructor order matters: CT and BH must exist before GenPage
 * uses them, and the buttons before PageChanged(0).
 */
package com.torvevel.IranConfair2017.Pages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.Element;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.MemoEdit;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.RadioItem;

public class SessionRatingPage extends BasePage {
    /**
     * Its length, 3, drives the dot count, the last-step checks and the show/hide loop.
     */
    LinearLayout[] Pages=new LinearLayout[3];

    // Current Page Number
    public int Page=-1;

    SEssionTitle CT;
    /**
     * Height of the bottom button bar; it is subtracted from every page's height.
     */
    int BH;

    public SessionRatingPage(Context c, int id) {
        super(c, false);

        SetTitle("بازخورد نشست");

        CT=new SEssionTitle(c);
        CT.SetPos(this,0,GetFrame().top);

        LinearLayout L=new LinearLayout(c);
        BH=gv(80);
        L.setGravity(Gravity.LEFT);
        L.setOrientation(LinearLayout.HORIZONTAL);
        L.setBackgroundColor(Color.TRANSPARENT);
        L.setPadding(0,0,0,0);
        // The bar spans the page width and sits on the frame bottom.
        addView(L,new AbsoluteLayout.LayoutParams(PageWidth(),BH,0,GetFrame().bottom-BH));

        prevButton=new Button(c);
        nextButton=new Button(c);

        prevButton.setText("قبلی");
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // PageChanged clamps the index, so a tap on step 0 stays at 0.
                PageChanged(Page-1);
            }
        });
        prevButton.setEnabled(false);

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last step, "next" does not move. It shows a message, and its button
                // finishes the hosting Activity, so the context must be an Activity for the cast.
                if (Page==(Pages.length-1)){
                    GPainterManager.ShowMessage("نظرات شما ثبت شد","ارسال",getContext(),new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Activity)getContext()).finish();
                        }
                    });
                }else{
                    PageChanged(Page+1);
                }
            }
        });
        nextButton.setText("بعدی");

        // Each button takes half the page width minus gv(5).
        L.addView(prevButton,new LinearLayout.LayoutParams(PageWidth()/2-gv(5),LinearLayout.LayoutParams.MATCH_PARENT));
        L.addView(nextButton,new LinearLayout.LayoutParams(PageWidth()/2-gv(5),LinearLayout.LayoutParams.MATCH_PARENT));

        // DEf is a zero-based index of the preselected answer: 2 preselects the third entry. A
        // value of −1 matches no entry.
        Pages[0]=GenPage("لطفا یک امتیاز بین یک تا پنج به این نشست بدهید",new String[]{"5-عالی","4-خوب","3-مناسب","2-میتوانست بهتر باشد","1-ضعیف"},2);
        Pages[1]=GenPage("آیا این نشست آنچه انتظار داشتید به شما ارائه داد؟",new String[]{"بلی","خیر"},-1);
        // Null answers make this step a free-text memo instead of a list.
        Pages[2]=GenPage("نظر شما درباره این نشست",null,-1);

        PageChanged(0);
    }


    Button prevButton;
    Button nextButton;

    /**
     * Returns a white vertical layout with a title row of fixed height T and an answer area of
     * height H below it. The layout is already added to this page at its final position below the
     * header.
     */
    LinearLayout GenPage(String Title,String[] Answers,int DEf){
        LinearLayout L=new LinearLayout(getContext());
        L.setBackgroundColor(Color.WHITE);
        L.setPadding(5,5,5,5);
        L.setGravity(Gravity.TOP);
        L.setOrientation(LinearLayout.VERTICAL);

        TextView Tv=new TextView(getContext());
        Tv.setBackgroundColor(Color.TRANSPARENT);
        TextPaint Tp=new TextPaint();
        Tp.setAntiAlias(true);
        int T=gv(120);
        Tp.setColor(Color.BLACK);
        Tp.setTypeface(OlResourceManager.GetUIFont(getContext(),Typeface.BOLD));
        GPainterManager.FitTextH(S(35),Tp);
        Tv.setTypeface(OlResourceManager.GetUIFont(getContext(),Typeface.BOLD));
        // The size comes from a paint fitted to S(35) in pixels, so COMPLEX_UNIT_PX keeps it from
        // being scaled again.
        Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,Tp.getTextSize());
        Tv.setTextColor(0xff444444);
        Tv.setGravity(Gravity.CENTER);
        Tv.setText(Title);

        L.addView(Tv,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,T));
        // For example, frame height 1000, BH 80, header 200 and T 120 give H = 600.
        int H=(int)(GetFrame().height()-BH- CT.getAffectiveHeight())-T;
        int id=0;

        if (Answers!=null){
            GPList Gl=new GPList(getContext(),PageWidth(),H);
            L.addView(Gl,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            for (String s:Answers){
                // Radio ids start at 1 and follow the array order, so id−1 is compared with the
                // zero-based DEf.
                id++;
                RadioItem R=new RadioItem(Gl,s,id,null);
                // The matching answer gets CheckState 0 and every other answer gets 1. With DEf
                // −1, all answers get 1.
                if ((id - 1) ==DEf){
                    R.CheckState=0;
                }else{
                    R.CheckState=1;
                }
            }
        }else{
            MemoEdit memo=new MemoEdit(getContext() ,GetFrame().width() ,H ,null ,"نظر خود را در اینجا درج کنید" ,gv(32));
            memo.setText("");
            memo.setBackgroundColor(Color.WHITE);
            L.addView(memo,new LinearLayout.LayoutParams(GetFrame().width(),H));
        }

        // Every step is added to the same rectangle, so only the visibility set in PageChanged
        // decides which one is seen.
        addView(L,new AbsoluteLayout.LayoutParams(PageWidth(),(int)(GetFrame().height()-BH- CT.getAffectiveHeight()),0,GetFrame().top+(int) CT.getAffectiveHeight()));
        return L;
    }

    /**
     * Clamps to the range 0..length−1: 3 becomes 2 and −1 becomes 0. The parameter shadows the
     * field, and work is done only when the clamped value differs from this.Page. Page starts at
     * −1 so that the first call always runs.
     */
    private void PageChanged(int Page) {
        if (Page>=Pages.length-1){
            Page=Pages.length-1;
        }
        if (Page<=0){
            Page=0;
            // Previous is disabled here even when the step does not change.
            prevButton.setEnabled(false);
        }
        if (Page!=this.Page){
            this.Page=Page;

            if (Page==0){
                prevButton.setEnabled(false);
            }else{
                prevButton.setEnabled(true);
            }
            if (Page==Pages.length-1){
                nextButton.setText("ارسال");
            }else{
                nextButton.setText("بعدی");
            }

            // Redrawing CT updates the dot row to the new Page.
            postInvalidate();
            CT.postInvalidate();

            for (int i=0;i<Pages.length;i++){
                if (i==Page){
                    Pages[i].setVisibility(View.VISIBLE);
                }else{
                    Pages[i].setVisibility(View.GONE);
                }
            }
            // Raises the visible step above its siblings in the absolute layout.
            Pages[Page].bringToFront();
        }
    }


    /**
     * Grey header with a fixed, centred instruction text and one dot per step. currentDot marks
     * Page, and the dots double as tap targets in onDown.
     */
    private class SEssionTitle extends Element {

        int lineheight=S(40);
        int Dlineheight=S(35);
        String[] Tit=GPainterManager.SplitTextAndTrimLines(GetFrame().width()-gv(10),GetPaint(0),"لطفا به پرسشهای این راجع به این نشست پاسخ دهید",0);
        /**
         * The indicator bitmaps for the current page and for the other pages.
         */
        Bitmap currentDot=GetFitImage("cb1.png");
        Bitmap otherDot=GetFitImage("cb2.png");

        public SEssionTitle(Context context) {
            super(context, GetFrame().width(), OlResourceManager.GetFiti(context,100));

        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawColor(0xff888888);
            int t=0;

            t=Tit.length*lineheight;
            GPainterManager.DrawTextCenter(c,gv(5),0,getAffectiveWidth()-gv(5),t,Tit,GetPaint(0));

            t+=gv(10);

            // Left offset that centres the row of slots. Each slot is the dot width + gv(20) wide,
            // and the dot is drawn gv(10) into it. For example, width 720, dot 30 and gv(20)=20
            // give slots of 50, l = (720−150)/2 = 285, and dots at 295, 345 and 395.
            float l=(getAffectiveWidth()-(currentDot.getWidth()+gv(20))*Pages.length)/2;

            for(int i=0;i<Pages.length;i++){
                if(i==Page){
                    c.drawBitmap(currentDot,l+gv(10),t,null);
                }else{
                    c.drawBitmap(otherDot,l+gv(10),t,null);
                }
                // The slot width always uses currentDot's width, for both bitmaps.
                l+=currentDot.getWidth()+gv(20);
            }


        }


        @Override
        public float getAffectiveHeight() {
            // For example, 2 lines give 2·S(40) + S(35) + gv(20), which leaves room below the text
            // for the dot row drawn gv(10) under it.
            return Tit.length*lineheight+Dlineheight+gv(20);
        }

        @Override
        public float getAffectiveWidth() {
            return GetFrame().width();
        }

        @Override
        protected void SetupPaint(int id, Paint P) {
            if (id==0){
                GPainterManager.FitTextH(lineheight,P);
                P.setColor(Color.WHITE);
            }
            if (id==1){
                GPainterManager.FitTextH(Dlineheight,P);
                P.setColor(Color.WHITE);
                P.setTextAlign(Paint.Align.RIGHT);
            }
            super.SetupPaint(id, P);
        }

        @Override
        protected boolean onDown(MotionEvent event) {
            // Uses the same slot layout as onDraw. Only x is tested, so a tap at any height in the
            // header inside slot i selects step i. A tap outside every slot falls through to the
            // superclass.
            float l=(getAffectiveWidth()-(currentDot.getWidth()+gv(20))*Pages.length)/2;

            // Each indicator slot, laid out as drawn, opens its page
            for(int i=0;i<Pages.length;i++){
                if (event.getX()>l && event.getX()< l+currentDot.getWidth()+gv(20)) {
                    PageChanged(i);
                    return true;
                }
                l+=currentDot.getWidth()+gv(20);
            }
            return super.onDown(event);
        }
    }

}
