package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.IconLineButton;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reading and touching the custom-drawn screens of the exhibitor area. */
public abstract class ExhibitorScreens extends FairTest {
	/** Where the app caches downloaded files (ServerFileManager.GetLogo and the pages). */
	static final String CACHE = "/data/data/com.torvevel.IranConfair2017/";

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static <T> List<T> all(View v, Class<T> c) {
		List<T> out = new ArrayList<>();
		collect(v, c, out);
		return out;
	}

	private static <T> void collect(View v, Class<T> c, List<T> out) {
		if (!v.isShown()) return;
		if (c.isInstance(v)) out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), c, out);
	}

	/** A private field of an element or item: text as shown (wrapped lines joined), or the value. */
	static Object field(Object o, String name) {
		Object v = value(o, name);
		return v instanceof String[] ? String.join(" ", (String[]) v) : v;
	}

	static String[] lines(Object o, String name) {
		return (String[]) value(o, name);
	}

	private static Object value(Object o, String name) {
		for (Class<?> k = o.getClass(); k != Object.class; k = k.getSuperclass())
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError(name + " not in " + o.getClass());
	}

	static List<Item> items(GPList l) {
		List<Item> out = new ArrayList<>();
		for (Item i = l.FirstItem; i != null; i = i.Next) out.add(i);
		return out;
	}

	/** The titles of a list's rows, as drawn. */
	static List<String> titles(GPList l) {
		List<String> out = new ArrayList<>();
		for (Item i : items(l)) out.add((String) field(i, "Titl"));
		return out;
	}

	static GPList list(Activity a, int index) {
		return all(root(a), GPList.class).get(index);
	}

	/** Types into the index-th text field shown (some fields are made when first drawn). */
	static void type(Activity a, int index, String text) {
		draw(root(a));
		idle();
		all(root(a), EditText.class).get(index).setText(text);
		idle();
	}

	static void tapAt(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps the middle of a list's row (the list is drawn first, as the screen would be). */
	static void tapRow(GPList l, int index) {
		draw(l);
		float y = 0;
		List<Item> rows = items(l);
		for (int i = 0; i < index; i++) y += rows.get(i).PureHeight;
		tapAt(l, l.getWidth() / 2f, y + rows.get(index).PureHeight / 2);
	}

	/** The button row whose title starts with the text. */
	static IconLineButton button(Activity a, String title) {
		for (IconLineButton b : all(root(a), IconLineButton.class))
			if (((String) field(b, "Titles")).startsWith(title)) return b;
		throw new AssertionError("no row " + title);
	}

	/** The tab strip's tab with that position, as a user taps it. */
	static void tapTab(Activity a, int index) {
		ViewGroup strip = (ViewGroup) all(root(a), android.support.design.widget.TabLayout.class).get(0).getChildAt(0);
		tap(strip.getChildAt(index));
	}

	static void forget(String cached) {
		File f = new File(CACHE + cached);
		File[] in = f.listFiles();
		if (in != null) for (File c : in) c.delete();
		f.delete();
	}
}
