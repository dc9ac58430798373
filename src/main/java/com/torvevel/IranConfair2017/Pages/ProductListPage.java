/*
 * Shows the user's favorite products as a scrolling product list, or an explanation with a button
 * to the products section when there are none. Everything is built in the constructor, and only
 * when Fav is true; with Fav false only the base page setup runs and cr stays null. The cursor
 * opened here is read by the list for the page's lifetime, and Destroy closes it.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.AProducts;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.CustomButton;
import com.torvevel.IranConfair2017.Pages.Lists.ProductsList;

public class ProductListPage extends BasePage {
    public ProductListPage(Context context, boolean Fav) {
        super(context, true);
        if(Fav){
            SetTitle("محصولات مورد علاقه");
            // Left joins keep a favorite product even when its kala, brand or company row is
            // missing, giving null names instead. Only uids listed in favorite with FType equal to
            // Constants.ProductType are kept, ordered through SortCorrector on the kala column.
            cr = GetDb().Query("select products.*,companies.name as cmpname,kala.kala,company_brand.brandname from products left join kala on kala.uid=products.prod " +
                    "left join company_brand on company_brand.uid=products.brand " +
                    "left join companies on companies.uid=products.cmpid where products.uid in (select Feid from favorite where FType="+ Constants.ProductType+") order by "+ DbManager.SortCorrector("kala"));
            // moveToFirst is false only when the query returned no rows, which selects the
            // empty-state branch.
            if(cr.moveToFirst()){
                ProductsList Cl=new ProductsList(getContext(),GetFrame().width(),GetFrame().height(),cr);
                Cl.SetPos(this,GetFrame().left,GetFrame().top,GetFrame().width(),GetFrame().height());
            }else{
                // The {0} placeholder in the text is filled by the single bitmap passed, the
                // favorite-off icon the user is told to press.
                CenterInfo C=new CenterInfo(this,GetFrame().width(),GetFrame().height(),
                        "شما هنوز هیچ محصولی را به علاقمندیها اضافه نکرده اید\n" +
                                "اضافه کردن محصول به علاقمندیها باعث میشود بتوانید بعدا براحتی آنرا پیدا کنید\n" +
                                "جهت افزودن به علاقمندیها ، تنها کافیست دکمه {0} را در هنگام مشاهده محصول فشار دهید",
                        new Bitmap[]{GetFitImage("ic_action_fav_off.png")});
                C.SetPos(this,GetFrame().left,GetFrame().top);
                CustomButton B=new CustomButton(context,"امتحان کنید",gv(20.0F),gv(150.0F),gv(70.0F));
                // Centers the button horizontally and places it just below the bottom of the text
                // as CenterInfo reports it, shifted by the frame's top.
                B.SetPos(this,(GetFrame().width()-B.Width())/2,(int)C.TextBotton()+GetFrame().top);
                B.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SwitchPage(AProducts.class);
                    }
                });
            }
        }
    }
    Cursor cr;

    @Override
    public void Destroy() {
        // The null check is required because cr is assigned only when Fav is true.
        if(cr!=null)
            cr.close();
        super.Destroy();
    }
}
