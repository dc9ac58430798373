/*
 * Lists products from one of three sources, picked in the same order for the title, the cursor and
 * the empty message: a kala group, the cursor a previous product search left in SearchProdPage.cr,
 * or all products or those of one brand. For example kala=5 with srch=3 takes the kala branch and
 * ignores srch and Phrase. Whatever cursor is chosen is handed to a ProductsList filling the page
 * frame, along with the message in M as its EmptyMessage.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Pages.Lists.ProductsList;

public class ProductsPage extends BasePage {
    public ProductsPage(Context context, int brandid, String T,int srch,String Phrase,int kala) {
        // The six-argument form is the same page with juststandard false.
        this(context,brandid, T, srch, Phrase, kala,false);
    }
        /**
         * Precedence is kala > 0 first, then srch > 0, then brandid, for both the title and the
         * query. juststandard changes the title and, for a kala, lists only the products with
         * hasstandard and a standaradcode, as KalaList counts them.
         */
        public ProductsPage(Context context, int brandid,String T,int srch,String Phrase,int kala,boolean juststandard) {
        super(context, true);
        if(kala>0){
            // The group name is read by uid to build the title; juststandard inserts the
            // national-standard phrase before it.
            String kalaname=GetDb().ReadVaLS("select kala from kala where uid="+kala);
            SetTitle("لیست کالاها و خدمات "+(juststandard?" دارای استاندارد ملی ":"")+kalaname);
        }else if(srch>0){
            SetTitle("نتیجه جستجوی عبارت '"+Phrase+"' در کالاها و خدمات");
        }else{
            // brandid 0 means every product, so T is used only in the single-brand title.
            SetTitle(brandid==0?"کالاها و خدمات":" کالا و خدمات موجود با نام تجاری : "+T);
        }
        // This default message remains for the all-products and search cases; the kala and brand
        // branches replace it.
        String M="هیچ کالایی موجود نمیباشد";
        Cursor cr;
        if(kala>0){
            M="هیچ کالا یا خدماتی در این گروه قرار ندارد";
            // Sorted by kala, then brand name, then company name; the juststandard filter requires
            // hasstandard nonzero and standaradcode neither null nor empty.
            cr= DbManager.GetData(context).Query("select company_brand.brandname,companies.name as cmpname,products.*,kala.kala from products left join kala on kala.uid=products.prod " +
                    "left join companies on companies.uid=products.cmpid " +
                    "left join company_brand on company_brand.uid=products.brand\n" +
                    " where "+(juststandard ? " (hasstandard<>0 and (not standaradcode is null) and (standaradcode<>'')) and " : "")+"products.prod="+kala +
                    " order by  "+ DbManager.SortCorrector("kala")+","+ DbManager.SortCorrector("brandname")+","+ DbManager.SortCorrector("cmpname"));
        }else if(srch>0) {
            // No query runs here; the search page's static cursor is reused, so that search must
            // already have been executed.
            cr=SearchProdPage.cr;
        }else{
            if(brandid==0){
                cr= DbManager.GetData(context).Query("select company_brand.brandname,companies.name as cmpname,products.*,kala.kala from products left join kala on kala.uid=products.prod " +
                        "left join companies on companies.uid=products.cmpid " +
                        "left join company_brand on company_brand.uid=products.brand\n" +
                        "order by  "+ DbManager.SortCorrector("kala")+","+ DbManager.SortCorrector("brandname")+","+ DbManager.SortCorrector("cmpname"));
            }else{
                cr= DbManager.GetData(context).Query("select company_brand.brandname,companies.name as cmpname,products.*,kala.kala from products left join kala on kala.uid=products.prod " +
                        "left join companies on companies.uid=products.cmpid " +
                        "left join company_brand on company_brand.uid=products.brand\n" +
                        " where company_brand.uid="+brandid +
                        " order by  "+ DbManager.SortCorrector("kala")+","+ DbManager.SortCorrector("brandname")+","+ DbManager.SortCorrector("cmpname"));
                M="هیچ کالایی با نام تجاری "+T+" موجود نمیباشد";
            }

        }
        ProductsList P=new ProductsList(getContext(),GetFrame().width(),GetFrame().height(),cr);
        P.EmptyMessage=M;
        P.SetPos(this,GetFrame().left,GetFrame().top,GetFrame().width(),GetFrame().height());
     }
}
