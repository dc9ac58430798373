/*
 * Fills the list synchronously on the calling thread, with one InboxItem per row, all at once, and
 * then repaints.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.content.Context;
import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.InboxItem;

public class InboxList extends GPList {

    public InboxList(Context cnt, int W, int H, boolean DelButton, Cursor cr) {
        super(cnt, W, H);
        if (cr != null)
            putCursor(cr);
    }

    public final void putCursor(final Cursor cr){
        // Clears the first, last and page-first item references before adding rows, as
        // ManagerL.Reset does, so a new cursor starts a fresh chain.
        FirstItem = null;
        LastItem = null;
        PageFirstItem = null;
        if (cr.moveToFirst()) {
            do {
                new InboxItem(cr, this);
            } while (cr.moveToNext());
        }
        RefreshGraphic();
        RefreshGraphicinThread();
    }

    /**
     * Callback that receives the item chosen for deletion.
     */
    public interface OnDelete {
        void onDel(InboxItem selecteditem);
    }
}
