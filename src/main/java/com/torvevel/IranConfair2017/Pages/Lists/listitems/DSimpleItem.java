/*
 * A two-column row with the title text in the right half and the second text in the left half.
 * Each column wraps independently, and the taller pair of blocks sets the height. An optional
 * click listener runs when the row is selected, before the base selection handling.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;

public class DSimpleItem extends Item {
	private final String[] Titl;
	private final String[] Titl2;
	int minHeight;
	int Textheight;
	public View.OnClickListener Ocl=null;
	public DSimpleItem(String t, String num, GPList L) {
		super(L);
		// Each column gets half the row width after removing both side spacings.
		Text_Area_Width = (Width - Lst.BoxSpacing * 2) / 2;
		Text_Line_Height1 = S(40);
		Text_Line_Height2 = S(38);
		
		Titl = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(0),t,0);
		Titl2 = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(1),num,0);
			

		// The minimum content height is two spacings. Textheight keeps the raw text height before
		// that minimum is applied.
		minHeight = Lst.BoxSpacing*2 ;
		int Th =  GetMax(Titl.length, 1)*Text_Line_Height1+GetMax(Titl2.length, 1)*Text_Line_Height2;

		Textheight=Th;
		if (Th > minHeight)
			minHeight = Th;
		PureHeight = minHeight + Lst.BoxSpacing * 2;
	}

	@Override
	protected void DrawContent(Canvas c, float y, Item Selected) {

		int dl = Lst.BoxSpacing;
		if (Selected == this)
			c.drawRect(0, y, Width,  y + PureHeight,
                    GetPaint(3));
            else c.drawRect(0,  y, Width,  y + PureHeight,
                    GetPaint(4));

		// The right column starts one column width plus the margin from the left edge.
		GPainterManager.DrawTextRightJust(c,Text_Area_Width+dl,
				y + Lst.BoxSpacing, Text_Area_Width, Titl, GetPaint(0), true);

		GPainterManager.DrawTextLeftJust(c, dl,
				y + Lst.BoxSpacing, Text_Area_Width, this.PureHeight,
				Titl2, GetPaint(1));
	}

	@Override
	protected void SetupPaint(int id, Paint P) {
		
		P.setTextAlign(Paint.Align.LEFT);
		switch (id) {
		case 0:
			GPainterManager.FitTextH(Text_Line_Height1, P);
			P.setColor(0xff000000);
            break;
		case 1:
			GPainterManager.FitTextH(Text_Line_Height2, P);
			// Unlike the other paints, paint 1 uses centred alignment.
			P.setTextAlign(Paint.Align.CENTER);
			P.setColor(0xff0600ff);
			break;
		case 3:
			P.setColor(0x550546ff);
			break;
		case 4:
			P.setColor(0xffffffff);
			break;
		case 5:
			P.setColor(0xff00c7e5);
			P.setStyle(Paint.Style.FILL);
			break;
		}
		super.SetupPaint(id, P);
	}
	
	public String gettext() {
		String R = "";
		for (String s : Titl)
			R += s + " ";
		return R.trim();
	}
	@Override
	public void SelectItem() {
		// The listener receives the list view as its source, then base selection still runs.
		if(Ocl!=null)
			Ocl.onClick(Lst);
		super.SelectItem();
	}
}
