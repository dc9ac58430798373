/*
 * Searches companies by name, and products by brand or kala, for one text. It fills a single list
 * with a header and items for each group that has rows, companies first. Both queries run on a
 * background thread while a spinner dialog that can't be cancelled is shown. On the UI thread it
 * then places either the list or a not-found notice and dismisses the dialog.
 */
package com.torvevel.IranConfair2017.Pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.CompItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.DelimiterItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.ProdItem;

public class TotalSearchPage extends BasePage {
    /**
     * Sized to the page frame and filled off the UI thread; it is placed only if it ends up with
     * rows.
     */
    GPList Result = new GPList(this, GetFrame().width(), GetFrame().height());
    ProgressDialog pd;

    /**
     * Wraps the search text in double quotes for display, so abc becomes "abc".
     */
    private String Qt(String s) {
        return "\"" + s + "\"";
    }

    // doubles single quotes so the search text stays inside the SQL string literal
    private String Esc(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    public TotalSearchPage(final Context context, final String Srch) {
        super(context, true);
        // Created and shown before the search thread starts; only the UI-thread block below
        // dismisses it.
        pd = new ProgressDialog(context);
        SetTitle("جستجو");
        pd.setTitle("لطفا صبر کنید...");
        pd.setMessage("در حال جستجو");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The escaped copy goes only into SQL; the headers and the not-found notice show
                // the raw text.
                String safe = Esc(Srch);
                Cursor cr = DbManager.GetData(context)
                        .Query("select * from companies where name like ('%" + safe + "%')");
                if (cr.moveToFirst()) {
                    // The header goes in first, carrying the row count formatted by fanum, so it
                    // sits above the rows it counts.
                    new DelimiterItem(fanum(cr.getCount()) + " شرکت کنندگان برای عبارت " + Qt(Srch),
                            Result);
                    do {
                        new CompItem(GetCurValPureS(cr, "name"), GetCurValPureS(cr, "detail"),
                                GetCurValI(cr, "uid"), GetCurValI(cr, "lng") == 0, Result);
                    } while (cr.moveToNext());
                }
                // Matches products by brand name or kala text and sorts them by kala. Company
                // name, kala and brand name come from left joins.
                cr = GetDb().Query(
                        "select products.*,companies.name as cmpname,kala.kala,company_brand.brandname from " +
                                "products left join kala on kala.uid=products.prod left join company_brand on " +
                                "company_brand.uid=products.brand left join companies on companies.uid=products.cmpid" +
                                " where (company_brand.brandname like ('%" + safe + "%'))or(kala.kala like('%" + safe + "%'))" +
                                " order by " + DbManager.SortCorrector("kala"));
                // The product header is added only when at least one product matched.
                if (cr.moveToFirst()) {
                    new DelimiterItem(fanum(cr.getCount()) + " کالا یا خدمات برای عبارت " + Qt(Srch),
                            Result);
                    do {
                        new ProdItem(cr, Result);
                    } while (cr.moveToNext());
                }
                // The views are made and placed on the UI thread (a view can't be built on this
                // one). HasRow is checked after both queries, so the not-found notice appears only
                // when neither query returned a row.
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!Result.HasRow()) {
                            CenterInfo C = new CenterInfo(TotalSearchPage.this, GetFrame().width(), GetFrame().height(),
                                    "عبارت \"" + Srch + "\" یافت نشد", null);
                            // The notice gets the frame's size and position, the same area the
                            // list would fill.
                            C.SetPos(TotalSearchPage.this, GetFrame().left, GetFrame().top);
                        } else {
                            Result.SetPos(TotalSearchPage.this, GetFrame().left, GetFrame().top,
                                    GetFrame().width(), GetFrame().height());
                        }
                        // Dismissed in both branches, after the result or notice is placed.
                        pd.dismiss();
                    }
                });

            }
        }).start();
    }
}
