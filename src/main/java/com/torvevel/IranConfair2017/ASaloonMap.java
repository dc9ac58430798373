/*
 * Activity that shows a SaloonMapPage for the Saloonid and exid parameters; ASaloons launches it
 * with only Saloonid set.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.SaloonMapPage;

public class ASaloonMap extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetPageScrollable(new SaloonMapPage(this,GetParamI("Saloonid"),GetParamI("exid")));
    }
}
