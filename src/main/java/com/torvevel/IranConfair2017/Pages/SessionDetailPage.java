/*
 * Builds the detail screen for one session_day row, chosen by its uid. The row is read into the
 * cursor `cr`, which stays open for the page's life because the company, link and share click
 * handlers read from it when tapped; Destroy closes it. When the row exists, a SEssionTitle header
 * goes at the top of the frame and a LikeNoteButton at the bottom. A scroll column between them
 * holds the subject, an optional description, an optional company button and an optional web-link
 * button, followed by AdFilmImage. The time range string `Dt` is built once and reused by the
 * header and by GenTexts for sharing.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.AExhibDetails;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.ContactInfo;
import com.torvevel.IranConfair2017.Elements.EButton;
import com.torvevel.IranConfair2017.Elements.Element;
import com.torvevel.IranConfair2017.Elements.IconLineButton;
import com.torvevel.IranConfair2017.Elements.LikeNoteButton;
import com.torvevel.IranConfair2017.Elements.TitledDelimiter;
import com.torvevel.IranConfair2017.Elements.TitledTetail;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class SessionDetailPage extends BasePage {

    /**
     * Time range and date text, for example "9:30-11:0 <sd_date>"; it is set in the constructor
     * before the header and the share handler use it.
     */
    String Dt;

    @Override
    public void Destroy() {
        super.Destroy();
        // Closing after super.Destroy ends use of the cursor; the click handlers below read it, so
        // they must not run after this point.
        cr.close();
        cr=null;
    }

    /**
     * The session_day row shown by this page. It is kept open because the onClick handlers and
     * GenTexts call GetCurVal* on it at click time, not at build time.
     */
    Cursor cr;

    public SessionDetailPage(Context context, int cid) {
        super(context, false);
        // cid is an int joined straight into the query, so the result has either the matching row
        // or no rows.
        cr=DbManager.GetData(context).getQuery("select * from session_day where uid="+cid);

        // With no matching row, SetTitle and all of the content below are skipped, and only what
        // BasePage builds remains.
        if (cr.moveToFirst()){
            SetTitle("اطلاعات برنامه جانبی");
            // Start is sd_beginmin and end is start plus sd_lengthmin, both in minutes run through
            // Totime; for example 570 and 90 give "9:30" and "11:0", before Farsinum is applied.
            Dt=(Totime(GetCurValI(cr,"sd_beginmin")) +"-"+Totime(GetCurValI(cr,"sd_beginmin")+GetCurValI(cr,"sd_lengthmin"))+" "+GetCurValS(cr,"sd_date"));
            SEssionTitle CT=new SEssionTitle(context,cid,GetCurValS(cr,"sd_title"),Dt);
            // The header sits at the frame top, and its height is used later as the top band for
            // the scroll column.
            CT.SetPos(this,0,GetFrame().top);


            // Action Buttons height
            LikeNoteButton LN=new LikeNoteButton(context,Constants.AgendaType,cid,GetCurValS(cr,"sd_title"));
            // The button is pinned to the frame bottom: y = bottom − its height, at full frame
            // width.
            addView(LN, new AbsoluteLayout.LayoutParams(GetFrame().width(),(int)LN.getAffectiveHeight(),GetFrame().left,GetFrame().bottom - (int)LN.getAffectiveHeight()));


            // The header height and the button height are passed so the column fits between the
            // two fixed bands.
            LinearLayout C=getCustomScrollView((int)CT.getAffectiveHeight(),(int) LN.getAffectiveHeight());
            C.setBackgroundColor(Color.TRANSPARENT);
            C.setGravity(Gravity.TOP);
            C.setOrientation(LinearLayout.VERTICAL);

            C.addView(new TitledDelimiter(context,"اطلاعات برنامه جانبی",GetFrame().width()));

            // The subject is not stored in session_day; it is looked up in sessions through the
            // sd_sid key of this row.
            TitledTetail Td=new TitledTetail(context,GetFrame().width(),"موضوع",GetDb().GetParam("select se_title from sessions where uid="+GetCurValI(cr,"sd_sid")));
            C.addView(Td);

            String Desc=GetCurValS(cr,"sd_details");
            // The description heading and text are added only when sd_details is non-blank after
            // trimming.
            if (!Desc.trim().equals("")){
                C.addView(new TitledDelimiter(context,"توضیحات",GetFrame().width()));
                TextPaint Tp=new TextPaint();
                Tp.setAntiAlias(true);
                Tp.setColor(Color.BLACK);
                Tp.setTypeface(OlResourceManager.GetUIFont(context,Typeface.BOLD));
                // The paint is sized to fit a line height of S(40) before ConstantTextDisplayer
                // lays the text out at frame width.
                GPainterManager.FitTextH(S(40),Tp);
                ConstantTextDisplayer ct=new ConstantTextDisplayer(getContext(),Desc,Tp,GetFrame().width());
                C.addView(ct);
            }

            // A compid of 0 means no linked company, so the company button is left out.
            if (GetCurValI(cr,"compid")!=0){
                String tit=GetDb().ReadVaLS("select name from companies where uid="+GetCurValI(cr,"compid"));
                C.addView(new IconLineButton(context,tit,"مشاهده اطلاعات شرکت",null,GetFrame().width(), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent I=new Intent(getContext(),AExhibDetails.class);
                        // compid is read from `cr` again at tap time, so the cursor must still be
                        // open and on this row.
                        I.putExtra("ExID",GetCurValI(cr,"compid"));
                        getAct().startActivity(I);
                    }
                }));
            }

            // Visibility depends only on urltitle. The url column itself is read only when the
            // button is tapped.
            if (!GetCurValS(cr,"urltitle").equals("")){
                C.addView(new IconLineButton(context,GetCurValS(cr,"urltitle"),"مشاهده در اینترنت",null,GetFrame().width(), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OlResourceManager.OpenUrl(GetCurValPureS(cr,"url"),getContext());
                    }
                }));
            }

            AdFilmImage(C, Constants.AgendaType, cid);

            // Share is placed at (0,0) of the page itself, outside the scroll column.
            EButton Share=new EButton(context,GetFitImage("ic_action_light_share.png"));
            Share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The text is built at tap time from `cr` and `Dt`.
                    String shareBody = GenTexts(cr);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"expo.example");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    getAct().startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری از طریق..."));
                }
            });

            Share.SetPos(this,0,0);
        }

    }

    /**
     * Converts minutes to hours and minutes without zero padding: 570 gives h=9, r=30, "9:30"; 540
     * gives "9:0". The result goes through Farsinum.
     */
    private String Totime(int v) {
        int h=v / 60;
        int r=v-(60*h);
        return OlResourceManager.Farsinum(h+":"+r);
    }

    /**
     * Starts ACTION_CALL with a "tel:" URI. Any exception while starting it, such as a missing
     * permission or no handler, shows a toast instead.
     */
    private void Call(String tel) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + tel));
            getContext().startActivity(callIntent);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Not Available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the column named by column from the given cursor and shows it with the icon file named
     * by icon.
     */
    private void Addinfo(LinearLayout C, String icon, String column, Cursor cr, OnClickListener o) {
        String R=GetCurValS(cr,column);
        C.addView(new ContactInfo(getContext(),GetFrame().width(),GetFitImage(icon),R,o));
    }

    /**
     * Adds "\nT:V" only when V is non-blank after trimming. For example, R="x", T="a", V="b" gives
     * "x\na:b", while V="  " returns R unchanged.
     */
    private String AddR(String R,String T,String V){
        if (!V.trim().equals("")){
            R+="\n"+T+":"+V;
        }
        return R;
    }

    /**
     * Builds the share text: the subject line from sessions, then the title and Dt lines through
     * AddR. Dt always contains "-", so the time line is always included.
     */
    private String GenTexts(Cursor cr) {
        String R="موضوع :"+GetDb().GetParam("select se_title from sessions where uid="+GetCurValI(cr,"sd_sid"));
        R=AddR(R,"عنوان",GetCurValS(cr,"sd_title"));
        R=AddR(R,"تاریخ و زمان",Dt);
        return R;
    }


    /**
     * Header element with a fixed blue background. The title is split into lines that fit the
     * frame width minus gv(10), and Det is drawn below them. Its height is worked out from the
     * line count, not from the height passed to the superclass.
     */
    private class SEssionTitle extends Element {

        int lineheight=S(45);
        int Dlineheight=S(40);
        String[] Tit;
        String Det;

        public SEssionTitle(Context context, int cid, String title,String Deatil) {
            super(context, GetFrame().width(), OlResourceManager.GetFiti(context,100));
            // Uses paint 0, which SetupPaint fits to `lineheight`, so the line breaks match the
            // size the text is drawn at.
            Tit=GPainterManager.SplitTextAndTrimLines(GetFrame().width()-gv(10),GetPaint(0),title,0);
            Det=Deatil;
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawColor(0xff005279);
            int t=0;

            // t is the bottom of the title block: number of lines × lineheight.
            t=Tit.length*lineheight;
            GPainterManager.DrawTextRightJust(c,gv(5),0,getAffectiveWidth()-gv(5),t,Tit,GetPaint(0));

            t+=gv(10);
            // Paint 1 is right-aligned, so x = width − gv(5) is the right edge of the detail text.
            // Its baseline is gv(10) below the title, centred in Dlineheight.
            c.drawText(Det,getAffectiveWidth()-gv(5),t+OlResourceManager.Cen(GetPaint(1),Dlineheight),GetPaint(1));

        }


        @Override
        public float getAffectiveHeight() {
            // For example, a 2-line title gives 2·S(45) + S(40) + gv(20), which leaves gv(10) of
            // margin under the detail line.
            return Tit.length*lineheight+Dlineheight+gv(20);
        }

        @Override
        public float getAffectiveWidth() {
            return GetFrame().width();
        }

        @Override
        protected void SetupPaint(int id, Paint P) {
            // Paint 0 is for the title lines and paint 1 for the detail line. Both are set up
            // before the superclass's SetupPaint runs.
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

    }

}
