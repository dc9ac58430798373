/*
 * Base for search screens. A text box and the footer trigger Srch, while a stack of Panels, each a
 * select-all switch above a GPList of CheckItems, lets the user drill into nested check lists.
 * Panels holds the stack and navigator.Pth holds the titles of titled panels; AddPage, Naviagte
 * and BackPress append to or cut both together. Rclicked turns off drawing on the top panel, then
 * pushes a child panel that is either cached in the item's ExtraData or built by the subclass's
 * AddPanel. Check changes flow down through Panel.CheckChange and Flude into child panels.
 */
package com.torvevel.IranConfair2017.Pages.Searchs;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.FooterButton;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.Navigator;
import com.torvevel.IranConfair2017.Elements.SwitchLabel;
import com.torvevel.IranConfair2017.Elements.TextBox;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.CheckItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;

import java.util.Vector;

public class SearchPageBase extends BasePage {
    Navigator navigator;
    protected TextBox Tb;
    LinearLayout searchBar;
    TextView titleView;
    FooterButton footer;
    /**
     * Stack of open panels: index 0 is the root and the last element is the visible, drawing one.
     */
    Vector<Panel> Panels = new Vector<Panel>();


    /**
     * Hook run by the text box's done action and by the footer's search button; it does nothing
     * here.
     */
    protected void Srch() {

    }

    /**
     * The search bar takes the top gv(90) of the frame, the navigator sits right below it and the
     * footer is pinned to the bottom. The Panel constructor reads the navigator and footer
     * heights, so both must exist before any AddPage call.
     */
    public SearchPageBase(Context context,String Def ) {
        super(context,false);
        searchBar = new LinearLayout(context);

        searchBar.setBackgroundColor(0xffffffff);
        searchBar.setLayoutParams(new LinearLayout.LayoutParams(GetFrame().width(), gv(90)));
        searchBar.setGravity(android.view.Gravity.CENTER);
        Tb = new TextBox(context, null, null, new TextBox.Actions() {
            @Override
            public void onchange(String newtext) {

            }

            @Override
            public void onDone(String t) {
                Srch();
            }
        }, "عبارت مورد نظر را وارد کنید");
        Tb.setLayoutParams(new LinearLayout.LayoutParams(GetFrame().width() - gv(150), gv(60)));
        Tb.settext(Def);
        searchBar.addView(Tb);
        addView(searchBar,

                new AbsoluteLayout.LayoutParams(GetFrame().width(), gv(90), 0, GetFrame().top));

        navigator = new Navigator(context, GetFrame().width(), gv(50), null, new Navigator.Evnt() {
            @Override
            public void Clicked(int p) {
                Naviagte(p);
            }
        });

        navigator.SetPos(this, GetFrame().left, GetFrame().top + gv(90));
        footer = new FooterButton(context, GetFitImage("ic_action_light_cancel.png"), GetFitImage("ic_action_light_search.png"), "پاک", "جستجو", new FooterButton.Clicked() {
            @Override
            public void Click(int p) {
                // Footer button 1 clears the text; any other button runs the search.
                if (p == 1) {
                    Tb.clearText();
                } else {
                    Srch();
                }
            }
        });
        footer.SetPos(this, GetFrame().left, GetFrame().top + GetFrame().height() - (int) footer.getAffectiveHeight());

    }

    /**
     * Creates a panel, whose constructor already adds its layout to the page, and pushes it onto
     * the stack. A non-null title is added to the navigator path by copying into an array one
     * element longer, and level is kept by the panel for its row clicks.
     */
    public Panel AddPage(final int level, String Title, CheckItem Par) {
        Panel P = new Panel(this, level, Title);
        P.Parent = Par;
        if (Title != null) {
            if (navigator.Pth == null) {
                navigator.Pth = new String[]{Title};
            } else {
                String[] Ns = new String[navigator.Pth.length + 1];
                for (int i = 0; i < navigator.Pth.length; i++)
                    Ns[i] = navigator.Pth[i];
                Ns[navigator.Pth.length] = Title;
                navigator.Pth = Ns;

            }
        }
        Panels.add(P);
        return P;
    }

