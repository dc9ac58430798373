/*
 * Lists the kala of one subgroup, sorted through SortCorrector, in a KalaList filling the page
 * frame; with jss set, only kala linked to a product with non-empty standaradcode and
 * hasstandard>0 are kept, and the title says so.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Pages.Lists.KalaList;

public class KalaPage extends BasePage {

    @Override
    public void Destroy() {
        super.Destroy();
    }

    public KalaPage(Context context, int id, String title,boolean jss) {
        super(context,true);
        this.SetTitle("کالاها و خدمات "+ (jss?" دارای استاندارد ملی ":"")+ title+"");
        // The int id is joined straight into the SQL, so id 7 gives where subgroup=7.
        Cursor cr = this.GetDb().getQuery("select uid,kala from kala where subgroup="+id+" "+
                (jss?" and uid in (select prod from products  where standaradcode<>'' and hasstandard>0) ":"")+
                " order by " + DbManager.SortCorrector("kala"));
        KalaList EL=new KalaList(this, GetFrame().width(), GetFrame().height(),cr,jss);
        EL.SetPos(this, GetFrame().left, GetFrame().top,GetFrame().width(), GetFrame().height());


    }
}
