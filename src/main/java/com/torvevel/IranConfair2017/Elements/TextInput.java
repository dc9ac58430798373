/*
 * Wraps a native single-line EditText, placed over a background image, as an Element. The Element
 * draws the background, a white box behind the field, and grey right-aligned placeholder text
 * while the field is empty. Text changes both redraw the Element, so the placeholder appears and
 * disappears, and go to the Evt's Changes. Pressing the keyboard's Done action calls OnDone.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class TextInput extends Element
{
    public interface Evt{public void OnDone(TextInput TI);public void Changes(String Changes);}
    Bitmap Bg;
    EditText Et;
    String wm;
    public String GetValue(){return Et.getText().toString();}
    public void setval(String sv){Et.setText(sv);}
    public TextInput(Context C,float W,String watermark,final Evt e)
    {
        super(C);
        wm=watermark;
        Bg=GetFitImage("listsearch.jpg");
        Et=new EditText(C);
        // Redraws on every edit, so the placeholder in Draw shows and hides with the field's
        // content.
        Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                RefreshGraphic();
                RefreshGraphicinThread();
            }
        });
        Et.setTypeface(OlResourceManager.GetUIFont(C,1));
        Et.setPadding(gv(10),gv(5),gv(10),gv(5));
        Et.setBackgroundColor(0x0);
        Et.setTextColor(0xFF000000);
        Et.setSingleLine();
        Et.setSingleLine(true);
        Et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        Et.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(e!=null)e.OnDone(TextInput.this);
                }
                // Returning false lets the EditText's own Done handling run after OnDone.
                return false;
            }
        });

        Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Passes the full current text, not just the change, to the listener; here e is
                // called without a null check.
                e.Changes(editable.toString());
            }
        });
        Height=Bg.getHeight();
        // The field's bounds, from gv(8) to gv(678) across and gv(8) to gv(73) down, match the
        // white box drawn in Draw.
        addView(Et, new AbsoluteLayout.LayoutParams(gv(670),gv(65),gv(8),gv(8)));
        Paint P=new Paint();
        P.setTypeface(OlResourceManager.GetUIFont(C,1));
        // Fits a paint's text size to a height of gv(50), then gives that pixel size to the
        // EditText.
        GPainterManager.FitTextH(gv(50), P);
        Et.setTextSize(TypedValue.COMPLEX_UNIT_PX, P.getTextSize());
        // Right gravity matches the placeholder, which is right-aligned at gv(670).
        Et.setGravity(Gravity.RIGHT);
    }
    public void Focus(){Et.requestFocus();}
    protected void Draw(Canvas c)
    {c.drawBitmap(Bg,0,0,null);
        c.drawRect(gv(8),gv(8),gv(678),gv(73),GetPaint(1));
        // The placeholder is shown only while the field is empty.
        if( Et.getText().toString().equals(""))
        {
            c.drawText(wm,gv(670),OlResourceManager.Cen(GetPaint(0),Bg.getHeight()),GetPaint(0));
        }
    }
    protected void SetupPaint(int id,Paint P)
    {
        // Paint 0 is the grey, right-aligned placeholder, fitted to the background height divided
        // by 1.7. Paint 1 is the solid white fill behind the field.
        if(id==0){GPainterManager.FitTextH(Bg.getHeight()/1.7f, P);P.setColor(0xFFA2A2A2);P.setTextAlign(Paint.Align.RIGHT);}
        if(id==1){P.setColor(0xFFFFFFFF);P.setStyle(Paint.Style.FILL);}
        super.SetupPaint(id, P);
    }
    public float getAffectiveHeight(){return Bg.getHeight();}
    public float getAffectiveWidth(){return Bg.getWidth();}
}
