/*
 * Activity whose onCreate builds a SchedulePage for this activity and passes it to
 * SetPageScrollable.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.SchedulePage;

public class ASchedule extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new SchedulePage(this));
	}
	
}
