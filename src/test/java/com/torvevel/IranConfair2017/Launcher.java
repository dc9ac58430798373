package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torvevel.Bases.util.ServerFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays the device. Starts the app as Android would (App, then the launcher
 * activity Splash) and lets it run until its home screen shows, printing each screen's title and
 * saving a screenshot of each under target/screens. -Dserver=http://127.0.0.1:PORT points the app
 * at that server; without it the app keeps its own addresses. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	static int shots = 0;

	@Test
	public void start() throws Exception {
		String server = System.getProperty("server");
		if (server != null && !server.isEmpty()) {
			ServerFileManager.FTPURLPath = server + "/Admin/";
			ServerFileManager.SiteURLPath = server + "/";
			ServerFileManager.QrPage = server + "/qrcode/";
		}
		// As a device does, drawing follows the app's target (a clip may only narrow).
		ReflectionHelpers.setStaticField(Canvas.class, "sCompatibilityVersion", RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion);
		Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
		show(screen);
		long end = System.currentTimeMillis() + 120000, frame = 0;
		while (!(screen instanceof IRANConfair2017) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			FairTest.draw(screen.getWindow().getDecorView());
			if (screen instanceof Splash && System.currentTimeMillis() - frame > 1000) {
				frame = System.currentTimeMillis();
				save(screen.getWindow().getDecorView(), "Splash");
			}
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				System.out.println("message: " + shadowOf(d).getMessage());
				save(d.getWindow().getDecorView(), "message");
				d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				show(screen);
			} else if (screen instanceof Hamiansplash && screen.isFinishing() == false) {
				tapBottom(screen.getWindow().getDecorView());
			}
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		show(screen);
	}

	static void show(Activity a) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("screen: " + a.getClass().getSimpleName() + " - " + a.getTitle());
		save(a.getWindow().getDecorView(), a.getClass().getSimpleName());
	}

	static void tapBottom(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() - 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void save(View v, String name) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		File f = new File(dir, String.format("%02d-%s.png", ++shots, name));
		try (FileOutputStream out = new FileOutputStream(f)) {
			FairTest.draw(v).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + f);
	}
}
