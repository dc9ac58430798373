/*
 * Static drawing helpers for an Android Canvas: nine-slice bitmap frames, word wrapping and
 * fitting text to boxes, right-to-left and centered text drawing, a bitmap cache and alert
 * dialogs. Text flows through Split, which cuts a string into words, then through SplitText,
 * SplitTextAndTrimLines, SplitTextIconed or SplitTextTrimmed, which measure words with TextWidth
 * and build lines. The resulting line arrays go to the DrawText methods, which take their line
 * height from FontHeight. The fitting methods change a Paint's text size in place, so lines
 * wrapped before a size change no longer match it. Static state is shared by all callers: Elements
 * caches loaded bitmaps, Rct is a scratch rectangle reused by every measurement, and Maxw holds
 * the widest line from the latest SplitTextIconed call.
 */
package com.torvevel.IranConfair2017;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

import java.util.Vector;

public class GPainterManager {

    /**
     * Width of the widest line measured by the latest SplitTextIconed call, which resets it to 0
     * at its start; read it right after that call, before another call overwrites it.
     */
    public static float Maxw;
    /**
     * Cache of loaded bitmaps filled by GetImage and GetFitImage; entries are only added, never
     * removed, and one title may have two entries, one fitted and one not.
     */
    public static Vector<Gel> Elements = new Vector<Gel>();
    /**
     * Scratch rectangle shared by TextWidth and TextHeight, created on first use; each call
     * overwrites it and then reads its size.
     */
    static Rect Rct = null;

    /**
     * Draws Bg as a nine-slice frame into the box x,y,w,h: the four corners keep their pixel size,
     * the top and bottom strips stretch across, the side strips stretch down and the middle
     * stretches both ways. Example: a 30x30 bitmap with all corner sizes 10 drawn into 100x60
     * keeps 10x10 corners and stretches the 10x10 middle to 80x40. A null Bg draws nothing.
     */
    public static void DrawRect(Canvas c, Bitmap Bg, int leftcornerwidth, int rightcornerwidth, int topcornerheight, int botomcornerheight, int x, int y, int w, int h) {
        if (Bg != null) {

            // Corners first: top-left, top-right, bottom-left, bottom-right, each copied at the
            // same size.
            c.drawBitmap(Bg, new Rect(0, 0, leftcornerwidth, topcornerheight), new Rect(x, y, x + leftcornerwidth, y + topcornerheight), null);
            c.drawBitmap(Bg, new Rect(Bg.getWidth() - rightcornerwidth, 0, Bg.getWidth(), topcornerheight), new Rect(x + w - (rightcornerwidth), y, x + w, y + topcornerheight), null);
            c.drawBitmap(Bg, new Rect(0, Bg.getHeight() - botomcornerheight, leftcornerwidth, Bg.getHeight()), new Rect(x, y + h - (botomcornerheight), x + leftcornerwidth, y + h), null);
            c.drawBitmap(Bg, new Rect(Bg.getWidth() - rightcornerwidth, Bg.getHeight() - botomcornerheight, Bg.getWidth(), Bg.getHeight()), new Rect(x + w - (rightcornerwidth), y + h - (botomcornerheight), x + w, y + h), null);
            // Then the middle and the top, bottom, left and right edges, each scaled from the
            // bitmap's strip to the gap between the box's corners.
            c.drawBitmap(Bg, new Rect(leftcornerwidth, topcornerheight, Bg.getWidth() - rightcornerwidth, Bg.getHeight() - botomcornerheight), new Rect(x + leftcornerwidth, y + topcornerheight, x + w - (rightcornerwidth), y + h - (botomcornerheight)), null);
            c.drawBitmap(Bg, new Rect(leftcornerwidth, 0, Bg.getWidth() - rightcornerwidth, topcornerheight), new Rect(x + leftcornerwidth, y, x + w - (rightcornerwidth), y + topcornerheight), null);
            c.drawBitmap(Bg, new Rect(leftcornerwidth, Bg.getHeight() - botomcornerheight, Bg.getWidth() - rightcornerwidth, Bg.getHeight()), new Rect(x + leftcornerwidth, y + h - (botomcornerheight), x + w - (rightcornerwidth), y + h), null);
            c.drawBitmap(Bg, new Rect(0, topcornerheight, leftcornerwidth, Bg.getHeight() - botomcornerheight), new Rect(x, y + topcornerheight, x + leftcornerwidth, y + h - (botomcornerheight)), null);
            c.drawBitmap(Bg, new Rect(Bg.getWidth() - rightcornerwidth, topcornerheight, Bg.getWidth(), Bg.getHeight() - botomcornerheight), new Rect(x + w - (rightcornerwidth), y + topcornerheight, x + w, y + h - (botomcornerheight)), null);
        }

    }

