/*
 * Lists the subgroups of group `id`. When Standard is true, both the title and the query narrow
 * this to subgroups that have a kala referenced by a product with a non-empty standaradcode and
 * hasstandard > 0. Standard is also passed on to SubGroupsList.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Pages.Lists.SubGroupsList;

public class SubGroupsPage extends BasePage {
    @Override
    public void Destroy() {
        super.Destroy();
    }

    public SubGroupsPage(Context context, int id,String title,boolean Standard) {
        super(context, true);
        SetTitle("زیر گروههای  "+ (Standard?"دارای استاندارد ملی "  :"")+title);
        // The optional clause is inserted between the groupid condition and the closing
        // parenthesis of getQuery. Without Standard, it adds nothing.
        SubGroupsList EL=new SubGroupsList(this,GetFrame().width(),GetFrame().height(), GetDb().getQuery("select * from subgroups where groupid="+id+
               (Standard? " and   uid in (select subgroup from kala where uid in (select prod from products  where standaradcode<>'' and hasstandard>0)) ":"")
        ),Standard);
        EL.SetPos(this,GetFrame().left,GetFrame().top,GetFrame().width(),GetFrame().height());
    }

}
