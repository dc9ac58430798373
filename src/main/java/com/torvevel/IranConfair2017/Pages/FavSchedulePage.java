/*
 * Builds a tabbed schedule with one favourites page per row of exdays, in ord order, each tab
 * labelled by its daytitle and tied to that row's uid; with no rows, a single NoDataPage is shown
 * instead.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.MultiPage;

public class FavSchedulePage extends MultiPage {

    public FavSchedulePage(Context context) {
        super(context);
        this.SetTitle("دستور کار من");
        Cursor cr = this.GetDb().Query("select * from exdays order by ord");
        if (cr.moveToFirst()) {
            do{
                FavSessionPage p = new FavSessionPage(getContext(),this.GetCurValI(cr,"uid"));
                AddPage(p,this.GetCurValS(cr,"daytitle"),null);
            }while(cr.moveToNext());
        }else this.AddPage(new NoDataPage(context,this),"",null);

        // Both branches add at least one page, so index 0 exists when it is loaded.
        this.LoadPage(0);
        cr.close();
    }
}
