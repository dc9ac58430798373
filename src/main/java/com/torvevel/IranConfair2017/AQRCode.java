package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.QrShowPage;

/**
 * Screen hosting QrShowPage; it reads no intent parameters.
 */
public class AQRCode extends BaseAct{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new QrShowPage(this));
	}
}