    /**
     * Same nine slices as the overload without a Paint, but drawn with P instead of a null Paint.
     */
    public static void DrawRect(Canvas c, Bitmap Bg, int leftcornerwidth, int rightcornerwidth, int topcornerheight, int botomcornerheight, int x, int y, int w, int h, Paint P) {
        if (Bg != null) {

            c.drawBitmap(Bg, new Rect(0, 0, leftcornerwidth, topcornerheight), new Rect(x, y, x + leftcornerwidth, y + topcornerheight), P);
            c.drawBitmap(Bg, new Rect(Bg.getWidth() - rightcornerwidth, 0, Bg.getWidth(), topcornerheight), new Rect(x + w - (rightcornerwidth), y, x + w, y + topcornerheight), P);
            c.drawBitmap(Bg, new Rect(0, Bg.getHeight() - botomcornerheight, leftcornerwidth, Bg.getHeight()), new Rect(x, y + h - (botomcornerheight), x + leftcornerwidth, y + h), P);
            c.drawBitmap(Bg, new Rect(Bg.getWidth() - rightcornerwidth, Bg.getHeight() - botomcornerheight, Bg.getWidth(), Bg.getHeight()), new Rect(x + w - (rightcornerwidth), y + h - (botomcornerheight), x + w, y + h), P);
            c.drawBitmap(Bg, new Rect(leftcornerwidth, topcornerheight, Bg.getWidth() - rightcornerwidth, Bg.getHeight() - botomcornerheight), new Rect(x + leftcornerwidth, y + topcornerheight, x + w - (rightcornerwidth), y + h - (botomcornerheight)), P);
            c.drawBitmap(Bg, new Rect(leftcornerwidth, 0, Bg.getWidth() - rightcornerwidth, topcornerheight), new Rect(x + leftcornerwidth, y, x + w - (rightcornerwidth), y + topcornerheight), P);
            c.drawBitmap(Bg, new Rect(leftcornerwidth, Bg.getHeight() - botomcornerheight, Bg.getWidth() - rightcornerwidth, Bg.getHeight()), new Rect(x + leftcornerwidth, y + h - (botomcornerheight), x + w - (rightcornerwidth), y + h), P);
            c.drawBitmap(Bg, new Rect(0, topcornerheight, leftcornerwidth, Bg.getHeight() - botomcornerheight), new Rect(x, y + topcornerheight, x + leftcornerwidth, y + h - (botomcornerheight)), P);
            c.drawBitmap(Bg, new Rect(Bg.getWidth() - rightcornerwidth, topcornerheight, Bg.getWidth(), Bg.getHeight() - botomcornerheight), new Rect(x + w - (rightcornerwidth), y + topcornerheight, x + w, y + h - (botomcornerheight)), P);
        }

    }

    /**
     * Like DrawRect, but the four edges are repeated at the bitmap's own strip size rather than
     * stretched; the corners and the middle are drawn as in DrawRect.
     */
    public static void DrawRectSequencial(Canvas c, Bitmap Bg, int leftcornerwidth, int rightcornerwidth, int topcornerheight, int botomcornerheight, int x, int y, int w, int h) {
        if (Bg != null) {

            c.drawBitmap(Bg, new Rect(0, 0, leftcornerwidth, topcornerheight), new Rect(x, y, x + leftcornerwidth, y + topcornerheight), null);
            c.drawBitmap(Bg, new Rect(Bg.getWidth() - rightcornerwidth, 0, Bg.getWidth(), topcornerheight), new Rect(x + w - (rightcornerwidth), y, x + w, y + topcornerheight), null);
            c.drawBitmap(Bg, new Rect(0, Bg.getHeight() - botomcornerheight, leftcornerwidth, Bg.getHeight()), new Rect(x, y + h - (botomcornerheight), x + leftcornerwidth, y + h), null);
            c.drawBitmap(Bg, new Rect(Bg.getWidth() - rightcornerwidth, Bg.getHeight() - botomcornerheight, Bg.getWidth(), Bg.getHeight()), new Rect(x + w - (rightcornerwidth), y + h - (botomcornerheight), x + w, y + h), null);
            c.drawBitmap(Bg, new Rect(leftcornerwidth, topcornerheight, Bg.getWidth() - rightcornerwidth, Bg.getHeight() - botomcornerheight), new Rect(x + leftcornerwidth, y + topcornerheight, x + w - (rightcornerwidth), y + h - (botomcornerheight)), null);
            // Edges are tiled with the bitmap's edge strips instead of being stretched
            c.save();
            // Each edge's tiles are clipped to its box (the clip saved here is restored before the
            // next edge, as a clip may only narrow). The clip trims the last tile: an 85px edge
            // with Wm 10 draws nine tiles and cuts the ninth to 5px.
            c.clipRect(x + leftcornerwidth, y, x + w - rightcornerwidth, y + topcornerheight, Region.Op.INTERSECT);
            int p;
            // Wm is the width of the bitmap's middle column, the step between top and bottom
            // tiles.
            int Wm = Bg.getWidth() - leftcornerwidth - rightcornerwidth;
            for (p = x + leftcornerwidth; p < x + w - rightcornerwidth; p += Wm)
                c.drawBitmap(Bg, new Rect(leftcornerwidth, 0, Bg.getWidth() - rightcornerwidth, topcornerheight), new Rect(p, y, p + Wm, y + topcornerheight), null);
            c.restore();
            c.save();
            c.clipRect(x + leftcornerwidth, y + h - botomcornerheight, x + w - rightcornerwidth, y + h, Region.Op.INTERSECT);
            // The bottom edge uses the same horizontal step as the top.
            for (p = x + leftcornerwidth; p < x + w - rightcornerwidth; p += Wm)
                c.drawBitmap(Bg, new Rect(leftcornerwidth, Bg.getHeight() - botomcornerheight, Bg.getWidth() - rightcornerwidth, Bg.getHeight()), new Rect(p, y + h - (botomcornerheight), p + Wm, y + h), null);
            c.restore();
            c.save();
            c.clipRect(x, y + topcornerheight, x + leftcornerwidth, y + h - botomcornerheight, Region.Op.INTERSECT);
            // From here Wm is the height of the bitmap's middle row, the step between side tiles.
            Wm = Bg.getHeight() - topcornerheight - botomcornerheight;
            for (p = y + topcornerheight; p < y + h - botomcornerheight; p += Wm)
                c.drawBitmap(Bg, new Rect(0, topcornerheight, leftcornerwidth, Bg.getHeight() - botomcornerheight), new Rect(x, p, x + leftcornerwidth, p + Wm), null);
            c.restore();
            c.save();
            c.clipRect(x + w - (rightcornerwidth), y + topcornerheight, x + w, y + h - (botomcornerheight), Region.Op.INTERSECT);
            // The right edge uses the same vertical step as the left.
            for (p = y + topcornerheight; p < y + h - botomcornerheight; p += Wm)
                c.drawBitmap(Bg, new Rect(Bg.getWidth() - rightcornerwidth, topcornerheight, Bg.getWidth(), Bg.getHeight() - botomcornerheight), new Rect(x + w - (rightcornerwidth), p, x + w, p + Wm), null);

            c.restore();
        }

    }


