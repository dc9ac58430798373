package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.NoteEditPage;

/**
 * Note editor screen: the extras "id" and "type" name the noted entity, "Tit" its title.
 */
public class ANoteEditing extends BaseAct{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetPageScrollable(new NoteEditPage(this,GetParamI("id"),GetParamI("type"),GetParamS("Tit")));
	}
}
