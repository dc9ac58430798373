/*
 * Turns one product row of a cursor into a drawn list row. The constructor wraps the name (with
 * the brand in parentheses when present), the details and the company name into line arrays and
 * fixes the row height. DrawContent loads the logo once through ServerFileManager, whose refresh
 * callback drops the cached image and redraws, and reads the favorite flag once from the database.
 * SelectItem opens the product detail screen and clears that flag so it is read again.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.AProductDetail;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;

public class ProdItem extends Item {
	/**
	 * Favorite flag cache: -1 means not yet read, 1 favorite, 0 not; DrawContent fills it on first
	 * draw.
	 */
	public int Favstatus = -1;
	Bitmap Logo;
	private final String[] Titl;
	private final String[] Details;
	private final String[] company;
	public int prodid;
	int minHeight;
	boolean farsi;
	public ProdItem(Cursor cr, GPList list) {
		super(list);
		farsi=GetCurValI(cr,"lng")==0;
		Text_Area_Width=Width-(Lst.BoxSpacing*3)-gv(170);
		Text_Line_Height1=S(40);
		Text_Line_Height2=S(35);
		Text_Line_Height3=S(35);
		Text_Line_Height4=S(40);
		String nm= GetCurValS(cr,"kala");
		if(!GetCurValS(cr,"brandname").equals("")) nm+=" ("+GetCurValS(cr,"brandname")+")";
		Titl=GPainterManager.SplitText(Text_Area_Width-Lst.GetFav().getWidth(),GetPaint(0),nm,0);
		Details=GPainterManager.SplitTextAndTrimLines(Text_Area_Width,GetPaint(1),GetCurValS(cr,"details"),3);
		company=GPainterManager.SplitText(Text_Area_Width-Lst.GetFav().getWidth(),GetPaint(5),GetCurValS(cr,"cmpname"),0);
		minHeight=gv(170);
		prodid=GetCurValI(cr,"uid");
		// Title and details always count at least one line, company lines count as they are; e.g.
		// with line heights 40, 35 and 40, two title lines, no details and one company line give
		// 80 + 35 + 40 = 155, which replaces the gv(170) floor only if larger.
		int Th=GetMax(Titl.length,1)* Text_Line_Height1+GetMax(Details.length,1)* Text_Line_Height3+company.length* Text_Line_Height4;
		if(Th>minHeight) minHeight=Th;
		PureHeight=minHeight+Lst.BoxSpacing*2;	}
	@Override
	protected void DrawContent(Canvas c, float y, Item Selected) {
		// Fetched only while Logo is null; when the image arrives later the callback stores it and
		// drops Cacheimage so the next paint shows it.
		if(Logo==null) Logo= ServerFileManager.GetLogo(Lst.getContext(), Constants.Products_Logo,DbManager.GetData(getContext()).ReadVaL("select imgid from products where uid="+prodid),"Emp.png"
		 ,new ServerFileManager.OnRefreshImage() {

		@Override
		public void onRefresh(Bitmap img) {
 
			Logo=img;
			Cacheimage=null;
			RefreshGraphic();
			RefreshGraphicinThread();
			
		}
	});
		if(Favstatus==-1)
		if(GetDb().IsFavorite(Constants.ProductType,prodid)) Favstatus=1;else Favstatus=0;



		int dl=Lst.BoxSpacing;
		float x=Width-Lst.BoxSpacing-gv(170)+gv(5);
		if(Logo!=null)
		c.drawBitmap(Logo,x,y,null);
		if(Selected==this)
			c.drawRect(0,y,Width,y+PureHeight,GetPaint(3));
		else
			c.drawRect(0,y,Width,y+PureHeight,GetPaint(4));

		// Each DrawTextRightJust call returns the y where the next block starts, so title, details
		// and company stack down the row.
		float spc=GPainterManager.DrawTextRightJust(c,((Favstatus==1 || farsi)?Lst.GetFav().getWidth():0)+dl, y+Lst.BoxSpacing, Text_Area_Width-Lst.GetFav().getWidth(),Titl, GetPaint(0),farsi);
		spc=GPainterManager.DrawTextRightJust(c,dl, spc, Text_Area_Width,Details, GetPaint(2),farsi);
		spc=GPainterManager.DrawTextRightJust(c,dl, spc, Text_Area_Width,company, GetPaint(5),farsi);
		spc=spc+Lst.BoxSpacing;

		if(Favstatus==1)
		c.drawBitmap(Lst.GetFav(),Lst.BoxSpacing, y,null);

		c.drawBitmap(Logo,Width-Logo.getWidth(),Lst.BoxSpacing+y,null);

	}

	@Override
	protected void SetupPaint(int id, Paint P) {
		// Ids 0, 1, 2 and 5 are text paints sized to their line heights, 3 is the translucent
		// selection fill and 4 the white background; the base class gets the paint last.
		P.setTextAlign(Paint.Align.LEFT);
		switch(id){
			case 0:
				GPainterManager.FitTextH(Text_Line_Height1,P);
				P.setColor(Color.BLACK);
				break;
			case 1:
				GPainterManager.FitTextH(Text_Line_Height2,P);
				P.setColor(0xffbdbdbd);
				break;
			case 2:
				GPainterManager.FitTextH(Text_Line_Height3,P);
				P.setColor(0xff333333);
				break;
			case 3:
				P.setColor(0x550546ff);
				break;
			case 4:
				P.setColor(0xffffffff);
				break;
			case 5:
				GPainterManager.FitTextH(Text_Line_Height4,P);
				P.setColor(0xff333333);
				break;

		}
		super.SetupPaint(id, P);
	}

	@Override
	public void SelectItem() {
		Lst.StopRender();
		ResetCache();
		// Reset so the favorite flag is queried again when the row is drawn after returning from
		// the detail screen.
		Favstatus=-1;
		Intent I = new Intent(getContext(), AProductDetail.class);
		I.putExtra("UID",prodid);
		Lst.getAct().startActivity(I);
	}


}
