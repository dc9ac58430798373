/*
 * Activity that reads an ID from the cid extra, falling back to 1 when it is absent, and shows a
 * NewsDetailPage for that ID.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.NewsDetailPage;

public class ANewsDetail extends BaseAct{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int cid=1;
		if(getIntent().hasExtra("cid"))cid=getIntent().getExtras().getInt("cid");
		SetPageScrollable(new NewsDetailPage(this, cid));
	}

}
