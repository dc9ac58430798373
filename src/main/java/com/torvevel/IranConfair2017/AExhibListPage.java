/*
 * Activity that builds an ExhibListPage from optional intent extras: a Type number, a Param string
 * array and a Fav value.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.ExhibListPage;

public class AExhibListPage extends BaseAct{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int Type=0;
		// Empty array default, used when no Param extra is sent.
		String Param[]=new String[]{};
		if(getIntent().hasExtra("Type"))
			 Type=getIntent().getExtras().getInt("Type");
		if(getIntent().hasExtra("Param"))
		Param=getIntent().getExtras().getStringArray("Param");
		// Only an extra equal to 1 becomes true for the page's last argument; 0, 2 or a missing
		// extra all give false.
		int Fav=0;
		if(getIntent().hasExtra("Fav"))Fav=getIntent().getExtras().getInt("Fav");
		SetPageScrollable(new ExhibListPage(this,Type,Param,Fav==1));
	}

}
