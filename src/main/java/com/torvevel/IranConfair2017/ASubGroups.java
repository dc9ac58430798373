/*
 * Activity that builds a SubGroupsPage from the "Gid" and "Gname" parameters.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.SubGroupsPage;

public class ASubGroups extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "juststandard" becomes a boolean flag, and only the value 1 gives true.
		SetPageScrollable(new SubGroupsPage(this ,GetParamI("Gid"), GetParamS("Gname"), GetParamI("juststandard")==1));
	}

}
