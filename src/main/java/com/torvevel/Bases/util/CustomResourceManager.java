package com.torvevel.Bases.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;

import com.torvevel.IranConfair2017.App;

import java.io.InputStream;

/**
 * Screen sizing helpers. Sizes are in fit units: a design width of 800 units scaled linearly to
 * the screen width.
 */
public class CustomResourceManager {
	/**
	 * Cached screen width and height in px; 0 means they are read again on the next call.
	 */
	public static int W = 0, H = 0;
	/**
	 * The standard text line height in px, GetFit(c,40); set by initialize.
	 */
	public static float SampleWidth = 0;

	private static Typeface Font;

	public static void initialize(Context c) {
		W = 0;
		H = 0;
		Getw(c);
		Geth(c);
		SampleWidth = GetFit(c, 40);
	}

	public static int Getw(Context c) {
		if (W == 0) W = c.getResources().getDisplayMetrics().widthPixels;
		return W;
	}

	public static int Geth(Context c) {
		if (H == 0) H = c.getResources().getDisplayMetrics().heightPixels;
		return H;
	}

	public static float GetFit(Context c, float v) {
		return v * Getw(c) / 800f;
	}

	public static int GetFiti(Context c, double v) {
		return (int) GetFit(c, (float) v);
	}

	/**
	 * Reads the density itself, because App calls it before initialize.
	 */
	public static int Dp(Context c, float dp) {
		return (int) (dp * c.getResources().getDisplayMetrics().density);
	}

	/**
	 * A text size in sp for TextView.setTextSize, the same size as FundAct's caption for fp 1.
	 */
	public static float Fp(float fp, Context c) {
		return fp * SampleWidth * 0.6f * 160f / getMDpi(c);
	}

	public static int getMDpi(Context c) {
		return c.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * The baseline offset that centres one line of P in a box of height h (as Element.TextHeight).
	 */
	public static float Cen(Paint P, float h) {
		Paint.FontMetrics f = P.getFontMetrics();
		return (h - (f.ascent + f.descent)) / 2;
	}

	public static Typeface GetUIFont(Context c, int style) {
		Typeface T = App.Font;
		if (T == null) {
			if (Font == null) Font = Typeface.createFromAsset(c.getAssets(), "IRANSansMobile.ttf");
			T = Font;
		}
		return Typeface.create(T, style);
	}

	/**
	 * The asset decoded, or null when it is missing or unreadable.
	 */
	public static Bitmap GetImage(Context c, String name) {
		InputStream is = null;
		try {
			is = c.getAssets().open(name);
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			return null;
		} finally {
			if (is != null) try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	public static Bitmap GetFitImage(Context c, String name) {
		return GetFittedImage(GetImage(c, name), c);
	}

	/**
	 * The bitmap scaled by Getw/800; null for null.
	 */
	public static Bitmap GetFittedImage(Bitmap B, Context c) {
		if (B == null) return null;
		int w = Math.max(1, Math.round(GetFit(c, B.getWidth())));
		int h = Math.max(1, Math.round(GetFit(c, B.getHeight())));
		if (w == B.getWidth() && h == B.getHeight()) return B;
		return Bitmap.createScaledBitmap(B, w, h, true);
	}

	/**
	 * Opens the address in the browser; http:// is added when it has no scheme (a colon followed
	 * by a digit is taken as a port). A blank address does nothing.
	 */
	public static void OpenUrl(String url, Context c) {
		if (url == null || url.trim().equals("")) return;
		url = url.trim();
		if (!url.matches("(?s)^[A-Za-z][A-Za-z0-9+.-]*:(?![0-9]).*")) url = "http://" + url;
		try {
			Intent I = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			I.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(I);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ASCII digits to Persian digits (U+06F0..U+06F9); null gives "".
	 */
	public static String Farsinum(String s) {
		if (s == null) return "";
		char[] C = s.toCharArray();
		for (int i = 0; i < C.length; i++)
			if (C[i] >= '0' && C[i] <= '9') C[i] = (char) ('\u06F0' + (C[i] - '0'));
		return new String(C);
	}

	public static String farsinum(String s) {
		return Farsinum(s);
	}

	/**
	 * The wrapped lines joined with one space and trimmed, as the items' gettext() do.
	 */
	public static String Merge(String[] lines) {
		if (lines == null) return "";
		String R = "";
		for (String s : lines)
			R += s + " ";
		return R.trim();
	}

	public static float getTextWidth(Paint P, String T) {
		return GPainterManager.TextWidth(P, T);
	}
}
