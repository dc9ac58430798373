/*
 * Base activity that builds a drawer-and-pager screen from activity_tabpage, forces right-to-left
 * layout, and shows a custom caption in the action bar. onCreate binds every view field through
 * SetupElements before anything uses them. onPostCreate then applies the app font across the
 * drawer tree. Subclasses place a BasePage in one of three ways: inside the scrolling container,
 * directly in main_layout at a fixed height, or as the single page of the ViewPager. The first two
 * add the page only while the pager has no adapter; once ChnagePage has set one, they just record
 * the page in Mp.
 */
package com.torvevel.Bases.BasicActs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.IranConfair2017.App;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.R;

public class FundAct extends AppCompatActivity {
    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected String mActivityTitle;
    public LinearLayout tabcontent;
    public ScrollView scrolvw;
    public LinearLayout scrollcontent;
    public LinearLayout main_layout;
    /**
     * Every page-setting method stores its page here, even when the page is not added to any
     * layout.
     */
    protected BasePage Mp;
    protected TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * ChnagePage dereferences this without a check, so it must hold an adapter before that method
     * is called.
     */
    SimplePagerAdapter pagerAdapter;
    protected ListView mDrawerList;

    protected int Dp(float dp) {
        return CustomResourceManager.Dp(this, dp);
    }

    protected float Fp(float fp) {
        return CustomResourceManager.Fp(fp, this);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_tabpage);
        // Must run after setContentView, because it looks views up by id, and before the next
        // line, which needs tabLayout bound.
        SetupElements();
        tabLayout.setVisibility(View.GONE);
        // Only an LTR decor view is switched; any other direction is left unchanged.
        if (getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // With the title hidden, the view passed to setCustomView in SetCaption is what the action
        // bar shows.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        SetCaption("هفدهمین نمایشگاه بین المللی صنعت ساختمان تهران", null);
    }

    public void SetCaption(String t) {
        SetCaption(t, null);
    }

    /**
     * Builds a new row on each call and replaces the previous custom view; a non-null image goes
     * before the text, the row is GetFiti(600.0) wide and Dp(30) high.
     */
    public void SetCaption(String t, Bitmap img) {
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setGravity(Gravity.RIGHT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(CustomResourceManager.GetFiti(this, 600.0), Dp(30)));

        TextView tv = new TextView(this);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setText(t);
        tv.setTypeface(App.Font);
        TextPaint paint = new TextPaint();
        paint.setTypeface(tv.getTypeface());
        paint.setTextSize(CustomResourceManager.SampleWidth * 0.6f);
        // The size is SampleWidth * 0.6 scaled by 160 / getMDpi; for example, SampleWidth 50 and
        // getMDpi 320 give 30 * 0.5 = 15, which setTextSize reads as sp.
        tv.setTextSize(paint.getTextSize() * (160.0f / OlResourceManager.getMDpi(this)));
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // Negative extra spacing of Dp(7) pulls the lines of a wrapped caption closer together.
        tv.setLineSpacing(-Dp(7), 1);
        if (img != null) {
            ImageView img_ = new ImageView(this);
            img_.setImageBitmap(img);
            layout.addView(img_);
        }
        layout.addView(tv);

        getSupportActionBar().setCustomView(layout);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, including any subclass onCreate, so views those add to
        // the drawer also get the font.
        SetupFonts();
    }


    /**
     * Adds the page at full size inside scrollcontent and hides the tab area; calling it twice
     * adds two pages.
     */
    protected void SetPageScrollable(BasePage page) {
        Mp = page;
        if (viewPager.getAdapter() == null) {
            tabcontent.setVisibility(View.GONE);
            scrollcontent.addView(Mp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Hides both the tab and scroll areas and puts the page straight into main_layout.
     */
    protected void SetPageNoScrollable(BasePage page) {
        Mp = page;
        if (viewPager.getAdapter() == null) {
            tabcontent.setVisibility(View.GONE);
            scrollcontent.setVisibility(LinearLayout.GONE);
            // The cast requires main_layout to be a direct child of a DrawerLayout.
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) main_layout.getLayoutParams();
            // For example, Geth 1920 and Dp(40) = 120 give a height of 1800; the page gets this
            // height and a width of Getw.
            params.height = CustomResourceManager.Geth(this) - Dp(40);
            main_layout.addView(Mp, new LinearLayout.LayoutParams(CustomResourceManager.Getw(this), params.height));
        }
    }

    protected void ChnagePage(BasePage page) {
        Mp = page;
        pagerAdapter.page = page;
        pagerAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager drop and rebuild its page, so getItem wraps
        // the new page.
        viewPager.setAdapter(pagerAdapter);
    }


    protected void SetupElements() {
        LinearLayout Drawer = (LinearLayout) findViewById(R.id.right_drawer);
        mDrawerList = (ListView) findViewById(R.id.navList);
        scrolvw = (ScrollView) findViewById(R.id.scrolvw);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        scrollcontent = (LinearLayout) findViewById(R.id.scrollcontent);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tabs stay left-to-right even though onCreate switches the decor view to right-to-left.
        tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabcontent = (LinearLayout) findViewById(R.id.tabcontent);

        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) Drawer.getLayoutParams();
        params.topMargin = 0;
        // The drawer params are changed in place, so the new width and margin apply when the
        // drawer is next laid out.
        params.width = CustomResourceManager.GetFiti(this, 800.0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the action bar home button to the drawer; each open or close rebuilds the options
        // menu.
        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        Window window = getWindow();
        // draw the system bar background and clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, and it needs the system bar flag set
            // above to take effect.
            window.setStatusBarColor(0xFF004871);
        }
    }

    protected void SetupFonts() {
        SetFont(mDrawerLayout);
    }

    /**
     * Depth-first walk: any TextView, including its subclasses, gets App.Font, other view groups
     * are searched recursively, and all other views are skipped.
     */
    public static void SetFont(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                ((TextView) group.getChildAt(i)).setTypeface(App.Font);
            } else if (group.getChildAt(i) instanceof AppCompatTextView) {
                ((AppCompatTextView) group.getChildAt(i)).setTypeface(App.Font);
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                SetFont((ViewGroup) group.getChildAt(i));
            }
        }
    }

    public void SetTitle(String s) {
        getSupportActionBar().setTitle(s);
    }

    public void hideSoftKeyboard() {
        // With nothing focused there is no window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
