/*
 * Search screen for exhibitors. A root panel holds one checkable entry whose child panel lists
 * categories, and Srch turns the typed text and the check states into a SQL query passed to
 * AExhibResultPage. AddPanel builds child panels on demand from the ProductCategory or Category
 * table, chosen by the clicked item's itemid when its Tp is 0.
 */
package com.torvevel.IranConfair2017.Pages.Searchs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.AExhibResultPage;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.CheckItem;

public class SearchExhbPage extends SearchPageBase {
    /**
     * Type codes stored on the CheckItems created through AddPanelCursor.
     */
    int Type_Mahsool = 1;
    int Type_Category = 2;
    int Type_Sub_Mahsool = 11;
    Panel FirstList;

    public SearchExhbPage(final Context c, String Def) {
        super(c, Def);
        SetTitle("جستجوی شرکت کنندگان");
        FirstList = AddPage(1, null, null);
        // Root entry with children, itemid 1 and type 0, so clicking it builds the Category panel
        // in AddPanel.
        new CheckItem(FirstList.List, "بخشهای نمایشگاه", true, 1,FirstList,null,0);

    }

    protected Panel AddPanel(CheckItem i, int Level) {
        // Any other item gets null, which makes Rclicked stop without pushing a panel.
        if (i.Tp == 0) {
            if (i.itemid == 0) {
                Cursor cr = GetDb().getQuery("select * from ProductCategory order by pcid");

                return AddPanelCursor(i, Level + 1, cr, "pcid", "sid", Type_Mahsool, true);

            }

            if (i.itemid == 1) {
                Cursor cr = GetDb().getQuery("select * from Category order by category_name");

                return AddPanelCursor(i, Level + 1, cr, "category_name", "category_id", Type_Category, false);

            }

        }
        return null;
    }

    protected void Srch() {
        // Arabic yeh/kaf are folded as in the column, and quotes are doubled so the text stays
        // inside the SQL string literal
        String text = DbManager.Srtandardize(Tb.GetText().trim()).replace("'", "''");
        String Q="select * from company where "+ DbManager.StandardizeQuery("company_name") + " like ('%"+text+"%') ";

        // Only the root entry's state is checked; an unchecked root leaves just the name filter.
        CheckItem ci=FirstList.GetFirstNode();
        if (ci.CheckState!=0)
        {
            // If the category panel was never opened there are no per-category states, so any
            // nonzero company_category matches.
            if (ci.ExtraData==null)
            {
                Q+="and (company_category <>0)";
            }
            else
            {
                // 1=2 starts the OR chain so the clause stays valid even if nothing is checked, in
                // which case no company matches. Example: checking categories 3 and 7 gives and
                // (1=2 or (company_category=3) or (company_category=7)).
                Q+=" and (1=2 ";
                Panel P=(Panel)ci.ExtraData;
                for(ci=P.GetFirstNode();ci!=null;ci=(CheckItem)ci.Next)
                {
                    if(ci.CheckState==1)
                    {
                        Q+=" or (company_category="+ci.itemid+")";
                    }
                }
                Q+=") ";

            }
        }
        Intent I = new Intent(getContext(), AExhibResultPage.class);
        I.putExtra("Query", Q);

        getAct().startActivity(I);
        return;
    }

}
