/*
 * Lists each row's kala text as a KalaItem, built on a background thread in one pass while Loading
 * is true, and then repaints. Each item splits its title into lines that fit beside a count column
 * and sizes its height from those lines. On its first draw it reads its favourite status and its
 * product count from the database. Tapping an item opens AProducts for that kala uid and passes
 * along whether only standard products are wanted.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.AProducts;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;

public class KalaList extends GPList {


    public KalaList(BasePage cnt, int W, int H, Cursor cr, boolean juss) {
        super(cnt, W, H);
        if (cr != null)
            putCursor(cr, juss);
    }


    /**
     * Runs off the caller's thread. Loading stays true from the first row until every item exists,
     * then two repaint calls follow.
     */
    public final void putCursor(final Cursor cr, final boolean juss) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Loading = true;
                if (cr.moveToFirst()) {
                    do {
                        new KalaItem(cr, KalaList.this, juss);
                    } while (cr.moveToNext());
                }
                // Set back only after the whole cursor is read.
                Loading = false;
                RefreshGraphic();
                RefreshGraphicinThread();
            }
        }).start();
    }

    public class KalaItem extends Item {
        String counter = null;
        /**
         * Width reserved at the left of each item for the product count text.
         */
        int CounterWidth = gv(100.0F);
        /**
         * -1 means not yet read; DrawContent caches 1 or 0 here.
         */
        public int Favstatus = -1;
        /**
         * True when the row's lng column is 0; it is passed to the title drawing.
         */
        boolean farsi = true;
        boolean juststandard;
        private final String[] Titl;
        public int kalauid;
        int maxTextHeight;

        public KalaItem(Cursor cr, GPList L, boolean juss) {
            super(L);
            juststandard = juss;
            farsi = GetCurValI(cr, "lng") == 0;
            BoxSpacing = gv(20.0F);
            // The title gets the list's effective width minus the list's spacing on both sides
            // and, below, minus CounterWidth. Example: width 1000 and spacing 20 give 960, less
            // CounterWidth.
            Text_Area_Width = (int) Lst.getAffectiveWidth() - (Lst.BoxSpacing * 2);
            Text_Line_Height1 = S(40);
            Text_Line_Height2 = S(35);
            Text_Line_Height3 = S(35);
            Text_Line_Height4 = S(30);
            // "0" is a placeholder that DrawContent swaps for the real count on the first draw.
            counter = "0";
            if (counter != null)
                Text_Area_Width -= CounterWidth;
            // Splits the kala text into lines that fit the reduced title width using title paint
            // 0.
            Titl = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(0), GetCurValS(cr, "kala"), 0);
            kalauid = GetCurValI(cr, "uid");
            maxTextHeight = 0;
            int Th;
            Th = Lst.GetMax(Titl.length, 1) * Text_Line_Height1;
            if (Th > maxTextHeight)
                maxTextHeight = Th;
            // Height is the title block (line count times Text_Line_Height1) plus BoxSpacing above
            // and below. Example: 3 lines at 40 with spacing 20 give 120 + 40 = 160.
            PureHeight = maxTextHeight + BoxSpacing * 2;
        }

        @Override
        protected void DrawContent(Canvas c, float y, Item Selected) {

            // Looks up favourite status only once; SelectItem sets it back to -1 so the next draw
            // reads it again.
            if (Favstatus == -1)
                if (GetDb().IsFavorite(Constants.ExhibitorType, kalauid)) Favstatus = 1;
                else Favstatus = 0;
            float spc, f;
            // The title starts right of the counter column, and the counter is drawn at dl -
            // CounterWidth, which equals the list's BoxSpacing.
            int dl = Lst.BoxSpacing + (counter != null ? CounterWidth : 0);

            // Runs the count query only while counter still holds the "0" placeholder. The result
            // text never equals "0", so each item queries once. With juststandard set, only
            // products with a non-zero hasstandard and a non-empty standaradcode are counted.
            if ((counter != null) && (counter.equals("0"))) {
                int cnt = DbManager.GetData(getContext()).ReadVaL("select count(*) from products where "
                        + (juststandard ? " (hasstandard<>0 and (not standaradcode is null) and (standaradcode<>'')) and " : "")
                        + "  prod =" + kalauid + "");
                counter = cnt + " محصول ";
            }
            f = KalaList.this.Width - BoxSpacing;

            //draw box
            if (Selected == this)
                c.drawRect(0, y, KalaList.this.Width, y + PureHeight, GetPaint(3));
            else c.drawRect(0, y, KalaList.this.Width, y + PureHeight, GetPaint(4));
            //draw title
            spc = GPainterManager.DrawTextRightJust(c, dl, y + BoxSpacing, this.Text_Area_Width, Titl, GetPaint(0), farsi);
            spc += BoxSpacing;


            // Vertical placement uses TextCenter over a fixed gv(50) band from the item top, not
            // over the full item height.
            if (counter != null)
                c.drawText(counter, dl - CounterWidth,
                        TextCenter(GetPaint(5),gv(50.0F)) + y, GetPaint(5));

        }

        @Override
        protected void SetupPaint(int id, Paint P) {
            P.setTextAlign(Paint.Align.LEFT);
            switch (id) {
                case 0:
                    GPainterManager.FitTextH(Text_Line_Height1, P);
                    P.setColor(Color.BLACK);
                    break;
                case 1:
                    GPainterManager.FitTextH(Text_Line_Height2, P);
                    P.setColor(0xFF636363);
                    break;
                case 2:
                    GPainterManager.FitTextH(Text_Line_Height3, P);
                    P.setColor(Color.BLACK);
                    break;
                case 3:
                    P.setColor(0xFFD6D6D6);
                    break;
                case 4:
                    P.setColor(Color.WHITE);
                    break;
                case 5:
                    GPainterManager.FitTextH(Text_Line_Height4, P);
                    P.setColor(0xFF555555);
                    break;
            }
            super.SetupPaint(id, P);
        }

        @Override
        public void SelectItem() {
            // Acts only when the list reports the tap as not handled. It stops rendering and
            // clears the cache and favourite status so they are rebuilt on return, then opens
            // AProducts with the kala uid. The juststandard extra is added only when it is true.
            if (!Lst.RowSelected(this)) {
                Lst.StopRender();
                ResetCache();
                Favstatus = -1;
                Intent I = new Intent(getContext(), AProducts.class);
                if (juststandard)
                    I.putExtra("juststandard", 1);
                I.putExtra("kala", kalauid);
                Lst.getAct().startActivity(I);
            }
        }

        /**
         * Joins the title lines with single spaces and trims the trailing one.
         */
        public String gettext(){
            String R="";
            for (String s:Titl){
                R+=s+" ";
            }
            return R.trim();
        }

        @Override
        public String GetVal() {
            String s = "";

            if ((Titl != null) && (Titl.length != 0)) {
                char C = Titl[0].charAt(0);
                if (C == 'ا')
                    s = "الف";
                else if (C == 'ء')
                    s = "الف";
                else if (C == 'أ')
                    s = "الف";
                else if (C == 'إ')
                    s = "الف";
                else if (C == 'آ')
                    s = "الف";
                else
                    s = "" + C;
            }
            return s;

        }

    }
}
