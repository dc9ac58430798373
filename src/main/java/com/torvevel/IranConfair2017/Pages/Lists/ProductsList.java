/*
 * Shows products from a cursor as ProdItem rows, twenty per batch; when rows remain, it appends a
 * Loaditem whose Extend callback loads the next batch from where the cursor stopped.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.content.Context;
import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Loaditem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.ProdItem;

public class ProductsList extends GPList
{

    Cursor cr=null;

    public ProductsList(Context cnt, int W, int H, Cursor cr) {
        super(cnt, W, H);
        this.cr=cr;

        if (cr!=null)
        {
            // A null or empty cursor leaves the list with no items.
            if (cr.moveToFirst())
                LoadMoreData();
        }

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

            new ProdItem(cr,this);
            cnt++;

            // Exactly 20 remaining rows end here with more set to false, so no Loaditem is added.
            if (!cr.moveToNext())
            {
                more=false;
                break;
            }
        }
        if (more)
            new Loaditem(ProductsList.this,0, new Loaditem.ExtendList() {
                @Override
                public void Extend(int lastid) {
                    LoadMoreData();
                }
            });
    }
}
