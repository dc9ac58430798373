/*
 * Tests for scanning a code with AScanQR and for the list of scanned codes in AQRListPage. A code
 * is the QrPage address followed by a Base64 JSON of "tp" and "id" and a closing slash. scan()
 * hands the text straight to the page's reader callback, then waits for a dialog or a new toast.
 * Outcomes are checked in the messages shown and in the local "scan" table. A login through
 * ServerFileManager comes before scans that must be accepted, and one test shows that a stale
 * token logs the user out.
 */
package com.torvevel.IranConfair2017;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Base64;
import android.widget.Toast;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.Pages.Lists.ScanList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.ScanItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 scanning a code, J26 the scanned codes. */
public class QrTest extends FairTest {

	/** The text of a user's code, as AQRCode shows it. */
	static String code(String tp, String id) {
		// For tp "2" and id "501", this encodes {"tp":"2","id":"501"}. Base64.DEFAULT ends its
		// output with a newline, and trim() removes it before the "/" is added.
		return ServerFileManager.QrPage + Base64.encodeToString(("{\"tp\":\"" + tp + "\",\"id\":\"" + id + "\"}").getBytes(), Base64.DEFAULT).trim() + "/";
	}

	static void logIn(String user, String pass) {
		// A failed login stops the test here instead of surfacing later as a refused scan.
		assertTrue(ServerFileManager.Login(RuntimeEnvironment.getApplication(), user, pass));
	}

	static AScanQR scanner() {
		// The camera permission is granted before start; without it the page never creates its
		// reader, and QS stays null, as the permission test checks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The phone has a camera.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		return start(AScanQR.class);
	}

	/** Hands a new scanner what its reader read, and waits until the page has told its answer. */
	static AScanQR scan(String text) throws Exception {
		AScanQR a = scanner();
		// Clears old dialogs and keeps the current latest toast, so the wait below only ends on a
		// new answer.
		ShadowDialog.reset();
		Toast before = ShadowToast.getLatestToast();
		a.QS.onQRCodeRead(text, null);
		// && binds tighter than ||: the wait ends on a shown dialog that is not the progress
		// spinner, or on any toast other than the one seen before.
		waitFor(() -> dialogText() != null && !(dialog() instanceof ProgressDialog) || ShadowToast.getLatestToast() != before);
		return a;
	}

	static int scans() {
		// The number of saved scans in the local "scan" table.
		return db().ReadVaL("select count(*) from scan");
	}

