package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import stubs.server.FairServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in on 127.0.0.1 with a copy of its sample fair, the sync,
 * starting screens as Android would, waiting for the app's threads, reading dialogs and toasts, and
 * finding, reading, drawing and touching the views of a screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class FairTest {
	protected FairServer server;
	protected File data;

	/** Starts the stand-in on a copy of its sample data, and points the app at it. */
	protected FairServer startServer() throws Exception {
		data = Files.createTempDirectory("fair").toFile();
		Path from = new File("stubs/server/data").toPath();
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator)
				Files.copy(p, data.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		server = FairServer.start(0, data);
		pointAt("http://127.0.0.1:" + server.port());
		return server;
	}

	protected static void pointAt(String base) {
		ServerFileManager.FTPURLPath = base + "/Admin/";
		ServerFileManager.SiteURLPath = base + "/";
		ServerFileManager.QrPage = base + "/qrcode/";
	}

	/** No server: a closed port on this machine. */
	protected static void noServer() {
		pointAt("http://127.0.0.1:9");
	}

	/**
	 * Every test starts with a new database of its own application, made here before anything
	 * else can open it (a thread of the test before may still reach for the shared instance).
	 */
	@Before
	public void newDatabase() {
		dropDatabase();
		db();
	}

	/** Screens draw as a device draws them for the app's target (the manifest's): a clip may only narrow. */
	@Before
	public void drawForTheAppsTarget() {
		ReflectionHelpers.setStaticField(Canvas.class, "sCompatibilityVersion", RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion);
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
		ServerFileManager.FlushMessage = null;
		ServerFileManager.StopProceed = false;
		ServerFileManager.StopProceed2 = false;
		dropDatabase();
	}

	/** Closes and drops the one shared DbManager instance. */
	private static void dropDatabase() {
		try {
			java.lang.reflect.Field f = DbManager.class.getDeclaredField("Instance");
			f.setAccessible(true);
			DbManager d = (DbManager) f.get(null);
			if (d != null) d.myDataBase.close();
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static DbManager db() {
		return DbManager.GetData(RuntimeEnvironment.getApplication());
	}

	/** The sync the splash runs, run here to its end. */
	protected int sync() {
		return ServerFileManager.UpdateDb(Robolectric.buildActivity(Activity.class).setup().get());
	}

	protected static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	protected static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/** The activity that the app asked to start last, started. */
	protected static Activity follow() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no activity was started", next != null);
		try {
			return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until cond holds, drawing v each round (some screens move on in onDraw). */
	protected static void waitFor(View v, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			if (v != null) draw(v);
			Thread.sleep(20);
		}
	}

	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		waitFor(null, cond);
	}

	/** Fails with message while the timer still takes tasks, i.e. was not cancelled. */
	protected static void assertCancelled(Timer t, String message) {
		try {
			t.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			fail(message);
		} catch (IllegalStateException cancelled) {
			// the timer was cancelled
		}
	}

	protected static Bitmap draw(View v) {
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Saves what a user would see under target/screens. */
	protected static void screenshot(View v, String name) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			draw(v).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Draws the window that holds v, as the device shows it (custom elements set up their rows and fields while drawing). */
	protected static void show(View v) {
		draw(v.getRootView());
		idle();
	}

	/** A finger down and up in the middle of v, as a user taps. */
	protected static void tap(View v) {
		tapAt(v, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** A finger down and up at (x, y) of v. */
	protected static void tapAt(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The same on the screen shown: the window is drawn (after x and y are taken), then tapped. */
	protected static void tapShown(View v, float x, float y) {
		show(v);
		tapAt(v, x, y);
	}

	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The views of class c in v's tree, v first, each before its children. */
	protected static <T> List<T> all(View v, Class<T> c) {
		List<T> out = new ArrayList<>();
		collect(v, c, false, out);
		return out;
	}

	protected static <T> List<T> all(Activity a, Class<T> c) {
		return all(root(a), c);
	}

	/** As all(), but only the views on screen: hidden branches are left out. */
	protected static <T> List<T> allShown(View v, Class<T> c) {
		List<T> out = new ArrayList<>();
		collect(v, c, true, out);
		return out;
	}

	private static <T> void collect(View v, Class<T> c, boolean shownOnly, List<T> out) {
		if (shownOnly && !v.isShown()) return;
		if (c.isInstance(v)) out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), c, shownOnly, out);
	}

	/** The i-th view of class c on the screen. */
	protected static <T> T view(Activity a, Class<T> c, int i) {
		return all(root(a), c).get(i);
	}

	/** The first view of class c on the screen; there must be one. */
	protected static <T> T find(Activity a, Class<T> c) {
		List<T> l = all(root(a), c);
		assertTrue("no " + c.getSimpleName(), !l.isEmpty());
		return l.get(0);
	}

	/** The one view of class c on the screen. */
	protected static <T> T one(Activity a, Class<T> c) {
		List<T> l = all(root(a), c);
		assertEquals(c.getSimpleName(), 1, l.size());
		return l.get(0);
	}

	/** A field of an app object that the test can't name (private or package-private), as it is. */
	protected static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError(name + " not in " + o.getClass());
	}

	/** A field as text, as the screen shows it: wrapped lines (String[]) joined with spaces. */
	protected static String text(Object o, String name) {
		Object v = field(o, name);
		return v instanceof String[] ? String.join(" ", (String[]) v) : String.valueOf(v);
	}

	/** The rows of one of the app's lists, top to bottom. */
	protected static List<Item> items(GPList l) {
		List<Item> out = new ArrayList<>();
		for (Item i = l.FirstItem; i != null; i = i.Next) out.add(i);
		return out;
	}

	/** Taps the middle of row n of a list (the list is drawn first, as the screen would be). */
	protected static void tapRow(GPList l, int n) {
		draw(l);
		float y = 0;
		Item i = l.FirstItem;
		for (int k = 0; k < n; k++, i = i.Next) y += i.PureHeight;
		tapAt(l, l.getWidth() / 2f, y + i.PureHeight / 2);
	}

	protected static AlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	protected static String dialogText() {
		AlertDialog d = dialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	protected static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
