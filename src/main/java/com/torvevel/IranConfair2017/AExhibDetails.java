/*
 * Activity that reads an exhibitor ID from the ExID extra (1 when the extra is absent) and a
 * pagetype value through GetParamI, then shows an ExhibDetailPage for them.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.ExhibDetailPage;

public class AExhibDetails extends BaseAct{
	int pt=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int EID=1;
		if(getIntent().hasExtra("ExID"))EID=getIntent().getExtras().getInt("ExID");
		pt=GetParamI("pagetype");
		SetPageScrollable(new ExhibDetailPage(this,EID,pt));
	}
}