    // Splits into words at spaces, line breaks and dots; line breaks and dots stay attached to the word
    private static String[] Split(String S) {
        Vector<String> R = new Vector<String>();
        String CW = "";
        int i;
        for (i = 0; i < S.length(); i++) {
            char c = S.charAt(i);
            // Any character other than a space, break or dot extends the current word.
            if (c != ' ' && c != '\n' && c != '.')
                CW += c;
            else {
                // A break or dot stays on the end of the word it closes; a space is dropped.
                // Example: "Hi. there\nyou" gives "Hi.", "there\n" and "you".
                if (c != ' ')
                    CW += c;
                // A blank word, such as a lone break after a space, is not emitted but carried on,
                // so "a \nb" gives "a" and "\nb": the break joins the start of the next word.
                if (!CW.trim().equals("")) {
                    R.add(CW);
                    CW = "";
                }
            }
        }
        // Emits the last word, which has no closing space, break or dot.
        if (!CW.trim().equals(""))
            R.add(CW);
        String[] Res = new String[R.size()];
        for (i = 0; i < R.size(); i++)
            Res[i] = R.elementAt(i);
        return Res;
    }

    /**
     * Lowers the Paint's text size one unit at a time, remeasuring each time, until inTitle's
     * width is at most width; example: size 20 with text 130 wide in a width of 100 steps to 19,
     * 18 and so on. Text that already fits leaves the size unchanged.
     */
    static void ShrinkToFitFont(Paint TitTextName, int width, String inTitle) {
        float w = TextWidth(TitTextName, inTitle);
        float sz = TitTextName.getTextSize();
        while (w > width) {
            sz--;
            // Below size 1 the size is set to 0.5 and the loop stops, so text that never fits
            // cannot shrink without end.
            if (sz < 1f) {
                TitTextName.setTextSize(.5f);
                break;
            } else
                TitTextName.setTextSize(sz);
            w = TextWidth(TitTextName, inTitle);
        }
    }

    /**
     * Draws one line right to left starting at right edge r, so P must be right-aligned, which the
     * caller sets. Words are cut at single spaces. Unless the line is a single word or the last
     * line (Entered), it is stretched so the words span exactly tw.
     */
    private static void DrawLineJustify(Canvas c, String S1, Paint P, float tw, float y, float lh, float r, String WordToHighlight, Paint Highlight, boolean Entered) {
        String[] Words = S1.trim().split(" ");
        int wc = Words.length;
        float us, aw, spc;
        // Approximate width of a space: TextWidth measures drawn pixels, so a lone space measures
        // nothing and the gap inside "A A" is used instead.
        spc = TextWidth(P, "A A") - TextWidth(P, "A") * 2;
        if (wc == 1 || (Entered)) {
            for (String S : Words) {
                // Parentheses are mirrored for right-to-left drawing
                if (S.equals(")")) S = "(";
                else if (S.equals("(")) S = ")";
                // A word containing WordToHighlight gets a Highlight rectangle behind it, one line
                // high; an empty WordToHighlight turns this off.
                if (!WordToHighlight.equals("") && S.contains(WordToHighlight))
                    c.drawRect(r - TextWidth(P, S), y, r, y + lh, Highlight);
                // The line's top plus OlResourceManager.Cen(P, lh) is the baseline passed to
                // drawText.
                c.drawText(S, r, OlResourceManager.Cen(P, lh) + y, P);
                r -= TextWidth(P, S) + spc;
            }
            return;
        }
        aw = 0;
        for (String S : Words)
            aw += TextWidth(P, S);
        // The free width is shared out between the wc-1 gaps. Example: tw 200 and words 40, 50 and
        // 30 wide give aw 120 and gaps of 40 each. wc is at least 2 here, since a single word
        // returned above.
        us = (tw - aw) / (wc - 1);
        for (String S : Words) {
            if (S.equals(")")) S = "(";
            else if (S.equals("(")) S = ")";
            if (!WordToHighlight.equals("") && S.contains(WordToHighlight))
                c.drawRect(r - TextWidth(P, S), y, r, y + lh, Highlight);
            c.drawText(S, r, OlResourceManager.Cen(P, lh) + y, P);
            r -= TextWidth(P, S) + us;
        }
    }

