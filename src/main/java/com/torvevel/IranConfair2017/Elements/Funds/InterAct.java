/*
 * A base activity that hosts a page object (the inherited Mp) and forwards lifecycle events, back
 * and menu keys to it. It also sets a tinted status bar on API 21 and later, and can switch its
 * layout into a tab strip backed by a ViewPager. ActiveTab installs the page and the Pages vector
 * that the pager adapter reads on demand, and AddPage adds tab titles afterwards. A static
 * IRANConfair2017.Exiting flag, checked on restart and resume, makes the whole task finish.
 */
package com.torvevel.IranConfair2017.Elements.Funds;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.torvevel.Bases.BasicActs.FundAct;
import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.TabController;
import com.torvevel.IranConfair2017.IRANConfair2017;

import java.util.Vector;

@SuppressWarnings("ALL")
public class InterAct extends FundAct {
    static public boolean Exiting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, and the color takes effect only when the
        // window draws system bar backgrounds and the status bar is not translucent, hence the
        // flag changes first.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0xFF00718E);
        }

    }

    public void onBackPressed() {

        // A true return from BackPress means the page consumed the press; with no page, or on
        // false, the default back handling runs.
        if (Mp == null || !Mp.BackPress()) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onStop() {

        // Both onStop and onPause call Stop, so a page sees Stop twice when the activity goes from
        // paused to stopped.
        if (Mp != null) Mp.Stop();

        super.onStop();
    }

    @Override
    protected void onPause() {

        if (Mp != null) Mp.Stop();

        super.onPause();
    }

    @Override
    protected void onDestroy() {


        // The page is destroyed and the reference dropped before super.onDestroy, so later
        // callbacks that check Mp for null do nothing.
        if (Mp != null) Mp.Destroy();
        Mp = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onStart() {

        // Android calls onRestart before onStart, so an activity returning from the stopped state
        // calls Restart on the page twice.
        if (Mp != null) Mp.Restart();

        super.onStart();
    }

    @Override
    protected void onRestart() {
        // When the global Exiting flag is set, this activity and every activity below it in the
        // same task are finished instead of resuming the page.
        if (IRANConfair2017.Exiting) finishAffinity();
        else if (Mp != null) Mp.Restart();
        super.onRestart();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up is reported as handled by returning true. Back differs from onBackPressed
        // in that it calls finish() directly when the page does not consume it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (Mp != null) Mp.MenuePressed();

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Mp == null || !Mp.BackPress()) {
                finish();
            }
        }
        return true;
    }

    /**
     * An update on demand runs on this screen; the storage permission that its offer asks for
     * (request 1100) starts the download once granted, as on the splash.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and the length test covers a cancelled request,
        // which delivers an empty array.
        if (requestCode == ServerFileManager.MY_PERMISSIONS_REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            ServerFileManager.DownloadInstall(ServerFileManager.D_url, ServerFileManager.D_Size, this, true);
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected int GetParamI(String Param) {
        // A missing extra yields 0, so callers cannot tell an absent parameter from an explicit 0.
        return getIntent().hasExtra(Param) ? getIntent().getExtras().getInt(Param) : 0;
    }

    protected String GetParamS(String Param) {
        // A missing extra yields an empty string rather than null.
        return getIntent().hasExtra(Param) ? getIntent().getExtras().getString(Param) : "";
    }

    @Override
    protected void onResume() {
        if (IRANConfair2017.Exiting) finishAffinity();
        super.onResume();
    }


    public void hideSoftKeyboard() {
        // The keyboard is hidden only when some view holds focus, because its window token is
        // required.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    Vector<TabController.Page> Pages;

    /**
     * Mp must be set here so that lifecycle, back and menu events reach the tabbed page. Pages
     * must be assigned before the adapter is created, since getCount and getItem read it.
     */
    public void ActiveTab(Vector<TabController.Page> Pages, BasePage currentPage) {
        this.Mp = currentPage;
        this.Pages = Pages;


        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(0xFF525252, 0xFF010020);
        tabLayout.setSelectedTabIndicatorHeight(Dp(7f));
        tabLayout.setBackgroundColor(0xFFACD9F2);


        viewPager.setBackgroundColor(0xFFFFFFFF);
        viewPager.setVisibility(View.VISIBLE);

        adapter = new BasePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        SetFont(tabLayout);

        // The two listeners keep tabs and pager in step: swiping selects the matching tab, and
        // tapping a tab moves the pager to that position.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The scroll view is hidden so the pager takes its place. Its height is the value from
        // Geth less 80 dp, less an extra GetFiti amount when the page shows Adv, and less the
        // header's height. For example, 1920 minus 240 gives 1680 before those extra deductions.
        scrolvw.setVisibility(View.GONE);
        LinearLayout.LayoutParams AL = (LinearLayout.LayoutParams) viewPager.getLayoutParams();


        AL.height = CustomResourceManager.Geth(this) - CustomResourceManager.Dp(this, 80);
        if (currentPage != null && currentPage.Adv) AL.height -= CustomResourceManager.GetFiti(this, 110);
        if (currentPage != null && currentPage.HeaderItem != null) AL.height -= currentPage.HeaderItem.getAffectiveHeight();

    }

    /**
     * The default returns null; it supplies no titles.
     */
    protected String[] TabTiltles() {
        return null;
    }

    BasePagerAdapter adapter;

    /**
     * Only a tab and a refresh are added here. The page count comes from the Pages vector, which
     * this method leaves unchanged, so p must already be in that vector for its tab to get a
     * fragment.
     */
    public void AddPage(TabController.Page p) {
        tabLayout.addTab(tabLayout.newTab().setText(p.Title));
        adapter.notifyDataSetChanged();
    }


    public class BasePagerAdapter extends FragmentStatePagerAdapter {

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A new fragment is built on each call, and the state adapter may call this again for a
         * position after dropping its fragment. The page's scroll view is used when the page is
         * Scrollable, otherwise its Cl layout.
         */
        @Override
        public Fragment getItem(int position) {
            BaseTabFragment TF = new BaseTabFragment();

            if (Pages.elementAt(position).Scrollable)
                TF.SetPage(Pages.elementAt(position).SV);
            else TF.SetPage(Pages.elementAt(position).Cl);


            return TF;
        }

        @Override
        public int getCount() {
            return Pages.size();
        }


    }

    /**
     * Wraps a view group created elsewhere. The empty public constructor lets the framework
     * recreate the fragment, and in that case L is null.
     */
    public static class BaseTabFragment extends Fragment {

        ViewGroup L;

        public BaseTabFragment() {

        }

        public void SetPage(ViewGroup LL) {
            L = LL;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Without an assigned view, for example after the system recreates the fragment, a
            // placeholder layout with a solid background is shown instead.
            if (L == null) {
                L = new LinearLayout(inflater.getContext());
                L.setBackgroundColor(0xFFFF0000);
            }
            return L;
        }
    }


}
