/*
 * Activity that shows a GroupsPage, passing true only when the juststandard parameter read by
 * GetParamI equals 1.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.GroupsPage;

public class AGroups extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SetPageScrollable(new GroupsPage(this,GetParamI("juststandard")==1));
	}
}