    /**
     * Builds one line from the leading words of S that fit in w while leaving room for "...", and
     * ends it with "..." at the first word that does not fit. Example: w 100, ellipsis 10, space 4
     * and three words 30 wide: the first two fit (44, then 78) but the third needs 112, giving "
     * w1 w2...". Even the last word must leave room for the ellipsis, and the result keeps the
     * leading space of the first append.
     */
    public static String SplitTextTrimmed(float w, Paint P, String S) {
        String Cl = "";
        String[] Ws = Split(S);
        float ww;
        float tw = 0;
        float Spc = TextWidth(P, "A A") - TextWidth(P, "A") * 2;
        float tp = TextWidth(P, "...");
        for (String W : Ws) {
            if (W.equals("")) continue;
            ww = TextWidth(P, W.trim());
            W = W.trim();
            if (tw + ww + tp > w) {
                Cl += "...";
                break;
            }
            if (tw + ww + Spc + tp > w) {
                Cl += "...";
                break;
            } else {
                Cl += " " + W;
                tw += ww + Spc;
            }

        }
        return Cl;
    }

    /**
     * Returns the cached fitted bitmap for S, or loads it through a new Gel and caches it; the
     * lookup is a linear scan of Elements matching both title and the fitted flag.
     */
    public static Bitmap GetFitImage(String S, Context c) {
        for (int i = 0; i < Elements.size(); i++)
            if (Elements.elementAt(i).title.equals(S) && Elements.elementAt(i).fitted)
                return Elements.elementAt(i).Pix;
        Gel G = new Gel(c, S, true);
        Elements.add(G);
        return G.Pix;
    }

    /**
     * Same lookup for the unfitted bitmap of S; a fitted entry with the same title is never
     * returned here.
     */
    public static Bitmap GetImage(String S, Context c) {
        for (int i = 0; i < Elements.size(); i++)
            if (Elements.elementAt(i).title.equals(S) && !Elements.elementAt(i).fitted)
                return Elements.elementAt(i).Pix;
        Gel G = new Gel(c, S, false);
        Elements.add(G);
        return G.Pix;
    }

    /**
     * Cache entry pairing a title and its fitted flag with the bitmap loaded for them; the bitmap
     * is loaded once, in the constructor.
     */
    static class Gel {
        public String title;
        public Bitmap Pix;
        boolean fitted = false;

        /**
         * A true fitted loads through OlResourceManager.GetFitImage.
         */
        public Gel(Context c, String title, boolean fitted) {
            this.title = title;
            this.fitted = fitted;
            // With fitted false the bitmap comes from OlResourceManager.GetImage.
            if (!fitted) this.Pix = OlResourceManager.GetImage(c, title);
            else this.Pix = OlResourceManager.GetFitImage(c, title);
        }


    }

    /**
     * Height of the pixels T would draw, from getTextBounds; it depends on the letters in T and is
     * not the line height that FontHeight gives.
     */
    public static float TextHeight(Paint P, String T) {
        if (Rct == null)
            Rct = new Rect();
        P.getTextBounds(T, 0, T.length(), Rct);
        return Rct.height();
    }

    /**
     * Width of the drawn pixels of T, from getTextBounds; spaces at either end are not counted,
     * which is why the space width elsewhere is derived from "A A".
     */
    public static float TextWidth(Paint P, String T) {
        if (Rct == null)
            Rct = new Rect();
        P.getTextBounds(T, 0, T.length(), Rct);
        return Rct.width();
    }

    /**
     * Only shrinks: lowers the text size by 1 until T's width is at most w, then until its ink
     * height is at most h; a size that already fits is kept. Blank T returns at once, leaving the
     * size unchanged.
     */
    public static void FitTextMax(float w, float h, Paint P, String T) {
        if (T.trim().equals(""))
            return;
        while (TextWidth(P, T) > w)
            P.setTextSize(P.getTextSize() - 1);
        while (TextHeight(P, T) > h)
            P.setTextSize(P.getTextSize() - 1);
    }

