/*
 * Runs a query passed in by the caller and shows the matching companies as a list filling the
 * frame. If the query returns no rows, it shows a centered message with an icon instead.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Pages.Lists.ExhibitorsList;

@SuppressWarnings("ALL")
public class ExhibResultPage extends BasePage {


    public ExhibResultPage(Context context, String Query) {
        super(context, true);


        SetTitle("نتایج جستجو شرکت کنندگان");


        // The query string is run exactly as given; this page adds no filter or ordering.
        Cursor cr = GetDb().getQuery(Query);

        // moveToFirst returns false on an empty result, which selects the message layout.
        if (cr.moveToFirst()) {
            //create plist
            ExhibitorsList Cl = new ExhibitorsList(this, GetFrame().width(), GetFrame().height(), cr);
            Cl.SetPos(this, GetFrame().left, GetFrame().top, GetFrame().width(), GetFrame().height());
        }else {
            //no data?
            CenterInfo C = new CenterInfo(this, GetFrame().width(), GetFrame().height(), " {0} هیچ نتیجه ای یافت نشد", new Bitmap[]{GetFitImage("ic_action_light_about.png")});
            C.SetPos(this, GetFrame().left, GetFrame().top);

            // Only the empty cursor is closed here; on the other path it stays open for the list
            // to read.
            cr.close();
        }

    }
}
