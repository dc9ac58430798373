/*
 * Shows a calendar page whose only content is a Timeline for the given id, placed at the frame
 * origin and sized to the whole frame.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.Timeline;

public class SessionPage extends BasePage {
    public SessionPage(Context context,int id) {
        super(context, false);
        SetTitle("تقویم");
        Timeline Tl=new Timeline(this,GetFrame().width(),GetFrame().height(),id,false);
        Tl.SetPos(this,GetFrame().left,GetFrame().top);
    }
}
