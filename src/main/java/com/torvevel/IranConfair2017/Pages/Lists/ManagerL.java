/*
 * Shows the managers whose managertype is a fixed value, packed into DoubleItem rows and filtered
 * by a search text. Reset builds the query and passes its cursor to putCursor, which reads the
 * rows on a background thread. Reset and each row step lock the list, and Cr records the latest
 * cursor, so a newer Reset stops an older loader before its next row. The constructor runs Reset
 * with an empty search.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.database.Cursor;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.DoubleItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;

public class ManagerL extends GPList {

    /**
     * When true, Reset keeps only managers of companies listed in hamian.
     */
    boolean justhami = false;

    public ManagerL(BasePage cnt, int w, int h, boolean justhami) {
        super(cnt, w, h);
        this.justhami = justhami;
        Reset("");

    }

    /**
     * The cursor of the latest Reset; a loader whose cursor was replaced adds no more rows.
     */
    Cursor Cr;

    /**
     * Records the cursor as current before starting the loader. Reset calls this while still
     * holding the lock, so Cr changes under that lock.
     */
    public final void putCursor(final Cursor cr) {
        Cr = cr;
        new Thread(new Runnable() {
            @Override
            public void run() {
                DoubleItem D = null;
                try {
                    if (cr.moveToFirst()) {
                        do {
                            synchronized (ManagerL.this) {
                                // Checked under the lock Reset takes, so once a newer Reset has
                                // cleared the items and replaced Cr, this loader adds nothing
                                // more.
                                if (Cr != cr)
                                    break;
                                // Rows are grouped into DoubleItems. A false result from additem
                                // drops D, so the next row opens a new DoubleItem.
                                if (D == null)
                                    D = new DoubleItem(ManagerL.this);
                                if (!D.additem(new ModirItem(ManagerL.this, cr)))
                                    D = null;
                            }
                        } while (cr.moveToNext());
                    }
                } catch (Exception ex) {
                    // Any exception ends the loop, and the close and repaint below still run.
                    ex.getMessage();
                }
                // The rows have read their values, so nothing reads the cursor again.
                cr.close();
                RefreshGraphic();
                RefreshGraphicinThread();
            }
        }).start();
    }


    /**
     * Returns true for every item; an item such as KalaItem acts on a tap only when this returns
     * false.
     */
    @Override
    public boolean RowSelected(Item it) {
        return true;
    }

    public synchronized void Reset(String s) {
        String J = "";
        FirstItem = null;
        PageFirstItem = null;
        LastItem = null;
        if (justhami)
            J = " and (companyid in (select compid from hamian order by ord))";
        // doubles single quotes so the search text stays inside the SQL string literal
        String safe = s == null ? null : s.replace("'", "''");
        // The search text is matched as a substring of the manager's name, family name or type.
        // With an empty search each like matches any non-null value. Example: O'Neil becomes
        // O''Neil. Results are sorted by family name, then name, with uid as a final tiebreak.
        String Q = "select managers.*,companies.name as companyname," +
                "companies.lng as clng from managers " +
                "left join companies on companies.uid=managers.companyid " +
                "where  (companyid in (select uid from companies)) and " +
                "(managers.companyid>0) and (managername like('%" + safe + "%')\n" +
                "or managerfamil like('%" + safe + "%') or " +
                "managertype like('%" + safe + "%')) " + J + " and managertype='مدیرعامل' " +
                "order by " + DbManager.SortCorrector("managerfamil") + "," + DbManager.SortCorrector("managername")
                + ",uid";
        Cursor cr = DbManager.GetData(getContext()).getQuery(Q);
        putCursor(cr);
    }

}
