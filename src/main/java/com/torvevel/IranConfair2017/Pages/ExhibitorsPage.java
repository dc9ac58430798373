/*
 * Builds a three-tab exhibitor page. The first two tabs each have a search input over a company
 * list, one split on lng 0 or null and the other on lng 1. The third tab lists provinces with
 * their company counts. Each input's text change replaces its tab's cursor with a filtered,
 * standardized name query. Tapping a province opens a company list activity filtered by that
 * province.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.LinearLayout;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.AExhibListPage;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.TabController;
import com.torvevel.IranConfair2017.Elements.TextInput;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.Pages.Lists.ExhibitorsList;
import com.torvevel.IranConfair2017.Pages.Lists.OstanList;

@SuppressWarnings("ALL")
public class ExhibitorsPage extends BasePage {
    TabController Tc;

    ExhibitorsList EL;
    Cursor Excr;
    TextInput ts1;

    ExhibitorsList FL;
    Cursor Fxcr;
    TextInput ts2;

    /**
     * The tab controller is torn down before the base page, then dropped.
     */
    @Override
    public void Destroy() {

        Tc.Destroy();
        Tc = null;

        super.Destroy();
    }

    public ExhibitorsPage(Context context) {
        super(context, true);


        SetTitle("شرکت کنندگان");


        // Tabs receive pages in the order they are added, and the tab-change handler below works
        // with those positions.
        Tc = new TabController(this);
        Tc.SetPos(this, 0, GetFrame().top, GetFrame().width(), GetFrame().height());
        LinearLayout domesticTab = Tc.AddPage("شرکتهای داخلی", null, 0, false);
        LinearLayout foreignTab = Tc.AddPage("شرکتهای خارجی", null, 0, false);

        LinearLayout provinceTab = Tc.AddPage("استان/کشور", null, 0, false);


        //set focus on the search input of the selected tab
        Tc.Tc = new TabController.TabChang() {
            @Override
            public void onTabChanged(int tindex) {

                if (tindex == 1) ts1.Focus();
                else if (tindex == 2) ts2.Focus();

            }
        };


        ts1 = new TextInput(context, OlResourceManager.Getw(context), "تمام یا بخشی از نام شرکت کننده مورد نظر را تایپ کنید", new TextInput.Evt() {

            @Override
            public void OnDone(TextInput ec) {

            }

            @Override
            public void Changes(String s) {


                // The old cursor is closed before a new query replaces it, leaving one open query
                // per tab.
                if (Excr != null && !Excr.isClosed()) Excr.close();
                // Companies with lng equal to 0 or null are matched here. Quotes in the typed text
                // are doubled to keep the LIKE literal intact.
                Excr = GetDb().getQuery("select * from companies where ((lng=0)or(lng is null)) and "+DbManager.StandardizeQuery("name")+" like('%" + DbManager.Srtandardize(s).replace("'", "''") + "%') order by "+DbManager.SortCorrector("name"));

                EL.SetCursor(Excr);


            }
        });


        float h = ts1.getAffectiveHeight();


        Excr = GetDb().getQuery("select * from companies where ((lng=0)or(lng is null)) order by "+DbManager.SortCorrector("name"));
        // The list height is the tab page height less the input height. For example, 1500 minus
        // 120 gives 1380.
        EL = new ExhibitorsList(this, GetFrame().width(), Tc.TabPageHeight(0) - (int) h, Excr);


        //body

        domesticTab.addView(ts1, new LinearLayout.LayoutParams(GetFrame().width(), (int) h));
        // The tab's LinearLayout stacks its children in the order they are added, so the input
        // sits above the list.
        domesticTab.addView(EL, new LinearLayout.LayoutParams(GetFrame().width(), Tc.TabPageHeight(0) - (int) h));


        ts2 = new TextInput(context, OlResourceManager.Getw(context), "تمام یا بخشی از نام شرکت کننده مورد نظر را تایپ کنید", new TextInput.Evt() {

            @Override
            public void OnDone(TextInput ec) {

            }

            @Override
            public void Changes(String s) {


                if (Fxcr != null && !Fxcr.isClosed()) Fxcr.close();
                // Only rows with lng equal to 1 are searched, which keeps this list separate from
                // the first tab's.
                Fxcr = GetDb().getQuery("select * from companies where (lng=1) and "+DbManager.StandardizeQuery("name")+" like('%" + DbManager.Srtandardize(s).replace("'", "''") + "%') order by "+DbManager.SortCorrector("name"));

                FL.SetCursor(Fxcr);


            }
        });


        // h is reused for the second input, and height is again taken from page 0 of the tab
        // controller.
        h = ts2.getAffectiveHeight();


        Fxcr = GetDb().getQuery("select * from companies where (lng=1) order by "+DbManager.SortCorrector("name"));
        FL = new ExhibitorsList(this, GetFrame().width(), Tc.TabPageHeight(0) - (int) h, Fxcr);


        //body

        foreignTab.addView(ts2, new LinearLayout.LayoutParams(GetFrame().width(), (int) h));
        foreignTab.addView(FL, new LinearLayout.LayoutParams(GetFrame().width(), Tc.TabPageHeight(0) - (int) h));

        // Companies are grouped by province, and groups with a null or empty province are dropped.
        // The second column joins the count in parentheses with a word. For example, 12 companies
        // give a label starting with (12.
        Cursor cr = DbManager.GetData(context).getQuery("select ostan,'('||(count(*))||' شرکت)' from companies group by ostan having ((not ostan is null) and (ostan<>'')) order by "+DbManager.SortCorrector("ostan"));

        provinceTab.addView(new OstanList(getContext(), GetFrame().width(), Tc.TabPageHeight(0), cr, new OstanList.Clicked() {
            @Override
            public void RowClicked(int r, String Title, Cursor rowcursor) {
                // The activity gets Type 1 and the row title as the only element of Param, the
                // same shape that ExhibListPage.QueryCompanies treats as a province filter.
                Intent I = new Intent(getContext(), AExhibListPage.class);
                I.putExtra("Type", 1);
                I.putExtra("Param", new String[]{Title});
                getAct().startActivity(I);
            }
        }));


    }


}
