/*
 * Pager adapter that always reports exactly one page, and each getItem call wraps the current page
 * field in a new SimpleTabFragment. ChnagePage in FundAct replaces that field to switch content.
 */
package com.torvevel.Bases.BasicActs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torvevel.IranConfair2017.Elements.BasePage;

public class SimplePagerAdapter extends FragmentStatePagerAdapter {
    BasePage page;

    public SimplePagerAdapter(FragmentManager fm, BasePage page) {
        super(fm);
        this.page = page;
    }

    @Override
    public Fragment getItem(int position) {
        return new SimpleTabFragment(page);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
