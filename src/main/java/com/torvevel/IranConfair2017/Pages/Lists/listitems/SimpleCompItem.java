/*
 * Builds an exhibitor row from a given name, company id and language flag, listing the company's
 * saloon numbers under the name. The constructor sets the list's BoxSpacing, wraps the name and
 * the comma-joined numbers and fixes the row height. DrawContent loads the logo once and scales it
 * into a square at the right, reads the favorite flag once and draws the star at the top left for
 * favorites. SelectItem opens the exhibitor detail screen unless the list reports the row as
 * selected.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.AExhibDetails;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;

public class SimpleCompItem extends Item {
	public int Favstatus=-1;
	Bitmap Fav,Logo;
	private final String[] Titl;
	private final String[] Saloons;
	public int companyid;
	int minHeight;
	boolean farsi;
	public SimpleCompItem(String t,int id,boolean farsi,GPList  L) {
		super(L);
		this.farsi=farsi;
        // Writes to the list itself, so each new SimpleCompItem sets the spacing used by that
        // list's rows.
        Lst.BoxSpacing=gv(15);
		Fav= GetFitImage("ic_action_blue_important.png");
		Text_Area_Width=(int)Lst.getAffectiveWidth()-Lst.BoxSpacing*3-gv(90);
		Text_Line_Height1=S(35);
		Text_Line_Height2=S(30);
		Text_Line_Height3=S(30);
		Titl=GPainterManager.SplitTextAndTrimLines(Text_Area_Width-Fav.getWidth(),GetPaint(0),t,0);
		Saloons=GPainterManager.SplitTextAndTrimLines(Text_Area_Width,GetPaint(2),GetCompanySaloons(id).trim(),0);
		minHeight=gv(90);
		companyid=id;
		// Each block counts at least one line; with heights 35 and 30, two title lines and one
		// saloon line give 70 + 30 = 100, which replaces the gv(90) floor only if larger.
		int Th=Lst.GetMax(Titl.length,1)* Text_Line_Height1+GetMax(Saloons.length,1)* Text_Line_Height3;
		if(Th>minHeight) minHeight=Th;
        PureHeight=minHeight+Lst.BoxSpacing*2;
    }
	@Override
	protected void DrawContent(Canvas c, float y, Item Selected) {
        if(Logo==null) Logo= ServerFileManager.GetLogo(Lst.getContext(), Constants.Exhibitor_Logo,DbManager.GetData(getContext()).ReadVaL("select imgid from srv_mainofice where company_id="+companyid),"Emp.png"
                ,new ServerFileManager.OnRefreshImage() {

                    @Override
                    public void onRefresh(Bitmap img) {

                        Logo=img;
                        Cacheimage=null;
						RefreshGraphic();
						RefreshGraphicinThread();



                    }
                });
		if(Favstatus==-1) if(GetDb().IsFavorite(Constants.ExhibitorType, companyid)) Favstatus=1;
		else Favstatus=0;

		int dl=Lst.BoxSpacing;
		if(Selected==this)
			c.drawRect(0,y,Width,y+PureHeight,GetPaint(3));
		else
			c.drawRect(0,y,Width,y+PureHeight,GetPaint(4));

		// Shifted right by the list's favorite icon width when favorite or Farsi, and wrapped
		// narrower by this item's own Fav width.
		float spc=GPainterManager.DrawTextRightJust(c,(Favstatus==1 || farsi)?Lst.GetFav().getWidth()+dl:dl, y+Lst.BoxSpacing, Text_Area_Width-Fav.getWidth(),Titl, GetPaint(0),farsi);
		spc=GPainterManager.DrawTextRightJust(c,dl, spc, Text_Area_Width,Saloons, GetPaint(1),farsi);
		spc=spc+Lst.BoxSpacing;

		if(Favstatus==1)
			c.drawBitmap(Fav,Lst.BoxSpacing, y,null);
		// The source is the whole bitmap and the target a gv(90) square inside the right margin,
		// so a logo of any size is scaled to fit.
		c.drawBitmap(Logo,new Rect(0,0,Logo.getWidth(),Logo.getHeight()),new RectF(Width-Lst.BoxSpacing-gv(90),Lst.BoxSpacing+y,Width-Lst.BoxSpacing,Lst.BoxSpacing+y+gv(90)),null);
	}

	@Override
	protected void SetupPaint(int id, Paint P) {
		P.setTextAlign(Paint.Align.LEFT);
		switch(id){
			case 0:
				GPainterManager.FitTextH(Text_Line_Height1,P);
				P.setColor(Color.BLACK);
				break;
			case 1:
				GPainterManager.FitTextH(Text_Line_Height2,P);
				P.setColor(0xff0f0f3b);
				break;
			case 2:
				GPainterManager.FitTextH(Text_Line_Height3,P);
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
		// The detail screen opens only when RowSelected returns false for this row.
		if(!Lst.RowSelected(this))	{
			Lst.StopRender();
			ResetCache();
			// Cleared so the favorite flag is read again on the next draw.
			Favstatus=-1;
			Intent I = new Intent(getContext(), AExhibDetails.class);
			I.putExtra("ExID",companyid);
			Lst.getAct().startActivity(I);

		}

	}
    public String gettext(){
        String R="";
        for(String s:Titl){
            R+=s+" ";
        }
        return R.trim();
    }
	@Override
	public String GetVal() {
		char C= Titl[0].charAt(0);
        // all alef variants are grouped under one index letter
        if(C=='\u0627') return "\u0627\u0644\u0641";
        else if (C=='\u0621') return "\u0627\u0644\u0641";
        else if (C=='\u0623') return "\u0627\u0644\u0641";
        else if (C=='\u0625') return "\u0627\u0644\u0641";
        else if (C=='\u0622') return "\u0627\u0644\u0641";
		else return ""+C;
	}
	private String GetCompanySaloons(int id) {
		String R="";
		// Rows come in company_saloon.uid order; the left join keeps a company_saloon row even
		// when no saloons row matches.
		Cursor Cr= GetDb().Query("select stitle,exnum from company_saloon left join saloons on saloons.uid=company_saloon.[saloonid] where companyid="+id+" order by company_saloon.uid");
			if(Cr.moveToFirst())
				do{
					// Commas go only between values: exnum 12 then 7 give "12,7", and no rows give
					// an empty string.
					if(!R.equals("")) R+=",";
					R+= GetCurValS(Cr,"exnum");

				}while (Cr.moveToNext());
		// Closed on both paths, including when the query returns no rows.
		Cr.close();
		return R;

	}


}
