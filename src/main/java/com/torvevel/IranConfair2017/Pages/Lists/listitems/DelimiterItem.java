/*
 * A section header row. Its text is inset by padd on both sides and drawn on a light grey band
 * that replaces the usual selection highlight.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;

public class DelimiterItem extends Item {
	private final String[] Titl;
	/**
	 * Field initializers run after super(L) returns, so padd is already set when the constructor
	 * body uses it.
	 */
	int padd=  gv(50.0F);
	public DelimiterItem(String t, GPList L) {
		super(L);
		Text_Area_Width = (int) Lst.getAffectiveWidth() - padd * 2;
		Text_Line_Height1 = S(40);
		Titl = GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(0),t, 0);

		int Th = Lst.GetMax(Titl.length, 1) * Text_Line_Height1;
		// The height is the wrapped text, at least one line, plus one spacing above and below.
		PureHeight =Lst.BoxSpacing*2+ Th;
	}

	@Override
	protected void DrawContent(Canvas c, float y, Item Selected) {

		int dl =padd;
		c.drawRect(0,  y, Width,  y + PureHeight,
                GetPaint(3));
		
		GPainterManager.DrawTextRightJust(c,dl,
				y + Lst.BoxSpacing, Text_Area_Width, Titl, GetPaint(0), true);
	}

	@Override
	protected void SetupPaint(int id, Paint P) {
		
		P.setTextAlign(Paint.Align.LEFT);
		switch (id) {
		case 0:
			GPainterManager.FitTextH(Text_Line_Height1, P);
            P.setColor(0xff521e6d);
            break;
		case 3:
			P.setColor(0xffebebeb);

			break;
		}
		super.SetupPaint(id, P);
	}
}
