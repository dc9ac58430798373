/*
 * Lists the first column of every cursor row as OTItem rows and reports a tapped row to a Clicked
 * listener, with the cursor moved onto that row.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.OTItem;

public  class OneTitleList extends GPList
{
    Cursor Cr;
    Clicked C;
    Bitmap Exp;

    public interface  Clicked{
        void RowClicked(int rowid, String Title, Cursor cr);
    }

    public OneTitleList(Context cnt, int W, int H, Cursor cr, Clicked Clk) {
        super(cnt, W, H);
        Cr=cr;
        C=Clk;

        // A single expander bitmap is shared by all the items.
        Exp = GetFitImage("expander.png");

        if (cr!=null)
            putCursor(cr);
    }
    public final void putCursor(Cursor cr)
    {
        Cr=cr;
        int rid=0;
        if (cr.moveToFirst())
        {
            while (true)
            {
                // rid matches this row's cursor position, and RowSelected relies on that.
                new OTItem(cr.getString(0),rid,this,Exp);
                rid++;

                if (!cr.moveToNext())
                    break;
            }
        }
        RefreshGraphic();
        RefreshGraphicinThread();
    }

    @Override
    public boolean RowSelected(Item I) {
        OTItem O=(OTItem)I;

        // Repositions the cursor so the listener can read the clicked row's other columns.
        Cr.moveToPosition(O.rowid);

        if (C!=null)
            C.RowClicked(O.rowid,O.GetTitle(),Cr);

        return true;
    }
}