	@Test
	public void anAcceptedCodeIsSavedAndTold() throws Exception {
		startServer();
		logIn("visitor", "visit1234");
		// Reads the visitor's own code from AQRCode while logged in as the visitor, then switches
		// to the exhibitor who scans it.
		String visitor = LoginTest.myCode(start(AQRCode.class));
		logIn("exhibitor", "exh1234");
		screenshot(scanner().getWindow().getDecorView(), "J25-scanner");
		AScanQR a = scan(visitor);
		assertEquals("کد اسکن شده مورد قبول است", toast());
		// An accepted scan closes the scanner page.
		assertTrue(a.isFinishing());
		Cursor c = db().Query("select id, tp, title, details, hash from scan");
		assertTrue(c.moveToFirst());
		assertEquals("501 2 مریم رضایی بازدیدکننده - مهندس عمران", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void badAndRepeatedCodesAreToldAndNotSent() throws Exception {
		startServer();
		logIn("exhibitor", "exh1234");
		String visitor = code("2", "501");
		// Three bad codes: one on another host, one whose JSON has no "id" (NO_WRAP Base64), and
		// one whose payload "x" is not a code.
		String[] bad = {visitor.replace("127.0.0.1", "other.example"),
				ServerFileManager.QrPage + Base64.encodeToString("{\"tp\":\"2\"}".getBytes(), Base64.NO_WRAP) + "/",
				ServerFileManager.QrPage + "x/"};
		AScanQR a = scanner();
		for (String text : bad) {
			a.QS.onQRCodeRead(text, null);
			// The scanned text is the failure message, so a failure shows which code was let
			// through.
			assertEquals(text, "کد مورد نظر صحیح نمیباشد", toast());
		}
		scan(visitor);
		// One accepted scan saves exactly one row.
		assertEquals(1, scans());
		a = scanner();
		ShadowDialog.reset();
		// The same code again is refused on the device, before any request is sent.
		a.QS.onQRCodeRead(visitor, null);
		assertEquals("این کد قبلا اسکن شده است", toast());
		// Nothing was sent: the page shows its spinner before every request.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());
		assertEquals(1, scans());
	}

	@Test
	public void refusedCodesAreTold() throws Exception {
		startServer();
		AScanQR a = scan(code("2", "501"));
		// Without a login the page asks the user to sign in, and OK closes it.
		assertEquals("برای ثبت کد ابتدا وارد حساب کاربری خود شوید", dialogText());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		logIn("exhibitor", "exh1234");
		// The exhibitor's own code, tp 1 and id 1, is refused as belonging to the scanner.
		scan(code("1", "1"));
		assertEquals("این کد متعلق به خود شماست", toast());
		scan(code("2", "999"));
		assertEquals("این کد در سامانه نمایشگاه ثبت نشده است", dialogText());
		// A token the server no longer knows (it restarted) logs the app out.
		db().SetVal(DbManager.Setting_LoginToken, "forgotten");
		scan(code("2", "501"));
		assertEquals("نشست شما معتبر نیست؛ دوباره وارد شوید", dialogText());
		assertEquals("", db().GetVal(DbManager.Setting_LoginToken));
		// None of the refused codes was saved.
		assertEquals(0, scans());
	}

	@Test
	public void withoutServerTheScanSaysSo() throws Exception {
		noServer();
		scan(code("2", "501"));
		// With no server, the scan shows the no-internet dialog and saves nothing.
		assertEquals("دسترسی به اینترنت وجود ندارد", dialogText());
		assertEquals(0, scans());
	}

	@Test
	public void withoutCameraPermissionThePageSaysItNeedsIt() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		AScanQR a = start(AScanQR.class);
		assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(a.QS);
		// Calls the permission callback by hand with a denial; the page explains it needs the
		// camera and closes on OK.
		a.onRequestPermissionsResult(a.MY_PERMISSIONS_REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA},
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("جهت اسکن رمزینه باید مجوز استفاده از دوربین به اپلیکیشن داده شود.", dialogText());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	static List<String> rows(ScanList l) {
		List<String> r = new ArrayList<>();
		// Walks the list's linked rows from FirstItem through Next; the cast assumes every row is
		// a ScanItem.
		for (ScanItem i = (ScanItem) l.FirstItem; i != null; i = (ScanItem) i.Next) r.add(i.gettext());
		return r;
	}

	@Test
	public void scannedCodesNewestFirstOpenAndDiscard() throws Exception {
		startServer();
		sync();
		logIn("exhibitor", "exh1234");
		// Two scans under two accounts: the exhibitor scans visitor 501, then the visitor scans
		// exhibitor 1. The list shows the newest scan first.
		scan(code("2", "501"));
		logIn("visitor", "visit1234");
		scan(code("1", "1"));
		AQRListPage a = start(AQRListPage.class);
		screenshot(a.getWindow().getDecorView(), "J26-scanned");
		ScanList l = all(a, ScanList.class).get(0);
		assertEquals("[علی پاکزاد, مریم رضایی]", rows(l).toString());
		// A tap on the first row opens its contact page on the site.
		float y = l.FirstItem.PureHeight / 2;
		tapAt(l, l.getWidth() / 2f, y);
		Intent i = nextStarted();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The link is the site's HandleQrc path followed by the hash saved with scan row 1; the
		// server must answer it with 200.
		String hash = db().ReadVaLS("select hash from scan where id=1");
		assertEquals(ServerFileManager.SiteURLPath + "HandleQrc/" + hash + "/", i.getDataString());
		assertEquals(200, ((HttpURLConnection) new URL(i.getDataString()).openConnection()).getResponseCode());
		// The discard icon at the row's left asks first; no keeps the row, yes deletes it.
		tapAt(l, 5, l.BoxSpacing + 5);
		assertEquals("جهت حذف این ردیف اطمینان دارید؟", dialogText());
		press(AlertDialog.BUTTON_NEGATIVE);
		// "No" leaves both scans in the table.
		assertEquals(2, scans());
		tapAt(l, 5, l.BoxSpacing + 5);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[مریم رضایی]", rows(l).toString());
		// "Yes" removes row 1 from both the list and the database, and starts no page.
		assertEquals(0, db().ReadVaL("select count(*) from scan where id=1"));
		assertNull(nextStarted());
	}
}
