/*
 * Fills a list by asking a DataProvider for the title, number and logo at indexes 0, 1, 2 and so
 * on, and routes taps back to the provider by index.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.graphics.Bitmap;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.SimpleItem;

public class SimpleList extends GPList
{
    public interface  DataProvider{
        String Title(int index);
        String Num(int index);
        Bitmap Logo(int index);
        void Clicked(int index);
    }

    DataProvider D;

    public SimpleList(BasePage cnt, int W, int H, DataProvider provider) {
        super(cnt, W, H);
        if (provider!=null)
            putCursor(provider);
    }
    public final void putCursor(DataProvider provider)
    {
        D=provider;
        // Stops at the first null title and never reads more than 1000 indexes.
        for (int i=0;i<1000;i++)
        {
            String T=provider.Title(i);
            if (T==null)
                break;

            new SimpleItem(T,provider.Num(i),provider.Logo(i),i,this);
        }

        RefreshGraphic();
        RefreshGraphicinThread();
    }

    @Override
    public boolean RowSelected(Item it) {
        SimpleItem ci=(SimpleItem) it;

        // itemid is the index i that was given when the item was built.
        D.Clicked(ci.itemid);
        return true;
    }
}
