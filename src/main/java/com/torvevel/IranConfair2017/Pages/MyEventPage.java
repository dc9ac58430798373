/*
 * Builds the favourites hub page, "علاقمندیهای من". It is a four-row SimpleList, and each row
 * shows a title, a count of saved items and an icon. Tapping a row opens the matching favourites
 * screen. Titles, counts and icons are collected into arrays once, in the constructor. The
 * anonymous data provider then reads those arrays by row index, so the three arrays must stay in
 * the same row order.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.torvevel.IranConfair2017.AExhibListPage;
import com.torvevel.IranConfair2017.AFavSchedule;
import com.torvevel.IranConfair2017.ANotelist;
import com.torvevel.IranConfair2017.AProductListPage;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.Pages.Lists.SimpleList;

public class MyEventPage extends BasePage {
    public MyEventPage(final Context c) {
        super(c, true);

        SetTitle("علاقمندیهای من");

        final String[] titles = new String[] {"دستور کار من","محصولات مورد علاقه","شرکت کنندگان مورد علاقه","یادداشتهای من"};

        // Counts are read from the database once, when the page is built, so they do not change
        // while the page stays open. Num indexes this array by row, so only the first four entries
        // reach the screen. Row 3 therefore shows the count taken from the Notes table.
        final String[] counts = new String[]{
                GetDb().getfavCount(Constants.AgendaType),
                GetDb().getfavCount(Constants.ProductType),
                GetDb().getfavCount(Constants.ExhibitorType),
                GetDb().GetParam("select count(*) from  Notes"),
                GetDb().getnoteCount(),
                ""};

        final Bitmap[] icons = new Bitmap[]{
                GetFitImage("ic_gm_list_myagenda.png"),
                GetFitImage("ic_gm_list_myproducts.png"),
                GetFitImage("ic_gm_list_favexhibitor.png"),
                GetFitImage("ic_gm_list_mynotes.png")
        };



        SimpleList CC=new SimpleList(this,GetFrame().width(),GetFrame().height(),new SimpleList.DataProvider() {
            @Override
            public String Title(int row) {
                // Rows past the four titles get null here. Num and Logo have no such bound and
                // index their arrays directly.
                if (row<titles.length)
                    return titles[row];
                else
                    return null;
            }

            @Override
            public String Num(int row) {
                 return OlResourceManager.farsinum(counts[row]);
            }

            @Override
            public Bitmap Logo(int row) {
                return icons[row];
            }

            @Override
            public void Clicked(int row) {
                // Row 0 starts the favourite schedule activity. Rows 1 and 2 open the product and
                // exhibitor list activities with the extra "Fav" set to 1. Row 3 switches the page
                // to the note list instead of starting an activity. Any other row does nothing.
                switch(row)
                {
                    case 0:
                        Intent fd = new Intent(MyEventPage.this.getContext(), AFavSchedule.class);
                        MyEventPage.this.getAct().startActivity(fd);

                        break;

                    case 1:
                        fd = new Intent(MyEventPage.this.getContext(), AProductListPage.class);
                        fd.putExtra("Fav" , 1);
                        MyEventPage.this.getAct().startActivity(fd);

                        break;
                    case 2:
                        //exhibitor
                        fd = new Intent(MyEventPage.this.getContext(), AExhibListPage.class);
                        fd.putExtra("Fav" , 1);
                        MyEventPage.this.getAct().startActivity(fd);

                        break;

                    case 3:

                        //note
                        SwitchPage(ANotelist.class);

                        break;
                }


            }
        });

        CC.SetPos(this,GetFrame().left,GetFrame().top);
    }
}
