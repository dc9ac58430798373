/*
 * Builds the detail screen for one product, found by its uid, from a joined product, kala, brand
 * and company row. A header shows the product image, brand and title, with favourite and note
 * buttons. With type 1 the page lists only the other companies that offer the same kala, plus a
 * back button. Any other type builds tabs: details, and quantity and packing lists when those
 * tables have rows. The product cursor and the two tab cursors stay open while the page lives,
 * because click handlers and lists read them, and Destroy closes them.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ResourceManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.AExhibDetails;
import com.torvevel.IranConfair2017.ANoteEditing;
import com.torvevel.IranConfair2017.AProductDetail;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.ContactInfo;
import com.torvevel.IranConfair2017.Elements.EButton;
import com.torvevel.IranConfair2017.Elements.Element;
import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Elements.IconLineButton;
import com.torvevel.IranConfair2017.Elements.LogoInfo;
import com.torvevel.IranConfair2017.Elements.TabController;
import com.torvevel.IranConfair2017.Elements.TitledDelimiter;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.Pages.Lists.DSimpleList;
import com.torvevel.IranConfair2017.Pages.Lists.ExhibitorsList;

import java.util.ArrayList;

public class ProductDetailPage extends BasePage {
    /**
     * Single joined product row; it stays open after the constructor because the exhibitor link
     * and the share text read it at click time.
     */
    Cursor cr;
    /**
     * Back the quantity and packing tab lists; both stay null on the type 1 path, hence the null
     * checks in Destroy.
     */
    Cursor crm;
    Cursor crm2;
    LogoInfo companyLogo;
    LogoInfo brandLogo;

    private static final int ALL_PERMISSIONS_RESULT = 101;

    /**
     * Keeps input order and returns only permissions not yet granted; below API 23 every
     * permission counts as granted, so the result is empty.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    private boolean hasPermission(String permission) {
        if (UsesRuntimePermissions()) {
            return (getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    private boolean UsesRuntimePermissions() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23, where permissions are granted at
        // run time rather than at install.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }


    public ProductDetailPage(Context context, final int cid, final int type) {
        super(context, false);
        // The left joins keep the product row even when its kala, brand or company is missing;
        // those columns then come back empty, and later sections test for blank text.
        cr = GetDb().Query("select products.*,companies.name as cmpname,kala.kala,company_brand.brandname" +
                ",company_brand.uid as brandid from products left join " +
                "kala on kala.uid=products.prod left join company_brand on company_brand.uid=products.brand " +
                "left join companies on companies.uid=products.cmpid where products.uid=" + cid);

        // When no product has this uid the page is left empty, with no title or header.
        if (cr.moveToFirst()) {
            SetTitle("کالا و خدمات");
            ProductTitle header = new ProductTitle(context, cid, GetCurValS(cr, "kala"), GetCurValS(cr, "brandname"));
            AddHeader(header);

            // Type 1 is the page opened by the similar-producers button below; it shows only the
            // list of other companies.
            if (type == 1) {
                // Selects companies, other than this product's own, that have a product with the
                // same kala id, ordered by name through SortCorrector.
                Cursor cre = GetDb().Query("select * from companies where uid in\n" +
                        "(select cmpid from products where prod=" + GetCurValPureS(cr, "prod") + " and cmpid<>" + GetCurValPureS(cr, "cmpid") + ")\n" +
                        "order by " + DbManager.SortCorrector("name"));
                if (cre != null)
                    if (cre.moveToFirst()) {

                        TitledDelimiter delimiter = new TitledDelimiter(context, "تولید کنندگان مشابه", GetFrame().width());
                        delimiter.SetPos(this, GetFrame().left, GetFrame().top + (int) header.getAffectiveHeight());

                        // Stacks the list under the header and delimiter and gives it the rest of
                        // the frame. Example: frame top 0 and height 1000, header 200, delimiter
                        // 60, so the list sits at y 260 with height 740.
                        ExhibitorsList exhibitors = new ExhibitorsList(this, GetFrame().width(), GetFrame().height() - (int) delimiter.getAffectiveHeight() - (int) header.getAffectiveHeight(), cre);
                        exhibitors.SetPos(this, GetFrame().left, GetFrame().top + (int) delimiter.getAffectiveHeight() + (int) header.getAffectiveHeight());
                    }
                // Closes the hosting activity, which returns to the page that started this one.
                EButton back = new EButton(context, GetFitImage("ic_action_pagback.png"));
                back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseAct) getContext()).finish();
                    }
                });
                back.SetPos(this, 0.0F, 0.0F);
            } else {


                TabController tabs = new TabController(this);
                float top = GetFrame().top;
                // The tabs start below the header and fill the remaining frame height.
                tabs.SetPos(this, 0, header.getAffectiveHeight() + top, GetFrame().width(), GetFrame().height() - header.getAffectiveHeight());
                LinearLayout container = tabs.AddPage("مشخصات", ResourceManager.GetResource("prod.png", context), (int) header.getAffectiveHeight(), true);

                // A tab is added only when its query returns at least one row, so a product with
                // no quantities gets no empty tab.
                crm = GetDb().Query("select name,yeka from quantity where prodid=" + cid + " order by uid");
                if (crm != null)
                    if (crm.moveToFirst()) {
                        LinearLayout page = tabs.AddPage("کمیت اندازه گیری", ResourceManager.GetResource("quantity.png", context), (int) header.getAffectiveHeight(), false);
                        page.addView(new DSimpleList(this, GetFrame().width(), tabs.TabPageHeight(0), crm));
                    }

                // The second column joins b2 and b3 with " - ", so each packing row shows two
                // columns: b1, and for example "10 - 20" when b2 is 10 and b3 is 20.
                crm2 = GetDb().Query("select b1,b2||' - '||b3 from bastebandi where prodid=" + cid + " order by uid");
                if (crm2 != null)
                    if (crm2.moveToFirst()) {
                        LinearLayout page = tabs.AddPage("روش بسته بندی", ResourceManager.GetResource("packing.png", context), (int) header.getAffectiveHeight(), false);
                        page.addView(new DSimpleList(this, GetFrame().width(), tabs.TabPageHeight(0), crm2));
                    }
                // Same similar-companies query as the type 1 branch; here only its row count is
                // used, for the button text.
                Cursor cre = GetDb().Query("select * from companies where uid in\n" +
                        "(select cmpid from products where prod=" + GetCurValI(cr, "prod") + " and cmpid<>" + GetCurValI(cr, "cmpid") + ")\n" +
                        "order by " + DbManager.SortCorrector("name"));
                if (cre != null)
                    if (cre.moveToFirst()) {

                        if (cre.getCount() > 0)
                            container.addView(new IconLineButton(context, "تولید کنندگان مشابه", "مشاهده " + farsi(cre.getCount() + " تولید کننده با محصولات مشابه"), ResourceManager.GetResource("three-buildings.png", context), GetFrame().width(), true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener keeps only cid, so the cursor can be closed
                                    // right after the count is read. pagetype 1 matches the type
                                    // == 1 branch above.
                                    Intent intent = new Intent(getContext(), AProductDetail.class);
                                    intent.putExtra("UID", cid);
                                    intent.putExtra("pagetype", 1);
                                    getContext().startActivity(intent);
                                }
                            }));
                    }
                cre.close();

                container.addView(new TitledDelimiter(context, "تولید کننده و نام تجاری", GetFrame().width()));
                // A blank cmpname, as when the left join finds no company, leaves out the company
                // row. The delimiter is added anyway.
                String text = GetCurValS(cr, "cmpname").trim();
                if (!text.equals("")) {

                    int cmpid = GetCurValI(cr, "cmpid");
                    // The image id is read from srv_mainofice by company id. The returned bitmap
                    // is shown at once; when the callback brings a new image, it is put in the
                    // logo view and the page is redrawn.
                    Bitmap logo = ServerFileManager.GetLogo(context, Constants.Exhibitor_Logo, DbManager.GetData(getContext()).ReadVaL("select imgid from srv_mainofice where company_id=" + cmpid), "company.png", new ServerFileManager.OnRefreshImage() {
                        @Override
                        public void onRefresh(Bitmap img) {
                            companyLogo.SetLogo(img);
                            RefreshGraphic();
                            RefreshGraphicinThread();
                        }
                    });

                    // The callback above reaches this view through the companyLogo field, which is
                    // set here once GetLogo has returned.
                    companyLogo = new LogoInfo(getContext(), GetFrame().width(), logo, text, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), AExhibDetails.class);
                            // The company id is read from cr when the row is tapped, so cr must
                            // still be open then.
                            intent.putExtra("ExID", GetCurValI(cr, "cmpid"));
                            getAct().startActivity(intent);
                        }
                    });
                    container.addView(companyLogo);
                }
                text = GetCurValS(cr, "brandname").trim();
                if (!text.equals("")) {
                    int brid = GetCurValI(cr, "brandid");
                    // Brand logos come from company_brand by brand uid. Unlike the company row,
                    // this one gets no click listener.
                    Bitmap logo = ServerFileManager.GetLogo(context, Constants.Brand_Logo, DbManager.GetData(getContext()).ReadVaL("select imgid from company_brand where uid=" + brid), "brand.png", new ServerFileManager.OnRefreshImage() {
                        @Override
                        public void onRefresh(Bitmap img) {
                            brandLogo.SetLogo(img);
                            RefreshGraphic();
                            RefreshGraphicinThread();
                        }
                    });

                    brandLogo = new LogoInfo(getContext(), GetFrame().width(), logo, text, null);
                    container.addView(brandLogo);
                }
                // Each row appears only when its product column holds non-blank text.
                Addinfo(container, "guranty.png", "guaranty", cr, null);
                Addinfo(container, "timeguranty.png", "guarantytme", cr, null);
                final int prod = GetCurValI(cr, "prod");
                // Goes from the kala through its subgroup to the group; the name column holds the
                // group's name.
                Cursor gcr = GetDb().Query("select kala,subgroups.subgroup,name from kala left join subgroups on subgroups.uid=kala.subgroup left join groups on groups.uid=subgroups.[groupid] where kala.uid=" + prod);

                // Group, subgroup and kala rows follow under a single delimiter. The delimiter is
                // added whenever the kala row exists, even if all three values are blank.
                if (gcr.moveToFirst()) {
                    container.addView(new TitledDelimiter(context, "گروه", GetFrame().width()));

                    Addinfo(container, "group.png", "name", gcr, null);
                    Addinfo(container, "subgroup.png", "subgroup", gcr, null);
                    Addinfo(container, "kala.png", "kala", gcr, null);

                }
                gcr.close();

                int hasstandard = GetCurValI(cr, "hasstandard");
                // The standard section needs both hasstandard equal to 1 and a non-blank standard
                // code.
                if (hasstandard == 1) {
                    if (!GetCurValPureS(cr, "standaradcode").trim().equals("")) {
                        container.addView(new TitledDelimiter(context, "استاندارد", GetFrame().width()));
                        container.addView(new IconLineButton(context, "استاندارد ملی دارد", GetCurValPureS(cr, "standaradcode"), GetFitImage("stan.png"), GetFrame().width(), true, null));
                    }
                }

                // This block and the four after it each add a titled text section only when their
                // column is non-blank. Each uses a new bold, black, anti-aliased paint fitted to a
                // height of S(40), with text wrapped to the frame width.
                String Desc = GetCurValS(cr, "details");
                if (!Desc.trim().equals("")) {
                    container.addView(new TitledDelimiter(context, "توضیحات", GetFrame().width()));
                    TextPaint paint = new TextPaint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    paint.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
                    GPainterManager.FitTextH(S(40), paint);
                    ConstantTextDisplayer ct = new ConstantTextDisplayer(getContext(), Desc, paint, GetFrame().width());
                    container.addView(ct);
                }
                // Same pattern for the usage column.
                Desc = GetCurValS(cr, "usge");
                if (!Desc.trim().equals("")) {
                    container.addView(new TitledDelimiter(context, "کاربرد", GetFrame().width()));
                    TextPaint paint = new TextPaint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    paint.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
                    GPainterManager.FitTextH(S(40), paint);
                    ConstantTextDisplayer ct = new ConstantTextDisplayer(getContext(), Desc, paint, GetFrame().width());
                    container.addView(ct);
                }
                // Same pattern for the technical-specs column.
                Desc = GetCurValS(cr, "tech");
                if (!Desc.trim().equals("")) {
                    container.addView(new TitledDelimiter(context, "مشخصات فنی", GetFrame().width()));
                    TextPaint paint = new TextPaint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    paint.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
                    GPainterManager.FitTextH(S(40), paint);
                    ConstantTextDisplayer ct = new ConstantTextDisplayer(getContext(), Desc, paint, GetFrame().width());
                    container.addView(ct);
                }
                // Same pattern for the setup column.
                Desc = GetCurValS(cr, "setup");
                if (!Desc.trim().equals("")) {
                    container.addView(new TitledDelimiter(context, "نصب و راه اندازی", GetFrame().width()));
                    TextPaint paint = new TextPaint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    paint.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
                    GPainterManager.FitTextH(S(40), paint);
                    ConstantTextDisplayer ct = new ConstantTextDisplayer(getContext(), Desc, paint, GetFrame().width());
                    container.addView(ct);
                }
                // Same pattern for the column of other details.
                Desc = GetCurValS(cr, "others");
                if (!Desc.trim().equals("")) {
                    container.addView(new TitledDelimiter(context, "سایر مشخصات", GetFrame().width()));
                    TextPaint paint = new TextPaint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    paint.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
                    GPainterManager.FitTextH(S(40), paint);
                    ConstantTextDisplayer ct = new ConstantTextDisplayer(getContext(), Desc, paint, GetFrame().width());
                    container.addView(ct);
                }
                AdFilmImage(container, Constants.ProductType, cid);
                EButton Share = new EButton(context, GetFitImage("ic_action_light_share.png"));
                Share.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A plain-text ACTION_SEND inside a chooser, so the user picks the target
                        // app each time. The body comes from cr at click time.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareBody = GenTexts(cr);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "expo.example");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        getAct().startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری از طریق..."));
                    }
                });
                // A page with tabs is not itself shown, so the button goes in the header's free
                // bottom corner, on the row of the favourite and note buttons.
                Share.SetPos(header, header.getAffectiveWidth() - Share.getAffectiveWidth(), header.getAffectiveHeight() - Share.getAffectiveHeight());
            }
        }
    }

    /**
     * Adds an icon and text row only when the cursor column is non-blank after trimming. Pass a
     * listener to make the row tappable.
     */
    private void Addinfo(LinearLayout container, String icon, String key, Cursor cr, View.OnClickListener listener) {
        String text = GetCurValS(cr, key).trim();
        if (!text.equals("")) {
            ContactInfo info = new ContactInfo(getContext(), GetFrame().width(), GetFitImage(icon), text, listener);
            container.addView(info);
        }
    }

    /**
     * Unlike Addinfo, this adds the row without any blank check and takes the text directly.
     */
    private void AddinfoVal(LinearLayout container, String icon, String val, Cursor cr, View.OnClickListener listener) {
        ContactInfo info = new ContactInfo(getContext(), GetFrame().width(), GetFitImage(icon), val, listener);
        container.addView(info);
    }

    /**
     * Adds a "title:value" line only for non-blank values. Example: with val blank the text comes
     * back unchanged, and with val "X" the text gains "\n" + tit + ":X".
     */
    private String AddR(String text, String tit, String val) {
        if (!val.trim().equals(""))
            text += "\n" + tit + ":" + val;
        return text;
    }

    /**
     * The product-name line is always present. The brand and company lines follow only when
     * non-blank.
     */
    private String GenTexts(Cursor cr) {
        String text = "نام محصول :" + GetCurValS(cr, "kala");
        {
            text = AddR(text, "نام تجاری", GetCurValS(cr, "brandname"));
        }
        text = AddR(text, "شرکت", GetCurValS(cr, "cmpname"));
        return text;
    }

    /**
     * Header drawn by hand: a frame bitmap on the left holds the product image, with brand lines
     * centred and title lines right-justified to its right. The favourite and note buttons sit
     * along the bottom edge, just right of the frame.
     */
    private class ProductTitle extends Element {
        /**
         * Brand lines use the larger height and title lines the smaller one; SetupPaint fits
         * paints 0 and 1 to these.
         */
        int lineheight = S(45);
        int lineheight2 = S(40);
        Bitmap Frame = GetFitImage("CompanyFrame.png");
        String[] titleLines;
        String[] brandLines;
        Bitmap Img;
        EButton Fav;
        EButton Note;

        public ProductTitle(Context context, final int cid, String title, String brand) {
            // The super height is only a starting value; layout code reads the getAffectiveHeight
            // override, computed from the frame and the wrapped lines.
            super(context, ProductDetailPage.this.GetFrame().width(), OlResourceManager.GetFiti(context, 100.0));
            // Both texts are wrapped to the width left of the frame. They must be split before the
            // buttons are placed, since getAffectiveHeight counts their lines.
            brandLines = GPainterManager.SplitTextAndTrimLines(ProductDetailPage.this.GetFrame().width() - Frame.getWidth(), GetPaint(0), brand, 0);
            titleLines = GPainterManager.SplitTextAndTrimLines(ProductDetailPage.this.GetFrame().width() - Frame.getWidth(), GetPaint(1), title, 0);
            // The product's image id is read from products. The callback swaps the drawn image and
            // redraws.
            Img = ServerFileManager.GetLogo(context, Constants.Products_Logo, DbManager.GetData(getContext()).ReadVaL("select imgid from products where uid=" + cid), "Emp.png", new ServerFileManager.OnRefreshImage() {

                @Override
                public void onRefresh(Bitmap img) {
                    Img = img;
                    RefreshGraphic();
                    RefreshGraphicinThread();
                }
            });
            // Field initializers, including Favorited = false below, run before this constructor
            // body, so this database value is the one kept.
            Favorited = GetDb().IsFavorite(Constants.ProductType, cid);
            Fav = new EButton(getContext(), (Favorited) ? GetFitImage("fav2.png") : GetFitImage("fav.png"));
            // Bottom-aligned, 10 scaled units right of the frame.
            addView(Fav, new AbsoluteLayout.LayoutParams((int) Fav.getAffectiveWidth(), (int) Fav.getAffectiveHeight(), Frame.getWidth() + gv(10.0F), (int) getAffectiveHeight() - (int) Fav.getAffectiveHeight()));
            Fav.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips the flag, saves it at once, and swaps the icon to match.
                    Favorited = !Favorited;
                    GetDb().SetFavorite(Constants.ProductType, cid, Favorited);
                    Fav.ChnageIcon((Favorited) ? GetFitImage("fav2.png") : GetFitImage("fav.png"));
                }
            });

            Note = new EButton(getContext(), GetFitImage("note.png"));
            Note.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ANoteEditing.class);
                    intent.putExtra("id", cid);
                    intent.putExtra("type", Constants.ProductType);
                    // The note editor gets the product's id, type and title.
                    intent.putExtra("Tit", title);
                    getAct().startActivity(intent);
                }
            });
            // The x position includes Fav's width plus 20, leaving a 10-unit gap after Fav.
            // Example: frame 150, Fav 60 wide, gv giving 10 and 20, so Fav sits at 160 and Note at
            // 230.
            addView(Note, new AbsoluteLayout.LayoutParams((int) Note.getAffectiveWidth(), (int) Note.getAffectiveHeight(), Frame.getWidth() + (int) Fav.getAffectiveWidth() + gv(20.0F), (int) getAffectiveHeight() - (int) Note.getAffectiveHeight()));
        }
        boolean Favorited = false;

        @Override
        protected void onDraw(Canvas c) {
            c.drawColor(0xFFACD9F2);
            c.drawBitmap(Frame, 0, 0, null);
            // Centred horizontally in the frame, 20 units down. Example: frame 200 wide, image 120
            // wide, so x is 40.
            c.drawBitmap(Img, (Frame.getWidth() - Img.getWidth()) / 2, gv(20.0F), null);
            float y = 0;
            if (brandLines.length > 0) {
                // The brand band is lines times lineheight plus 5 tall. The title starts below it,
                // at y = lines times lineheight.
                GPainterManager.DrawTextCenter(c, Frame.getWidth(), 0, getAffectiveWidth() - Frame.getWidth(), brandLines.length * lineheight + 5, brandLines, GetPaint(0));
                y = brandLines.length * lineheight;
            }
            // The title area stops Fav's height above the bottom, so text stays clear of the
            // button row.
            GPainterManager.DrawTextRightJust(c, Frame.getWidth(), y, getAffectiveWidth() - Frame.getWidth(), getHeight() - Fav.getAffectiveHeight(), titleLines, GetPaint(1));
        }

        @Override
        public float getAffectiveHeight() {
            // The tallest of frame, title block and brand block. Example: frame 120, three title
            // lines at 40 = 120, one brand line at 45, result 120.
            return Math.max(Math.max(Frame.getHeight(), titleLines.length * lineheight2), brandLines.length * lineheight);
        }

        @Override
        public float getAffectiveWidth() {
            return ProductDetailPage.this.GetFrame().width();
        }

        @Override
        protected void SetupPaint(int id, Paint P) {
            // Paint 0 is for brand lines and paint 1 for title lines; each is fitted to its own
            // line height before the base setup runs.
            if (id == 0) {
                GPainterManager.FitTextH(lineheight, P);
                P.setColor(0xFF010020);
            }
            if (id == 1) {
                GPainterManager.FitTextH(lineheight2, P);
                P.setColor(0xff777777);
            }
            super.SetupPaint(id, P);
        }
    }

    @Override
    public void Destroy() {
        super.Destroy();
        // The click handlers and the tab lists read these until the page goes.
        cr.close();
        // crm and crm2 are assigned only on the tabbed path.
        if (crm != null) crm.close();
        if (crm2 != null) crm2.close();
        cr = null;
    }
}
