/*
 * Activity that shows an AboutPage, an inner BasePage subclass that adds nothing beyond its
 * constructor.
 */
package com.torvevel.IranConfair2017;

import android.content.Context;
import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;

public class Aabout extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new AboutPage(this));
	}
	
	/**
	 * Not static, so each instance keeps a reference to its enclosing Aabout.
	 */
	class AboutPage extends BasePage {

		public AboutPage(Context con) {
			super(con, false);
		}
		
	}
}
