/*
 * Activity that shows the text of one row of the payam table, chosen by the PID extra (1 when
 * absent), inside the inner PayamDetailPage. The page looks the row up by its pman column. When
 * the row's comid is 0, the text fills the frame alone. Otherwise a TabController holds the text,
 * a list of managers for comid and, when moshid is non-zero, a third tab of managers for moshid. A
 * null or empty Title is replaced by a fixed heading.
 */
package com.torvevel.IranConfair2017;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.TabController;
import com.torvevel.IranConfair2017.Elements.TextDisplayer;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.ManagerItem;

public class APayamText  extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int PID=1;
		if(getIntent().hasExtra("PID"))PID=getIntent().getExtras().getInt("PID");
		SetPageScrollable(new PayamDetailPage(this, PID, GetParamS("Title")));
	}
	public class PayamDetailPage extends BasePage{
		public PayamDetailPage(Context context,int cid, String Title) {
			super(context,false);
			if(Title==null || Title.equals(""))
				Title="پیام ها در هفدهمین نمایشگاه بین المللی صنعت ساختمان ایران";
			// The int ID is concatenated into the SQL text. If no row matches, the page gets no
			// title and no content, and only the cursor is closed.
			Cursor cr=DbManager.GetData(context).getQuery("select * from payam where pman="+cid);
			if(cr.moveToFirst()) {
				int comid=GetCurValI(cr, "comid");
				int moshid=GetCurValI(cr, "moshid");
				SetTitle(Title);
				// One paint, fitted to gv(40) and given the UI font, serves the text displayer in
				// both layouts.
				TextPaint Tp = new TextPaint();
				GPainterManager.FitTextH(gv(40),Tp);
				Tp.setTypeface(OlResourceManager.GetUIFont(context,1));
				TextDisplayer Td = new TextDisplayer(this, GetCurValS(cr,"ptxt"), Tp);
				Td.setBgColor(Color.WHITE);
				if(comid==0){
					// No company: the text view takes the full frame width and height, placed at
					// the frame's top edge.
					addView(Td,new AbsoluteLayout.LayoutParams(GetFrame().width(),GetFrame().height(),0,GetFrame().top));
				}else {
					TabController Tc=new TabController(this);
					Tc.SetPos(this,0,GetFrame().top,GetFrame().width(),GetFrame().height());
					LinearLayout C = Tc.AddPage("معرفی", null, 0, false);
					LinearLayout M = Tc.AddPage("مدیران", null, 0, false);
					C.addView(Td, new LinearLayout.LayoutParams(GetFrame().width(), Tc.TabPageHeight(0)));
					// Each tab page and its list are sized to Tc.TabPageHeight(0), so every tab
					// gets the same height as the first.
					GPList L=new GPList(context,GetFrame().width(), Tc.TabPageHeight(0));
					M.addView(L,GetFrame().width(), Tc.TabPageHeight(0));
					Cursor mr=GetDb().Query("select * from managers where companyid="+comid);
					// Each manager row becomes a ManagerItem added to the list. An empty result
					// leaves the managers tab empty but still present.
					if(mr.moveToFirst())do{
						new ManagerItem(mr,L);
					}while (mr.moveToNext());
					mr.close();
					// The consultants tab is added only here, after the managers tab, so when
					// present it is the third tab. Its rows come from the same managers table,
					// filtered by moshid instead of comid.
					if(moshid!=0){
						GPList SL=new GPList(context,GetFrame().width(), Tc.TabPageHeight(0));
						LinearLayout S = Tc.AddPage("مشاوران", null, 0, false);
						S.addView(SL,GetFrame().width(), Tc.TabPageHeight(0));
						mr=GetDb().Query("select * from managers where companyid="+moshid);
						if(mr.moveToFirst())do{
							new ManagerItem(mr,SL);
						}while (mr.moveToNext());
						mr.close();
					}
				}
			}
			cr.close();
		}
	}
}
