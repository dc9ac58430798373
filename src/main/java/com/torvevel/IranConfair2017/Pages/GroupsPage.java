package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Pages.Lists.GroupsList;

public class GroupsPage extends BasePage {

    @Override
    public void Destroy() {
        super.Destroy();
    }

    public GroupsPage(Context context, boolean juststandard) {
        super(context,true);
        this.SetTitle(juststandard?"گروههای کالا و خدمات دارای استاندارد ملی":"گروههای کالا و خدمات");
        // With juststandard, only groups reaching, through subgroups and kala, a product with
        // non-empty standaradcode and hasstandard>0 are listed. The cursor is handed to GroupsList,
        // which closes it once its rows are built.
        Cursor cr = this.GetDb().getQuery("select * from groups " +
                (juststandard?" where uid in (select groupid from subgroups where uid in (select subgroup from kala where uid in (select prod from products  where standaradcode<>'' and hasstandard>0))) ":"")+
                " order by " + DbManager.SortCorrector("name"));
        GroupsList EL=new GroupsList(this, GetFrame().width(), GetFrame().height(),cr,juststandard);
        EL.SetPos(this, GetFrame().left, GetFrame().top,GetFrame().width(), GetFrame().height());


    }
}
