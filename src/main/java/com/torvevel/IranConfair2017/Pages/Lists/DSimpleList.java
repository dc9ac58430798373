/*
 * Lists a cursor's rows as simple two-text items, twenty per page. A Loaditem after each full page
 * loads the next twenty from the cursor's current row, and Destroy closes the cursor.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.DSimpleItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Loaditem;

public class DSimpleList extends GPList {
    Cursor cr=null;
    public DSimpleList(BasePage cnt, int W, int H, Cursor cr) {
        super(cnt, W, H);
        this.cr=cr;
        if ((cr!=null) && (cr.moveToFirst()))
            LoadMoreData();
    }

    /**
     * Same paging as BrandsList: at most 20 items per call, and the unread 21st row is where the
     * next call starts.
     */
    private void LoadMoreData(){
        int cnt=0;
        boolean more=false;
        do {
            if (cnt>=20){
                more=true;
                break;
            }
            // Reads columns 0 and 1 by position, so the query must select the two texts first and
            // in this order.
            new DSimpleItem(cr.getString(0),cr.getString(1),this);
            cnt++;
        } while (cr.moveToNext());
        if (more)
            new Loaditem(this,0, new Loaditem.ExtendList() {
                @Override
                public void Extend(int lastid) {
                    LoadMoreData();
                }
            });
    }

    @Override
    public void Destroy() {
        cr.close();
        super.Destroy();
    }
}
