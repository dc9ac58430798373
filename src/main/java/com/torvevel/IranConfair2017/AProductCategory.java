/*
 * Activity that shows a ProductCategoryExhibitor page for the ParanetID parameter, read as an int
 * through GetParamI.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.ProductCategoryExhibitor;

public class AProductCategory extends BaseAct{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new ProductCategoryExhibitor(this,GetParamI("ParanetID")));
	}

}
