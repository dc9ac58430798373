/*
 * Builds a scrolling information page with a titled section and one row that shows the installed
 * package's version name. The row's click handler does nothing.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.LineButton;
import com.torvevel.IranConfair2017.Elements.TextBox;
import com.torvevel.IranConfair2017.Elements.TitledDelimiter;

@SuppressWarnings("ALL")
public class AppInfoPage extends BasePage {
    TextBox T1, T2;


    public AppInfoPage(Context context) {
        super(context, false);


        LinearLayout Sv = getFullScrollView();


        // Content width is the frame width less the padding on both sides, so the section title
        // and row line up inside the padding.
        int Padding = gv(50), W = GetFrame().width() - Padding * 2;

        Sv.setPadding(Padding, gv(15), Padding, gv(15));
        Sv.addView(new TitledDelimiter(context, "اطلاعات نسخه", W));


        String D = "";
        // If the package lookup throws, D keeps its initial value and the row is shown with that
        // instead of a version.
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            D = pInfo.versionName;
        } catch (Exception E) {
        }

        Sv.addView(new LineButton(context, "نسخه نرم افزار", D, W, false, false, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        }));

    }
}