    /**
     * Finds the size at which T just fills width w: from size 2 it grows in steps of 2 until the
     * width reaches w, then shrinks by 1 until the width no longer exceeds w, then shrinks further
     * while the line height exceeds h. Example: if size 30 is the first to reach w, sizes 29, 28
     * and so on are tried until it fits. The incoming size is ignored, and a negative w counts by
     * its magnitude.
     */
    public static void FitText(float w, float h, Paint P, String T) {
        w = Math.abs(w);
        if (T.trim().equals(""))
            return;
        P.setTextSize(2);
        while (TextWidth(P, T) < w)
            P.setTextSize(P.getTextSize() + 2);
        while (TextWidth(P, T) > w)
            P.setTextSize(P.getTextSize() - 1);
        while (FontHeight(P) > h)
            P.setTextSize(P.getTextSize() - 1);
    }

    /**
     * Line height without leading: Android reports ascent as a negative offset above the baseline,
     * so its absolute value is added to descent.
     */
    public static float FontHeight(Paint P) {
        return Math.abs(P.getFontMetrics().ascent) + P.getFontMetrics().descent;
    }

    /**
     * Sets the size so the line height is as near h as the 0.5 steps allow without exceeding it:
     * grows by 2.5 from size 2 until FontHeight reaches h, then shrinks by 0.5 until it no longer
     * exceeds h. A negative h is replaced by 10.
     */
    public static void FitTextH(float h, Paint P) {
        if (h < 0)
            h = 10;

        P.setTextSize(2);
        while (FontHeight(P) < h)
            P.setTextSize(P.getTextSize() + 2.5f);
        while (FontHeight(P) > h)
            P.setTextSize(P.getTextSize() - .5f);
    }

