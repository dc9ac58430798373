/*
 * Draws text with inline icons as lines centered in the element. GPainterManager.SplitTextIconed
 * wraps the text once in the constructor, and Draw paints the lines vertically centered. The
 * context constructor sizes the element to fit the text, while the page constructor keeps the size
 * it is given. SetTextColor clears paints 0 and 1 so that SetupPaint rebuilds them in the new
 * colour.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class CenterInfo extends Element{

	/**
	 * Wraps to the screen width minus padding on both sides. Width reads GPainterManager.Maxw
	 * right after the split, so it relies on that call having just run. Example: with gv giving 45
	 * and 10, three lines are 135 tall plus 30 of padding, 165 in all.
	 */
	public CenterInfo(Context BP, String Lines1,Bitmap[] Icons) {
		super(BP,1,1);
		TextPadding=gv(10);
		lineHeight=gv(45);

		CIcons=Icons;
		CLines1=GPainterManager.SplitTextIconed(OlResourceManager.Getw(BP)-TextPadding*2, GetPaint(0), Lines1,0,Icons);
		totalHeight=lineHeight*CLines1.length;
		Height=(int)totalHeight;
		Width=(int)(GPainterManager.Maxw+TextPadding);
		Height+=TextPadding*3;
		this.setLayoutParams(new ViewGroup.LayoutParams(Width, Height));


	}
	public CenterInfo(BasePage BP,int W, int H , String Lines1,Bitmap[] Icons) {
		super(BP,W,H);

		TextPadding=gv(10);
		lineHeight=gv(45);

		CIcons=Icons;
		CLines1=GPainterManager.SplitTextIconed(W-TextPadding*2, GetPaint(0), Lines1,0,Icons);
		totalHeight=lineHeight*CLines1.length;
		
	}
	float totalHeight=0;
	float TextPadding=0;
	float lineHeight;
	
	 Bitmap[] CIcons;
	String[] CLines1;

	/**
	 * Example: an element height of 300 and text height of 90 give 105 + 90 = 195, the bottom of
	 * the centered block, plus gv(20).
	 */
	public float TextBotton()
	{
		return (getAffectiveHeight()-totalHeight)/2+totalHeight+gv(20);
	}
	
	private int TextColor=Color.BLACK;
	
	
	
	@Override
	protected void Draw(Canvas c) {
		
		// text block is centered vertically
		float t=(getHeight()-totalHeight)/2;
		GPainterManager.DrawTextIconedCenter(c, TextPadding, getWidth()-TextPadding*2, t,
				GetPaint(0), CLines1,0,CIcons);
		
		super.Draw(c);
	}

	public void SetTextColor(int c)
	{
		TextColor=c;
		ClearPaint(0);
        ClearPaint(1);
	}
	
	@Override
	protected void SetupPaint(int id, Paint P) {
		
		if(id==0)
		{
			P.setColor(TextColor);
			GPainterManager.FitTextH(lineHeight, P);
			P.setTextAlign(Paint.Align.CENTER);
		}
		
		
		if(id==1)
		{
			P.setColor(TextColor);
			GPainterManager.FitTextH(lineHeight, P);
			P.setTextAlign(Paint.Align.RIGHT);
		}
		
		
		super.SetupPaint(id, P);
	}
	
}
