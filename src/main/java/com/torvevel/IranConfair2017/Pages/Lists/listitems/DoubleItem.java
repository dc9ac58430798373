/*
 * A row that holds up to two PairItems side by side, each painted in half the list width. A press
 * picks the half under the finger, release clears it, and SelectItem forwards to the picked pair
 * before the base handling.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.graphics.Canvas;

import com.torvevel.IranConfair2017.Elements.GPList;

public class DoubleItem extends Item {
    private PairItem first = null;
    private PairItem second = null;
    public PairItem Selected = null;

    public DoubleItem(GPList gp) {
        super(gp);

    }

    /**
     * @return true only when the item was placed in the first slot
     */
    public boolean additem(PairItem p) {
        // A third item fills no slot and is not attached. The row's height becomes the taller of
        // the two items.
        boolean Added = false;
        p.Lst = Lst;
        // The container draws no selection background of its own.
        this.EnableSelecBgColor = false;
        if (first == null) {
            first = p;
            PureHeight = p.PureHeight;
            p.Container = this;
            Added = true;
        } else if (second == null) {
            second = p;
            if (this.PureHeight < p.PureHeight)
                PureHeight = p.PureHeight;
            p.Container = this;
        }
        return Added;
    }

    @Override
    protected void DrawContent(Canvas c, float y, Item Selected) {
        if (first != null)
            first.DrawContent(c, 0.0F, Lst.getAffectiveWidth() / 2.0F, y, Selected);
        if (second != null)
            second.DrawContent(c, Lst.getAffectiveWidth() / 2.0F, Lst.getAffectiveWidth() / 2.0F, y, Selected);

    }

    @Override
    public boolean In_Clicked(float x, float y) {
        // A press exactly on the midpoint counts as the left half.
        if (x > Lst.getAffectiveWidth() / 2.0F)
            Selected = second;
        else Selected = first;
        return super.In_Clicked(x, y);
    }

    @Override
    public boolean In_Release(float x, float y) {
        // The pick is cleared on release.
        Selected = null;
        return super.In_Release(x, y);
    }

    @Override
    public void SelectItem() {
        // Forwards only when a half was picked.
        if (Selected != null)
            Selected.SelectItem();
        super.SelectItem();
    }
}
