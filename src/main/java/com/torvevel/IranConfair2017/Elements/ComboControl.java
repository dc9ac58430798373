/*
 * A custom-drawn dropdown. It paints a box bitmap with the current entry's display text, an arrow
 * and a wrapped title beside it, and tracks the press through onDown, onSingleTapUp and onCancel.
 * A tap that starts and ends inside the box opens an AlertDialog single-choice list of the display
 * texts. Picking an item stores its index in CurSel, repaints, and notifies the EventController.
 * Values holds display texts in row 0 and IDs in row 1, both indexed by CurSel.
 */
package com.torvevel.IranConfair2017.Elements;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Region.Op;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class ComboControl extends Element {
	public boolean Enabled = true;

	public static int matchedindex = 0;
	// Layout
	String[] titleLines = null;
	float boxLeft = gv(30);
	/**
	 * Replaced in the constructor by the box bitmap's width.
	 */
	float boxWidth = gv(600);

	float lineheight = gv(42);
	int padding = gv(15);
	boolean Selected = false;
	float CombTextHeight = gv(40);

	// First row: display text, second row: ID
	String[][] Values;
	/**
	 * Index into both rows of Values, 0 unless given. Nothing checks its range, so GetValue, GetID
	 * and Draw throw if it is past the end of either row.
	 */
	public int CurSel;
	float boxTop, boxHeight;

	EventController listener = null;
	float textWidth;
	Bitmap boxBitmap, arrowBitmap, selectedArrowBitmap;

	public String GetValue() {
		return Values[0][CurSel];

	}

	public String GetID() {
		return Values[1][CurSel];

	}

	/**
	 * Height is the title line count times lineheight plus gv(20), but never less than the box
	 * bitmap's height plus gv(20). With two title lines this is 2*lineheight+gv(20) unless the
	 * bitmap is taller.
	 */
	public ComboControl(Context context, float width, String Title,
			String[][] values, EventController l) {
		super(context, (int) width, -1);
		listener = l;
		boxBitmap = OlResourceManager.GetFitImage(context, "combo.png");
		arrowBitmap = OlResourceManager.GetFitImage(context, "darow.png");
		selectedArrowBitmap = OlResourceManager
				.GetFitImage(context, "Sdarow.png");
		boxWidth = boxBitmap.getWidth();
		textWidth = gv(165);
		Values = values;
		titleLines = GPainterManager.SplitText(textWidth, GetPaint(0), Title);
		float th = titleLines.length * lineheight;
		th = th + gv(20);
		Width = (int) width;
		if (th < boxBitmap.getHeight() + gv(20))
			th = boxBitmap.getHeight() + gv(20);
		Height = (int) th;
		// Centres the box vertically in the derived height.
		boxTop = (th - boxBitmap.getHeight()) / 2;
		boxHeight = boxBitmap.getHeight();
		// The value text is fitted to 70% of the box height.
		CombTextHeight = boxHeight * 0.7F;
		setLayoutParams(new LinearLayout.LayoutParams(Width, Height));
	}

	public ComboControl(Context context, float width, String Title,
			String[][] values, EventController l, int def) {

		this(context, (int) width, Title, values, l);
		CurSel = def;
	}

	@Override
	protected void SetupPaint(int id, Paint p) {
		if (id == 0) {
			GPainterManager.FitTextH(lineheight, p);

			p.setColor(0xFF0B3E5A);
		}

		if (id == 2) {
			GPainterManager.FitTextH(CombTextHeight, p);
			p.setColor(0xFF0B3E5A);
			p.setTextAlign(Align.RIGHT);
		}
		if (id == 3) {
			GPainterManager.FitTextH(CombTextHeight, p);
			p.setColor(0xFFB30E07);
			p.setTextAlign(Align.RIGHT);
		}
		if (id == 4) {
			p.setTextAlign(Align.RIGHT);
			GPainterManager.FitTextH(CombTextHeight, p);
			p.setColor(Color.BLACK);
		}

		super.SetupPaint(id, p);
	}

	@Override
	protected void Draw(Canvas canvas) {
		canvas.drawBitmap(boxBitmap, boxLeft, boxTop, null);
		// The clip leaves out the arrow strip at the box's left, so long value text is cut off
		// before the arrow. save and restore keep the clip to the text only.
		canvas.save();
		canvas.clipRect(boxLeft + arrowBitmap.getWidth(), boxTop, boxLeft
				+ boxWidth, boxTop + boxHeight, Op.INTERSECT);
		if (!Enabled) {
			canvas.drawText(Values[0][CurSel], boxLeft + boxWidth - padding,
					boxTop + OlResourceManager.Cen(GetPaint(4), boxHeight),
					GetPaint(4));
		} else {
			if (Selected)
				canvas.drawText(Values[0][CurSel], boxLeft + boxWidth
						- padding,
						boxTop + OlResourceManager.Cen(GetPaint(3), boxHeight),
						GetPaint(3));
			else
				canvas.drawText(Values[0][CurSel], boxLeft + boxWidth
						- padding,
						boxTop + OlResourceManager.Cen(GetPaint(2), boxHeight),
						GetPaint(2));
		}
		canvas.restore();
		if (!Enabled) {
			// The arrow is centred in a gv(47)-wide strip at the box's left edge. The pressed
			// arrow is positioned with the normal arrow's size.
			canvas.drawBitmap(arrowBitmap, boxLeft
					+ (gv(47) - arrowBitmap.getWidth()) / 2, boxTop
					+ (boxHeight - arrowBitmap.getHeight()) / 2, null);
		} else {
			if (Selected)
				canvas.drawBitmap(selectedArrowBitmap, boxLeft
						+ (gv(47) - arrowBitmap.getWidth()) / 2, boxTop
						+ (boxHeight - arrowBitmap.getHeight()) / 2, null);
			else
				canvas.drawBitmap(arrowBitmap, boxLeft
						+ (gv(47) - arrowBitmap.getWidth()) / 2, boxTop
						+ (boxHeight - arrowBitmap.getHeight()) / 2, null);
		}
		// Centres the title block vertically in a textWidth column ending gv(5) from the right
		// edge.
		float cen = (getHeight() - titleLines.length * lineheight) / 2;

		GPainterManager.DrawTextRightJust(canvas, getWidth() - gv(5)
				- textWidth, cen, textWidth, titleLines, GetPaint(0), true);

	}

	@Override
	protected boolean onDown(MotionEvent e) {
		// A press marks the box as selected only if it lands strictly inside the box. When
		// disabled, the event is consumed with no change.
		if (Enabled) {
			if (e.getY() > boxTop && e.getY() < boxTop + boxHeight
					&& e.getX() > boxLeft && e.getX() < boxLeft + boxWidth) {
				Selected = true;
			}
			RefreshGraphic();
			return super.onDown(e);
		}
		return true;
	}

	@Override
	protected boolean onSingleTapUp(MotionEvent e) {
		// The list opens only if the press began inside the box and the release is also inside it.
		if (Enabled && Selected) {
			if (e.getY() > boxTop && e.getY() < boxTop + boxHeight
					&& e.getX() > boxLeft && e.getX() < boxLeft + boxWidth) {
				if (Selected)
					OpenList();
				Selected = false;
			}
			RefreshGraphic();
			return super.onSingleTapUp(e);
		}
		return true;
	}

	@Override
	protected void onCancel() {// touch gesture cancelled
		super.onCancel();
		Selected = false;
		RefreshGraphic();
	}

	private void OpenList() {
		if (Enabled) {
			ListAdapter adapter = new MyAdapter(getContext(), Values[0]);
			AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
			ad.setTitle(OlResourceManager.Merge(titleLines));

			ad.setSingleChoiceItems(adapter, CurSel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// CurSel is set before the listener runs, so the listener sees the new
							// GetValue and GetID.
							CurSel = which;
							RefreshGraphic();
							RefreshGraphicinThread();
							if (listener != null)
								listener.OnChanged(CurSel);
						}
					});
			ad.show();
			RefreshGraphic();
		}
	}

	public int GetValuei() {
		return CurSel;
	}

	/**
	 * Sets the selection and the list together without checking that sel fits va.
	 */
	public void SettList(String[][] va, int sel) {
		CurSel = sel;
		Values = va;
		RefreshGraphic();
		RefreshGraphicinThread();
	}

	public String[][] GetList() {
		return Values;
	}

	/**
	 * Shared by every instance and created on the first row drawn. Only its fitted text size is
	 * used.
	 */
	static Paint rowPaint = null;

	private class MyAdapter extends ArrayAdapter<String> {
		public MyAdapter(Context context, String[] objects) {
			// The -1 resource ids are never read, since getView builds each row itself.
			super(context, -1, -1, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (rowPaint == null) {
				rowPaint = new Paint();
				rowPaint.setTypeface(OlResourceManager.GetUIFont(getContext(),
						Typeface.BOLD));
				GPainterManager.FitTextH(gv(37), rowPaint);
			}
			// convertView is ignored, so a new row is built for each call.
			LinearLayout lay = new LinearLayout(getContext());
			lay.setGravity(Gravity.RIGHT);
			lay.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView text = new TextView(getContext());
			text.setGravity(Gravity.RIGHT);
			text.setTypeface(OlResourceManager.GetUIFont(getContext(),
					Typeface.BOLD));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowPaint.getTextSize());
			text.setPadding(gv(10), gv(20), gv(10),
					gv(20));
			lay.addView(text);
			text.setText(super.getItem(position));
			return lay;
		}
	}
}
