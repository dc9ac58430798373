/*
 * Activity that installs a BrandsPage as its scrollable content and sets a fixed caption on the
 * screen.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.BrandsPage;

public class ABrands extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new BrandsPage(this));
		SetCaption("نامهای تجاری");
	}
}
