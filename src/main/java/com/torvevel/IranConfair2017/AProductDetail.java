/*
 * Activity that takes a product ID from the UID extra, defaulting to 1 when absent, and shows a
 * ProductDetailPage with the pagetype parameter.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.ProductDetailPage;

public class AProductDetail extends BaseAct{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int ProductID=1;
		if(getIntent().hasExtra("UID"))
			ProductID=getIntent().getExtras().getInt("UID");
		SetPageScrollable(new ProductDetailPage(this,ProductID,GetParamI("pagetype")));
	}
}
