/*
 * Shows NamaJayezitem rows from a cursor twenty at a time, with a trailing Loaditem that loads the
 * next batch when triggered.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Loaditem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.NamaJayezitem;

public class NamGiftList extends GPList
{

    Cursor cr=null;
    BasePage Bp;
    String Ent;
    public NamGiftList(BasePage cnt, int W, int H, Cursor cr, String Ent, BasePage Bp) {
        super(cnt, W, H);
        this.Bp=Bp;
        this.Ent=Ent;
        this.cr=cr;
        // There is no moveToFirst here, so the cursor must already sit on a row.
        if (cr!=null)
            LoadMoreData();
    }
    private void LoadMoreData()
    {
        int cnt=0;
        boolean more=false;
        while (true)
        {
            // The limit is checked before building an item, so the 21st pass breaks with the
            // cursor on the next unread row; for example, 45 rows load as 20, then 20, then 5,
            // with no Loaditem after the last batch.
            if (cnt>=20)
            {
                more=true;
                break;

            }

            new NamaJayezitem(cr, NamGiftList.this, Ent, Bp);
            cnt++;

            if (!cr.moveToNext())
            {
                more=false;
                break;
            }
        }
        if (more)
            new Loaditem(NamGiftList.this,0, new Loaditem.ExtendList() {
                @Override
                public void Extend(int lastid) {
                    LoadMoreData();
                }
            });
    }

}
