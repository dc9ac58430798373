/*
 * Page listing managers on two tabs with a search field in the header. Each edit to the field
 * re-filters both lists.
 */
package com.torvevel.IranConfair2017;

import android.content.Context;
import android.widget.LinearLayout;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.TabController;
import com.torvevel.IranConfair2017.Elements.TextInput;
import com.torvevel.IranConfair2017.Pages.Lists.ManagerL;

class ManagerList extends BasePage {

    ManagerL MPC;
    ManagerL MPHami;

    public ManagerList(Context act)
    {
        super(act,true);
        SetTitle("مدیران صنعت ساختمان");

        TextInput ti = new TextInput(act, OlResourceManager.Getw(act), "تمام و یا بخشی از نام مدیر مورد نظر را بنویسید", new TextInput.Evt() {
            @Override
            public void OnDone(TextInput ec) {

            }

            @Override
            public void Changes(String s) {
                // Both lists are filtered on every change, so switching tabs already shows
                // filtered results; OnDone is left empty.
                MPC.Reset(s);
                MPHami.Reset(s);
            }
        });
        // This header height offsets the tab controller below the search field and is passed to
        // each tab page.
        float h = ti.getAffectiveHeight();
        AddHeader(ti);


        TabController Tc = new TabController(this);
        Tc.SetPos(this, GetFrame().left, GetFrame().top+h , GetFrame().width(), GetFrame().height()-h);
        // H is added first, so it becomes tab 0.
        LinearLayout H = Tc.AddPage("مدیران باشگاه حامیان", null, (int) h, false);
        LinearLayout M = Tc.AddPage("تمامی مدیران در نمایشگاه صنعت ساختمان ایران", null, (int) h, false);

        // Both lists use tab 0's page height, which assumes all tab pages are equally tall. The
        // final flag is what distinguishes the two lists.
        MPC = new ManagerL(this, GetFrame().width(), Tc.TabPageHeight(0), false);
        M.addView(MPC);

        MPHami = new ManagerL(this, GetFrame().width(), Tc.TabPageHeight(0), true);
        H.addView(MPHami);
    }
}
