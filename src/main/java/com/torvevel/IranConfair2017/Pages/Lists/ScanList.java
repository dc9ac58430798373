/*
 * Lists rows of the scan table, newest uid first, as ScanItem rows loaded twenty at a time behind
 * a Loaditem. SetCursor clears the list before loading, so it can swap in another result set.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Loaditem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.ScanItem;

public class ScanList extends GPList
{

    Cursor cr=null;

    public ScanList(BasePage cnt, int W, int H) {

        super(cnt, W, H);

        // This local cr shadows the field; SetCursor is what stores it.
        Cursor cr = GetDb().Query("select * from scan order by uid desc");
        SetCursor( cr );
    }
    private void LoadMoreData()
    {
        int cnt=0;
        boolean more=false;
        while (true)
        {
            // The batch limit is checked before each item, which leaves the cursor on the first
            // row of the next batch.
            if (cnt>=20)
            {
                more=true;
                break;

            }

            new ScanItem(cr,this);
            cnt++;

            if (!cr.moveToNext())
            {
                more=false;
                break;
            }
        }
        if (more)
            new Loaditem(ScanList.this,0, new Loaditem.ExtendList() {
                @Override
                public void Extend(int lastid) {
                    LoadMoreData();
                }
            });
    }

    public void SetCursor(Cursor cr)
    {
        ResetItems();
        this.cr=cr;
        if (cr!=null)
        {
            if (cr.moveToFirst())
            {
                LoadMoreData();
            }
        }
    }
}
