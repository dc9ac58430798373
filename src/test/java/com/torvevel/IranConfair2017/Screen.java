package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

/** Reading and touching the screens of J28-J41: the action bar's caption, the drawer, keys. */
final class Screen {
	private Screen() {
	}

	/** The caption in the action bar. */
	static String caption(Activity a) {
		View v = ((AppCompatActivity) a).getSupportActionBar().getCustomView();
		return FairTest.all(v, TextView.class).get(0).getText().toString();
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
