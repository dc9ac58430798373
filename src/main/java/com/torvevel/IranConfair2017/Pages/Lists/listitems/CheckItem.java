/*
 * A tree-style checkbox row. CheckState is tri-state (0 off, 1 on, 2 partial) and indexes
 * stateImages. An expander icon appears when the item has children, and a Parent link lets changes
 * flow upward. Tapping the checkbox column toggles the state. Check then recomputes the parent
 * from every item now in the list, recursing up the chain, and the listener is told of the change.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;

public class CheckItem extends Item {
    public Object ExtraData;

    public CheckItem Parent = null;
    /**
     * Indexed directly by CheckState, so CheckState must stay in 0..2.
     */
    Bitmap[] stateImages = new Bitmap[3];
    String[] titleLines;

    public int CheckState = 0;
    public boolean HasChildren;
    public int itemid;
    public int Tp;
    Bitmap expanderImage;
    ItemCheckChange checkChangeListener;

    public CheckItem(GPList List, String Title, boolean Haschild, int id, ItemCheckChange checkChangeListener, CheckItem Parentc, int Type) {
        super(List);
        this.Parent = Parentc;
        this.Tp = Type;
        this.checkChangeListener = checkChangeListener;
        this.itemid = id;
        expanderImage = GetFitImage("expander.png");
        stateImages[0] = GetFitImage("ic_checkbox_tristate_off_holo_light.png");
        stateImages[1] = GetFitImage("ic_checkbox_tristate_on_holo_light.png");
        stateImages[2] = GetFitImage("ic_checkbox_tristate_partial_holo_light.png");
        this.HasChildren = Haschild;
        // The checkbox width, two spacings and 10 units of padding come off the text width, plus
        // the expander width when the row has children.
        this.Text_Area_Width -= gv(10.0F) + stateImages[0].getWidth() + Lst.BoxSpacing * 2;
        if (Haschild)
            this.Text_Area_Width -= expanderImage.getWidth();
        // Each title line is 80% of the checkbox icon's height.
        this.Text_Line_Height1 = (int) (stateImages[0].getHeight() * 0.8f);

        titleLines = GPainterManager.SplitText(
                Text_Area_Width,
                GetPaint(0), Title, 0.0F);
        this.PureHeight = titleLines.length * Text_Line_Height1 + (Lst.BoxSpacing * 2);
    }

    /**
     * Propagation walks every item from Lst.FirstItem through Next, casting each to CheckItem, so
     * the list is taken to hold only check rows. Only state 1 counts as checked, so partial counts
     * as unchecked. For example, states 1,1,0 make the parent 2, states 1,1,1 make it 1, and
     * states 0,2 make it 0. The parent's own Check call then repeats this one level up.
     */
    public void Check(int b, boolean Propagation) {
        CheckState = b;
        this.ClearCache();
        if (Parent != null) {
            if (Propagation) {
                boolean allunch = true;
                boolean Allch = true;
                CheckItem ci = (CheckItem) Lst.FirstItem;
                while (ci != null) {
                    if (ci.CheckState == 1)
                        allunch = false;
                    else Allch = false;
                    ci = (CheckItem) ci.Next;
                }
                Parent.ClearCache();


                if (allunch == false && Allch == false) {
                    Parent.Check(2, true);
                    return;
                }
                if (Allch) {
                    Parent.Check(1, true);
                    return;
                }

                Parent.Check(0, true);

            }
        }
    }

    public String gettitle() {
        String R = "";
        for (String s : titleLines)
            R += " " + s;
        return R.trim();

    }

    public interface ItemCheckChange {
        public void CheckChange(CheckItem Selected);
    }

    @Override
    public boolean In_Clicked(float x, float y) {
        // The hit zone is the rightmost checkbox-width strip. 0 becomes 1, and both 1 and 2 become
        // 0. Taps elsewhere fall through to the base handling.
        if (x > Lst.getAffectiveWidth() - stateImages[0].getWidth()) {
            if (CheckState == 0) {
                Check(1, true);
                checkChangeListener.CheckChange(this);
                return true;
            }
            if (CheckState == 1 || CheckState == 2) {
                Check(0, true);
                checkChangeListener.CheckChange(this);
                return true;
            }
        }
        return super.In_Clicked(x, y);
    }

    @Override
    protected void DrawContent(Canvas c, float y, Item Selected) {
        int dl = Lst.BoxSpacing + gv(5.0F);
        if (this.HasChildren)
            dl += expanderImage.getWidth();
        // The selected row gets the translucent highlight; the others get a white background.
        if (Selected == this) {
            c.drawRect(0, y, Width, y + PureHeight, GetPaint(3));

        } else c.drawRect(0, y, Width, y + PureHeight, GetPaint(4));

        GPainterManager.DrawTextRightJust(c, dl, y + Lst.BoxSpacing, this.Text_Area_Width,
                titleLines, GetPaint(0), true);

        c.drawBitmap(stateImages[CheckState], Width - Lst.BoxSpacing - stateImages[CheckState].getWidth(), Lst.BoxSpacing + y, null);
        if (HasChildren)
            c.drawBitmap(expanderImage, Lst.BoxSpacing, Lst.BoxSpacing + y, null);

    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        // Paint 0 is the title text, fitted to the line height. Paint 3 is the selection highlight
        // and paint 4 the background.
        if (id == 0) {
            GPainterManager.FitTextH(Text_Line_Height1, P);
            P.setColor(0xff5b5b5b);
        }
        switch (id) {
            case 3:
                P.setColor(0x550546ff);
                break;
            case 4:
                P.setColor(0xffffffff);
                break;
        }
        super.SetupPaint(id, P);
    }
}
