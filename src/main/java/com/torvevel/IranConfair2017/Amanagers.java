/*
 * Activity whose onCreate builds a ManagerList for this context and passes it to
 * SetPageScrollable.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;

public class Amanagers extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new ManagerList(this));
	}
}
