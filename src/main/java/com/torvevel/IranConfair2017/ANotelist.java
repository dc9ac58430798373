/*
 * Activity whose only job is to create a NoteList page and install it as the scrollable content.
 */
package com.torvevel.IranConfair2017;

import android.os.Bundle;

import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.NoteList;

public class ANotelist extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetPageScrollable(new NoteList(this));
    }
}
