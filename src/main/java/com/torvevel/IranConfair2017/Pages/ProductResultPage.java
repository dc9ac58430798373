/*
 * Runs a caller-supplied SQL string and shows the rows in a product list filling the page frame,
 * or a centered no-results message with an icon when the cursor is empty. The cursor lives in cr
 * until Destroy closes it.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Pages.Lists.ProductsList;

public class ProductResultPage extends BasePage {
    // The list reads it while the page lives; Destroy closes it.
    Cursor cr;
    public ProductResultPage(Context context, String Query) {
        super(context, true);
        SetTitle("نتایج جستجوی محصولات");
        // The query text is executed as given, so the caller owns its correctness and column set.
        cr=GetDb().getQuery(Query);
        if(cr.moveToFirst()){
            ProductsList Cl=new ProductsList(getContext(),GetFrame().width(),GetFrame().height(),cr);
            Cl.SetPos(this,GetFrame().left,GetFrame().top,GetFrame().width(),GetFrame().height());
        }else{
            CenterInfo C=new CenterInfo(this,GetFrame().width(),GetFrame().height(),
                    " {0} هیچ نتیجه ای یافت نشد",
                    new Bitmap[]{GetFitImage("ic_action_light_about.png")});
            C.SetPos(this,GetFrame().left,GetFrame().top);
        }
    }

    @Override
    public void Destroy() {
        super.Destroy();
        // Unlike the favorites page there is no null check, so this relies on getQuery having
        // returned a cursor.
        cr.close();
    }
}
