/*
 * Builds a list page of exhibiting companies in one of two modes. In favorites mode it lists
 * companies marked as exhibitor favorites. When there are none, it shows a message with an icon
 * and a button that switches to the exhibitor screen. Otherwise it lists companies chosen by
 * QueryCompanies from a Type code and its Param array.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.AExhibitor;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.CustomButton;
import com.torvevel.IranConfair2017.Pages.Lists.ExhibitorsList;

@SuppressWarnings("ALL")
public class ExhibListPage extends BasePage {
    Cursor cr;

    public ExhibListPage(Context context, int Type, String[] Param, boolean Fav) {
        super(context, true);


        // Favorites are the companies whose uid appears in the favorite table with Ftype equal to
        // the exhibitor type constant. An empty cursor fails moveToFirst, which selects the
        // message layout.
        if (Fav) {
            SetTitle("شرکت کنندگان مورد علاقه");

            //bridging to db data
            cr = DbManager.GetData(context).Query("select * from companies where uid in (select feid from favorite where Ftype=" + Constants.ExhibitorType + ")");


            //check data
            if (!cr.moveToFirst() || cr.getCount() <= 0) {

                //show message
                CenterInfo C = new CenterInfo(this, GetFrame().width(), GetFrame().height(),
                        "شما هنوز هیچ شرکت کننده ای را به علاقمندیها اضافه نکرده اید\n" +
                                "اضافه کردن شرکت کننده به علاقمندیها باعث میشود بتوانید بعدا براحتی آنرا پیدا کنید\n" +
                                "جهت افزودن به علاقمندیها ، تنها کافیست دکمه {0} را در هنگام مشاهده شرکت کننده فشار دهید", new Bitmap[]{GetFitImage("ic_action_fav_off.png")});

                C.SetPos(this, GetFrame().left, GetFrame().top);

                CustomButton B = new CustomButton(context, "امتحان کنید", gv(20), gv(150), gv(70));
                // The button is centered horizontally within the frame width and placed just below
                // the bottom of the message text. For example, a width of 1080 and a button width
                // of 300 put it at x = 390.
                B.SetPos(this, (GetFrame().width() - B.Width()) / 2, (int) C.TextBotton() + GetFrame().top);
                B.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SwitchPage(AExhibitor.class);
                    }
                });

            } else {

                //create plist
                ExhibitorsList Cl = new ExhibitorsList(this, GetFrame().width(), GetFrame().height(), cr);
                Cl.SetPos(this, GetFrame().left, GetFrame().top, GetFrame().width(), GetFrame().height());


            }

        } else {
            SetTitle("شرکت کنندگان");

            //create plist
            ExhibitorsList Cl = new ExhibitorsList(this, GetFrame().width(), GetFrame().height(), QueryCompanies(Type, Param));
            Cl.SetPos(this, GetFrame().left, GetFrame().top, GetFrame().width(), GetFrame().height());
        }


    }


    /**
     * The override adds nothing beyond the base teardown.
     */
    @Override
    public void Destroy() {


        super.Destroy();
    }


    /**
     * Type 1 filters by the province value in Param[0]. Type 2 selects companies that have a
     * product whose kala row belongs to the subgroup in Param[0]. Any other Type returns null.
     */
    private Cursor QueryCompanies(int Type, String[] Param) {
        Cursor C = null;

        if (Type == 1) {
            //ostan; single quotes are doubled to keep the SQL literal intact
            C = GetDb().getQuery("select * from companies where ostan='" + String.valueOf(Param[0]).replace("'", "''") + "' order by " + DbManager.SortCorrector("name"));
            // Both query branches sort with the same name-ordering expression as the rest of the
            // app's lists.
            return C;
        } else if (Type == 2) {
            //kala
            C = GetDb().getQuery("select * from companies where uid in (select cmpid from products where prod in (select uid from kala where subgroup=" + Param[0] + ")) order by " + DbManager.SortCorrector("name"));
            // Param[0] is compared unquoted with subgroup, so it is expected to hold a number.
            return C;
        }

        return C;
    }


}
