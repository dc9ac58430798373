/*
 * Lets the user choose a route's origin and destination and then asks the map page to trace the
 * route between them. Each line button sets Selected to 0 (origin) or 1 (destination) and opens
 * APathLocationSearch. The latest instance is kept in the static Srp, and the public Seltype/Selid
 * fields and buttons stay reachable for other code. The footer button checks that both ends are
 * set and differ before calling MapPage.Mp.Tracking.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.torvevel.IranConfair2017.APathLocationSearch;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.FooterButton;
import com.torvevel.IranConfair2017.Elements.LineButton;
import com.torvevel.IranConfair2017.Elements.TitledDelimiter;

public class SelRoutePage extends BasePage {
    public int Seltype1,Seltype2;
    /**
     * Integer.MIN_VALUE marks an end that hasn't been chosen yet.
     */
    public int Selid1=Integer.MIN_VALUE,Selid2=Integer.MIN_VALUE;
    public LineButton L1,L2;
    public static SelRoutePage Srp;
    /**
     * -1 until one of the line buttons is tapped; after that it records which end was asked for
     * last.
     */
    int Selected=-1;

    public SelRoutePage(Context context) {
        super(context, false);
        Srp=this;


        SetTitle("مسیر یابی");

        ScrollView Sv=new ScrollView(context);

        Sv.setBackgroundColor(Color.WHITE);

        LinearLayout C = new LinearLayout(context);
        C.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        C.setBackgroundColor(Color.TRANSPARENT);
        C.setGravity(Gravity.TOP);
        C.setOrientation(LinearLayout.VERTICAL);

        Sv.addView(C);

        C.addView(new TitledDelimiter(context, "مسیر",GetFrame().width()));

        L1 = new LineButton(context, "از", "نقطه مبدا مسیر را مشخص کنید", GetFrame().width(), false, false, true, new View.OnClickListener() {
            public void onClick(View v) {
                Selected = 0;
                Intent I = new Intent(getContext(), APathLocationSearch.class);
                getAct().startActivity(I);
            }
        });

        C.addView(L1);

        L2 = new LineButton(context, "تا", "نقطه مقصد مسیر را مشخص کنید", GetFrame().width(), false, false, true, new View.OnClickListener() {
            public void onClick(View v) {
                Selected = 1;
                Intent I = new Intent(getContext(), APathLocationSearch.class);
                getAct().startActivity(I);
            }
        });
        C.addView(L2);

        FooterButton Fb=new FooterButton(context, null, null,"نمایش مسیر", null, new FooterButton.Clicked() {
            @Override
            public void Click(int p) {
                if (Selid1==Integer.MIN_VALUE||Selid2==Integer.MIN_VALUE)
                {
                    Toast.makeText(getContext(), "لطفا مبدا و مقصد را برستی مشخص کنید", Toast.LENGTH_SHORT).show();
                }
                else if (Seltype1==Seltype2&&Selid1==Selid2)
                {
                    Toast.makeText(getContext(), "مسیر یابی بین دو نقطه متفاوت امکانپذیر میباشد", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The activity finishes only when Tracking returns true; otherwise the page
                    // stays open with its choices.
                    if(MapPage.Mp.Tracking(Seltype1,Seltype2,Selid1,Selid2,getContext(),true))getAct().finish();
                }


            }

        });

        Fb.SetPos(this, GetFrame().left, GetFrame().top + GetFrame().height() - (int) Fb.getAffectiveHeight());
        Fb.Enabled = true;


        // The scroll area's height is the frame height minus the footer's, so the footer placed at
        // the frame bottom doesn't cover its content.
        addView(Sv, new AbsoluteLayout.LayoutParams(GetFrame().width(), GetFrame().height() -(int)Fb.getAffectiveHeight(), 0, GetFrame().top));

    }


}
