package com.torvevel.IranConfair2017;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J2 home, its badge, the operator's message and the drawer; J32 the share link. */
public class HomeTest extends FairTest {

	/** The words of a toast the app builds from a CenterInfo. */
	static String toastWords() throws Exception {
		Toast t = ShadowToast.getLatestToast();
		// The result stays null until a toast with its own view exists; waitFor depends on this to
		// keep polling.
		if (t == null || t.getView() == null) return null;
		// The toast's first child holds its text as wrapped lines in "CLines1"; joining them lets
		// a phrase be matched across a line break.
		return String.join(" ", (String[]) field(((ViewGroup) t.getView()).getChildAt(0), "CLines1"));
	}

	static Class<?> startedClass() throws Exception {
		Intent i = nextStarted();
		// Returning null when nothing started lets the checks compare against the null entries in
		// the expected arrays.
		return i == null ? null : Class.forName(i.getComponent().getClassName());
	}

	@Test
	public void homeButtonsOpenTheirScreens() throws Exception {
		startServer();
		sync();
		IRANConfair2017 home = start(IRANConfair2017.class);
		View v = home.getWindow().getDecorView();
		screenshot(v, "J2-home");
		Class<?>[] want = {AExhibitor.class, AMap.class, AGroups.class, ABrands.class, Hamian.class, Amanagers.class,
				ALogin.class, AQRCode.class, ASchedule.class, AMyEvent.class, null, AInbox.class};
		// Button tag n should open want[n - 1]. Tag 11 asks about an update instead, and answering
		// no starts nothing.
		for (int tag = 1; tag <= 12; tag++) {
			tap(StartTest.button(v, tag));
			if (tag == 11) {
				assertEquals("جهت بروز رسانی اطلاعات تمایل دارید؟", dialogText());
				press(AlertDialog.BUTTON_NEGATIVE);
			}
			assertEquals("button " + tag, want[tag - 1], startedClass());
			// A second tap within a second of the last is ignored.
			tap(StartTest.button(v, tag));
			assertNull(startedClass());
			// Waiting 1001 ms places the next button's first tap just past the one-second window.
			Thread.sleep(1001);
		}
	}

	/** Once home shows, its grid scrolls down by gv(120), or as far as the grid goes. */
	@Test
	public void theGridScrollsDownOnceShown() throws Exception {
		IRANConfair2017 home = start(IRANConfair2017.class);
		ScrollView grid = (ScrollView) field(home.M, "Sv");
		// The expected scroll is the smaller of gv(120) and the grid's largest scroll (its content
		// height minus the view height); end > 0 makes sure the wait measures real movement.
		int end = Math.min(OlResourceManager.GetFiti(home, 120), grid.getChildAt(0).getHeight() - grid.getHeight());
		assertTrue(end > 0);
		waitFor(root(home), () -> grid.getScrollY() == end);
	}

	@Test
	public void theBadgeCountsNewsNotYetRead() throws Exception {
		startServer();
		sync();
		ActivityController<IRANConfair2017> c = Robolectric.buildActivity(IRANConfair2017.class).setup();
		// After the sync, three news items are unread. Opening message 2 and sending home through
		// pause to resume makes it count again, giving 2.
		assertEquals(3, field(c.get().M, "unreadinbox"));
		Intent read = new Intent(c.get(), AMessageDetailPage.class).putExtra("MID", 2);
		start(AMessageDetailPage.class, read);
		c.pause().stop().restart().start().resume();
		assertEquals(2, field(c.get().M, "unreadinbox"));
		db().exec("update news set viewed=1");
		c.pause().stop().restart().start().resume();
		assertEquals(View.GONE, ((View) field(c.get().M, "InboxCount")).getVisibility());
	}

	@Test
	public void theOperatorsMessageShowsAsToastThenAStrongOneAsDialog() throws Exception {
		startServer();
		View v = start(IRANConfair2017.class).getWindow().getDecorView();
		waitFor(v, () -> toastWords() != null);
		assertTrue(toastWords(), toastWords().contains("نمایشگاه امروز از ساعت ۹ تا ۱۸ پذیرای شماست."));
		assertEquals("1700000000", db().GetVal("MessageTimeStamp"));
		// A newer stamp than the stored one, with strong set to 1, makes the next start show a
		// dialog instead of a toast.
		Files.write(new File(data, "messages.json").toPath(),
				"[{\"stamp\": 1700000100, \"title\": \"تغییر ساعت\", \"text\": \"سالن ۲ ساعت ۱۶ بسته میشود\", \"strong\": 1}]".getBytes("UTF-8"));
		v = start(IRANConfair2017.class).getWindow().getDecorView();
		waitFor(v, () -> dialogText() != null);
		assertEquals("سالن ۲ ساعت ۱۶ بسته میشود", dialogText());
		assertEquals("1700000100", db().GetVal("MessageTimeStamp"));
	}

	@Test
	public void drawerRowsRunTheirActions() throws Exception {
		AQRCode qr = start(AQRCode.class);
		ListView l = qr.findViewById(R.id.navList);
		// The 20 rows are: 17 checked against want, then share at 17, update at 18 and exit at 19.
		assertEquals(20, l.getAdapter().getCount());
		Class<?>[] want = {IRANConfair2017.class, APayam.class, AGroups.class, AExhibitor.class, AProdSearch.class, AGroups.class,
				Amanagers.class, Hamian.class, AMap.class, ASchedule.class, ALogin.class, null, AMyEvent.class, null,
				AInbox.class, APayamText.class, APayamText.class};
		for (int p = 0; p < want.length; p++) {
			l.performItemClick(null, p, p);
			idle();
			Intent i = nextStarted();
			// Row 14 opens a web address, so its data string is compared; its null in want is not
			// used.
			if (p == 13) assertEquals("http://www.expo.example/ads/", i.getDataString());
			else assertEquals("row " + (p + 1), want[p], i == null ? null : Class.forName(i.getComponent().getClassName()));
			if (p == 5) assertEquals(1, i.getIntExtra("juststandard", 0));
			// Rows 16 and 17 open APayamText with PID 4 and 5 (position minus 11).
			if (p >= 15) assertEquals(p - 11, i.getIntExtra("PID", 0));
		}
		l.performItemClick(null, 18, 18);
		idle();
		assertEquals("جهت بروز رسانی اطلاعات تمایل دارید؟", dialogText());
		press(AlertDialog.BUTTON_NEGATIVE);
		l.performItemClick(null, 19, 19);
		idle();
		assertEquals("جهت خروج از نرم افزار اطمینان دارید؟", dialogText());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(qr.isFinishing());
	}

	/**
	 * Row 17 starts a chooser that wraps a SEND intent; the link is that intent's EXTRA_TEXT.
	 */
	static String shareLink(android.app.Activity a) {
		((ListView) a.findViewById(R.id.navList)).performItemClick(null, 17, 17);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void theShareLinkIsTheServersOrTheDefault() throws Exception {
		// Before any sync the app's built-in link is used; after the sync it is the server's link.
		assertEquals("https://cafebazaar.ir/", shareLink(start(IRANConfair2017.class)));
		startServer();
		sync();
		assertEquals("https://store.example/app/com.torvevel.IranConfair2017", shareLink(start(IRANConfair2017.class)));
	}
}
