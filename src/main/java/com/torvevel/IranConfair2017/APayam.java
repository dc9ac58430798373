/*
 * Activity that shows a PayamPage and lets that page decide what Back does: when BackPress returns
 * true, the whole process exits.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.PayamPage;

public class APayam extends BaseAct{
    PayamPage M;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        M=new PayamPage(this);
        SetPageScrollable(M);
    }
    /**
     * super.onBackPressed is not called, so when BackPress returns false the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if(M.BackPress())System.exit(0);
    }
}
