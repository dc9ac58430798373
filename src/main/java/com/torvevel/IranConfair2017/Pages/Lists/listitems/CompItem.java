/*
 * Builds and paints one exhibitor company row. The constructor wraps the name, description and the
 * company's hall list into a text column and sizes the row from them. The first paint loads the
 * logo and favorite flag. Selection opens AExhibDetails with the company id, and GetVal yields the
 * first-letter index key.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.AExhibDetails;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;

public class CompItem extends Item {
	private final String[] Titl;
	private final String[] Details;
	private final String[] Saloons;
	public int Favstatus=-1;
	public int companyid;
	Bitmap Logo;
	int minHeight;
	boolean farsi;
    Bitmap Fav;
	public CompItem(String t, String desc, int id, boolean farsilang,
			GPList L) {
		super(L);
	
        String S = t;
		// The fixed leading word is removed only when it starts the name, and only once.
		if (S.startsWith("شرکت"))
			S = S.replaceFirst("شرکت", "");
		this.farsi = farsilang;
		Lst.BoxSpacing = gv(15.0F);
        Fav=GetFitImage("ic_action_blue_important.png");
		// The text column is the list width minus three spacings and the 170-unit logo column on
		// the right.
		Text_Area_Width = (int) Lst.getAffectiveWidth()-Lst.BoxSpacing*3-gv(170.0F);
		Text_Line_Height1 = S(45);
		Text_Line_Height2 = S(40);
		Text_Line_Height3 =S(40);

		Titl = GPainterManager.SplitTextAndTrimLines(Text_Area_Width-Fav.getWidth(),
				GetPaint(0), S, 0);

		Details = GPainterManager.SplitTextAndTrimLines(Text_Area_Width,
                GetPaint(1), desc, 3);

		// The hall text comes from the database at construction, so later changes are not shown
		// until the row is rebuilt.
		Saloons = GPainterManager.SplitTextAndTrimLines(Text_Area_Width,
                GetPaint(2), GetCompanySaloons(id).trim(), 0);

		minHeight=gv(170.0F);
		companyid = id;

		// Empty arrays count as one line each. The result is raised to at least 170 units below.
		int Th = Lst.GetMax(Titl.length, 1)*Text_Line_Height1
				+Lst.GetMax(Details.length, 1)*Text_Line_Height2+ GetMax(Saloons.length, 1)*Text_Line_Height3;

		if(Th>minHeight)
			minHeight=Th;
		PureHeight = minHeight+ Lst.BoxSpacing * 2;
	}

	@Override
	protected void DrawContent(Canvas c, float y, Item Selected) {
		if (Logo == null) {
			// The logo is loaded once on first paint. The callback replaces it and clears the
			// cached rendering so the row repaints.
			Logo = ServerFileManager.GetLogo(Lst.getContext(),
					Constants.Exhibitor_Logo,
                    DbManager.GetData(getContext()).ReadVaL("select imgid from srv_mainofice where company_id=" + companyid),
                    "Emp.png", new ServerFileManager.OnRefreshImage() {
                        @Override
                        public void onRefresh(Bitmap img) {
                            Logo = img;
                            RefreshGraphicinThread();
                            Cacheimage = null;
                            CompItem.this.RefreshGraphic();
                            RefreshGraphicinThread();
                        }
                    });
		}

     	// -1 means unknown. It is looked up once and reset by SelectItem.
     	if(Favstatus==-1)
		{
			 if(GetDb().IsFavorite(Constants.ExhibitorType,companyid))
				Favstatus=1;
			 else Favstatus=0;
		}
		int dl =Lst.BoxSpacing;
		if (Selected == this)
			 c.drawRect(0, y, Width,  y + PureHeight,
                    GetPaint(3));
            else c.drawRect(0,  y, Width,  y + PureHeight,
                    GetPaint(4));

		float spc;

		// The title is shifted right by the list's favorite icon width when the row is a favorite
		// or Farsi. Otherwise it starts at the margin, while wrapping keeps the narrower width.
		spc=GPainterManager.DrawTextRightJust(c, (Favstatus==1||farsi?Lst.GetFav().getWidth():0)+dl,
				y + Lst.BoxSpacing, Text_Area_Width- Fav.getWidth(), Titl, GetPaint(0), farsi);
		spc=GPainterManager.DrawTextRightJust(c, dl, spc, Text_Area_Width, Details, GetPaint(2), farsi);
	    spc=GPainterManager.DrawTextRightJust(c, dl,spc, Text_Area_Width, Saloons, GetPaint(1), farsi);
	    spc+=Lst.BoxSpacing;
	    // The star is drawn at the top-left only for favorites. The logo is right-aligned.
	    if(Favstatus==1)
	    	c.drawBitmap(Fav, Lst.BoxSpacing, y, null);
	        c.drawBitmap(Logo, this.Width - Lst.BoxSpacing - Logo.getWidth(),
                Lst.BoxSpacing + y, null);
	}

	@Override
	protected void SetupPaint(int id, Paint P) {
		P.setTextAlign(Paint.Align.LEFT);
		switch (id) {
		// Paint ids: 0 title, 1 dark text, 2 grey text, 3 highlight, 4 background.
		case 0:
			GPainterManager.FitTextH(Text_Line_Height1, P);
			P.setColor(0xff000000);
            break;
		case 1:
			GPainterManager.FitTextH(Text_Line_Height2, P);

			P.setColor(0xff0f0f3b);
            break;
		case 2:
			GPainterManager.FitTextH(Text_Line_Height3, P);
		
			P.setColor(0xff949292);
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
		// Nothing happens when the list reports the row as already handled. Otherwise rendering
		// stops and the favorite flag is reset before the details screen opens.
		if(Lst.RowSelected(this))
			return;
		Lst.StopRender();
		this.ResetCache();
		Favstatus=-1;
		
		Intent I=new Intent(getContext(),AExhibDetails.class);
		I.putExtra("ExID", companyid);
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
		// The five listed leading characters share one label. Any other first character is
		// returned on its own.
		char C = Titl[0].charAt(0);
		if (C == 'ا')
			return "الف";
		if (C == 'ء')
			return "الف";
		if (C == 'أ')
			return "الف";
		if (C == 'إ')
			return "الف";
		if (C == 'آ')
			return "الف";
		return "" + C;
	}

	/**
	 * Joins each hall row as "stitle exnum", ordered by company_saloon.uid and separated by commas
	 * without spaces. For example, two rows give "A 12,B 7", and no rows give an empty string. The
	 * cursor is closed before returning.
	 */
	private String GetCompanySaloons(int id) {
		String R = "";
		Cursor cr = GetDb().Query(
				"select stitle,exnum from company_saloon left join saloons on saloons."
						+ "uid=company_saloon.[saloonid] where companyid=" + id
						+ " order by company_saloon.uid");
		if (cr.moveToFirst())
			do {
				if (!R.equals(""))
					R += ",";
				R += GetCurValS(cr, "stitle") + " " + GetCurValS(cr, "exnum");
			} while (cr.moveToNext());
		cr.close();
		return R;
	}
}
