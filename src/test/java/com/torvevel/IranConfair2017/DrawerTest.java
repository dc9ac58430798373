/*
 * Robolectric tests of two drawer entries and of Back on the home screen; each starts with
 * noServer, so these paths need no sync server. Drawer 14 must start one ACTION_VIEW intent with
 * an exact address. Drawer 20 asks before closing, and after a yes both the calling screen and a
 * home screen that comes back are finishing. On home, a lone Back only shows a toast; a second
 * press close after it finishes the activity.
 */
package com.torvevel.IranConfair2017;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J31 advertising terms (drawer 14), J33 exit (drawer 20, Back on home). */
public class DrawerTest extends FairTest {

	/**
	 * Expected after a first Back and after a Back that comes too late.
	 */
	static final String PRESS_AGAIN = "جهت خروج مجددا دکمه بازگشت را لمس کنید";

	@Test
	public void drawer14OpensTheAdvertisingTermsInTheBrowser() {
		noServer();
		Screen.drawer(start(IRANConfair2017.class), 14);
		Intent i = nextStarted();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The whole data string is compared, scheme included.
		assertEquals("http://www.expo.example/ads/", i.getDataString());
	}

	@Test
	public void drawer20AsksAndClosesTheApp() {
		noServer();
		// Built through a controller rather than start, so it can be stopped and later restarted
		// like a real screen below another.
		ActivityController<IRANConfair2017> home = Robolectric.buildActivity(IRANConfair2017.class).setup();
		Screen.drawer(home.get(), 2);
		// Drawer 2 on home started an intent; APayam is built from it, so payam sits above home.
		ActivityController<APayam> payam = Robolectric.buildActivity(APayam.class, nextStarted()).setup();
		home.pause().stop();
		idle();
		Screen.drawer(payam.get(), 20);
		assertEquals("جهت خروج از نرم افزار اطمینان دارید؟", dialogText());
		press(AlertDialog.BUTTON_NEGATIVE);
		// A no leaves the screen running.
		assertFalse(payam.get().isFinishing());
		Screen.drawer(payam.get(), 20);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(payam.get().isFinishing());
		// A screen below that comes back closes too.
		home.restart().resume();
		assertTrue(home.get().isFinishing());
	}

	@Test
	public void onHomeOneBackAsksForASecondWithinASecondThatCloses() throws Exception {
		noServer();
		IRANConfair2017 home = start(IRANConfair2017.class);
		Screen.back(home);
		assertEquals(PRESS_AGAIN, toast());
		assertFalse(home.isFinishing());
		// After more than a second, Back only asks again.
		Thread.sleep(1100);
		org.robolectric.shadows.ShadowToast.reset();
		Screen.back(home);
		assertEquals(PRESS_AGAIN, toast());
		assertFalse(home.isFinishing());
		// Pressed at once after the previous one, it falls inside the window.
		Screen.back(home);
		assertTrue(home.isFinishing());
	}
}
