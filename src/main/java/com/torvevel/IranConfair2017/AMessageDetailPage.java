/*
 * Activity that reads a message ID from the MID extra, using 1 when the extra is missing, and
 * shows a MessageDetailPage for it.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.MessageDetailPage;

public class AMessageDetailPage extends BaseAct{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int MID=1;
		if(getIntent().hasExtra("MID"))MID=getIntent().getExtras().getInt("MID");
		SetPageScrollable(new MessageDetailPage(this,MID));
	}
}
