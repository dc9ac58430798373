/*
 * Activity that lists the rows of the saloons table, sorted on stitle through
 * DbManager.SortCorrector, and opens ASaloonMap for the row the user picks. SaloonsPage runs the
 * query and hands the open cursor to SaloonsList, which keeps it for paging. Each LoadMoreData
 * call adds up to 20 SimpleItem rows, each showing how many company_saloon rows point at that
 * saloon, then appends a Loaditem if rows remain. The list closes the cursor in Destroy.
 */
package com.torvevel.IranConfair2017;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ResourceManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Loaditem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.SimpleItem;

public class ASaloons extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetPageScrollable(new SaloonsPage(this));
    }
    public class SaloonsList extends GPList {

        /**
         * Kept across LoadMoreData calls; its current position marks where the next batch starts.
         */
        Cursor cr=null;
        public SaloonsList(BasePage cnt,int W,int H,Cursor cr) {
            super(cnt,W,H);
            this.cr=cr;
            // A null cursor or an empty result leaves the list empty. LoadMoreData expects the
            // cursor to already sit on a row.
            if(cr!=null)if(cr.moveToFirst())LoadMoreData();
        }

        private void LoadMoreData(){
            int cnt=0;
            boolean more=false;
            Bitmap S= ResourceManager.GetResource("saloon.png",getContext());
            // Example with 45 rows: the first call adds rows 1 to 20 and breaks on row 21 without
            // moving past it. The next call starts there and adds rows 21 to 40. A third call adds
            // rows 41 to 45, finds no more and adds no Loaditem. With exactly 20 rows, moveToNext
            // fails after the 20th, so no Loaditem appears.
            do {
                if (cnt < 20) {
                    int id=GetCurValI(cr, "uid");
                    // One count query runs for each displayed saloon; its result becomes the
                    // item's second text.
                    String compcount=""+GetDb().ReadVaL("select count(*) from company_saloon where saloonid="+id);
                    new SimpleItem(GetCurValS(cr, "stitle"),compcount,S,id,this);
                    cnt++;
                } else {
                    more = true;
                    break;
                }
            }while(cr.moveToNext());

            if(more){
                // Extending ignores lastid and simply continues from the cursor's saved position.
                new Loaditem(this,0, new Loaditem.ExtendList() {
                    @Override
                    public void Extend(int lastid) {
                        LoadMoreData();
                    }
                });
            }
        }
        @Override
        public void Destroy() {
            cr.close();
            super.Destroy();
        }

        @Override
        public boolean RowSelected(Item I) {
            // Relies on the rows added here being SimpleItem instances whose itemid holds the
            // saloon uid.
            int id=((SimpleItem)I).itemid;
            Intent In=new Intent(getContext(), ASaloonMap.class);
            In.putExtra("Saloonid",id);
            getAct().startActivity(In);

            return super.RowSelected(I);
        }
    }
    public class SaloonsPage extends BasePage {
        public SaloonsPage(Context context) {
            super(context,true);
            SetTitle("فهرست سالنها");
            SaloonsList EL=new SaloonsList(this,GetFrame().width(),GetFrame().height(),GetDb().getQuery("select * from saloons order by "+DbManager.SortCorrector("stitle")));
            EL.SetPos(this,GetFrame().left,GetFrame().top,GetFrame().width(),GetFrame().height());
        }
    }
}
