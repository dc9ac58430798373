/*
 * Activity that shows a ProductResultPage for the string parameter Query, read through GetParamS.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.ProductResultPage;

public class AProductResultPage extends BaseAct{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new ProductResultPage(this,GetParamS("Query")));
	}
}
