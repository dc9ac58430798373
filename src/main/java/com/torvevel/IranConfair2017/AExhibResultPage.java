/*
 * Activity that shows an ExhibResultPage built from the string parameter Query, read through
 * GetParamS.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.ExhibResultPage;

public class AExhibResultPage extends BaseAct{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new ExhibResultPage(this,GetParamS("Query")));
	}

}
