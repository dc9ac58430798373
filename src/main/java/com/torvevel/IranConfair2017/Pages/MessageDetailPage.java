package com.torvevel.IranConfair2017.Pages;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.Element;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

/**
 * Shows one news item. Opening it marks the item viewed.
 */
public class MessageDetailPage extends BasePage {
    ImageView IV;
    public MessageDetailPage(final Context context, int cid) {
        super(context, false);
        Cursor cur= DbManager.GetData(context).getQuery("select * from news where uid="+cid);
        // Setting viewed to 1 takes the item out of MainPage's unread count, which counts rows
        // where viewed is null.
        DbManager.GetData(context).exec("update news set viewed=1 where uid="+cid);
        // With no matching row the page stays empty and has no title.
        if (cur.moveToFirst()) {
            SetTitle("اخبار و اطلاعیه ها");
            Title T=new Title(context, GetCurValS(cur,"source"),GetCurValS(cur,"title"),GetCurValS(cur,"datetime"));
            AddHeader(T);
            TextPaint P=new TextPaint();
            GPainterManager.FitTextH(CustomResourceManager.GetFit(getContext(), 45) , P);
            P.setTypeface(OlResourceManager.GetUIFont(context,Typeface.BOLD));
            ConstantTextDisplayer CTD=new ConstantTextDisplayer(getContext(),GetCurValS(cur,"txt"),P,getWidth());
            LinearLayout LL = new LinearLayout(context);
            LL.setOrientation(LinearLayout.VERTICAL);
            LL.setGravity(Gravity.TOP);
            LL.setBackgroundColor(Color.WHITE);
            LinearLayout LL2 = getCustomScrollView(0, 0);
            LL2.addView(LL);

            AdFilmImage(LL, Constants.NewsType,cid);

            IV=new ImageView(getContext());
            // A bitmap already on hand is returned and shown at once. A later one comes through
            // onRefresh, is applied on the UI thread, and resizes IV to the bitmap's pixel size.
            final Bitmap b = ServerFileManager.GetLogo(getContext(), Constants.NewsPic, DbManager.GetData(getContext()).ReadVaL("select bimgid from news where uid="+cid), null, new ServerFileManager.OnRefreshImage() {
                @Override
                public void onRefresh( final Bitmap img) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (img != null) {
                                IV.getLayoutParams().height=img.getHeight();
                                IV.getLayoutParams().width=img.getWidth();
                                IV.setImageBitmap(img);
                                IV.postInvalidate();
                                IV.invalidate();
                                RefreshGraphic();
                                RefreshGraphicinThread();
                            }
                        }
                    });
                }
            });
            if (b!=null) IV.setImageBitmap(b);
            LL.addView(IV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            LL.addView(CTD, new LinearLayout.LayoutParams(GetFrame().width(), (int) CTD.getAffectiveHeight()));
        }
        cur.close();
    }

    /**
     * Header: the source over a Bg strip, the wrapped title, the time, then a grey divider.
     */
    class Title extends Element {
        Bitmap Bg;
        int TitH = 32;
        int TimeH = 28;
        String Sender;
        String Time;
        String[] Title;
        public Title(Context context,String sender,String title,String time) {
            super(context);
            Time=time;
            // The title is wrapped with paint 1 to the frame width minus 20, leaving 10 px on each
            // side.
            Title=GPainterManager.SplitTextAndTrimLines(MessageDetailPage.this.GetFrame().width()-20,GetPaint(1),title,0);
            Sender=sender;
            Bg=GetImage("message_from_bg.png");
        }

        @Override
        public float getAffectiveWidth() {
            return MessageDetailPage.this.GetFrame().width();
        }

        @Override
        public float getAffectiveHeight() {
            // With Bg 60 px high and a 2-line title: 60 + 2*32 + 28 + 30 = 182.
            return Bg.getHeight()+Title.length*TitH+TimeH+30;
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawColor(Color.WHITE);
            GPainterManager.DrawRectSequencial(c,Bg,10,10,5,10,0,0,getWidth(),Bg.getHeight());
            // Both are right-aligned. The label ends at width-10 and the sender at width-90, which
            // gives the label 80 px.
            c.drawText("منبع :",getWidth()-10,TextCenter(GetPaint(0),Bg.getHeight()/2),GetPaint(0));
            c.drawText(Sender,getWidth()-90,TextCenter(GetPaint(0),Bg.getHeight()/2),GetPaint(0));
            float y=Bg.getHeight()+15;
            // y comes back as the position after the title lines. The time and the divider are
            // placed from it, with the divider at y+TimeH+14.
            y=GPainterManager.DrawTextRightJust(c,10,y,getWidth()-20,Title,GetPaint(1),true);
            c.drawText(Time,getWidth()-10,TextTop(y,GetPaint(2)),GetPaint(2));
            c.drawLine(0,y+TimeH+14,getWidth(),y+TimeH+14,GetPaint(3));
        }

        @Override
        protected void Setup(Paint P, int i) {
            if (i==0) {
                P.setColor(Color.BLACK);
                P.setTextAlign(Paint.Align.RIGHT);
                GPainterManager.FitTextH(Bg.getHeight()*0.65f,P);
            }
            if (i==1) {
                P.setColor(Color.BLACK);
                P.setTextAlign(Paint.Align.RIGHT);
                GPainterManager.FitTextH(TitH,P);
            }
            if (i==2) {
                P.setColor(0xFF373737);
                P.setTextAlign(Paint.Align.RIGHT);
                GPainterManager.FitTextH(TimeH,P);
            }
            if (i==3) {
                P.setColor(0xFFc0c0c0);
            }
            super.Setup(P, i);
        }
    }

}
