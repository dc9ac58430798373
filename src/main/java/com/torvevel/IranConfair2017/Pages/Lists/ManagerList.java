/*
 * Lists manager rows twenty per page, starting from the cursor's current position. It uses the
 * same Loaditem paging as BrandsList.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Loaditem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.ManagerItem;

public class ManagerList extends GPList {
    Cursor cr = null;

    public ManagerList(BasePage cnt, int W, int H, Cursor cr) {
        super(cnt, W, H);
        this.cr = cr;
        if (cr != null)
            LoadMoreData();
    }

    /**
     * Makes at most 20 items per call and leaves the 21st row for the next Loaditem-triggered
     * call.
     */
    private void LoadMoreData() {
        int cnt = 0;
        boolean more = false;
        do {
            if (cnt >= 20) {
                more = true;
                break;
            }
            new ManagerItem(cr, this);
            cnt++;
        } while (cr.moveToNext());
        if (more)
            new Loaditem(this, 0, new Loaditem.ExtendList() {
                @Override
                public void Extend(int lastid) {
                    LoadMoreData();
                }
            });
    }
}
