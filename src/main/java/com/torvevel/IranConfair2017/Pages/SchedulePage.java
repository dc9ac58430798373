/*
 * Builds a tabbed schedule with one SessionPage per exdays row, ordered by ord and labelled with
 * its daytitle, then shows the first tab.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.MultiPage;

public class SchedulePage extends MultiPage {

    public SchedulePage(final Context context) {
        super(context);
        SetTitle("برنامه های جانبی");
        Cursor cr=GetDb().Query("select * from exdays order by ord");
        if(cr.moveToFirst()) {
            do{
                int uid=GetCurValI(cr,"uid");
                String labl=GetCurValS(cr,"daytitle");
                SessionPage SP=new SessionPage(getContext(),uid);
                AddPage(SP,labl,null);
            } while (cr.moveToNext());
        }
        else {
            // With no days, a single unlabelled NoDataPage still gives LoadPage(0) a page to show.
            NoDataPage nd=new NoDataPage(context,this);
            AddPage(nd,"",null);
        }
        LoadPage(0);
        cr.close();
    }
}
