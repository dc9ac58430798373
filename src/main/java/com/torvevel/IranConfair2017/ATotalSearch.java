/*
 * Activity that opens a TotalSearchPage for a search phrase taken from the launching intent.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.TotalSearchPage;

public class ATotalSearch extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a "Phrase" extra the page gets an empty phrase, not null.
		String phrase="";
		if(getIntent().hasExtra("Phrase"))
			phrase=getIntent().getExtras().getString("Phrase");
		SetPageScrollable(new TotalSearchPage(this, phrase));
	}

}
