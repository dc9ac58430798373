package com.torvevel.IranConfair2017.Pages.Lists;

import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.GroupsItem;

public class GroupsList extends GPList {


    public GroupsList(BasePage cnt, int W, int H, final Cursor cr,final  boolean jss) {
        super(cnt, W, H);

        if (cr != null)
            putCursor(cr,jss);
    }

    /**
     * Builds every group item on a background thread in one pass, with no paging, then closes the
     * cursor. Loading stays true until the pass ends and the list is repainted.
     */
    public final void putCursor(final Cursor cr,final boolean jss){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Loading = true;
                if (cr.moveToFirst()) {
                    do {
                        new GroupsItem(cr, GroupsList.this,jss);
                    } while (cr.moveToNext());
                }
                cr.close();
                Loading = false;
                RefreshGraphic();
                RefreshGraphicinThread();
            }
        }).start();
    }
}
