/*
 * Shows a brand search page: a text input above a list of brands joined to the name of their
 * company. The list starts with every brand whose company row exists. Each text change closes the
 * current cursor, runs a filtered query on the standardized brand name, and gives the new cursor
 * to the list.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.TextInput;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.Pages.Lists.BrandsList;

@SuppressWarnings("ALL")
public class BrandsPage extends BasePage {
    BrandsList EL;
    Cursor Excr;
    TextInput ts1;


    public BrandsPage(Context context) {
        super(context, true);

        SetTitle("نامهای تجاری");

        ts1 = new TextInput(context, OlResourceManager.Getw(context), "تمام یا بخشی از نام تجاری مورد نظر را تایپ کنید", new TextInput.Evt() {

            @Override
            public void OnDone(TextInput ec) {

            }

            @Override
            public void Changes(String s) {

                // The previous cursor is closed before it is replaced so that each change leaves
                // only one open query.
                if (Excr != null && !Excr.isClosed()) Excr.close();
                // The left join combined with the non-null test on companies.uid keeps only brands
                // whose company exists. Single quotes in the input are doubled so that, for
                // example, O'Neil is searched as O''Neil inside the LIKE literal.
                Excr = GetDb().getQuery("select company_brand.details,company_brand.brandname,company_brand.uid,companies.name,company_brand.lng from company_brand left join companies on companies.uid=company_brand.companyid where (not companies.uid is null) and " + DbManager.StandardizeQuery("brandname") + " like('%" + DbManager.Srtandardize(s).replace("'", "''") + "%') order by " + DbManager.SortCorrector("brandname"));

                EL.SetCursor(Excr);


            }
        });


        // The input's height splits the frame: the input takes the top strip, and the list takes
        // the remaining height below it.
        float h = ts1.getAffectiveHeight();


        // The list is created after ts1, so the Changes handler relies on no text change arriving
        // before EL is assigned here.
        Excr = GetDb().getQuery("select company_brand.details,company_brand.brandname,company_brand.uid,companies.name,company_brand.lng from company_brand left join companies on companies.uid=company_brand.companyid where  (not companies.uid is null) order by " + DbManager.SortCorrector("brandname"));
        EL = new BrandsList(this, GetFrame().width(), GetFrame().height() - (int) h, Excr);


        //body


        ts1.SetPos(this, GetFrame().left, GetFrame().top, GetFrame().width(), (int) h);
        EL.SetPos(this, GetFrame().left, GetFrame().top + h, GetFrame().width(), GetFrame().height() - (int) h);

        ///end of body


    }


}
