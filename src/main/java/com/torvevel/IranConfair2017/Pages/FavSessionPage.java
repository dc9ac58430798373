/*
 * Shows the favourite side events for the day whose uid is passed as id, as a Timeline filling the
 * page frame minus MultiPage.BarH in height.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.MultiPage;
import com.torvevel.IranConfair2017.Elements.Timeline;

public class FavSessionPage extends BasePage {

    public FavSessionPage(Context context, int id) {
        super(context, false);
        this.SetTitle("برنامه های جانبی مورد علاقه من");
        Timeline Tl = new Timeline(this, GetFrame().width(), GetFrame().height()-MultiPage.BarH, id, true);
        Tl.SetPos(this, GetFrame().left, GetFrame().top);
    }
}