    /**
     * Re-pushes a panel built earlier: it turns drawing back on, adds the title to the path and
     * adds the layout back in the same frame a new panel uses, on top of the others.
     */
    public void AddPage(Panel P) {
        P.Draw(true);
        if (P.title != null) {
            if (navigator.Pth == null) {
                navigator.Pth = new String[]{P.title};
            } else {
                String[] Ns = new String[navigator.Pth.length + 1];
                for (int i = 0; i < navigator.Pth.length; i++)
                    Ns[i] = navigator.Pth[i];
                Ns[navigator.Pth.length] = P.title;
                navigator.Pth = Ns;

            }
        }
        addView(P.Lay, new AbsoluteLayout.LayoutParams(GetFrame().width(), GetFrame().height() - (int) navigator.getAffectiveHeight() + gv(90), GetFrame().left, GetFrame().top + gv(90) + (int) navigator.getAffectiveHeight()));
        P.Lay.bringToFront();
        Panels.add(P);
    }

    /**
     * Jumping to path position p keeps the first p titles and panels 0 to p, and removes the later
     * panels from the page. Example: with panels [root, A, B] and path [A, B], p=1 removes B,
     * leaves path [A] and redraws A; p=0 clears the path and returns to the root.
     */
    private void Naviagte(int p) {
        String[] oldPath = navigator.Pth;
        if (p > 0)
            navigator.Pth = new String[p];
        else
            navigator.Pth = null;
        int l = Panels.size();
        for (int i = l - 1; i > p; i--) {
            Panels.elementAt(i).Remove(this);
            Panels.removeElementAt(i);
        }
        for (int i = 0; i < p; i++)
            if (p > 0)
                navigator.Pth[i] = oldPath[i];
        // Turns drawing back on for the new top panel, which was turned off when its child was
        // pushed.
        Panels.elementAt(Panels.size() - 1).Draw(true);

    }

    /**
     * Stops drawing the current top panel so only the panel about to be pushed renders.
     */
    protected void DisableLast() {
        Panel L = Panels.elementAt(Panels.size() - 1);
        L.Draw(false);
    }

    /**
     * Items without children are ignored. A panel already built for this item is cached in
     * ExtraData and pushed again; otherwise AddPanel builds one and it is cached. The panel's
     * items then copy the parent's state when it is 1 or 0, and other states leave them unchanged.
     */
    private void Rclicked(CheckItem i, int Level) {
        if (!i.HasChildren)
            return;
        Panel L;
        DisableLast();
        if (i.ExtraData != null) {
            L = (Panel) i.ExtraData;
            AddPage(L);
        } else {

            L = AddPanel(i, Level);

            if (L == null)
                return;

            i.ExtraData = L;
        }
        if (i.CheckState == 1)
            L.CheckAll(true);
        else if (i.CheckState == 0)
            L.CheckAll(false);

    }

    /**
     * Subclasses return the child panel for item i at Level, or null when the item has none.
     */
    protected Panel AddPanel(CheckItem i, int Level) {
        return null;
    }

    /**
     * Pops the top panel when more than the root is open, drops the last path title and redraws
     * the new top; returns false when only the root remains.
     */
    @Override
    public boolean BackPress() {
        if (Panels.size() > 1) {
            Panels.lastElement().Remove(this);
            Panels.removeElementAt(Panels.size() - 1);
            // Pth must be non-null here, which relies on every non-root panel having added a
            // title.
            String[] Ns=new String[navigator.Pth.length-1];
            for (int i = 0; i < navigator.Pth.length - 1; i++)
                Ns[i] = navigator.Pth[i];
            navigator.Pth=Ns;
            Panels.lastElement().Draw(true);

            return true;

        }
        return false;


    }

    /**
     * Pushes a new panel titled after item i with i as its parent, then fills it from the cursor,
     * which AddCursor closes.
     */
    protected Panel AddPanelCursor(CheckItem i, int Level, Cursor cr, String TitFiled, String IdField, int Type, boolean Childed) {
        Panel L = AddPage(Level, i.gettitle(), i);

        AddCursor(L, i, cr, TitFiled, IdField, Type, Childed);

        return L;
    }

    /**
     * Creates one CheckItem per cursor row on L.List, titled from TitFiled and keyed by IdField,
     * linked to panel L and parent item i. An empty cursor adds nothing but is still closed.
     */
    protected void AddCursor(Panel L, CheckItem i, Cursor cr, String TitFiled, String IdField, int Type, boolean Childed) {
        if (cr.moveToFirst()) do {
            new CheckItem(L.List, GetCurValS(cr, TitFiled), Childed, GetCurValI(cr, IdField), L, i, Type);

        } while (cr.moveToNext());
        cr.close();

    }

