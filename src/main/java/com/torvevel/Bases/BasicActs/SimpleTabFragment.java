/*
 * Fragment whose view is a ready-built BasePage, handed in through the constructor by the pager
 * adapter.
 */
package com.torvevel.Bases.BasicActs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvevel.IranConfair2017.Elements.BasePage;

public class SimpleTabFragment extends Fragment {
    BasePage page;

    public SimpleTabFragment() {
    }

    public SimpleTabFragment(BasePage page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no page, for instance after the no-argument constructor, an empty magenta
        // LinearLayout is returned in its place.
        if (page == null) {
            LinearLayout l = new LinearLayout(getContext());
            l.setBackgroundColor(Color.MAGENTA);
            return l;
        } else {
            return page;
        }
    }
}
