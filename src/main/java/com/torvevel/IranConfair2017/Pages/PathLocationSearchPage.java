/*
 * Search page for picking a route endpoint: each edit to the text box reruns Refresh, which
 * rebuilds a GPList from the local database with a fixed current-position entry, matching saloons
 * and map places that appear in lines, and matching companies linked to such saloons. Tapping a
 * row writes its title, id and type into slot 1 or 2 of SelRoutePage.Srp, chosen by its Selected
 * field, and then finishes the activity. Company results come 20 at a time: the open cursor is
 * kept in the cr field, and LoadMoreData resumes from it when the Loaditem is triggered. Refresh
 * and Destroy close that cursor.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.TextInput;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.DelimiterItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Loaditem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.SimpleCompItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.SimpleItem;

public class PathLocationSearchPage extends BasePage
{
    TextInput Tb;
    GPList List;
    public PathLocationSearchPage(Context context)
    {
        super(context,false);
        // Changes fires on every edit and rebuilds the whole list; OnDone does nothing.
        Tb = new TextInput(context, OlResourceManager.Getw(context),"تمام یا قسمتی از نام شرکت کننده مورد نظر را بنویسید", new TextInput.Evt() {
            @Override
            public void OnDone(TextInput In)
            {
            }

            @Override
            public void Changes(String Value)
            {
                Refresh();
            }
        });
        // The list is placed below the input and shortened by this height, so the two do not
        // overlap.
        int Th=(int)Tb.getAffectiveHeight();
        Tb.SetPos(this,GetFrame().left,GetFrame().top,GetFrame().width(),GetFrame().height());
        List= new GPList(context,GetFrame().width(),GetFrame().height()-Th);
        List.SetPos(this,GetFrame().left,GetFrame().top+Th);
        List.EmptyMessage="جستجوی این عبارت نتیجه ای در بر نداشت";
        List.Rc = new GPList.Rowclick() {
            @Override
            public void Rowclicked(Item Ca)
            {
                // A SimpleItem gives type 0 and a SimpleCompItem gives type 1; any other item
                // keeps id 0 and an empty title. The current-position entry also has id 0, and
                // within type 0 a negative id is a map place while a positive one is a saloon.
                String Title="";
                int id=0,type=0;
                if(Ca instanceof SimpleItem)
                {
                    id=((SimpleItem)Ca).itemid;
                    Title=((SimpleItem)Ca).gettext();
                }
                else
                if(Ca instanceof SimpleCompItem)
                {
                    type=1;
                    id=((SimpleCompItem)Ca).companyid;
                    Title=((SimpleCompItem)Ca).gettext();
                }
                // A Selected value other than 0 or 1 stores nothing, but the activity still
                // finishes.
                if(SelRoutePage.Srp.Selected==0)
                {
                    SelRoutePage.Srp.L1.SetDetail(Title);
                    SelRoutePage.Srp.Selid1=id;
                    SelRoutePage.Srp.Seltype1=type;
                }
                else
                if(SelRoutePage.Srp.Selected==1)
                {
                    SelRoutePage.Srp.L2.SetDetail(Title);
                    SelRoutePage.Srp.Selid2=id;
                    SelRoutePage.Srp.Seltype2=type;
                }
                getAct().finish();
            }
        };
        Refresh();
    }
    private void Refresh()
    {
        // The list's head pointers are cleared so the items created below form a fresh list.
        List.FirstItem=null;
        List.LastItem=null;
        List.PageFirstItem=null;
        // The old results' remaining companies are no longer read.
        if(this.cr!=null)
            this.cr.close();
        this.cr=null;
        DelimiterItem D1=new DelimiterItem("موقعیت جاری",List);
        // PageFirstItem was nulled just above, so it always points at this first delimiter.
        if(List.PageFirstItem==null)
            List.PageFirstItem=D1;
        // The current-position entry is always shown with id 0, whatever the search text.
        new SimpleItem("موقعیت جاری من","",GetFitImage("curpos.png"),0,List);
        String searchText=DbManager.Srtandardize(Tb.GetValue());
        // escape quotes so the text cannot break out of the SQL literal
        if(searchText!=null)
            searchText=searchText.replace("'","''");
        // Map places return -uid with tp 1 and saloons return uid with tp 0, and a row is kept
        // only if that id is in lines.lid. For example, place uid 7 appears only if lines holds
        // lid -7, and ordering by tp lists saloons first.
        Cursor cr=GetDb().getQuery("select * from (select Title as tit,-uid as id,1 as tp from mapplaces \n" +
                " union \n" +
                " select stitle as tit,uid as id,0 as tp from saloons ) as r where id in (select lid from lines) and "+DbManager.StandardizeQuery("tit")+" like('%"+ searchText+"%')  order by tp,"+DbManager.SortCorrector("tit"));
        {
            Bitmap Pli = GetFitImage("ic_action_light_location_place.png");
            // pt holds the last tp seen, so a header is inserted each time it changes, and -1
            // forces a header before the first row. Rows with tp 0, 0, 1 give the halls header,
            // two items, the access-points header and one item.
            int pt = -1;
            if (cr.moveToFirst())
            {
                do
                {
                    if (pt != cr.getInt(2))
                    {
                        DelimiterItem D = new DelimiterItem(cr.getInt(2) == 0?"سالنها و فضای باز":"نقاط دسترسی", List);
                        pt = cr.getInt(2);
                        if (List.PageFirstItem == null)
                            List.PageFirstItem = D;
                    }
                    // Column 0 is the title and column 1 is the id from the union above.
                    new SimpleItem(cr.getString(0), "", Pli, cr.getInt(1), List);
                }
                while (cr.moveToNext());
            }
            cr.close();
        }
        // Only companies tied to a saloon that appears in lines are listed, Persian ones (lng 0 or
        // null) first, then by name.
        cr=GetDb().getQuery("select * from companies where "+DbManager.StandardizeQuery("name")+" like('%" + searchText+ "%') and uid in (select companyid from company_saloon where saloonid in (select lid from lines)) order by ifnull(lng,0),"+DbManager.SortCorrector("name"));
        if(cr.moveToFirst())
        {
            // The companies header is added only when at least one company matches.
            new DelimiterItem("شرکت کنندگان",List);
            int cnt=0;
            boolean more=false;
            do
            {
                // On the 21st row the loop breaks before adding it, so the cursor stays on a row
                // that has not been shown. With 45 matches, this call shows 20, the next
                // LoadMoreData shows 20 more, and the one after that shows the last 5.
                if(cnt>=20)
                {
                    more=true;
                    break;
                }
                new SimpleCompItem(GetCurValPureS(cr,"name"),GetCurValI(cr,"uid"),GetCurValI(cr,"lng")==0,List);
                cnt++;
            }
            while(cr.moveToNext());
            if(more)
            {
                // The cursor stays open in the field for LoadMoreData; the next Refresh or Destroy
                // closes it.
                this.cr=cr;
                // The Lastid argument passed to Extend is ignored.
                new Loaditem(List,0, new Loaditem.ExtendList() {
                    @Override
                    public void Extend(int Lastid)
                    {
                        LoadMoreData();
                    }
                });
            }
            else
                cr.close();
            // Returning here skips the close below; that close only handles a query that found no
            // companies.
            return;
        }
        cr.close();
    }
    /**
     * Pending companies cursor, or null when there is nothing left to page through.
     */
    Cursor cr;
    /**
     * The do-while starts by reading the current row, which is the one the previous batch stopped
     * on without adding. If fewer than 20 rows remain, no Loaditem is added and the cursor stays
     * in the field until Refresh or Destroy closes it.
     */
    public void LoadMoreData()
    {
        int cnt=0;
        boolean more=false;
        do
        {
            if(cnt>=20)
            {
                more=true;
                break;
            }
            new SimpleCompItem(GetCurValPureS(cr,"name"),GetCurValI(cr,"uid"),GetCurValI(cr,"lng")==0,List);
            cnt++;
        }
        while(cr.moveToNext());
        if(more)
        {
            this.cr=cr;
            new Loaditem(List,0, new Loaditem.ExtendList() {
                @Override
                public void Extend(int Lastid)
                {
                    LoadMoreData();
                }
            });
        }
    }

    /**
     * Closes any companies cursor still held for paging.
     */
    @Override
    public void Destroy() {
        super.Destroy();
        if(cr!=null)
            cr.close();
    }

}
