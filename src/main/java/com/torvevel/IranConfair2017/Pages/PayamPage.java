/*
 * Page that stacks an ad bar, a search box and a scrollable area holding up to three image
 * buttons, each sized by its affective height. Search opens ATotalSearch with the typed text under
 * "Phrase". Each button opens APayamText with PID 1, 2 or 3. SetupPaint gives state 0 a white
 * stroke before delegating to the base class.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;

import com.torvevel.IranConfair2017.APayamText;
import com.torvevel.IranConfair2017.ATotalSearch;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.HorSearch;
import com.torvevel.IranConfair2017.Elements.MainAdvs;
import com.torvevel.IranConfair2017.Elements.TButton;

public class PayamPage extends BasePage
{
    HorSearch HS;
    MainAdvs Advbar;
    public PayamPage(Context context)
    {
        super(context,false);
        SetTitle("پیام ها در هفدهمین نمایشگاه بین المللی صنعت ساختمان ایران");
        Advbar = new MainAdvs(this,1);
        HS = new HorSearch(this, "کلمه و یا موضوع مورد نظر خود را برای جستجو در اینجا  بنویسید", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I=new Intent(getContext(), ATotalSearch.class);
                I.putExtra("Phrase",HS.GetText());
                getContext().startActivity(I);
            }
        });
        int i=GetFrame().height()-(int)Advbar.getAffectiveHeight();
        ScrollView Sv=new ScrollView(context);
        Sv.setBackgroundColor(Color.TRANSPARENT);
        addView(Advbar,new AbsoluteLayout.LayoutParams((int)Advbar.getAffectiveWidth(),(int)Advbar.getAffectiveHeight(),0,GetFrame().top));
        addView(HS,new AbsoluteLayout.LayoutParams((int) HS.getAffectiveWidth(),(int) HS.getAffectiveHeight(),0,GetFrame().top+(int)Advbar.getAffectiveHeight()));
        // The scroll view fills the frame left below the ad bar and the search box. For example, a
        // frame height of 1000 with a 150 bar and a 100 box gives 750, starting at top plus 250.
        addView(Sv,new AbsoluteLayout.LayoutParams(GetFrame().width(),GetFrame().height()-(int)HS.getAffectiveHeight()-(int)Advbar.getAffectiveHeight(),0,(int)HS.getAffectiveHeight()+(int)Advbar.getAffectiveHeight()+GetFrame().top));
        // An AbsoluteLayout inside the scroll view lets the buttons be placed at fixed offsets.
        AbsoluteLayout A=new AbsoluteLayout(context);
        A.setBackgroundColor(Color.TRANSPARENT);
        Sv.addView(A);
        Bitmap P1=GetFitImage("Payam1.png");
        Bitmap SP1=GetFitImage("SPayam1.png");
        // A button is created only if its normal image loads; when one is missing, its slot is
        // left empty.
        if(P1!=null)
        {
            TButton Ebs=new TButton(context,P1,SP1);
            Ebs.SetPos(A,0,0);
            Ebs.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent I=new Intent(getContext(),APayamText.class);
                    I.putExtra("PID",1);
                    getContext().startActivity(I);
                }
            });

        }
        Bitmap P2=GetFitImage("Payam2.png");
        Bitmap SP2=GetFitImage("SPayam2.png");
        if(P2!=null)
        {
            TButton Ebs=new TButton(context,P2,SP2);
            // The second and third buttons share the same vertical offset, and the third is
            // shifted right.
            Ebs.SetPos(A,0,gv(426));
            Ebs.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent I=new Intent(getContext(),APayamText.class);
                    I.putExtra("PID",2);
                    getContext().startActivity(I);
                }
            });

        }
        Bitmap P3=GetFitImage("Payam3.png");
        Bitmap SP3=GetFitImage("SPayam3.png");
        if(P3!=null)
        {
            TButton Ebs=new TButton(context,P3,SP3);
            Ebs.SetPos(A,gv(400),gv(426));
            Ebs.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent I=new Intent(getContext(),APayamText.class);
                    I.putExtra("PID",3);
                    getContext().startActivity(I);
                }
            });

        }
    }

    @Override
    protected void SetupPaint(int state, Paint P)
    {
        // Only state 0 is changed here, and super.SetupPaint is called after it for every state.
        if(state==0)
        {
            P.setColor(0xffffffff);
            P.setStyle(Paint.Style.STROKE);
            P.setStrokeWidth(1.7f);
        }
        super.SetupPaint(state, P);
    }
}
