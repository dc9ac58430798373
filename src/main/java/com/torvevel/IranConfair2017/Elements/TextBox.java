/*
 * A single-line text input drawn as a white box with an optional left icon, an underline and grey
 * placeholder text shown while the box is empty. The EditText is built only on the first onDraw.
 * Text and password mode set before then are kept in fields and applied at creation, and GetText
 * returns an empty string until the field exists. Each edit triggers a redraw and is forwarded to
 * the Actions listener's onchange. The keyboard's done action, or a press and release on the icon,
 * calls done, which passes the current text to onDone.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class TextBox extends Element {
    /**
     * Text set before the EditText exists; it is applied when onDraw creates the field.
     */
    String Pendingstr = null;

    /**
     * Writes straight to the field when it exists; otherwise only the latest value is kept for
     * later.
     */
    public void settext(String SearchedWord) {
        if (et != null)
            et.setText(SearchedWord);
        else Pendingstr = SearchedWord;

    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED, so calling this while the keyboard is already
     * shown can hide it.
     */
    void BringKeyboard(Context c) {
        InputMethodManager inputManager = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null)
            inputManager.toggleSoftInputFromWindow(getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    void TakeKeyboard(Context c) {
        InputMethodManager inputManager = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    boolean Pass = false;

    /**
     * Takes effect at once if the field exists, and is applied again when onDraw creates the
     * field.
     */
    public void setPassword(boolean b) {
        Pass = b;
        if (et != null) {
            if (Pass)
                et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            else
                et.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    boolean doned = false;
    Actions act;

    /**
     * Before the first draw has created et, this clears the pending text.
     */
    public void clearText() {
        settext("");
    }

    /**
     * Passes the current text to onDone. The doned flag makes any call that arrives while onDone
     * is still running return without effect.
     */
    public void done() {
        if (!doned) {
            doned = true;
            if (act != null)
                act.onDone(et.getText().toString());
            doned = false;
        }
    }

    String Bgtext;

    /**
     * The second icon is shown while the icon is pressed and falls back to the first when null. Ln
     * and DLn are the underline paints for the focused and unfocused states.
     */
    public TextBox(Context c, Bitmap icn1, Bitmap icn2, Actions a, String BackText) {
        super(c);
        Bgtext = BackText;
        act = a;
        Icon = icn1;
        SIcon = icn2;
        if (SIcon == null)
            SIcon = Icon;
        Ln = new Paint();
        Ln.setColor(0xff029ACC);
        Ln.setStyle(Paint.Style.STROKE);
        Ln.setAntiAlias(true);
        Ln.setStrokeWidth(2);

        DLn = new Paint();
        DLn.setColor(0xffAAAAAA);
        DLn.setStyle(Paint.Style.STROKE);
        DLn.setAntiAlias(true);
        DLn.setStrokeWidth(2);
    }

    Bitmap Icon = null;
    Bitmap SIcon = null;
    EditText et = null;
    Paint Ln = null;
    Paint DLn = null;
    boolean Downicon = false;

    /**
     * Returns an empty string before the first draw, even if settext has stored pending text.
     */
    public String GetText() {
        if (et == null)
            return "";

        return et.getText().toString();
    }

    protected void onDraw(Canvas c) {
        c.drawColor(0xffFFffFF);
        if (et == null) {
            // The edit field is created lazily, once the view has its size
            et = new EditText(getContext());
            // This watcher redraws after every edit, so the placeholder and underline follow the
            // text.
            et.addTextChangedListener(new TextWatcher() {



                @Override
                public void afterTextChanged(Editable s) {

                    RefreshGraphic();
                    RefreshGraphicinThread();
                }

                @SuppressWarnings("unused")
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @SuppressWarnings("unused")
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            et.setBackgroundColor(0);
            et.setTextColor(0xFF0B0045);
            et.setTypeface(OlResourceManager.GetUIFont(getContext(), 1));
            et.setSingleLine();
            et.setPadding(5, 1, 5, 1);

            et.setSingleLine(true);
            et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            if (Pendingstr != null)
                et.setText(Pendingstr);
            if (Pass)
                et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            else
                et.setInputType(InputType.TYPE_CLASS_TEXT);
            Paint P = new Paint();
            P.setTypeface(OlResourceManager.GetUIFont(getContext(), 1));

            // The text is fitted to two thirds of the view height, then multiplied by 160 /
            // getMDpi before setTextSize. Example: a fitted size of 48 with getMDpi 320 gives 24.
            GPainterManager.FitTextH(getHeight() / 1.5f, P);
            et.setTextSize(P.getTextSize() * (160f / OlResourceManager.getMDpi(getContext())));
            et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // The AbsoluteLayout params are width, height, x and y. With an icon, the field starts
            // 5 px to the right of the icon's width plus gvI(12), and gvI(12) from the top.
            if (Icon != null)
                addView(et, new AbsoluteLayout.LayoutParams(getWidth() - gvI(20) - Icon.getWidth() - 5, getHeight() - gvI(24), gvI(12) + Icon.getWidth() + 5, gvI(12)));
            else
                addView(et, new AbsoluteLayout.LayoutParams(getWidth() - gvI(20), getHeight() - 4, gvI(10), 2));


            // The second watcher forwards the full current text to the listener's onchange on
            // every change.
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence t, int start, int before, int count) {
                    if (act != null)
                        act.onchange(t.toString());
                }
            });

            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returns false so the editor's own handling of the action still runs after
                    // done.
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                        done();
                    return false;
                }
            });
            et.setBackgroundColor(0);
            et.bringToFront();
        }

        if (Icon != null)
            if (Downicon)
                c.drawBitmap(SIcon, 3, (getHeight() - Icon.getHeight()) / 2, null);
            else
                c.drawBitmap(Icon, 3, (getHeight() - Icon.getHeight()) / 2, null);


        Paint L = Ln;
        if (!et.isFocused())
            L = DLn;

        c.drawLine(gv(10), getHeight() - 3, getWidth() - gv(10), getHeight() - 3, L);
        c.drawLine(gv(10), getHeight() - 10, gv(10), getHeight() - 3, L);
        c.drawLine(getWidth() - gv(10), getHeight() - 10, getWidth() - gv(10), getHeight() - 3, L);

        // The placeholder appears only while the field is empty. Paint 0 is right-aligned, so the
        // text's right edge sits gvI(20) from the view's right side.
        if (et.getText().toString().equals("")) c.drawText(Bgtext, getWidth() - gvI(20), TextCenter(GetPaint(0), ((getHeight() - 2) / 2) + 2), GetPaint(0));
    }

    /**
     * A press that starts within the icon's width from the left marks the icon as pressed, which
     * also makes onDraw show SIcon.
     */
    public boolean onDown(MotionEvent me) {
        if (Icon != null)
            if (me.getX() < Icon.getWidth())
                Downicon = true;

        return super.onDown(me);
    }

    /**
     * Releasing after an icon press fires done. Scrolling or a cancelled gesture clears the flag
     * first, so a drag does not fire it.
     */
    public boolean onUp(MotionEvent me) {
        if (Downicon)
            done();
        Downicon = false;
        return super.onUp(me);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Downicon = false;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public void onCancel() {
        Downicon = false;
        super.onCancel();
    }

    public float getAffectiveHeight() {
        return gv(40);
    }

    /**
     * Paint 0 is the placeholder: translucent black, fitted to the view height divided by 1.7 and
     * right-aligned.
     */
    protected void SetupPaint(int id, Paint P) {
        if (id == 0) {
            P.setColor(0x55000000);
            GPainterManager.FitTextH(getHeight() / 1.7f, P);
            P.setTextAlign(Paint.Align.RIGHT);
        }
        super.SetupPaint(id, P);
    }

    /**
     * onchange receives the full text after each edit; onDone receives it when done runs.
     */
    public interface Actions {
        void onchange(String ss);

        void onDone(String ss);
    }
}
