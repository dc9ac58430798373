/*
 * Builds a product search form with three cascading combos (group, subgroup, product), a free-text
 * name box and a search button. Choosing an entry in a combo reloads the combo below it from the
 * database, and choosing the leading ID "0" entry hides and resets the combos below. A click on
 * the search button needs either some name text or a group. The query then runs on a worker thread
 * behind a spinner dialog and stores its cursor in `cr`. A UI-thread callback then either shows a
 * "nothing found" toast or opens `AProducts` with the search phrase.
 */
package com.torvevel.IranConfair2017.Pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.AProducts;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.ComboControl;
import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.Delimiter;
import com.torvevel.IranConfair2017.Elements.EventController;
import com.torvevel.IranConfair2017.Elements.TextBox;
import com.torvevel.IranConfair2017.Elements.TitledDelimiter;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class SearchProdPage extends BasePage {

    /**
     * The combos form a cascade: subgroupCombo is made visible only in the branch that gives a
     * group other than 0, and kalaCombo only in the branch that gives a subgroup other than 0.
     */
    ComboControl groupCombo, subgroupCombo, kalaCombo;
    TextBox nameBox;
    /**
     * Cursor from the most recent search, assigned on the worker thread and checked on the UI
     * thread right after; it stays null until the first search runs.
     */
    public static Cursor cr;
    /**
     * A new dialog is created on each accepted click; the UI-thread callback of that same search
     * dismisses it.
     */
    ProgressDialog pd;

    /**
     * Used only to fit a text size that is then copied onto the search button.
     */
    Paint P = new Paint();

    /**
     * Last selection seen from groupCombo and subgroupCombo, so OnChanged only rebuilds the lower
     * combos when the choice really changes.
     */
    int lastGroup, lastSubgroup;

    public SearchProdPage(final Context context) {
        super(context, false);
        SetTitle("جستجوی کالا و خدمات");
        LinearLayout Sv = getScrollView();
        // The explanatory text is inset by Aw on both sides; for example, a 1000 px frame with Aw
        // of 60 leaves W = 880 px.
        int Aw = gv(30.0F);
        TextPaint Tp = new TextPaint();
        Tp.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
        Tp.setColor(Color.BLACK);

        // Tp is adjusted here before it is handed to ConstantTextDisplayer, so the displayer gets
        // the fitted paint.
        GPainterManager.FitTextH(S(40), Tp);


        Sv.setGravity(Gravity.RIGHT + Gravity.TOP);

        int W = GetFrame().width() - Aw * 2;

        Sv.addView(new Delimiter(context, GetFrame()));

        Sv.addView(new ConstantTextDisplayer(getContext(), "در صورتی که گروه خاصی را مد نظر دارید آن را از گروههای کالا و خدمات انتخاب کنید ، در غیر اینصورت قسمتی از نام کالا یا خدمات مورد نظر را برای جستجو تایپ کنید", Tp, W));

        Sv.addView(new Delimiter(context, GetFrame()));


        // Both start at 0, the "all" choice. A callback that reports status 0 before subgroupCombo
        // and kalaCombo are assigned therefore returns early and touches neither.
        lastGroup = lastSubgroup = 0;

        Sv.addView(new TitledDelimiter(context, "گروه", GetFrame().width()));

        // Group entries come from the groups table sorted through SortCorrector, plus a leading
        // entry with ID "0". The callback acts only when the status differs from lastGroup, so
        // repeated reports of the same choice don't reload anything.
        groupCombo = new ComboControl(getContext(), GetFrame().width(), "سر گروه کالا و خدمات", GenerateNameIDArrayList("select name,uid from groups order by " + DbManager.SortCorrector("name"), new String[][]{{"همه سرگروهها"}, {"0"}}), new EventController() {
            @Override
            public void OnChanged(int newstatus) {
                if (lastGroup != newstatus) {
                    lastGroup = newstatus;
                    // Choosing "all" groups hides both lower combos and sets their CurSel back to
                    // 0 so a stale choice isn't left behind.
                    if (newstatus == 0) {
                        subgroupCombo.setVisibility(View.GONE);
                        subgroupCombo.CurSel = 0;
                        kalaCombo.CurSel = 0;
                        kalaCombo.setVisibility(View.GONE);
                    } else {
                        subgroupCombo.setVisibility(View.VISIBLE);
                        // The subgroup list is rebuilt for the newly chosen group and starts again
                        // at the "all" entry, so lastSubgroup must be reset to match.
                        subgroupCombo.SettList(GenerateNameIDArrayList("select subgroup,uid from subgroups where groupid =" + groupCombo.GetID() + " order by " + DbManager.SortCorrector("subgroup"), new String[][]{{"همه گروهها"}, {"0"}}), 0);
                        lastSubgroup = 0;
                        kalaCombo.setVisibility(View.GONE);
                        // The product combo keeps its old list here; it is only refilled once a
                        // subgroup is picked.
                        kalaCombo.CurSel = 0;
                    }
                }
            }
        });


        Sv.addView(groupCombo);


        Sv.addView(new Delimiter(context, GetFrame()));


        // The combo starts filled with the subgroups of group 1 and hidden; the group callback
        // replaces the list before the only branch that makes it visible.
        subgroupCombo = new ComboControl(getContext(), GetFrame().width(), "گروه کالا یا خدمات", GenerateNameIDArrayList("select subgroup,uid from subgroups where groupid =1 order by " + DbManager.SortCorrector("subgroup"), new String[][]{{"همه گروهها"}, {"0"}}), new EventController() {
            @Override
            public void OnChanged(int newstatus) {
                // Same guard as the group combo, against lastSubgroup, which the group callback
                // resets to 0 whenever it rebuilds this list.
                if (lastSubgroup != newstatus) {
                    lastSubgroup = newstatus;
                    if (newstatus == 0) {
                        kalaCombo.setVisibility(View.GONE);
                        kalaCombo.CurSel = 0;
                    } else {
                        kalaCombo.setVisibility(View.VISIBLE);
                        // Product entries are those whose subgroup column equals the chosen
                        // subgroup ID, again led by an ID "0" entry.
                        kalaCombo.SettList(GenerateNameIDArrayList("select kala,uid from kala where subgroup =" + subgroupCombo.GetID() + " order by " + DbManager.SortCorrector("kala"), new String[][]{{"همه کالاها"}, {"0"}}), 0);
                    }
                }
            }
        });

        subgroupCombo.setVisibility(View.GONE);

        Sv.addView(subgroupCombo);

        Sv.addView(new Delimiter(context, GetFrame()));

        // No action on change: the product choice is read only when the search runs.
        kalaCombo = new ComboControl(getContext(), GetFrame().width(), "کالا یا خدمات", GenerateNameIDArrayList("select kala,uid from kala where subgroup =1 order by " + DbManager.SortCorrector("kala"), new String[][]{{"همه کالاها"}, {"0"}}), new EventController() {
            @Override
            public void OnChanged(int newstatus) {

            }
        });

        Sv.addView(kalaCombo);

        kalaCombo.setVisibility(View.GONE);

        Sv.addView(new Delimiter(context, GetFrame()));

        Sv.addView(new TitledDelimiter(context, "", GetFrame().width()));

        Sv.addView(new Delimiter(context, GetFrame()));

        nameBox = new TextBox(context, null, null, null, "تمام یا قسمتی از نام کالا یا خدمات مورد نظر را تایپ کنید");

        nameBox.setLayoutParams(new LinearLayout.LayoutParams(gv(700.0F), gv(80.0F)));

        Sv.addView(new Delimiter(context, GetFrame()));

        Sv.addView(nameBox);

        Sv.addView(new Delimiter(context, GetFrame()));

        P.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));

        GPainterManager.FitTextH(S(40), P);

        Button B = new Button(context);

        B.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));

        B.setText("جستجو");

        B.setPadding(0, 0, 0, 0);

        // The button's text size is set in raw pixels to the size fitted into P, so it matches the
        // rest of the page's bold text.
        B.setTextSize(TypedValue.COMPLEX_UNIT_PX, P.getTextSize());


        B.setGravity(Gravity.CENTER);


        B.setLayoutParams(new LinearLayout.LayoutParams(gv(200.0F), gv(100.0F)));

        Sv.addView(new Delimiter(context, GetFrame()));

        LinearLayout L = new LinearLayout(context);


        L.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        L.setBackgroundColor(Color.TRANSPARENT);
        L.setGravity(Gravity.CENTER_HORIZONTAL);
        L.setOrientation(LinearLayout.VERTICAL);
        L.setPadding(gv(50.0F), gv(50.0F), gv(50.0F), gv(50.0F));

        L.addView(B);

        Sv.addView(L);


        B.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A search needs name text or a group. Subgroup and product need no separate
                // check, because they can only be picked after a group is chosen.
                if (nameBox.GetText().equals("") && groupCombo.GetID().equals("0")) {
                    Toast t = new Toast(getContext());
                    t.setGravity(Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL, 0, 100);
                    t.setDuration(Toast.LENGTH_LONG);
                    LinearLayout L = new LinearLayout(getContext());
                    L.setBackgroundColor(0x99000000);
                    L.setGravity(Gravity.CENTER);
                    CenterInfo C = new CenterInfo(getContext(), "{0} قسمتی از نام کالا یا خدمت مورد نظر را تایپ کنید\nو یا گروه کالای مورد نظر را انتخاب کنید", new Bitmap[]{GetFitImage("ic_action_dark_notification.png")});
                    C.SetTextColor(Color.WHITE);
                    L.addView(C);
                    t.setView(L);
                    t.show();
                } else {
                    pd = new ProgressDialog(getContext());
                    // The dialog can't be cancelled, so it stays up until the callback dismisses
                    // it.
                    pd.setCancelable(false);
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setTitle("لطفا صبر کنید...");
                    // The database query runs off the UI thread; the views are touched again only
                    // inside runOnUiThread.
                    final Thread th = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Narrow the search to the most specific selected product, subgroup or group
                            String g = "";
                            if (!groupCombo.GetID().equals("0")) {
                                if (!subgroupCombo.GetID().equals("0")) {
                                    if (!kalaCombo.GetID().equals("0"))
                                        g = " prod = " + kalaCombo.GetID();
                                    else
                                        g = " prod  in (select uid from kala where subgroup=" + subgroupCombo.GetID() + ")";
                                } else
                                    g = " prod  in (select uid from kala where subgroup in (select uid from subgroups where groupid=" + groupCombo.GetID() + "))";

                            }

                            // A non-empty filter is wrapped so it joins the name condition with
                            // "and". For example, group 3 with no subgroup yields " and ( prod  in
                            // (select uid from kala where subgroup in (select uid from subgroups
                            // where groupid=3)))".
                            if (g != "") g = " and (" + g + ")";

                            // The typed text has single quotes doubled and is passed through
                            // Srtandardize. It is then matched as a substring against both the
                            // standardized product name and the standardized brand name. Empty
                            // text gives the pattern '%%', which leaves only the group filter to
                            // narrow the rows. Results are ordered by product, then brand, then
                            // company name.
                            final String q = "select company_brand.brandname,companies.name as cmpname,products.*,kala.kala from products left join kala on kala.uid=products.prod " +
                                    "left join companies on companies.uid=products.cmpid " +
                                    "left join company_brand on company_brand.uid=products.brand " +
                                    "where (( " + DbManager.StandardizeQuery("kala.kala") + " like('%" + DbManager.Srtandardize(nameBox.GetText().replace("'", "''")) + "%')) or ( " + DbManager.StandardizeQuery("company_brand.brandname") + " like('%" + DbManager.Srtandardize(nameBox.GetText().replace("'", "''")) + "%'))) " + g + " order by  " + DbManager.SortCorrector("kala") + "," + DbManager.SortCorrector("brandname") + "," + DbManager.SortCorrector("cmpname");
                            // cr must be assigned before the UI runnable is posted, because that
                            // runnable reads it.
                            cr = GetDb().Query(q);

                            // This cast requires the page to have been created with an Activity as
                            // its context.
                            Activity act = (Activity) getContext();
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    pd.dismiss();
                                    // A null cursor and an empty one are both reported as "nothing
                                    // found".
                                    if (cr == null || cr.getCount() == 0) {
                                        Toast t = new Toast(getContext());
                                        t.setGravity(Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL, 0, 100);
                                        t.setDuration(Toast.LENGTH_LONG);
                                        LinearLayout L = new LinearLayout(getContext());
                                        L.setBackgroundColor(0x99000000);
                                        L.setGravity(Gravity.CENTER);
                                        CenterInfo C = new CenterInfo(getContext(), "{0} هیچ موردی یافت نشد", new Bitmap[]{GetFitImage("ic_action_dark_notification.png")});
                                        C.SetTextColor(Color.WHITE);
                                        L.addView(C);
                                        t.setView(L);
                                        t.show();
                                    } else {
                                        // The results screen gets a flag of 1 under "srched" and
                                        // the raw typed text, not the standardized form.
                                        Intent I = new Intent(getContext(), AProducts.class);
                                        I.putExtra("srched", 1);
                                        I.putExtra("phrase", nameBox.GetText());
                                        getAct().startActivity(I);
                                    }

                                }
                            });
                        }
                    });

                    // The thread is started before the dialog is shown. The dismissal is posted to
                    // the UI thread, which is still running this click handler, so dismiss can't
                    // run before show.
                    th.start();
                    pd.show();
                }

            }
        });
    }
}
