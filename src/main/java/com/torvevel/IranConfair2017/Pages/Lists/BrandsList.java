/*
 * Shows a cursor's rows as brand items, twenty per page. SetCursor clears the list, keeps the
 * cursor and, if it has a first row, loads the first page. Each full page ends with a Loaditem
 * whose Extend callback loads the next page from where the cursor stopped. The one cursor is
 * shared by every page and is closed in Destroy.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.BrandItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Loaditem;

public class BrandsList extends GPList {
    /**
     * Stays open between pages; its position marks the first row of the next page.
     */
    Cursor cr = null;

    public BrandsList(BasePage cnt, int W, int H, Cursor cr) {
        super(cnt, W, H);
        SetCursor(cr);
    }

    /**
     * Builds items from the cursor's current row until 20 are made or the rows run out. The check
     * comes before building, so the 21st row is left unread and the next call starts on it.
     * Example: 45 rows give pages of 20, 20 and 5, with a Loaditem after the first two. Exactly 20
     * rows end on moveToNext, so no Loaditem appears.
     */
    private void LoadMoreData() {
        int cnt = 0;
        boolean more = false;
        do {
            if (cnt >= 20) {
                more = true;
                break;
            }
            new BrandItem(cr, this);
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

    @Override
    public void Destroy() {
        cr.close();
        super.Destroy();
    }

    public void SetCursor(Cursor cr) {
        // Clears the list before taking the new cursor, so a second call replaces the items
        // instead of appending to them.
        ResetItems();
        this.cr = cr;
        if ((cr != null) && (cr.moveToFirst())) {
            LoadMoreData();
        }
    }

}
