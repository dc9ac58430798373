/*
 * Lists news rows, newest uid first, in an InboxList sized to the page frame; ResetList later
 * refills that same list from GetDb().getInbox().
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Pages.Lists.InboxList;

public class InboxPage extends BasePage {

    public InboxList Cl = null;

    public InboxPage(Context context) {
        super(context,true);
        this.SetTitle("اخبار و اطلاعیه ها");
        Cursor cr=DbManager.GetData(context).getQuery("select * from news order by uid desc");
        Cl = new InboxList(getContext(), GetFrame().width(), GetFrame().height(),false,cr);
        // The isClosed check keeps a cursor the list already closed from being closed again.
        if (!cr.isClosed()) cr.close();
        Cl.SetPos(this, GetFrame().left, GetFrame().top, GetFrame().width(), GetFrame().height());
    }

    /**
     * Refills the existing list instead of building a new one, and closes the cursor straight
     * after putCursor.
     */
    public void ResetList()
    {
        if (Cl!=null){
            Cursor cr = this.GetDb().getInbox();
            Cl.putCursor(cr);
            cr.close();
        }


    }
}
