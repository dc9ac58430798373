/*
 * Builds an exhibitor detail screen from one row of the companies table, looked up by the cid
 * passed to the constructor. The type argument picks the layout. Types 1, 2 and 4 fill the page
 * with a titled list of the company's products, managers or jayez rows plus a back button. Any
 * other value builds a tabbed overview with a description, count buttons that open those lists in
 * a new AExhibDetails activity, a catalog download, hall locations, address and contact rows, an
 * optional factory tab and a namayande tab. A CompanyTitle header with logo, favorite and note
 * buttons is added whenever the row exists, and the company cursor stays in a field so listeners
 * and the share text read its columns at tap time.
 */
package com.torvevel.IranConfair2017.Pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ResourceManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.AExhibDetails;
import com.torvevel.IranConfair2017.ANoteEditing;
import com.torvevel.IranConfair2017.ASaloonMap;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.ContactInfo;
import com.torvevel.IranConfair2017.Elements.EButton;
import com.torvevel.IranConfair2017.Elements.Element;
import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Elements.IconLineButton;
import com.torvevel.IranConfair2017.Elements.TabController;
import com.torvevel.IranConfair2017.Elements.TitledDelimiter;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.Pages.Lists.ManagerList;
import com.torvevel.IranConfair2017.Pages.Lists.NamGiftList;
import com.torvevel.IranConfair2017.Pages.Lists.ProductsList;

import java.io.File;

