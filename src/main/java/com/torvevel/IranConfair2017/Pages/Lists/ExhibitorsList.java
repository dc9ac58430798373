/*
 * Lists companies from a cursor as items built from its name, detail, uid and lng columns, twenty
 * per page. SetCursor clears the list and loads the first page. Each full page adds a Loaditem
 * that loads the next twenty.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.database.Cursor;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.CompItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Loaditem;

public class ExhibitorsList extends GPList {
    Cursor cr=null;

    public ExhibitorsList(BasePage cnt, int W, int H, Cursor cr) {
        super(cnt, W, H);
        SetCursor(cr);
    }

    private void LoadMoreData(){
        int cnt=0;
        boolean more=false;
        do {
            if (cnt>=20){
                more=true;
                break;
            }
            // The last flag is true only when the row's lng column is 0.
            new CompItem(GetCurValPureS(cr,"name"), GetCurValPureS(cr,"detail"),
                    GetCurValI(cr,"uid"),GetCurValI(cr, "lng") == 0,this);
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

    /**
     * Resets the items before switching cursors, so each call shows only the new rows.
     */
    public void SetCursor(Cursor cr){
        ResetItems();
        this.cr=cr;
        if ((cr!=null) && (cr.moveToFirst())) {
            LoadMoreData();
        }
    }


}
