/*
 * Draws its own checkbox: the check icon sits at the right edge, the label is wrapped into the
 * width left of it and right-justified, and the height is whichever is larger of the icon and the
 * text. A press sets Downed and highlights the box. Release toggles Checked and then calls the
 * listener, while a cancel clears the highlight without toggling.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torvevel.IranConfair2017.GPainterManager;

public class Check  extends Element{
	/**
	 * Field initializers run before this body, so offIcon is already loaded when the text width is
	 * computed.
	 */
	public Check(Context context,String Text,int Wid) {
		super(context);
		Width=Wid;
		Txt=GPainterManager.SplitText(Wid-offIcon.getWidth()-gv(5)-BoxSpacing*2, GetPaint(0),Text,0);
		this.setLayoutParams(new LinearLayout.LayoutParams((int)getAffectiveWidth(), (int)getAffectiveHeight()));
	}


	Bitmap onIcon = GetImage("chk1.png");
	Bitmap offIcon = GetImage("chk2.png");

	int TextHeight=S(40);

	public boolean Checked=false;

	String[] Txt;


	@Override
	protected void SetupPaint(int id, Paint P) {
		if(id==0)
		{
			P.setColor(Color.BLACK);

			GPainterManager.FitTextH(TextHeight, P);

		}

		if(id==1){
			P.setColor(0x9989D0EA);
		}


		super.SetupPaint(id, P);
	}

	@Override
	public float getAffectiveWidth() {

		return Width;
	}

	/**
	 * Recomputes and stores Height on each call. Example: an icon 48 tall, BoxSpacing 5,
	 * TextHeight 40 and two lines give 58 from the icon and 90 from the text, so 90 is returned.
	 */
	@Override
	public float getAffectiveHeight() {

		Height=offIcon.getHeight()+BoxSpacing*2;

		int h=TextHeight*Txt.length+BoxSpacing*2;

		if(Height< h)
			Height=h;



		return Height;


	}


	@Override
	protected void Draw(Canvas c) {


		if(Checked)
			c.drawBitmap(onIcon, getWidth()-offIcon.getWidth(), BoxSpacing, null);
		else
			c.drawBitmap(offIcon, getWidth()-offIcon.getWidth(), BoxSpacing, null);

		// pressed highlight over the check box
		if(Downed)
			c.drawRect(getWidth()-offIcon.getWidth(), BoxSpacing, getWidth(), BoxSpacing+offIcon.getHeight(), GetPaint(1));

		GPainterManager.DrawTextRightJust(c, BoxSpacing, BoxSpacing,
				Width-offIcon.getWidth()-gv(5)-BoxSpacing*2,
				Txt, GetPaint(0),true);





		super.Draw(c);
	}

	boolean Downed=false;
	@Override
	protected boolean onDown(MotionEvent a) {

		Downed=true;
		RefreshGraphic();
		return super.onDown(a);
	}

	@Override
	protected boolean onUp(MotionEvent a) {

		if(Downed)
		{
			Checked=!Checked;
			if(clickListener!=null)
				clickListener.onClick(this);
		}

		Downed=false;
		RefreshGraphic();
		return super.onUp(a);
	}

	@Override
	protected void onCancel() {
		Downed=false;
		RefreshGraphic();
		super.onCancel();
	}

	View.OnClickListener clickListener;
	/**
	 * The listener fires on every toggle after Checked has changed, with this check passed as the
	 * view.
	 */
	public void SetonChangeListener(View.OnClickListener ocl)
	{
		clickListener=ocl;
	}
}
