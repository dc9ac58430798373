/*
 * Activity that shows a LoginPage; its boolean argument is true when the Intermediate parameter is
 * 0 and false for any other value.
 */
package com.torvevel.IranConfair2017;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.LoginPage;

public class ALogin extends BaseAct{
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new LoginPage(this,GetParamI("Intermediate")==0));
	}
}
