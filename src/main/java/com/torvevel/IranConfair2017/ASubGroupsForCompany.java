/*
 * Activity that builds a SubGroupsPageForCompany from the "Gid" and "Gname" parameters read by
 * GetParamI and GetParamS, then passes it to SetPageScrollable.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.SubGroupsPageForCompany;

public class ASubGroupsForCompany extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new SubGroupsPageForCompany(this ,GetParamI("Gid"), GetParamS("Gname")));
	}

}
