/*
 * Activity whose only job is to create a MyEventPage and install it as the scrollable page
 * content.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.MyEventPage;

public class AMyEvent extends BaseAct{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new MyEventPage(this));
	}
}
