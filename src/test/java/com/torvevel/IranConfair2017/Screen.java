package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Reading and touching the screens of J28-J41: views by class, fields of the app's elements, the drawer, keys. */
final class Screen {
	private Screen() {
	}

	static <T> List<T> all(View v, Class<T> c) {
		List<T> out = new ArrayList<>();
		collect(v, c, out);
		return out;
	}

	private static <T> void collect(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v)) out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), c, out);
	}

	static <T> T find(Activity a, Class<T> c) {
		List<T> l = all(a.getWindow().getDecorView(), c);
		return l.isEmpty() ? null : l.get(0);
	}

	/** A field of an app object that the test can't name (package-private), read as the screen shows it. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError("no field " + name);
	}

	/** Draws the window that holds v, as the device shows it (custom elements set up their rows and fields while drawing). */
	static void show(View v) {
		View r = v.getRootView();
		r.draw(new Canvas(Bitmap.createBitmap(Math.max(1, r.getWidth()), Math.max(1, r.getHeight()), Bitmap.Config.ARGB_8888)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A finger down and up at (x, y) of v, on the screen shown. */
	static void tapAt(View v, float x, float y) {
		show(v);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The caption in the action bar. */
	static String caption(Activity a) {
		View v = ((AppCompatActivity) a).getSupportActionBar().getCustomView();
		return all(v, TextView.class).get(0).getText().toString();
	}

	/** A tap on row n (1-20) of the side drawer. */
	static void drawer(Activity a, int n) {
		ListView lv = a.findViewById(R.id.navList);
		lv.performItemClick(lv.getAdapter().getView(n - 1, null, lv), n - 1, n - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The device's Back key, pressed and released. */
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
