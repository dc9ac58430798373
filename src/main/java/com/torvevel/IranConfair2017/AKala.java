/*
 * Activity that shows a KalaPage for the SGid and SGname parameters, with the juststandard flag
 * true only when that parameter is 1.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.KalaPage;

public class AKala extends BaseAct{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new KalaPage(this,GetParamI("SGid"),GetParamS("SGname"),GetParamI("juststandard")==1));
	}
}
