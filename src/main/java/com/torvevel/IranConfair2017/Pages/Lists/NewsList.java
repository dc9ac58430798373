/*
 * A GPList whose EmptyMessage is set to an empty string and is otherwise unchanged.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.content.Context;

import com.torvevel.IranConfair2017.Elements.GPList;

public class NewsList extends GPList
{
    public NewsList(Context cnt, int W, int H) {
        super(cnt, W, H);
        EmptyMessage="";
    }
}
