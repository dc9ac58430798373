/*
 * Element shown when a section has no data. It places a message centred across the screen width,
 * then an update button ("بروز رسانی") centred horizontally just below the message text. Tapping
 * the button finishes the current activity and then passes it to IRANConfair2017.UpdateProgress.
 */
package com.torvevel.IranConfair2017.Pages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.CustomButton;
import com.torvevel.IranConfair2017.Elements.Element;
import com.torvevel.IranConfair2017.IRANConfair2017;

public class NoDataPage extends Element {


    public NoDataPage(Context context, BasePage P) {
        super(context);
        CenterInfo CI = new CenterInfo(P, CustomResourceManager.Getw(getContext()), gv(500), "هیچ اطلاعاتی برای این قسمت وجود ندارد\n\r" +
                "ممکن است این مساله بعلت عدم بروز شدن اطلاعات های نرم افزار باشد ،" +
                " جهت بروز رسانی اطلاعات نرم افزار ابتدا از اتصال اینترنت گوشی خود مطمئن شوید و سپس از منوی اصلی نرم افزار گزینه بروز رسانی را انتخاب کنید\n\r" +
                "همچنین میتوانید برای دسترسی سریع به بروز رسانی بر روی دکمه زیر ضربه بزنید",
                new Bitmap[]{});
        CI.SetPos(this, 0, 0);


        CustomButton button = new CustomButton(context, "بروز رسانی", gv(20), gv(150), gv(70));
        // x centres the button in the screen width: a 1080-wide screen and a 150-wide button give
        // x 465. y is the bottom of the message text, so the button sits directly under it.
        button.SetPos(this, (CustomResourceManager.Getw(getContext()) - button.Width()) / 2, (int) CI.TextBotton());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) getContext()).finish();
                IRANConfair2017.UpdateProgress((Activity) getContext());
            }
        });


    }


}
