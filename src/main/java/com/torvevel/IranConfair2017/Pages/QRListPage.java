/*
 * Shows a page titled for scanned QR codes holding a ScanList that fills the page frame and shows
 * a fixed message when it has no entries.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Pages.Lists.ScanList;

public class QRListPage extends BasePage {
    public QRListPage(Context context) {
        super(context, true);
        SetTitle("رمزینه های پاسخ سریع اسکن شده");
        List=new ScanList(this,GetFrame().width(),GetFrame().height());
        List.EmptyMessage="هنوز هیچ کدی اسکن نشده است";
        List.SetPos(this,GetFrame().left,GetFrame().top,GetFrame().width(),GetFrame().height());
    }
    ScanList List;
}
