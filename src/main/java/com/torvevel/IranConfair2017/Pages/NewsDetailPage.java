/*
 * Shows one news item looked up by id. A title header with a logo sits on top, and below it a
 * white scroll view holds a vertical column. The column contains the source, the body text when it
 * is not blank, and whatever AdFilmImage adds for the news type. When no row matches, only the
 * titleless base page remains. The cursor is kept in a field, but it is opened and closed inside
 * the constructor, so it cannot be read afterwards.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.ContactInfo;
import com.torvevel.IranConfair2017.Elements.Element;
import com.torvevel.IranConfair2017.Elements.TitledDelimiter;
import com.torvevel.IranConfair2017.Elements.TitledTetail;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class NewsDetailPage extends BasePage {



    Cursor cr;


    public NewsDetailPage(Context c, int id) {
        super(c, false);


        cr = DbManager.GetData(c).getQuery("select * From news where n_id=" + id);


        // Everything, including the page title, is built only when a matching row exists. The
        // cursor is closed further down on both paths.
        if (cr.moveToFirst()) {


            SetTitle("اخبار");


            NewsTitle NT = new NewsTitle(c, id, GetCurValS(cr, "n_title"));

            AddHeader(NT);

            ScrollView SC = new ScrollView(c);
            SC.setBackgroundColor(Color.WHITE);

            // The scroll view fills the frame below the header. With the frame at top 100 and
            // height 1000 and a header height of 110, it is 890 high and starts at y 210.
            addView(SC, new AbsoluteLayout.LayoutParams(GetFrame().width(), GetFrame().height() - (int) NT.getAffectiveHeight(), 0, (int) NT.getAffectiveHeight() + GetFrame().top));

            LinearLayout column = new LinearLayout(c);
            column.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            column.setBackgroundColor(Color.TRANSPARENT);
            column.setGravity(Gravity.TOP);
            column.setOrientation(LinearLayout.VERTICAL);
            SC.addView(column);

            TitledTetail source = new TitledTetail(c, GetFrame().width(), "منبع", GetCurValS(cr, "n_source"));
            column.addView(source);


            String Desc = GetCurValS(cr, "n_text");
            // Text that is empty or only whitespace skips both the "متن خبر" delimiter and the
            // body, so no heading appears over an empty section.
            if (!Desc.trim().equals("")) {
                TitledDelimiter CD = new TitledDelimiter(c, "متن خبر", GetFrame().width());


                column.addView(CD);


                TextPaint P1 = new TextPaint();
                P1.setAntiAlias(true);
                P1.setColor(Color.BLACK);
                P1.setTypeface(OlResourceManager.GetUIFont(c, Typeface.BOLD));
                // The bold black body paint is sized from S(42) before the text displayer is built
                // with it, so the displayer lays out its lines at that size.
                GPainterManager.FitTextH(S(42), P1);

                ConstantTextDisplayer DESC = new ConstantTextDisplayer(getContext(), Desc, P1, GetFrame().width());
                DESC.ExtendHeight();
                column.addView(DESC);
            }


            AdFilmImage(column, Constants.NewsType, id);

        }
        cr.close();
    }

    private void Addinfo(LinearLayout C, String icoName, String fieldName, Cursor CC, View.OnClickListener OCL) {

        String D = GetCurValS(CC, fieldName);
        C.addView(new ContactInfo(getContext(), GetFrame().width(), GetFitImage(icoName), D, OCL));
    }

    /**
     * Appends a labelled line only when the value is not blank. R "a", T "Tel" and V "123" give
     * "a\nTel:123", while V "  " returns "a" unchanged.
     */
    private String AddR(String R, String T, String V) {
        if (!V.trim().equals(""))
            return R + "\n" + T + ":" + V;
        return R;
    }

    /**
     * Header element with a fixed frame image at the left and the news logo centred inside it. The
     * title is drawn in white, centred in the remaining width, over a grey background. The title
     * is split into lines once, at construction, against the frame width minus the frame image
     * width.
     */
    private class NewsTitle extends Element {


        String[] titleLines;

        Bitmap Frame, logo;

        int lineheight = S(40);

        public NewsTitle(Context c, int id, String Title) {
            super(c, NewsDetailPage.this.GetFrame().width(), OlResourceManager.GetFiti(c, 100));


            Frame = GetFitImage("product_frame.png");
            titleLines = GPainterManager.SplitTextAndTrimLines(NewsDetailPage.this.GetFrame().width() - Frame.getWidth(), GetPaint(0), Title, 0);


            // GetLogo returns an image straight away and names "Emp.png" as the fallback. When the
            // callback delivers a new bitmap, it replaces logo and asks for a redraw both directly
            // and through the thread variant.
            logo = ServerFileManager.GetLogo(c, Constants.News_Logo
                    , DbManager.GetData(getContext()).ReadVaL("select imgid from news where uid=" + id), "Emp.png", new ServerFileManager.OnRefreshImage() {
                @Override
                public void onRefresh(Bitmap B) {
                    logo = B;
                    RefreshGraphic();
                    RefreshGraphicinThread();
                }
            });

        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawColor(0xff8a8a8a);

            c.drawBitmap(Frame, 0, 0, null);

            // Each offset is half the size difference between frame and logo, so the logo stays
            // centred in the frame whichever of the two is larger.
            c.drawBitmap(logo, (Frame.getWidth() - logo.getWidth()) / 2, (Frame.getHeight() - logo.getHeight()) / 2, null);
            GPainterManager.DrawTextCenter(c, Frame.getWidth(), 0, getAffectiveWidth() - Frame.getWidth(), getHeight(), titleLines, GetPaint(0));
        }

        @Override
        public float getAffectiveHeight() {
            return gv(110);
        }

        @Override
        public float getAffectiveWidth() {
            return NewsDetailPage.this.GetFrame().width();
        }

        @Override
        protected void SetupPaint(int category, Paint paint) {

            if (category == 0) {
                GPainterManager.FitTextH(lineheight, paint);
                paint.setColor(Color.WHITE);
            }

            super.SetupPaint(category, paint);
        }
    }



}
