/*
 * Builds one SubGroupsItem per cursor row on a separate thread, passing each the jss flag, and
 * keeps Loading set to true while it runs.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.SubGroupsItem;

public class SubGroupsList extends GPList
{
    public SubGroupsList(BasePage cnt, int W, int H, Cursor cr,boolean jss) {
        super(cnt, W, H);
        if(cr!=null)
            putCursor(cr,jss);
    }
    public final void putCursor(final Cursor cr, final  boolean jss)
    {
        // putCursor returns before any item exists; the thread redraws the list once all rows have
        // been added.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Loading=true;
                // An empty cursor still clears Loading and redraws.
                if (cr.moveToFirst())
                {
                    do
                    {
                        new SubGroupsItem(cr,SubGroupsList.this,jss);
                    }
                    while (cr.moveToNext());
                }
                Loading=false;
                RefreshGraphic();
                RefreshGraphicinThread();
            }
        }).start();

    }
}
