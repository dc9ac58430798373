package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.InboxPage;

public class AInbox extends BaseAct {

	/**
	 * Points at the InboxPage built in onCreate; onRestart reloads its list, so read items show as read.
	 */
	public InboxPage Curinboxpage=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Curinboxpage=new InboxPage(this);
		SetPageScrollable(Curinboxpage);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Curinboxpage.ResetList();
	}
}
