package com.torvevel.IranConfair2017;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;

import com.torvevel.Bases.util.ServerFileManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J41 the app update offered by the server. On OK the app asks for storage first; the download that
 * follows a grant ends in the installer, which ends the process, so the tests stop at the request.
 */
public class UpdateOfferTest extends FairTest {

	static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/** The splash with the stand-in's commands, up to its offer accepted. */
	Splash offerAccepted() throws Exception {
		startServer();
		server.commandsFile = new File(data, "commands-all.json");
		Splash s = start(Splash.class);
		waitFor(s.getWindow().getDecorView(), () -> dialogText() != null);
		assertEquals("نسخه تازه برنامه آماده است. نصب می‌کنید؟", dialogText());
		screenshot(dialog().getWindow().getDecorView(), "J41-offer");
		press(AlertDialog.BUTTON_POSITIVE);
		return s;
	}

	@Test
	public void anInstallCommandStopsTheSplashAtTheOfferAndOkAsksForStorage() throws Exception {
		Splash s = offerAccepted();
		ShadowActivity.PermissionsRequest r = shadowOf(s).getLastRequestedPermission();
		assertEquals(ServerFileManager.MY_PERMISSIONS_REQUEST_STORAGE, r.requestCode);
		assertArrayEquals(STORAGE, r.requestedPermissions);
		// The system's permission dialog is what opens.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
		// The sync stopped at the command, before the tables.
		assertEquals(0, db().ReadVaL("select count(*) from companies"));
		// The splash stays (it moves on 1.5 s after its first frame when nothing holds it).
		View v = s.getWindow().getDecorView();
		long end = System.currentTimeMillis() + 1700;
		while (System.currentTimeMillis() < end) {
			draw(v);
			idle();
			Thread.sleep(50);
		}
		assertFalse(s.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void onHomeTheGrantedPermissionStartsTheDownload() throws Exception {
		startServer();
		Files.write(new File(data, "commands.json").toPath(), ("[{\"id\": 4, \"Type\": \"Install\", \"message\": \"نسخه تازه\","
				+ " \"url\": \"{base}files/install/missing.apk\", \"filesize\": 376}]").getBytes("UTF-8"));
		IRANConfair2017 home = start(IRANConfair2017.class);
		tap(StartTest.button(home.getWindow().getDecorView(), 11));
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "نسخه تازه".equals(dialogText()));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(ServerFileManager.MY_PERMISSIONS_REQUEST_STORAGE, shadowOf(home).getLastRequestedPermission().requestCode);
		shadowOf(home).grantPermissions(STORAGE);
		home.onRequestPermissionsResult(ServerFileManager.MY_PERMISSIONS_REQUEST_STORAGE, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
		// The file is not on the server, so the download that runs on home fails and says so.
		waitFor(() -> dialog() != null && "خطا در بروز رسانی".equals(String.valueOf(shadowOf(dialog()).getTitle())));
		screenshot(dialog().getWindow().getDecorView(), "J41-download-failed");
	}

	@Test
	public void aRefusalIsExplainedThenAskedAgainOrTheSplashCloses() throws Exception {
		Splash s = offerAccepted();
		int[] denied = {PackageManager.PERMISSION_DENIED};
		// Refused by the user some seconds after the request: asked to grant it, then asked again.
		ServerFileManager.Rq = System.currentTimeMillis() - 5000;
		ShadowActivity.PermissionsRequest first = shadowOf(s).getLastRequestedPermission();
		s.onRequestPermissionsResult(ServerFileManager.MY_PERMISSIONS_REQUEST_STORAGE, STORAGE, denied);
		assertEquals("جهت بروز رسانی نرم افزار مجوز دسترسی به حافظه را به نرم افزار اعطا کنید", dialogText());
		press(AlertDialog.BUTTON_POSITIVE);
		assertNotSame(first, shadowOf(s).getLastRequestedPermission());
		assertArrayEquals(STORAGE, shadowOf(s).getLastRequestedPermission().requestedPermissions);
		// Refused at once (the system no longer asks): told to grant it in the settings; OK closes.
		ServerFileManager.Rq = System.currentTimeMillis();
		s.onRequestPermissionsResult(ServerFileManager.MY_PERMISSIONS_REQUEST_STORAGE, STORAGE, denied);
		assertTrue(dialogText().startsWith("مجوز دسترسی به حافظه گوشی برای دانلود و نصب آخرین نسخه نرم افزار ضروری است"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(s.isFinishing());
	}
}
