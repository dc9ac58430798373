/*
 * Lists the subgroups of group `id` that have at least one kala referenced by any product. Its own
 * Rowclick opens AExhibListPage for the tapped subgroup.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.content.Intent;

import com.torvevel.IranConfair2017.AExhibListPage;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.SubGroupsList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.SubGroupsItem;

public class SubGroupsPageForCompany extends BasePage {
    @Override
    public void Destroy() {
        super.Destroy();
    }

    public SubGroupsPageForCompany(Context context, int id, String title) {
        super(context, true);
        SetTitle("زیر گروههای  "+ title);

           // A subgroup qualifies only through kala rows whose uid appears as prod in products.
           SubGroupsList EL=new SubGroupsList(this,GetFrame().width(),GetFrame().height(), GetDb().getQuery("select * from subgroups where uid in (select subgroup from kala where uid in (select prod from products)) and groupid="+id),false);

        // Rc is assigned after construction, and this handler receives each row tap.
        EL.Rc=new GPList.Rowclick() {
            @Override
            public void Rowclicked(Item i) {
                // The cast expects every row to be a SubGroupsItem. Its subid is the value sent
                // on.
                int id= ((SubGroupsItem)i).subid;
                Intent I=new Intent(getContext(), AExhibListPage.class);
                // Type 2 with Param as a one-element string array holding the subgroup id, for
                // example {"17"}.
                I.putExtra("Type",2);
                I.putExtra("Param",new String[]{""+id});
                getAct().startActivity(I);
            }
        };

        EL.SetPos(this,GetFrame().left,GetFrame().top,GetFrame().width(),GetFrame().height());

    }



}