    /**
     * One level of the drill-down: its layout holds a select-all switch above the item list, and
     * it serves as the check-change listener given to its items.
     */
    class Panel implements CheckItem.ItemCheckChange {

        String title;
        /**
         * The item whose children this panel shows; null for the root.
         */
        CheckItem Parent = null;

        public SwitchLabel Sl;
        public GPList List;
        public AbsoluteLayout Lay;


        /**
         * The list height is the frame height minus the switch, navigator, search bar and footer
         * heights.
         */
        public Panel(final BasePage page, final int Level, String Tt) {
            title = Tt;


            Lay = new AbsoluteLayout(getContext());
            page.addView(Lay,

                    new AbsoluteLayout.LayoutParams(GetFrame().width(), GetFrame().height() - (int) navigator.getAffectiveHeight() + gv(90), GetFrame().left, GetFrame().top + gv(90) + (int) navigator.getAffectiveHeight()));
            Lay.bringToFront();

            Sl = new SwitchLabel(SearchPageBase.this, GetFrame().width(), "انتخاب همه", "لغو انتخاب همه", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The switch's state after the toggle chooses check (1) or uncheck (0). The
                    // first item is set with the second argument true, then every item, the first
                    // included, again with false.
                    boolean b = ((SwitchLabel) v).SecondState();

                    CheckItem c = (CheckItem) List.FirstItem;
                    if (b) {
                        c.Check(1, true);
                        for (; c != null; c = (CheckItem) c.Next)
                            c.Check(1, false);
                    } else {
                        c.Check(0, true);
                        for (; c != null; c = (CheckItem) c.Next)
                            c.Check(0, false);
                    }


                }
            });
            Lay.addView(Sl, new AbsoluteLayout.LayoutParams(GetFrame().width(), (int) Sl.getAffectiveHeight(), 0, 0));

            List = new GPList(SearchPageBase.this, GetFrame().width(), GetFrame().height() - (int) Sl.getAffectiveHeight() - (int) navigator.getAffectiveHeight() - gv(90) - (int) footer.getAffectiveHeight());
            List.Rc = new GPList.Rowclick() {
                public void Rowclicked(Item i) {
                    // Level is captured from the constructor, so every row click in this panel
                    // reports the same depth.
                    Rclicked((CheckItem) i, Level);
                }
            };
            Lay.addView(List, new AbsoluteLayout.LayoutParams(GetFrame().width(), (int) List.getAffectiveHeight(), GetFrame().left, (int) Sl.getAffectiveHeight() ));
        }

        /**
         * Sets the list's Drawing flag; AddPage, Naviagte, BackPress and DisableLast use it so
         * only the top panel renders.
         */
        public void Draw(boolean V) {
            List.Drawing = V;


        }


        @Override
        public void CheckChange(CheckItem c) {
            if ((c.CheckState != 1)) {
                if (Sl.SecondState()) {
                    Sl.SwitchState();
                }
            }
            if (c.ExtraData != null) {
                Panel P = (Panel) c.ExtraData;
                P.Flude(c.CheckState);

            }

        }

        /**
         * Only the view is removed; the Panel object stays cached in its item's ExtraData and can
         * be added again with AddPage(Panel).
         */
        private void Remove(SearchPageBase page) {
            page.removeView(Lay);
        }

        /**
         * Assigns CheckState directly instead of calling Check, and clears each row's cache so the
         * row is redrawn with the new state.
         */
        void CheckAll(boolean b) {

            CheckItem ci = (CheckItem) List.FirstItem;
            while (ci != null) {
                ci.ClearCache();
                if (b)
                    ci.CheckState = 1;
                else
                    ci.CheckState = 0;

                ci = (CheckItem) ci.Next;
            }
        }

        public CheckItem GetFirstNode() {
            return (CheckItem) List.FirstItem;
        }

        /**
         * Recursively assigns the state to every item here and in every descendant panel already
         * built; unlike CheckAll, it does not clear row caches.
         */
        private void Flude(int CheckState) {
            CheckItem c = GetFirstNode();
            while (c != null) {
                c.CheckState = CheckState;
                if (c.ExtraData != null) {
                    Panel P = (Panel) c.ExtraData;
                    P.Flude(c.CheckState);

                }
                c = (CheckItem) c.Next;
            }

        }
    }
}
