/*
 * Lists exhibitors from a cursor as SimpleCompItem rows built from the name, uid and lng columns,
 * twenty per batch. A trailing Loaditem loads the next batch on demand. SetCursor empties the list
 * first, so a new result set replaces the old one.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Loaditem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.SimpleCompItem;

public class SimpleExhibitorsList extends GPList
{

    Cursor cr=null;

    public SimpleExhibitorsList(BasePage cnt, int W, int H, Cursor cr) {

        super(cnt, W, H);

        SetCursor( cr );
    }
    private void LoadMoreData()
    {
        int cnt=0;
        boolean more=false;
        while (true)
        {
            if (cnt>=20)
            {
                more=true;
                break;

            }
            // The third argument is true when the lng column is 0.
            new SimpleCompItem(GetCurValPureS(cr,"name"),
                    GetCurValI(cr,"uid"),
                    GetCurValI(cr,"lng")==0,
                     this);
            cnt++;

            if (!cr.moveToNext())
            {
                more=false;
                break;
            }
        }
        if (more)
            new Loaditem(SimpleExhibitorsList.this,0, new Loaditem.ExtendList() {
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
        // A null or empty cursor leaves the list empty after the reset.
        if (cr!=null)
        {
            if (cr.moveToFirst())
            {
                LoadMoreData();
            }
        }
    }
}
