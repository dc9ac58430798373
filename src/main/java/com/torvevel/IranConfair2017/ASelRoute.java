package com.torvevel.IranConfair2017;

import android.annotation.TargetApi;
import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.MapPage;
import com.torvevel.IranConfair2017.Pages.SelRoutePage;

/**
 * Route screen hosting SelRoutePage; it reads no intent parameters.
 */
public class ASelRoute extends BaseAct{

	SelRoutePage SRP;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SRP=new SelRoutePage(this);
		SetPageScrollable(SRP);
	}
	/**
	 * The map's tracker asks for location permission on this activity (MapPage.Tracking with this
	 * context), so the results go to the live map page, without calling super.
	 */
	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (MapPage.Mp!=null) MapPage.Mp.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
}
