/*
 * Builds the personal QR code page inside the base page's scroll layout: a titled explanation,
 * then either the user's QR code or a login prompt, then a second titled explanation, with a
 * two-button footer pinned to the bottom. The QR branch runs only when the stored token is
 * non-empty. It packs the user type and id into a small JSON text, Base64-encodes it, appends it
 * to the QrPage address and renders that address as a bitmap. Without a token, the page instead
 * offers a button that opens the login activity.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qrtest.QRCodeJava;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.ALogin;
import com.torvevel.IranConfair2017.AQRListPage;
import com.torvevel.IranConfair2017.AScanQR;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.CustomButton;
import com.torvevel.IranConfair2017.Elements.FooterButton;
import com.torvevel.IranConfair2017.Elements.TitledDelimiter;
import com.torvevel.IranConfair2017.OlResourceManager;

public class QrShowPage extends BasePage {
    Cursor cr;

    public QrShowPage(Context context) {
        super(context, false);
        SetTitle("رمزینه پاسخ سریع");
        String Token= ServerFileManager.GetToken(context);
        LinearLayout LL=getScrollView();
        LL.setBackgroundColor(Color.TRANSPARENT);
        LL.setGravity(Gravity.TOP);
        LL.setOrientation(LinearLayout.VERTICAL);
        TitledDelimiter TD=new TitledDelimiter(context,"بارکد منحصر بفرد شما",GetFrame().width());
        float top=GetFrame().top;
        LL.addView(TD);
        top+=TD.getAffectiveHeight();
        float H= OlResourceManager.Geth(context);
        TextPaint tp=new TextPaint();
        tp.setTypeface(OlResourceManager.GetUIFont(context,Typeface.BOLD));
        tp.setColor(Color.BLACK);
        tp.setTextSize(S(30));
        int pads=gv(30);
        // Text width leaves gv(30) of padding on each side; for example, with a frame 720 wide and
        // gv(30) giving 30, the text wraps at 660.
        int w=GetFrame().width()-pads*2;
        ConstantTextDisplayer CTD=new ConstantTextDisplayer(getContext(),"بارکد نمایش داده شده در این صفحه منحصر به شما میباشد\nآنرا به تمام کسانی که مایلید در آینده با انها ارتباط داشته باشید ارائه دهید",tp,w);
        LL.addView(CTD);
        float BH=top+CTD.getAffectiveHeight();
        FooterButton FT=new FooterButton(context, GetFitImage("ic_action_light_barcode.png"), GetFitImage( "ic_action_light_important.png"), "اسکن بارکد", "بارکدهای اسکن شده", new FooterButton.Clicked() {
            @Override
            public void Click(int id) {
                // Footer id 1 opens the scanner; any other id opens the list of scanned codes.
                if(id==1){
                    SwitchPage(AScanQR.class);
                }
                else{
                    SwitchPage(AQRListPage.class);
                }
            }
        });
        float cTop=H-FT.getAffectiveHeight();
        // The footer is positioned on the page itself, at the screen height minus its own height,
        // rather than added to LL, so it sits at the bottom apart from the scrolling content.
        FT.SetPos(this,0,OlResourceManager.Geth(getContext())-FT.getAffectiveHeight());
        if(!Token.equals("")){
            byte[] Bt=("{\"tp\":\""+ServerFileManager.UserType(context)+"\",\"id\":\""+ServerFileManager.UserID(context)+"\"}").getBytes();
            int s=gv(500);
            // Base64.DEFAULT ends its output with a line break, which trim removes so the address
            // does not carry a newline before the closing slash.
            String Data=Base64.encodeToString(Bt,Base64.DEFAULT).trim();
            String Url=ServerFileManager.QrPage+Data+"/";
            Bitmap qr= QRCodeJava.Generate(Url, s);
            ImageView IM=new ImageView(context);
            IM.setImageBitmap(qr);
            LL.addView(IM);
        }
        else{
            // Shown only when no token is stored; the empty Bitmap array gives the info block no
            // images.
            CenterInfo CI=new CenterInfo(this,GetFrame().width(),gv(110),"جهت مشاهده بارکد منحصر بفرد خودتان باید ابتدا وارد سیستم شوید",new Bitmap[0]);
            LL.addView(CI);
            CustomButton CB=new CustomButton(context,"ورود",S(40),gv(300),gv(120));
            LinearLayout loginRow=new LinearLayout(getContext());
            loginRow.setGravity(Gravity.CENTER);
            loginRow.setBackgroundColor(Color.TRANSPARENT);
            int pad=gv(10);
            loginRow.setPadding(pad,pad,pad,pad);
            loginRow.addView(CB);
            LL.addView(loginRow);
            CB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getContext(),ALogin.class);
                    intent.putExtra("Intermediate",1);
                    SwitchPage(intent);
                }
            });
        }
        // CTD2 is built here but added after TD2, so the second delimiter appears above its
        // explanation, in the same order as the first section.
        ConstantTextDisplayer CTD2=new ConstantTextDisplayer(getContext(),"دکمه های پایین به شما این امکان را میدهند تا بارکدهای دیگران را به سرعت اسکن کرده و به لیست بارکدهای اسکن شده خود بیافزایید و همچنین امکان مشاهده لیست بارکدهای اسکن شده قبلیتان را به شما میدهد",tp,w);
        TitledDelimiter TD2=new TitledDelimiter(context,"بارکدها را اسکن و ذخیره کنید",GetFrame().width());
        LL.addView(TD2);
        LL.addView(CTD2);
    }
}
