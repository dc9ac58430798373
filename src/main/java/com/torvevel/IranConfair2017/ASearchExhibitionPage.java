/*
 * Activity that builds a SearchExhbPage seeded with the "DefText" value from GetParamS and passes
 * it to SetPageScrollable.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.Searchs.SearchExhbPage;

public class ASearchExhibitionPage extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new SearchExhbPage(this, GetParamS("DefText")));
	}
}
