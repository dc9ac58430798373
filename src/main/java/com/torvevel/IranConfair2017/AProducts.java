/*
 * Activity that builds a ProductsPage from parameters brandid, brandtitle, srched, phrase and
 * kala, plus a juststandard flag that is true only for 1.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.ProductsPage;

public class AProducts extends BaseAct {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetPageScrollable(new ProductsPage(this,GetParamI("brandid"),GetParamS("brandtitle"),GetParamI("srched"),GetParamS("phrase"),GetParamI("kala"),GetParamI("juststandard")==1));
    }
}
