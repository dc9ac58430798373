/*
 * Activity that shows a ProductListPage whose flag is true only when the Fav extra equals 1; a
 * missing extra counts as 0.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.ProductListPage;

public class AProductListPage extends BaseAct{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int Fav=0;
		if(getIntent().hasExtra("Fav"))Fav=getIntent().getExtras().getInt("Fav");
		SetPageScrollable(new ProductListPage(this,Fav==1));

	}
}
