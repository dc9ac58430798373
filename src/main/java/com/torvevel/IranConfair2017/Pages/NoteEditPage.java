/*
 * Note editor for one item identified by an id and a type. The top is a header with the item's
 * logo and title, the middle a text box preloaded with the stored note, and the bottom a footer
 * with save and cancel buttons. Save writes the box's text back under the same id and type and
 * closes the activity; cancel closes without writing. The three views are stacked at absolute
 * positions inside the frame, each placed from the heights of the others.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.AbsoluteLayout;

import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.Element;
import com.torvevel.IranConfair2017.Elements.FooterButton;
import com.torvevel.IranConfair2017.Elements.MemoEdit;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class NoteEditPage extends BasePage {

    MemoEdit memoEdit;

    public NoteEditPage(Context C, int id, int type, String tit) {
        super(C, false);

        SetTitle("یادداشت برداری");

        CompanyTitle CT = new CompanyTitle(C, type, id, tit);
        addView(CT, new AbsoluteLayout.LayoutParams(GetFrame().width(), (int) CT.getAffectiveHeight(), 0, GetFrame().top));

        FooterButton F = new FooterButton(C, GetFitImage("abc_ic_cab_done_holo_light.png")
                , GetFitImage("ic_action_light_discard.png")
                , "ذخیره", "لغو", new FooterButton.Clicked() {
            @Override
            public void Click(int Button) {
                // The listener reads memoEdit only when a button is clicked. By then the
                // constructor has assigned it further down, so creating the box after the footer
                // causes no problem.
                if (Button == 1) {

                    GetDb().SaveNote(id, type, memoEdit.getText());

                    getAct().finish();

                } else if (Button == 2)
                    getAct().finish();


            }
        });


        memoEdit = new MemoEdit(C, GetFrame().width(), GetFrame().height() - (int) CT.getAffectiveHeight(), null, "یادداشت خود را در اینجا درج کنید", gv(32));

        memoEdit.setText(GetDb().GetNote(id, type));


        memoEdit.setBackgroundColor(0xffefefef);
        // The memo sits between header and footer. With frame top 100, height 1000, header 120 and
        // footer 90, it is 790 high at y 220, and the footer is placed at y 1010.
        addView(memoEdit, new AbsoluteLayout.LayoutParams(GetFrame().width(), GetFrame().height() - (int) CT.getAffectiveHeight() - (int) F.getAffectiveHeight(), 0, GetFrame().top + (int) CT.getAffectiveHeight()));

        addView(F, new AbsoluteLayout.LayoutParams(GetFrame().width(), (int) F.getAffectiveHeight(), 0, GetFrame().top + GetFrame().height() - (int) F.getAffectiveHeight()));


    }


    /**
     * Header element drawn as a white strip. The logo sits at the top left, the title lines are
     * right-justified beside it, and a thin coloured rule runs along its bottom edge.
     */
    private class CompanyTitle extends Element {
        String[] lines;
        Bitmap image;

        int lineheight = S(40);

        public CompanyTitle(Context c, int type, int id, String str) {
            super(c, NoteEditPage.this.GetFrame().width(), OlResourceManager.GetFiti(c, 100));

            // The entity kind is derived from the note type, and "Emp.png" is the fallback image.
            // The callback swaps in the loaded bitmap and redraws. The title lines computed below
            // keep the wrap width based on whatever image was present at construction.
            image = ServerFileManager.GetLogo(c, Constants.TypetoEntity(type)
                    , id
                    , "Emp.png"
                    , new ServerFileManager.OnRefreshImage() {
                @Override
                public void onRefresh(Bitmap B) {
                    image = B;
                    RefreshGraphic();
                    RefreshGraphicinThread();
                }
            });


            // The wrap width leaves room for the image plus gv(20), or just gv(20) when there is
            // no image.
            if (image != null)
                lines = GPainterManager.SplitTextAndTrimLines(NoteEditPage.this.GetFrame().width() - image.getWidth() - gv(20), GetPaint(0), str, 0);
            else
                lines = GPainterManager.SplitTextAndTrimLines(NoteEditPage.this.GetFrame().width() - gv(20), GetPaint(0), str, 0);

        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawColor(Color.WHITE);


            if (image != null)
                c.drawBitmap(image, gv(5), gv(5), null);


            if (image != null)
                GPainterManager.DrawTextRightJust(c, gv(10) + image.getWidth(), gv(5), getAffectiveWidth() - image.getWidth() - gv(15), getHeight(), lines, GetPaint(0));
            else
                GPainterManager.DrawTextRightJust(c, gv(10), gv(5), getAffectiveWidth() - gv(15), getHeight(), lines, GetPaint(0));


            c.drawLine(0, getAffectiveHeight() - 1, getWidth(), getAffectiveHeight() - 1, GetPaint(1));

        }

        @Override
        public float getAffectiveHeight() {
            float L;
            if (image != null)
                L = image.getHeight();
            else
                L = 0;


            // The height is the taller of the image and the text block, plus gv(10). A 90-pixel
            // image and three 40-pixel lines give 120 + gv(10). The page reads this value when
            // laying out its three views.
            float lHeight = lines.length * lineheight;

            if (lHeight > L)
                L = lHeight;


            return L + gv(10);

        }

        @Override
        public float getAffectiveWidth() {
            return NoteEditPage.this.GetFrame().width();
        }

        @Override
        protected void SetupPaint(int category, Paint paint) {

            if (category == 0) {
                GPainterManager.FitTextH(lineheight, paint);
                paint.setColor(Color.BLACK);
            } else if (category == 1) {
                // Category 1 is used only for the bottom rule drawn in onDraw.
                paint.setColor(0xffa497ab);
            }

            super.SetupPaint(category, paint);
        }


    }


}