    /**
     * Shows a dialog with Mess, Title and one OK button; pressing it calls cl with a null View,
     * and a null cl just closes the dialog.
     */
    public static void ShowMessage(String Mess, String Title, Context con, View.OnClickListener cl) {
        AlertDialog alertDialog = new AlertDialog.Builder(con).create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(Mess);
        alertDialog.setButton(con.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (cl != null)
                    cl.onClick(null);
            }
        });
        alertDialog.show();
    }

    /**
     * Yes/no dialog: yes runs on the positive button with a null View and must not be null; the No
     * button only closes the dialog, and cancelling runs no callback.
     */
    public static void ShowDialog(String Mess, String Title, Context con, final View.OnClickListener yes) {
        AlertDialog alertDialog = new AlertDialog.Builder(con).create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(Mess);
        alertDialog.setButton(con.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                yes.onClick(null);
            }
        });
        alertDialog.setButton2(con.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * Like the two-button overload, but no runs on the No button and also when the dialog is
     * cancelled, for example with the back key, so backing out is handled like No.
     */
    public static void ShowDialog(String Mess, String Title, Context con, final View.OnClickListener yes, final View.OnClickListener no) {
        AlertDialog alertDialog = new AlertDialog.Builder(con).create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(Mess);
        alertDialog.setButton(con.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                yes.onClick(null);
            }
        });
        alertDialog.setButton2(con.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                no.onClick(null);
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                no.onClick(null);
            }
        });
        alertDialog.show();
    }

    /**
     * Wraps S into lines at most w wide, keeping at most maxlinecount lines (0 means no limit);
     * when the next word plus "..." will not fit on the last allowed line, that line ends in "..."
     * and the rest is dropped. A null S gives an empty array.
     */
    public static String[] SplitTextAndTrimLines(float w, Paint P, String S, int maxlinecount) {
        String[] Ra;
        if (S == null) return new String[]{};
        Vector<String> R = new Vector<String>();
        String Cl = "", W;
        String[] Ws = Split(S);
        float ww;
        float tw = 0;
        float Spc = TextWidth(P, "A A") - TextWidth(P, "A") * 2;
        boolean hasenter = false;
        // lnc is the number of the line being filled, starting at 1.
        int lnc = 1;
        float tp = TextWidth(P, "...");

        for (String Wt : Ws) {
            if (maxlinecount != 0 && lnc > maxlinecount) break;
            W = Wt;
            if (W.equals("")) continue;
            ww = TextWidth(P, W.trim());
            if (maxlinecount != 0 && lnc == maxlinecount && tw + ww + tp > w) {
                Cl += "...";
                break;
            }
            // A new line starts when the previous word held a line break or this word would
            // overflow; tw restarts at the word's width alone, as no space precedes the first word
            // of a line.
            if (hasenter || tw + ww > w)
            {
                hasenter = false;
                R.add(Cl.trim());
                tw = ww;
                lnc++;
                // Stops once the limit is passed, so with a limit R never holds more than
                // maxlinecount lines.
                if (maxlinecount != 0 && lnc > maxlinecount)
                    break;
                Cl = W;
                if (W.contains("\n"))
                    hasenter = true;

            } else {
                if (W.contains("\n"))
                    hasenter = true;
                W = W.trim();
                Cl += " " + W;
                tw += ww + Spc;
            }

        }

        // Adds the open line, which may end in "...", only while R is under the limit, so a line
        // already added when the limit was reached is not added twice.
        if ((maxlinecount == 0 || R.size() < maxlinecount) && !Cl.trim().equals(""))
            R.add(Cl.trim());
        Ra = new String[R.size()];
        R.copyInto(Ra);
        return Ra;
    }

    /**
     * Wraps S into lines at most w wide, the first line fls narrower, with no line limit; the
     * width rule and line breaks work as in SplitTextAndTrimLines. The narrower first line matches
     * the DrawTextRightJust overloads taking fls, which start the first line fls in from the
     * right.
     */
    public static String[] SplitText(float w, Paint P, String S, float fls) {
        Vector<String> R = new Vector<String>();
        String Cl = "";
        String[] Ws = Split(S);
        float ww;
        float tw = 0;
        float Spc = TextWidth(P, "A A") - TextWidth(P, "A") * 2;
        boolean hasenter = false;
        for (String W : Ws) {
            if (W.equals("")) continue;
            ww = TextWidth(P, W.trim());
            if (hasenter || tw + ww > w - fls)
            {
                // Only the first line is narrowed, so fls is cleared at the first wrap.
                fls = 0;
                hasenter = false;
                R.add(Cl.trim());
                tw = ww;
                Cl = W;
                if (W.contains("\n"))
                    hasenter = true;

            } else {
                if (W.contains("\n"))
                    hasenter = true;
                W = W.trim();
                Cl += " " + W;
                tw += ww + Spc;
            }

        }
        if (!Cl.equals(""))
            R.add(Cl.trim());
        String[] Ra = new String[R.size()];
        R.copyInto(Ra);
        return Ra;
    }

    // Words of the form {n} are drawn as Icons[n]
    public static float DrawTextIconedCenter(Canvas c, float l, float w, float y, Paint P, String[] S, float fls, Bitmap[] Icons) {
        String Sl;
        float r;
        // Each entry of S is drawn as one line of height lh, centered between l and l+w, with
        // words and icons placed right to left; P is left right-aligned afterwards and the return
        // value is always 0.
        float lh = FontHeight(P);
        float tw;
        float Spc = TextWidth(P, "A A") - TextWidth(P, "A") * 2;
        for (int i = 0; i < S.length; i++) {
            Sl = S[i];
            P.setTextAlign(Paint.Align.RIGHT);

            float ww;
            String[] Ws = Split(Sl);
            tw = 0;
            for (String W : Ws) {
                ww = 0;
                // The number between the braces (a break or dot after them is left out) must
                // index Icons, or parseInt or the array access throws.
                if (W.contains("{") && W.contains("}")) {
                    String A = W.replace("{", "");
                    int ii = Integer.parseInt(A.substring(0, A.indexOf("}")));
                    ww = Icons[ii].getWidth();
                } else {
                    ww = TextWidth(P, W.trim());
                }
                W.trim();

                // tw counts each word's width plus one space, the last word included.
                tw += ww + Spc;
            }
            // r is the right end of the centered line, as drawing goes leftward. Example: l 0, w
            // 200 and tw 120 give r 160, and the words run leftward to 40.
            r = (w - tw) / 2 + l + tw;
            for (String W : Ws) {
                ww = 0;
                if (W.contains("{") && W.contains("}")) {
                    String A = W.replace("{", "");
                    int ii = Integer.parseInt(A.substring(0, A.indexOf("}")));
                    ww = Icons[ii].getWidth();
                    // An icon is drawn with its right edge at r and centered vertically in the
                    // line: a 12px icon in a 20px line sits 4px below y.
                    c.drawBitmap(Icons[ii], r - Icons[ii].getWidth(), (lh - Icons[ii].getHeight()) / 2 + y, null);
                } else {
                    W = W.trim();
                    ww = TextWidth(P, W);
                    c.drawText(W, r, OlResourceManager.Cen(P, lh) + y, P);
                }

                r -= ww + (Spc);
            }
            y += lh;
        }
        return 0;
    }

    /**
     * Wraps S like SplitText, but a {n} word counts as the width of Icons[n], and the widest line
     * width, trailing space included, is left in Maxw.
     */
    public static String[] SplitTextIconed(float w, Paint P, String S, float fls, Bitmap[] Icons) {

        Maxw = 0;
        Vector<String> R = new Vector<String>();
        String Cl = "";
        String[] Ws = Split(S);
        float ww;
        float tw = 0;
        float Spc = TextWidth(P, "A A") - TextWidth(P, "A") * 2;
        boolean hasenter = false;
        for (String W : Ws) {
            if (W.equals("")) continue;
            ww = 0;
            if (W.contains("{") && W.contains("}")) {
                String A = W.replace("{", "");
                int ii = Integer.parseInt(A.substring(0, A.indexOf("}")));
                ww = Icons[ii].getWidth();
            } else {
                ww = TextWidth(P, W.trim());
            }
            if (hasenter || tw + ww > w - fls)
            {
                fls = 0;
                hasenter = false;
                R.add(Cl.trim());
                // Records the finished line's width before tw restarts for the next line.
                if (tw > Maxw) Maxw = tw;
                tw = ww;
                Cl = W;
                if (W.contains("\n"))
                    hasenter = true;

            } else {
                if (W.contains("\n"))
                    hasenter = true;
                W = W.trim();
                Cl += " " + W;
                tw += ww + Spc;
            }

        }
        // The last line never reaches the wrap branch, so its width is checked here.
        if (tw > Maxw) Maxw = tw;

        if (!Cl.equals(""))
            R.add(Cl.trim());
        String[] Ra = new String[R.size()];
        R.copyInto(Ra);
        return Ra;
    }

    /**
     * Centers the block of lines in the box both ways: t starts at half the free height, each line
     * is centered on x+w/2, and P's alignment is restored at the end. Example: h 100 and three
     * lines of height 20 give t 20. With more lines than fit, t is negative and the block
     * overflows above and below equally.
     */
    public static void DrawTextCenter(Canvas c, float x, float y, float w, float h, String[] S, Paint P) {
        Paint.Align ca = P.getTextAlign();
        float lh = GPainterManager.FontHeight(P);
        float th = lh * S.length;
        float t = (h - th) / 2;
        P.setTextAlign(Paint.Align.CENTER);
        float l;
        l = x + w / 2;
        for (String S1 : S) {
            c.drawText(S1, l, y + t + OlResourceManager.Cen(P, lh), P);
            t += lh;
        }
        P.setTextAlign(ca);
    }

    /**
     * Draws lines from y downward and returns the y below the last line. With farsi they are
     * right-aligned to x+w; otherwise DrawTextLeftJust draws them left-aligned, with h equal to
     * the block height so its centering offset is 0 and the lines also start at y.
     */
    public static float DrawTextRightJust(Canvas c, float x, float y, float w, String[] S, Paint P, boolean farsi) {
        Paint.Align ca = P.getTextAlign();
        float lh = GPainterManager.FontHeight(P);
        float th = lh * S.length;
        float t;
        float l;
        if (!farsi) {
            DrawTextLeftJust(c, x, y, w, th, S, P);
            t = y + th;
        } else {
            t = y;
            P.setTextAlign(Paint.Align.RIGHT);
            l = x + w;
            for (String S1 : S) {
                c.drawText(S1, l, OlResourceManager.Cen(P, lh) + t, P);
                t += lh;
            }
            P.setTextAlign(ca);
        }
        return t;
    }

    /**
     * Right-aligns lines to x+w from y downward and stops after the first line whose bottom passes
     * bottom; that line is still drawn. Returns the y below the last line drawn.
     */
    public static float DrawTextRightJustTrimmed(Canvas c, float x, float y, float w, float bottom, String[] S, Paint P) {
        Paint.Align ca = P.getTextAlign();
        float lh = GPainterManager.FontHeight(P);
        float th = lh * S.length;
        float t = y;
        float l;
        P.setTextAlign(Paint.Align.RIGHT);
        l = x + w;
        for (String S1 : S) {
            c.drawText(S1, l, OlResourceManager.Cen(P, lh) + t, P);
            t += lh;
            if (t > bottom) break;
        }
        P.setTextAlign(ca);
        return t;
    }

    /**
     * Right-aligns lines to x+w and centers the block in height h, returning the y below the last
     * line. Example: h 100 and three lines of 20 draw from y+20 and return y+80.
     */
    public static float DrawTextRightJust(Canvas c, float x, float y, float w, float h, String[] S, Paint P) {
        Paint.Align ca = P.getTextAlign();
        float lh = GPainterManager.FontHeight(P);
        float th = lh * S.length;
        float t = (h - th) / 2;
        float l;
        P.setTextAlign(Paint.Align.RIGHT);
        l = x + w;
        for (String S1 : S) {
            c.drawText(S1, l, y + t + OlResourceManager.Cen(P, lh), P);
            t += lh;
        }
        P.setTextAlign(ca);
        return y + t;
    }

    /**
     * Like the centered overload above but with no return value, and the first line ends fls short
     * of the right edge, matching lines wrapped by SplitText with the same fls.
     */
    public static void DrawTextRightJust(Canvas c, float x, float y, float w, float h, String[] S, Paint P, float fls) {
        Paint.Align ca = P.getTextAlign();
        float lh = GPainterManager.FontHeight(P);
        float th = lh * S.length;
        float t = (h - th) / 2;
        float l;
        P.setTextAlign(Paint.Align.RIGHT);
        l = x + w - fls;
        for (String S1 : S) {
            c.drawText(S1, l, y + t + OlResourceManager.Cen(P, lh), P);
            // Later lines use the full width.
            l = x + w;
            t += lh;
        }
        P.setTextAlign(ca);
    }

    /**
     * Adds linespace after every line; the vertical start is still computed from lh alone, as in
     * the overloads without linespace.
     */
    public static void DrawTextRightJust(Canvas c, float x, float y, float w, float h, String[] S, Paint P, float fls, float linespace) {
        Paint.Align ca = P.getTextAlign();
        float lh = GPainterManager.FontHeight(P);
        float th = lh * S.length;
        float t = (h - th) / 2;
        float l;
        P.setTextAlign(Paint.Align.RIGHT);
        l = x + w - fls;
        for (String S1 : S) {
            c.drawText(S1, l, y + t + OlResourceManager.Cen(P, lh), P);
            l = x + w;
            t += lh + linespace;
        }
        P.setTextAlign(ca);
    }


    /**
     * Draws justified right-to-left lines through DrawLineJustify, highlighting words that contain
     * WordToHighlight. The first line spans w-fls and starts fls in from the right; later lines
     * span w, and the last line (lid equal to S.length) keeps natural spacing.
     */
    public static void DrawTextRightJust(Canvas c, float x, float y, float w, float h, String[] S, Paint P, float fls, String WordToHighlight, Paint Highlight) {
        Paint.Align ca = P.getTextAlign();
        float lh = GPainterManager.FontHeight(P);
        float th = lh * S.length;
        float t = (h - th) / 2;
        float l, tw;
        P.setTextAlign(Paint.Align.RIGHT);
        l = x + w - fls;
        tw = w - fls;
        int lid = 0;
        for (String S1 : S) {
            lid++;
            DrawLineJustify(c, S1, P, tw, y + t, lh, l, WordToHighlight, Highlight, (lid == S.length));
            l = x + w;
            tw = w;
            t += lh;
        }
        P.setTextAlign(ca);
    }


    /**
     * Left-aligns lines at x and centers the block in height h, clipped to the box so lines
     * outside it are cut; the save/restore pair removes the clip, and P's alignment is put back
     * afterwards.
     */
    public static void DrawTextLeftJust(Canvas c, float x, float y, float w, float h, String[] S, Paint P) {
        Paint.Align ca = P.getTextAlign();
        c.save();
        c.clipRect(x, y, x + w, y + h, Region.Op.INTERSECT);

        float lh = GPainterManager.FontHeight(P);
        float th = lh * S.length;
        float t = (h - th) / 2;
        float l;
        P.setTextAlign(Paint.Align.LEFT);
        l = x;
        for (String S1 : S) {
            c.drawText(S1, l, y + t + OlResourceManager.Cen(P, lh), P);
            t += lh;
        }
        c.restore();
        P.setTextAlign(ca);
    }

    /**
     * Draws centered lines clipped to the box, showing at most Maxlinecount of them; when lines
     * are dropped, the last one shown ends in "...". Example: five lines and a limit of 3 draw
     * three lines, the third with "..." appended, centered as a three-line block.
     */
    public static void DrawTextCenter_Double(Canvas c, float x, float y, float w, float h, String[] S, Paint P, Context cn, int Maxlinecount) {
        c.save();
        c.clipRect(x, y, x + w, y + h, Region.Op.INTERSECT);
        Paint.Align ca = P.getTextAlign();
        float lh = GPainterManager.FontHeight(P);
        float l;
        int sl = S.length;
        if (sl > Maxlinecount) sl = Maxlinecount;
        float th = lh * sl;
        float t = (h - th) / 2;
        String S1;
        P.setTextAlign(Paint.Align.CENTER);
        l = x + w / 2;
        for (int i = 0; i < sl; i++) {
            S1 = S[i];
            if ((i == sl - 1) && (sl != S.length))
                S1 += "...";
            c.drawText(S1, l, y + t + OlResourceManager.Cen(P, lh), P);
            t += lh;
        }
        c.restore();
        P.setTextAlign(ca);
    }

    /**
     * SplitText with no first-line narrowing.
     */
    public static String[] SplitText(float w, Paint MessagePaint, String S) {


        return SplitText(w, MessagePaint, S, 0);
    }

    /**
     * Widest ink width among the lines; an empty array gives 0.
     */
    public static float MaxLineWidth(Paint P, String[] S) {
        float cl, ml = 0;
        for (String line : S) {
            cl = TextWidth(P, line);
            if (cl > ml) ml = cl;

        }
        return ml;
    }


    /**
     * Draws as many leading words of s as fit in w on one line at baseline y, ending with "..."
     * when a word is cut off; each word, the last included, must leave room for the ellipsis. x is
     * the right edge of the w-wide box in both modes: with farsi the text is right-aligned at x,
     * otherwise left-aligned at x-w. P's alignment stays changed.
     */
    public static void DrawinWidth(String s, float x, float y, Paint P, int w, Canvas c, boolean farsi) {
        String R;
        String[] wrd = s.split(" ");
        float totw = 0;

        String elipsis = "...";
        float ww, spc, elw;
        elw = TextWidth(P, elipsis);
        spc = TextWidth(P, "A A") - TextWidth(P, "A") * 2;
        R = "";
        for (int i = 0; i < wrd.length; i++) {
            ww = TextWidth(P, wrd[i]);
            // Example: w 100, ellipsis 12 and words 40 and 50 wide: the first fits (52), the
            // second needs 102, so "w1..." is drawn.
            if (totw + ww + elw > w) {
                R += elipsis;
                break;
            }
            if (!R.equals("")) R += " ";
            R += wrd[i];
            // totw is remeasured over the whole string built so far, so the spaces between words
            // are counted.
            totw = TextWidth(P, R);
        }
        if (farsi)
            P.setTextAlign(Paint.Align.RIGHT);
        else {
            P.setTextAlign(Paint.Align.LEFT);
            x -= w;
        }
        c.drawText(R, x, y, P);

    }

}
