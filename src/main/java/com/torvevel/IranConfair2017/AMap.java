/*
 * Activity that hosts a MapPage and forwards events to it: the page is created in onCreate, has
 * its own onDestroy called after the activity's, and receives every permission result.
 */
package com.torvevel.IranConfair2017;

import android.annotation.TargetApi;
import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.MapPage;

public class AMap extends BaseAct{

	MapPage MP;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		MP=new MapPage(this);
		SetPageScrollable(MP);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MP.onDestroy();
	}
	/**
	 * Results go straight to MapPage without checking requestCode, so the page has to tell its own
	 * requests apart.
	 */
	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		MP.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
}
