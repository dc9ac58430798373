/*
 * Activity whose only job is to create a SearchProdPage and install it as the scrollable page
 * content.
 */
package com.torvevel.IranConfair2017;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.SearchProdPage;

public class AProdSearch extends BaseAct {
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new SearchProdPage(this));
	}
}
