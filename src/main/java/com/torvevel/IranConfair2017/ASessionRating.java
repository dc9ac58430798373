/*
 * Activity that shows a SessionRatingPage for the session id taken from the launching intent.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.SessionRatingPage;

public class ASessionRating extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a "Sid" extra the page opens for session 1.
		int sid=1;
		if(getIntent().hasExtra("Sid"))
			sid=getIntent().getExtras().getInt("Sid");
		SetPageScrollable(new SessionRatingPage(this, sid));
	}
}
