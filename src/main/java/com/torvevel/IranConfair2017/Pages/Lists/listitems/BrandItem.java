/*
 * Builds and paints one brand row in a GPList. The constructor reads the brand name, details,
 * company name and id from the cursor's current row. It wraps each into lines for the text column
 * and derives the row height from them. DrawContent loads the logo and favorite state on first
 * paint, then draws the text stack and the two images. Selecting the row opens AProducts for this
 * brand, and GetVal gives the row's first-letter index key.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.AProducts;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

/**
 * List row for one brand. The title sits beside the favorite icon, the company and detail lines
 * stack below it, and the logo fills the right-hand column.
 */
public class BrandItem extends Item {
    private final String[] Titl;
    private final String[] Details;
    private final String[] company;
    public int Favstatus = -1;
    public int brandid;
    Bitmap Logo;
    int minHeight;
    boolean farsi = true;
    Bitmap Fav;

    public BrandItem(Cursor cr, GPList L) {
        super(L);
        GetCurValI(cr, "lng");
        // The spacing is stored on the list, not on this row, so every other item that reads
        // Lst.BoxSpacing sees this value too.
        Lst.BoxSpacing = gv(15.0F);
        Fav = GetFitImage("ic_action_blue_important.png");
        // The text column is the list width minus three spacings and a fixed 170-unit column on
        // the right, where the logo is painted.
        Text_Area_Width = (int) Lst.getAffectiveWidth() - Lst.BoxSpacing * 3 - gv(170.0F);
        Text_Line_Height1 = S(40);
        Text_Line_Height2 = S(35);
        Text_Line_Height3 = S(35);

        // The title wraps narrower by the favorite icon's width because the icon shares the
        // title's starting edge.
        Titl = GPainterManager.SplitTextAndTrimLines(Text_Area_Width - Fav.getWidth(), GetPaint(0), GetCurValS(cr, "brandname"), 0);

        Details = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(1), GetCurValS(cr, "details"), 3);
        brandid = GetCurValI(cr, "uid");
        company = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(2), GetCurValS(cr, "name").trim(), 1);
        minHeight = gv(170.0F);

        // An empty array still counts as one line. With line heights 40, 35 and 35, two title
        // lines, no detail lines and one company line give 2*40 + 35 + 35 = 150.
        int Th = Lst.GetMax(Titl.length, 1) * Text_Line_Height1
                + Lst.GetMax(Details.length, 1) * Text_Line_Height2
                + GetMax(company.length, 1) * Text_Line_Height3;

        // The row is never shorter than the 170-unit minimum, which keeps the logo column inside
        // it.
        if (Th > minHeight)
            minHeight = Th;
        // PureHeight adds one spacing above and one below the content.
        PureHeight = minHeight + Lst.BoxSpacing * 2;
    }

    @Override
    protected void DrawContent(Canvas c, float y, Item Selected) {
        // The logo is fetched once, on first paint. The callback swaps in the refreshed bitmap
        // later.
        if (Logo == null) {
            Logo = ServerFileManager.GetLogo(Lst.getContext(),
                    Constants.Brand_Logo,
                    DbManager.GetData(getContext()).ReadVaL("select imgid from company_brand where uid=" + brandid),
                    "Emp.png", new ServerFileManager.OnRefreshImage() {
                        @Override
                        public void onRefresh(Bitmap img) {
                            Logo = img;
                            // Dropping the cached rendering makes the refresh calls repaint with
                            // the new logo instead of the old image.
                            Cacheimage = null;
                            BrandItem.this.RefreshGraphic();
                            RefreshGraphicinThread();
                        }
                    });
        }

        // -1 means not yet known. The favorite lookup runs once and caches 1 or 0. SelectItem sets
        // it back to -1 so the next paint checks again.
        if (Favstatus == -1) {
            if (GetDb().IsFavorite(Constants.ExhibitorType, brandid))
                Favstatus = 1;
            else Favstatus = 0;
        }
        int dl = Lst.BoxSpacing;
        c.drawRect(0, y, Width, y + PureHeight, GetPaint(4));
        float spc;

        // Each DrawTextRightJust call returns the y where the next block starts, which chains
        // title, then company, then details downward.
        spc = GPainterManager.DrawTextRightJust(c, Fav.getWidth() + dl, y + Lst.BoxSpacing, Text_Area_Width - Fav.getWidth(), Titl, GetPaint(0), farsi);
        spc = GPainterManager.DrawTextRightJust(c, dl, spc, Text_Area_Width, company, GetPaint(2), farsi);
        spc = GPainterManager.DrawTextRightJust(c, dl, spc, Text_Area_Width, Details, GetPaint(1), farsi);
        spc += Lst.BoxSpacing;
        if (Favstatus == 1)
            c.drawBitmap(Fav, Lst.BoxSpacing, y, null);
        // The logo is right-aligned inside the row, one spacing from the edge and from the top.
        c.drawBitmap(Logo, this.Width - Lst.BoxSpacing - Logo.getWidth(), Lst.BoxSpacing + y, null);
    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        // Paint ids: 0 title, 1 details, 2 company name, 3 translucent highlight, 4 white
        // background. The text paints are sized to their line heights.
        P.setTextAlign(Paint.Align.LEFT);
        switch (id) {
            case 0:
                GPainterManager.FitTextH(Text_Line_Height1, P);
                P.setColor(0xff000000);
                break;
            case 1:
                GPainterManager.FitTextH(Text_Line_Height2, P);
                P.setColor(0xff636363);
                break;
            case 2:
                GPainterManager.FitTextH(Text_Line_Height3, P);

                P.setColor(0xff000000);
                break;
            case 3:
                P.setColor(0x550546ff);
                break;
            case 4:
                P.setColor(0xffffffff);
                break;
        }
        super.SetupPaint(id, P);
    }

    @Override
    public void SelectItem() {
        // When the list reports the row as already handled, nothing else happens.
        if (Lst.RowSelected(this))
            return;
        // Rendering stops and the cache is reset before the new screen opens. Favstatus is reset
        // so the star is re-read when the list is painted again.
        Lst.StopRender();
        this.ResetCache();
        Favstatus = -1;

        Intent I = new Intent(getContext(), AProducts.class);
        I.putExtra("brandid", brandid);
        // The wrapped title lines are merged back into one string for the product screen.
        I.putExtra("brandtitle", OlResourceManager.Merge(Titl));
        Lst.getAct().startActivity(I);

    }

    public String gettext() {
        String R = "";
        for (String s : Titl)
            R += s + " ";
        return R.trim();
    }

    @Override
    public String GetVal() {
        // An empty title gives an empty key instead of failing on charAt.
        if (Titl == null || Titl.length == 0) {
            return "";
        }
        String S = "";
        // The five listed leading characters all map to one shared label. Any other first
        // character is its own label.
        char C = Titl[0].charAt(0);
        if (C == 'ا')
            S = "الف";
        else if (C == 'ء')
            S = "الف";
        else if (C == 'أ')
            S = "الف";
        else if (C == 'إ')
            S = "الف";
        else if (C == 'آ')
            S = "الف";
        else S += C;
        return S;
    }
}