public class ExhibDetailPage extends BasePage {
    /**
     * Cursor over the single companies row for this page. Click listeners, CompanyTitle and
     * GenTexts read columns from it when they run, not when they are created, so it must stay
     * positioned on that row until Destroy clears it.
     */
    Cursor cr;
    /**
     * True when the row's lng column is 0. It selects ConstantTextDisplayer over a plain TextView
     * for the main description.
     */
    boolean farsi;
    /**
     * Download progress dialog. It is a field because the catalog click listener creates it and
     * the background download thread and its UI-thread callbacks later dismiss it.
     */
    ProgressDialog pd;
    public ExhibDetailPage(Context context, final int cid, int type) {
        super(context, false);
        // The id is concatenated into the SQL. If no row matches, moveToFirst fails and nothing
        // beyond the BasePage created by super is built.
        cr=DbManager.GetData(context).Query("select * from companies where uid="+cid);
        if(cr.moveToFirst()) {
            farsi=GetCurValI(cr,"lng")==0;
            if(cr.moveToFirst()) {
                SetTitle("اطلاعات شرکت کننده");
                // The header is built before the branch on type, so every layout below subtracts
                // its height to size its own content.
                CompanyTitle companyTitle=new CompanyTitle(context,cid,GetCurValS(cr,"name"));
                AddHeader(companyTitle);
                // Branches 1, 2 and 4 use the same pagetype numbers that the overview's list
                // buttons put in their intents further down.
                if(type==1){
                    /*Title
                    ***********************/
                    Cursor crm=GetDb().Query("select products.*,companies.name as cmpname,kala.kala,company_brand.brandname from products left join kala on kala.uid=products.prod left join company_brand on company_brand.uid=products.brand left join companies on companies.uid=products.cmpid where cmpid="+cid+" order by "+DbManager.SortCorrector("kala"));
                    // The delimiter, list and back button are added only when the query returns a
                    // row, so an empty result leaves the page with just the header.
                    if(crm.moveToFirst()){
                        TitledDelimiter titledDelimiter=new TitledDelimiter(context,"کالاها و خدمات",GetFrame().width());
                        titledDelimiter.SetPos(this,GetFrame().left,GetFrame().top);
                        // List height is the frame height minus the delimiter and header heights.
                        // The list is placed directly under the delimiter, so it fills the rest of
                        // the frame.
                        ProductsList productsList=new ProductsList(getContext(),GetFrame().width(),GetFrame().height()-(int)titledDelimiter.getAffectiveHeight()-(int)companyTitle.getAffectiveHeight(),crm);
                        productsList.SetPos(this,GetFrame().left,GetFrame().top+(int)titledDelimiter.getAffectiveHeight());
                         /*
                        going back Button
                         */
                        EButton back=new EButton(context,GetFitImage("ic_action_pagback.png"));
                        back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((BaseAct) getContext()).finish();
                            }
                        });
                        back.SetPos(this,0,0);
                    }
                }else if(type==2){

                    /*Title
                    ***********************/
                    Cursor crm=GetDb().Query("select companies.name,managers.* from managers left join companies on companies.uid=managers.companyid where companyid="+cid+" order by ord,uid");
                    if(crm.moveToFirst()){
                        TitledDelimiter titledDelimiter=new TitledDelimiter(context,"مدیران",GetFrame().width());
                        titledDelimiter.SetPos(this,GetFrame().left,GetFrame().top);
                        // Same layout arithmetic as the products branch, but ManagerList is given
                        // this page rather than a context.
                        ManagerList managerList=new ManagerList(this,GetFrame().width(),GetFrame().height()-(int)titledDelimiter.getAffectiveHeight()-(int)companyTitle.getAffectiveHeight(),crm);
                        managerList.SetPos(this,GetFrame().left,GetFrame().top+(int)titledDelimiter.getAffectiveHeight());
                        EButton back=new EButton(context,GetFitImage("ic_action_pagback.png"));
                        back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((BaseAct) getContext()).finish();
                            }
                        });
                        back.SetPos(this,0,0);
                    }

                }else if(type==4){
                    // Uses the same jayez filter that the overview's count query checks before it
                    // offers the button leading here.
                    Cursor crm=GetDb().Query("select * from jayez where cmpid="+cid);
                    if(crm.moveToFirst()){
                        TitledDelimiter titledDelimiter=new TitledDelimiter(context,"تاییدیه ها و تقدیر نامه ها",GetFrame().width());
                        titledDelimiter.SetPos(this,GetFrame().left,GetFrame().top);
                        // NamGiftList is also used for the namayande tab. Constants.Gifts here
                        // versus Constants.Proxy there tells the two uses apart.
                        NamGiftList giftList=new NamGiftList(this,GetFrame().width(),GetFrame().height()-(int)titledDelimiter.getAffectiveHeight()-(int)companyTitle.getAffectiveHeight(),crm,Constants.Gifts,this);
                        giftList.SetPos(this,GetFrame().left,GetFrame().top+(int)titledDelimiter.getAffectiveHeight());
                         /*
                        going back Button
                         */
                        EButton back=new EButton(context,GetFitImage("ic_action_pagback.png"));
                        back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((BaseAct) getContext()).finish();
                            }
                        });
                        back.SetPos(this,0,0);

                    }
                }else {

                    TabController tabc=new TabController(this);
                    // The tab controller starts at the header's bottom edge and takes the
                    // remaining frame height, so its pages line up with the header.
                    tabc.SetPos(this,0,GetFrame().top+companyTitle.getAffectiveHeight(),GetFrame().width(),GetFrame().height()-companyTitle.getAffectiveHeight());

                    LinearLayout infoPage= tabc.AddPage("دفتر مرکزی", ResourceManager.GetResource("three-buildings.png",context),(int)companyTitle.getAffectiveHeight(),true);

                    /*
                    Description
                     */

                    String Desc=GetCurValS(cr,"detail");
                    // A description made only of whitespace adds no heading and no text.
                    if(!Desc.trim().equals("")){
                        infoPage.addView(new TitledDelimiter(context,"توضیحات",GetFrame().width()));

                        final TextPaint Paint=new TextPaint();
                        Paint.setAntiAlias(true);
                        Paint.setColor(Color.BLACK);
                        Paint.setTypeface(OlResourceManager.GetUIFont(context,Typeface.BOLD));
                        // Scales the paint's text size to fit a line height of S(40). The TextView
                        // path below copies that size and typeface, so both languages render at
                        // the same size.
                        GPainterManager.FitTextH(S(40), Paint);
                        if(farsi) {
                            ConstantTextDisplayer dis = new ConstantTextDisplayer(getContext(), Desc, Paint, GetFrame().width());
                            infoPage.addView(dis);
                        }else{
                            TextView txtv=new TextView(context);


                            // Non-Farsi text goes in a left-aligned TextView. COMPLEX_UNIT_PX is
                            // used because the paint's text size is already in pixels.
                            txtv.setGravity(Gravity.LEFT);
                            txtv.setBackgroundColor(Color.TRANSPARENT);
                            txtv.setTextColor(Color.BLACK);
                            txtv.setTypeface(Paint.getTypeface());
                            txtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Paint.getTextSize());
                            txtv.setPadding(gv(15),gv(15),gv(15),gv(15));
                            txtv.setText(Desc);
                            infoPage.addView(txtv,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }


                    /*
                     * Products Infos
                    **********************************/
                    Cursor crm=GetDb().Query("select products.*,companies.name as cmpname,kala.kala,company_brand.brandname from products left join kala on kala.uid=products.prod left join company_brand on company_brand.uid=products.brand left join companies on companies.uid=products.cmpid where cmpid="+cid+" order by "+DbManager.SortCorrector("kala"));

                    // The product count comes from the same cursor that is used to test for rows,
                    // so the button is shown only when at least one product exists.
                    if(crm!=null && crm.moveToFirst()){
                        IconLineButton product=new IconLineButton(context,"لیست کالاها و خدمات","مشاهده " + farsi("" + crm.getCount()) + " کالا یا خدمت",ResourceManager.GetResource("sell-product.png",context),GetFrame().width(),true,new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The new activity receives the company id under ExID and pagetype
                                // 1, the value that selects the products branch above.
                                Intent Showdetail=new Intent(getContext(),AExhibDetails.class);
                                Showdetail.putExtra("ExID",cid);
                                Showdetail.putExtra("pagetype",1);
                                getContext().startActivity(Showdetail);
                            }
                        });
                        infoPage.addView(product);
                    }

                    /*Management
                    *********************************************/
                    crm=GetDb().Query("select companies.name,managers.* from managers left join companies on companies.uid=managers.companyid where companyid="+cid+" order by ord,uid");
                    if(crm!=null && crm.moveToFirst()){
                        IconLineButton product=new IconLineButton(context,"مدیران","مشاهده "+farsi(crm.getCount()+" مدیر"),ResourceManager.GetResource("manager.png",context),GetFrame().width(),true,new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent Showdetail=new Intent(getContext(),AExhibDetails.class);
                                Showdetail.putExtra("ExID",cid);
                                Showdetail.putExtra("pagetype",2);
                                getContext().startActivity(Showdetail);
                            }
                        });
                        infoPage.addView(product);
                    }

                   /*
                    Tayid Nameha
                     **************************/

                    int cnt=GetDb().ReadVaL("select count(*) from jayez where cmpid="+cid);
                    if(cnt>0){
                        IconLineButton product=new IconLineButton(context,"تاییدیه ها و تقدیر نامه ها","مشاهده "+farsi(cnt+" تاییدیه یا تقدیر نامه"),null,GetFrame().width(),true,new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent Showdetail=new Intent(getContext(),AExhibDetails.class);
                                Showdetail.putExtra("ExID",cid);
                                Showdetail.putExtra("pagetype",4);
                                getContext().startActivity(Showdetail);
                            }
                        });
                        infoPage.addView(product);
                    }

                    /*
                    Catalog
                     **************************/
                    if(GetCurValI(cr,"catalogid")>0){
                        IconLineButton product=new IconLineButton(context,"مشاهده کاتالوگ شرکت",null,null,GetFrame().width(),true,new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String Path = "/data/data/com.torvevel.IranConfair2017/companyCatalog_ImageCaches/";
                                File folder = new File(Path);
                                // mkdirs creates the cache directory and any missing parents on
                                // first use, so the existence check below never runs against a
                                // missing folder.
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                                final int id = GetCurValI(cr, "catalogid");
                                final String ext = GetCurValPureS(cr, "catext");
                                // The cached file is named by the catalog id alone. The extension
                                // is supplied only to openfile, so one id maps to one cache file
                                // whatever its type.
                                final File downloadedFile = new File(Path, "" + id);

                                // A cached file is opened without a download. If openfile returns
                                // false, a message dialog is shown instead.
                                if(downloadedFile.exists()){
                                    if(!ServerFileManager.openfile(downloadedFile, id+"."+ext,GetCurValPureS(cr,"catext"),getContext())){
                                        GPainterManager.ShowMessage("امکان باز کردن فایل کاتالوگ وجود ندارد","کاتالوگ شرکت کننده",getContext(),null);
                                    }
                                }else{

                                    pd=new ProgressDialog(getContext());
                                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    pd.setTitle("دانلود کاتالوگ");
                                    pd.setMessage("لطفا صبر کنید...");
                                    // The horizontal dialog's maximum is the catalogsize column.
                                    // The dialog is handed to the download call, and because it is
                                    // not cancelable it stays up until one of the callbacks below
                                    // dismisses it.
                                    pd.setMax(GetCurValI(cr,"catalogsize"));
                                    pd.setCancelable(false);
                                    pd.show();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs off the UI thread so the blocking download does
                                            // not stall the interface. The URL combines the server
                                            // path, the catalog id as fid and the extra parameters
                                            // from MakeAdditional.
                                            if(ServerFileManager.SynchDownloadDataToFile(getContext(),ServerFileManager.FTPURLPath+"DownloadCatalog.php?fid="+id+"&"+ ServerFileManager.MakeAdditional(getContext()),downloadedFile,pd)){
                                                ((Activity)getContext()).runOnUiThread(new Runnable(){
                                                    @Override
                                                    public void run() {
                                                        pd.dismiss();
                                                        // Opening is tried only if the file really exists
                                                        // after a reported success.
                                                        if (downloadedFile.exists()){
                                                            if(!ServerFileManager.openfile(downloadedFile, id+"."+ext,GetCurValPureS(cr,"catext"),getContext())){
                                                                ((Activity)getContext()).runOnUiThread(new Runnable(){
                                                                    @Override
                                                                    public void run() {
                                                                        GPainterManager.ShowMessage("امکان باز کردن فایل کاتالوگ وجود ندارد","کاتالوگ شرکت کننده",getContext(),null);
                                                                    }
                                                                });
                                                            }
                                                        }

                                                    }
                                                });
                                            } else{
                                                ((Activity)getContext()).runOnUiThread(new Runnable(){
                                                    @Override
                                                    public void run() {
                                                        // On failure the dialog is dismissed and a long
                                                        // toast is shown. Whether a partial file is left in
                                                        // the cache depends on SynchDownloadDataToFile.
                                                        pd.dismiss();
                                                        Toast.makeText(getContext(), "خطا در دانلود فایل", Toast.LENGTH_LONG).show();
                                                    }
                                                });

                                            }

                                        }
                                    }).start();

                                }

                            }
                        });
                        infoPage.addView(product);
                    }

                    /*
                    Active Links
                     */
                    final Boolean ActiveLinks= GetCurValI(cr,"activelinks")>0;

                    /*
                    Location
                     */
                    final Cursor crp=GetDb().Query("select * from company_saloon left join saloons on saloons.uid=company_saloon.saloonid where companyid="+cid);
                    if(crp!=null  && crp.moveToFirst()) {
                        infoPage.addView(new TitledDelimiter(context, "موقعیت بر روی نقشه", GetFrame().width()));
                        do {
                            final AbsoluteLayout Ab = new AbsoluteLayout(getContext());
                            Ab.setLayoutParams(new LinearLayout.LayoutParams(GetFrame().width(), gv(100)));
                            Ab.setBackgroundColor(Color.TRANSPARENT);
                            String exhibitNumber = GetCurValS(crp,"exnum");
                            String saloontitle = GetCurValS(crp,"stitle");
                            // sid is captured per loop pass, so each button opens the map for its
                            // own hall together with the company id.
                            final int sid = GetCurValI(crp, "saloonid");


                            // The line text joins the hall title and the exhibit number. Without
                            // active links the listener is null.
                            IconLineButton lnk = new IconLineButton(context, saloontitle + " ، " + exhibitNumber, "مشاهده موقعیت شرکت در " + saloontitle, null, GetFrame().width(), true, ActiveLinks ? new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent oi = new Intent(getContext(), ASaloonMap.class);
                                    oi.putExtra("exid", cid);
                                    oi.putExtra("Saloonid", sid);
                                    getAct().startActivity(oi);
                                }
                            } : null);
                            infoPage.addView(lnk);
                        }while(crp.moveToNext());
                    }



                    /*
                    WorkShop
                    **************************/
                    boolean haskarkhane=true;
                    // The factory tab is built only when at least one of these six workshop
                    // columns is non-empty.
                    if(GetCurValS(cr,"w_detail").equals("") && GetCurValS(cr,"w_tel1").equals("") && GetCurValS(cr,"w_fax1").equals("") && GetCurValS(cr,"w_ostan").equals("") && GetCurValS(cr,"w_shahr").equals("") && GetCurValS(cr,"w_adress").equals(""))
                        haskarkhane=false;

                    // The address heading goes on infoPage now, but the address line itself is
                    // added further down. Adding rows to other tabs in between does not change
                    // infoPage's order.
                    infoPage.addView(new TitledDelimiter(context,"نشانی",GetFrame().width()));
                    // The city line is added only if province and city are not both empty. If just
                    // one is set, it still shows with the slash, for example a province alone
                    // gives that province followed by a slash.
                    if(!(GetCurValS(cr,"ostan")+GetCurValS(cr,"shahr")).equals(""))
                        AddinfoVal(infoPage, "city.png", GetCurValS(cr, "ostan")+"/" +GetCurValS(cr, "shahr"), cr, null);

                    if(haskarkhane){
                        // The factory page mirrors the main page's description, address and
                        // contact sections using the w_ prefixed columns. Its description always
                        // uses ConstantTextDisplayer, whatever the language.
                        LinearLayout workshopPage=tabc.AddPage("کارخانه", ResourceManager.GetResource("factory.png",context),(int)companyTitle.getAffectiveHeight(),true);
                        Desc=GetCurValS(cr,"w_detail");
                        if(!Desc.trim().equals("")){
                            workshopPage.addView(new TitledDelimiter(context,"توضیحات",GetFrame().width()));

                            final TextPaint Paint=new TextPaint();
                            Paint.setAntiAlias(true);
                            Paint.setColor(Color.BLACK);
                            Paint.setTypeface(OlResourceManager.GetUIFont(context,Typeface.BOLD));
                            GPainterManager.FitTextH(S(40), Paint);
                            ConstantTextDisplayer dis = new ConstantTextDisplayer(getContext(), Desc, Paint, GetFrame().width());
                            workshopPage.addView(dis);
                        }
                        workshopPage.addView(new TitledDelimiter(context,"نشانی",GetFrame().width()));
                        if(!(GetCurValS(cr,"w_ostan")+GetCurValS(cr,"w_shahr")).equals(""))
                            AddinfoVal(workshopPage, "city.png", GetCurValS(cr, "w_ostan")+"/" +GetCurValS(cr, "w_shahr"), cr, null);
                        Addinfo(workshopPage, "ic_profile_address.png", "w_adress", cr, null);

                        workshopPage.addView(new TitledDelimiter(context,"اطلاعات تماس",GetFrame().width()));
                        if(!ActiveLinks) {
                            AddinfoLeftFarsi(workshopPage, "ic_profile_phone.png", "w_tel1", cr, null);
                            AddinfoLeftFarsi(workshopPage, "ic_profile_phone.png", "w_tel2", cr, null);
                        }else{
                            if(!GetCurValPureS(cr,"w_tel1").equals("")) {
                                workshopPage.addView(new IconLineButton(context, GetCurValS(cr, "w_tel1"), null,null, GetFrame().width(), true, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dial number joins the area code and the number with
                                        // no separator, for example telcode 021 and tel1 5551234
                                        // give 0215551234.
                                        Call(GetCurValPureS(cr,"w_telcode")+GetCurValPureS(cr,"w_tel1"));
                                    }
                                },GetFitImage("phone.png"),true));
                            }
                            if(!GetCurValPureS(cr,"w_tel2").equals("")) {
                                workshopPage.addView(new IconLineButton(context, GetCurValS(cr,"w_tel2"), null,null, GetFrame().width(), true, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Call(GetCurValPureS(cr,"w_telcode")+GetCurValPureS(cr,"w_tel2"));
                                    }
                                },GetFitImage("phone.png"),true));
                            }
                        }
                        // With a fax code the shown text is code-dash-number, for example 021 and
                        // 5551234 give 021-5551234. Without a code, only the number is shown.
                        if (!GetCurValPureS(cr, "w_fax1").trim().equals(""))
                            AddinfoValLeft(workshopPage, "ic_profile_fax.png", GetCurValS(cr, "w_faxcode").equals("") ? GetCurValS(cr, "w_fax1") : GetCurValS(cr, "w_faxcode") + "-" + GetCurValS(cr, "w_fax1"), cr, null);
                        if (!GetCurValPureS(cr, "w_fax2").trim().equals(""))
                            AddinfoValLeft(workshopPage, "ic_profile_fax.png", GetCurValS(cr, "w_faxcode").equals("") ? GetCurValS(cr, "w_fax2") : GetCurValS(cr, "w_faxcode") + "-" + GetCurValS(cr, "w_fax2"), cr, null);

                        // With active links, tapping the factory email row opens a chooser for an
                        // ACTION_SEND intent of type message/rfc822 addressed to w_email.
                        // Otherwise the row has no listener.
                        AddinfoLeft(workshopPage, "ic_profile_email.png", "w_email", cr, ActiveLinks ? new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent email = new Intent(Intent.ACTION_SEND);
                                email.putExtra(Intent.EXTRA_EMAIL, new String[]{GetCurValPureS(cr,"w_email")});
                                email.putExtra(Intent.EXTRA_SUBJECT, "");
                                email.putExtra(Intent.EXTRA_TEXT, "");
                                email.setType("message/rfc822");
                                getContext().startActivity(Intent.createChooser(email,"یکی از ابزارهای پست الکترونیکی را انتخاب کنید"));
                            }
                        } : null);
                    }

                    // The namayande tab is created only when the count is positive, and it gets no
                    // icon.
                    int nwc=GetDb().ReadVaL("select count(*) from namayande where cmpid="+cid);
                    if(nwc>0){
                        LinearLayout namayande=tabc.AddPage("نمایندگیها", null,(int)companyTitle.getAffectiveHeight(),false);
                        Cursor ncrm=GetDb().Query("select * from namayande where cmpid="+cid);
                        // If the follow-up query returns no rows, this return ends the
                        // constructor, and the address, contact, advertisement and share steps
                        // below are not run.
                        if(!ncrm.moveToFirst()) return;
                        // The proxy list takes the full frame height minus only the header, since
                        // this page has no delimiter of its own.
                        NamGiftList proxyList=new NamGiftList(this,GetFrame().width(),GetFrame().height()-(int)companyTitle.getAffectiveHeight(),ncrm,Constants.Proxy,this);
                        namayande.addView(proxyList);
                    }

                    // Adds the main address row under the address heading placed earlier. Addinfo
                    // skips it when the trimmed value is empty.
                    Addinfo(infoPage, "ic_profile_address.png", "adress", cr, null);


                    infoPage.addView(new TitledDelimiter(context,"اطلاعات تماس",GetFrame().width()));
                    // Without active links, phones are plain left-aligned rows. With them, each
                    // non-empty phone becomes a button that opens the dialer through Call.
                    if(!ActiveLinks) {
                        AddinfoLeftFarsi(infoPage, "ic_profile_phone.png", "tel1", cr, null);
                        AddinfoLeftFarsi(infoPage, "ic_profile_phone.png", "tel2", cr, null);
                    }else{
                        if(!GetCurValPureS(cr,"tel1").equals("")) {
                            infoPage.addView(new IconLineButton(context, GetCurValS(cr, "tel1"), null,null, GetFrame().width(), true, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Call(GetCurValPureS(cr,"telcode")+GetCurValPureS(cr,"tel1"));
                                }
                            },GetFitImage("phone.png"),true));
                        }
                        if(!GetCurValPureS(cr,"tel2").equals("")) {
                            infoPage.addView(new IconLineButton(context, GetCurValS(cr,"tel2"), null,null, GetFrame().width(), true, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Call(GetCurValPureS(cr,"telcode")+GetCurValPureS(cr,"tel2"));
                                }
                            },GetFitImage("phone.png"),true));
                        }
                    }
                    if (!GetCurValPureS(cr, "fax1").trim().equals(""))
                        AddinfoValLeft(infoPage, "ic_profile_fax.png", GetCurValS(cr, "faxcode").equals("") ? GetCurValS(cr, "fax1") : GetCurValS(cr, "faxcode") + "-" + GetCurValS(cr, "fax1"), cr, null);
                    if (!GetCurValPureS(cr, "fax2").trim().equals(""))
                        AddinfoValLeft(infoPage, "ic_profile_fax.png", GetCurValS(cr, "faxcode").equals("") ? GetCurValS(cr, "fax2") : GetCurValS(cr, "faxcode") + "-" + GetCurValS(cr, "fax2"), cr, null);

                    // Without active links these three rows are added with no listener, and
                    // AddinfoLeft skips any blank one.
                    if(!ActiveLinks) {
                        AddinfoLeft(infoPage, "ic_profile_email.png", "email", cr, null);
                        AddinfoLeft(infoPage, "ic_profile_www.png", "website", cr, null);
                        AddinfoLeft(infoPage, "telegram.png", "telegram", cr, null);
                    }else{
                        if(!GetCurValPureS(cr,"email").equals("")){
                            infoPage.addView(new IconLineButton(context,GetCurValPureS(cr,"email"),"ارسال پست الکترونیکی",null,GetFrame().width(),true,new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent email = new Intent(Intent.ACTION_SEND);
                                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{GetCurValPureS(cr,"email")});
                                    email.putExtra(Intent.EXTRA_SUBJECT, "");
                                    email.putExtra(Intent.EXTRA_TEXT, "");
                                    email.setType("message/rfc822");
                                    getContext().startActivity(Intent.createChooser(email,"یکی از ابزارهای پست الکترونیکی را انتخاب کنید"));
                                }
                            },GetFitImage("bluemail.png"),true));
                        }

                        if(!GetCurValPureS(cr,"website").equals("")){
                            infoPage.addView(new IconLineButton(context,GetCurValPureS(cr,"website")," مشاهده وبسایت ",null,GetFrame().width(),true, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The website string is passed as stored to OpenUrl. The
                                    // telegram button below does the same with its column.
                                    OlResourceManager.OpenUrl(GetCurValPureS(cr,"website"),getContext());
                                }
                            },GetFitImage("bluewww.png"),true));
                        }
                        if(!GetCurValPureS(cr,"telegram").equals("")){
                            infoPage.addView(new IconLineButton(context,GetCurValPureS(cr,"telegram")," ورود به کانال تلگرام ",null,GetFrame().width(),true, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OlResourceManager.OpenUrl(GetCurValPureS(cr,"telegram"),getContext());
                                }
                            },GetFitImage("telegram.png"),true));
                        }
                    }

                    /*
                    Advertisements
                     */

                    AdFilmImage(infoPage, Constants.ExhibitorType, DbManager.GetData(getContext()).ReadVaL("select uid from srv_mainofice where company_id="+cid));


                    /*
                    Share Button
                     */
                    EButton Share=new EButton(context,GetFitImage("ic_action_light_share.png"));
                    Share.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The share text is built when the button is tapped, from the same
                            // company cursor.
                            String shareBody = GenTexts(cr);
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "exhibition.example");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            getAct().startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری از طریق..."));
                        }
                    });
                    // The overview's tabs are shown by the activity and this page is not, so Share
                    // goes at 0,0 of the header. The list pages put the back button at 0,0 of the
                    // page instead.
                    Share.SetPos(companyTitle,0,0);
                }
            }
        }
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. Any
     * exception, such as no activity able to handle it, is reported as a long toast.
     */
    private void Call(String tel){
        try {
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tel, null));
            getContext().startActivity(i);
        }catch(Exception ex){
            Toast.makeText(getContext(),"Not Available",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reads the column through GetCurValS and adds a ContactInfo row only if the trimmed text is
     * non-empty, so missing fields leave no blank rows.
     */
    private void Addinfo(LinearLayout list,String resource,String value, Cursor cr,OnClickListener click){
        String text=GetCurValS(cr,value).trim();
        if(!text.equals(""))
            list.addView(new ContactInfo(getContext(),GetFrame().width(),GetFitImage(resource),text,click));
    }
    /**
     * Same as Addinfo but reads through GetCurValPureS and passes true to ContactInfo. The email,
     * website and telegram rows use this.
     */
    private void AddinfoLeft(LinearLayout list,String resource,String value, Cursor cr,OnClickListener click){
        String text=GetCurValPureS(cr,value).trim();
        if(!text.equals(""))
            list.addView(new ContactInfo(getContext(),GetFrame().width(),GetFitImage(resource),text,true,click));
    }
    /**
     * Same as AddinfoLeft but reads through GetCurValS. The plain phone rows use this.
     */
    private void AddinfoLeftFarsi(LinearLayout list,String resource,String value, Cursor cr,OnClickListener click){
        String text=GetCurValS(cr,value).trim();
        if(!text.equals(""))
            list.addView(new ContactInfo(getContext(),GetFrame().width(),GetFitImage(resource),text,true,click));
    }
    /**
     * Takes ready-made text instead of a column name and adds the row with no emptiness check, so
     * callers test the text first, as the city and fax callers do.
     */
    private void AddinfoVal(LinearLayout list,String resource,String text, Cursor cr,OnClickListener click){
        list.addView(new ContactInfo(getContext(),GetFrame().width(),GetFitImage(resource),text,click));
    }
    /**
     * Left-flagged version of AddinfoVal. Its fax callers check the number first.
     */
    private void AddinfoValLeft(LinearLayout list,String resource,String text, Cursor cr,OnClickListener click){
        list.addView(new ContactInfo(getContext(),GetFrame().width(),GetFitImage(resource),text,true,click));
    }
    /**
     * Header element showing the company logo inside a frame bitmap, the company name wrapped into
     * lines to the right of the frame, and favorite and note buttons along its bottom edge.
     */
    private class CompanyTitle extends Element{
        /**
         * Name lines, pre-split to the width left over after the frame, so onDraw only centers
         * them.
         */
        String[] titleLines;
        Bitmap Img;
        Bitmap Frame;
        /**
         * Line height in pixels. It drives both the title font size in SetupPaint and the header
         * height in getAffectiveHeight.
         */
        int lineheight=S(40);
        EButton Fav,Note;
        boolean Favorited =false;
        public CompanyTitle(Context context,final int cid,String title) {
            // Starts with the page width and a fitted height of 100. The height the page uses for
            // layout comes from getAffectiveHeight.
            super(context, ExhibDetailPage.this.GetFrame().width(), OlResourceManager.GetFiti(context, 100.0));
            Frame=GetFitImage("CompanyFrame.png");
            titleLines= GPainterManager.SplitTextAndTrimLines(ExhibDetailPage.this.GetFrame().width()-Frame.getWidth(),GetPaint(0),title,0);
            // Shows the logo found for the company's srv_mainofice imgid, falling back to Emp.png.
            // When a refreshed logo arrives, the callback swaps Img and redraws.
            Img=ServerFileManager.GetLogo(context, Constants.Exhibitor_Logo, DbManager.GetData(getContext()).ReadVaL("select imgid from srv_mainofice where company_id=" + cid), "Emp.png", new ServerFileManager.OnRefreshImage() {
                @Override
                public void onRefresh(Bitmap logo) {
                    Img=logo;
                    RefreshGraphic();
                }
            });
            // The favorite state is read once from the database here. After that the field and the
            // database are kept in step by the toggle below.
            Favorited=GetDb().IsFavorite(Constants.ExhibitorType,cid);
            Fav=new EButton(getContext(),Favorited ?GetFitImage("fav2.png"):GetFitImage("fav.png"));
            // The favorite button sits gv(10) right of the frame, with its bottom aligned to the
            // header's bottom edge.
            addView(Fav,new AbsoluteLayout.LayoutParams((int)Fav.getAffectiveWidth(),(int)Fav.getAffectiveHeight(),Frame.getWidth()+ gv(10), (int)getAffectiveHeight()-(int)Fav.getAffectiveHeight()));
            Fav.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap flips the flag, saves it and swaps the icon, so two taps return both
                    // the database and the icon to their starting state.
                    Favorited=!Favorited;
                    GetDb().SetFavorite(Constants.ExhibitorType,cid,Favorited);
                    Fav.ChnageIcon(Favorited ? GetFitImage("fav2.png"):GetFitImage("fav.png"));
                }
            });
            Note =new EButton(getContext(),GetFitImage("note.png"));
            Note.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent editNoteActivity=new Intent(getContext(),ANoteEditing.class);
                    editNoteActivity.putExtra("id",cid);
                    editNoteActivity.putExtra("type",Constants.ExhibitorType);
                    // The note title is read from the page's company cursor at tap time.
                    editNoteActivity.putExtra("Tit",GetCurValS(cr,"name"));
                    getAct().startActivity(editNoteActivity);
                }
            });
            // The note button goes gv(20) right of the frame plus the favorite button's width,
            // leaving a gap after the favorite button and sharing its bottom alignment.
            addView(Note,new AbsoluteLayout.LayoutParams((int)Note.getAffectiveWidth(),(int)Note.getAffectiveHeight(),Frame.getWidth()+(int)Fav.getAffectiveWidth()+gv(20), (int)getAffectiveHeight()-(int)Note.getAffectiveHeight()));

        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFACD9F2);
            canvas.drawBitmap(Frame,0,0,null);
            // The logo is centered across the frame's width, gv(20) from the top. For example, a
            // 200 px frame and a 120 px logo give x = 40.
            canvas.drawBitmap(Img,(Frame.getWidth()-Img.getWidth())/2,gv(20),null);
            // Title lines are centered in the area right of the frame, above the buttons, whose
            // height is taken off the drawable height.
            GPainterManager.DrawTextCenter(canvas, Frame.getWidth(), 0, getAffectiveWidth() - Frame.getWidth(), getHeight() - Fav.getAffectiveHeight(), titleLines, GetPaint(0));

        }

        @Override
        public float getAffectiveHeight() {
            // The header is as tall as the frame, or taller when the wrapped title needs more
            // room. With a 200 px frame and 40 px lines, 3 lines keep 200 and 6 lines give 240.
            return Math.max(Frame.getHeight(),titleLines.length*lineheight);
        }

        @Override
        public float getAffectiveWidth() {
            return ExhibDetailPage.this.GetFrame().width();
        }

        @Override
        protected void SetupPaint(int id, Paint Paint) {
            if(id==0){
                // Paint 0 is the title paint, sized to lineheight and set to a dark color before
                // the base setup runs.
                GPainterManager.FitTextH(lineheight,Paint);
                Paint.setColor(0xFF010020);
            }
            super.SetupPaint(id, Paint);
        }
    }
    @Override
    public void Destroy(){
        super.Destroy();
        // Drops the company cursor after the base cleanup. Listeners that read cr would find it
        // null after this.
        cr=null;
    }
    /**
     * Appends a new line of the form title:text only when the text is not blank. Otherwise ptr is
     * returned unchanged.
     */
    private String AddR(String ptr,String title,String text){
        if(!text.trim().equals(""))
            ptr+="\n"+title+":"+text;
        return ptr;
    }
    /**
     * Builds the plain share text, starting with the company name and adding address, phone, fax,
     * email and website lines when present.
     */
    private String GenTexts(Cursor cr){
        String res="نام شرکت کننده :"+GetCurValS(cr,"name");
        res=AddR(res,"آدرس", GetCurValS(cr, "adress"));
        // The two phones are joined with a dash only when both exist. For example, 111 and 222
        // give 111-222, and only tel2 set gives 222. The fax numbers below are joined the same
        // way.
        String tval=GetCurValS(cr, "tel1").trim();
        if(!GetCurValPureS(cr, "tel2").equals("")){
            if(!tval.equals("")) tval+="-";
            tval+=(GetCurValPureS(cr, "tel2"));
        }
        if(!tval.equals(""))res=AddR(res,"تلفن",tval);
        tval=GetCurValS(cr, "fax1").trim();
        if(!GetCurValPureS(cr, "fax2").equals("")){
            if(!tval.equals("")) tval+="-";
            tval+=(GetCurValPureS(cr, "fax2"));
        }
        if(!tval.equals(""))res=AddR(res,"فکس",tval);

        if(!GetCurValPureS(cr, "email").equals(""))res=AddR(res,"پست الکترونیکی",GetCurValS(cr, "email"));
        if(!GetCurValPureS(cr, "website").equals(""))res=AddR(res,"وبسایت",GetCurValS(cr, "website"));
        return res;
    }
}
