/*
 * Drives the login and my-QR-code screens against the test server and checks the toasts, the
 * stored settings and which screens start. logIn fills the first two text boxes, taps the button
 * labelled ورود and returns only once the toast words have changed, so each test reads the toast
 * from this attempt and not from an earlier one. myCode and decode read the QR bitmap back through
 * ZXing, so the QR tests compare the encoded URL and not pixels. Tests that log in call
 * startServer first; the empty-field test uses noServer, so its full-form attempt ends in the
 * connectivity toast.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.CustomButton;
import com.torvevel.IranConfair2017.Elements.FooterButton;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J23 log in, J24 my QR code. */
public class LoginTest extends FairTest {

	/**
	 * Joins the Txt of every ConstantTextDisplayer on the screen, one per line, so a test can look
	 * for a phrase with contains without knowing which element holds it.
	 */
	static String texts(Activity a) throws Exception {
		StringBuilder b = new StringBuilder();
		for (ConstantTextDisplayer t : all(a, ConstantTextDisplayer.class))
			b.append(field(t, "Txt")).append('\n');
		return b.toString();
	}

	/** Types into the two boxes (drawn first, as their fields appear on the screen) and taps ورود. */
	static void logIn(ALogin a, String user, String pass) throws Exception {
		draw(a.getWindow().getDecorView());
		List<EditText> boxes = all(a, EditText.class);
		// Index 0 takes the user name and index 1 the password; a screen with fewer than two boxes
		// throws IndexOutOfBoundsException here.
		boxes.get(0).setText(user);
		boxes.get(1).setText(pass);
		// The toast words from before the tap are kept so the wait below ends on a changed toast
		// and not on one left from an earlier attempt; the empty-field test relies on this for its
		// second logIn.
		String before = HomeTest.toastWords();
		for (Button b : all(a, Button.class))
			if (b.getText().toString().equals("ورود")) tap(b);
		// The null check covers the time before any toast appears; when before is null, any toast
		// at all ends the wait.
		waitFor(() -> HomeTest.toastWords() != null && !HomeTest.toastWords().equals(before));
	}

	/**
	 * An exhibitor login is welcomed by name, closes the screen and fills the token, user id, user
	 * type and name settings; a second login screen then shows the already-logged-in text.
	 */
	@Test
	public void aGoodLoginIsStoredWelcomedAndShownAfterwards() throws Exception {
		startServer();
		ALogin a = start(ALogin.class);
		screenshot(a.getWindow().getDecorView(), "J23-login");
		logIn(a, "exhibitor", "exh1234");
		assertTrue(HomeTest.toastWords().contains("علی پاکزاد عزیز، خوش آمدید"));
		assertTrue(a.isFinishing());
		// Opened from home or the drawer, it opens no other screen.
		assertNull(nextStarted());
		// Only the token's non-emptiness is checked, because its value comes from the server; this
		// account's id and type are both 1.
		assertNotEquals("", db().GetVal(DbManager.Setting_LoginToken));
		assertEquals("1", db().GetVal(DbManager.Setting_LoginUID));
		assertEquals("1", db().GetVal(DbManager.Setting_UserType));
		assertEquals("علی پاکزاد", db().GetVal(DbManager.Setting_UserName));
		ALogin again = start(ALogin.class);
		screenshot(again.getWindow().getDecorView(), "J23-login-again");
		assertTrue(texts(again).contains("شما قبلا با نام علی پاکزاد وارد نرم افزار شده اید"));
	}

	/**
	 * A refused password leaves the screen open and the stored token empty.
	 */
	@Test
	public void aWrongPasswordShowsTheServersRefusal() throws Exception {
		startServer();
		ALogin a = start(ALogin.class);
		logIn(a, "visitor", "wrong");
		assertTrue(HomeTest.toastWords().contains("نام کاربری یا رمز عبور اشتباه است"));
		assertFalse(a.isFinishing());
		assertEquals("", db().GetVal(DbManager.Setting_LoginToken));
	}

	/**
	 * With no server, the blank password draws the local ask-for-both-fields toast, and the full
	 * form then gets the no-internet toast; the screen stays open after both attempts.
	 */
	@Test
	public void emptyFieldsAreAskedForAndNoServerIsTold() throws Exception {
		noServer();
		ALogin a = start(ALogin.class);
		logIn(a, "visitor", "");
		assertTrue(HomeTest.toastWords().contains("رمز عبور و نام کاربری را وارد کنید"));
		logIn(a, "visitor", "visit1234");
		assertTrue(HomeTest.toastWords().contains("دسترسی به اینترنت وجود ندارد"));
		assertFalse(a.isFinishing());
	}

	/**
	 * Copies the ARGB pixels row by row, with the width as stride, into one array; a 300×300
	 * bitmap gives 90000 ints. PURE_BARCODE tells ZXing the image holds only the code, and decode
	 * throws when it finds none.
	 */
	static String decode(Bitmap b) throws Exception {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	/** What a camera reads off the QR page's picture. */
	static String myCode(AQRCode a) throws Exception {
		// Stays null when no image matches, which the logged-out test asserts.
		String code = null;
		// Only id-less images with a bitmap drawable are decoded; when several match, the last
		// one's text is returned.
		for (ImageView i : all(a, ImageView.class))
			if (i.getId() == View.NO_ID && i.getDrawable() instanceof BitmapDrawable) code = decode(((BitmapDrawable) i.getDrawable()).getBitmap());
		return code;
	}

	/**
	 * The code is the server's /qrcode/ address, then Base64 of a small JSON holding tp and id,
	 * then a slash; with a prefix of length n, substring(n, length - 1) drops both ends before
	 * decoding.
	 */
	@Test
	public void myQrCodeCarriesMyTypeAndId() throws Exception {
		startServer();
		logIn(start(ALogin.class), "visitor", "visit1234");
		AQRCode a = start(AQRCode.class);
		screenshot(a.getWindow().getDecorView(), "J24-my-qr");
		String code = myCode(a);
		String start = "http://127.0.0.1:" + server.port() + "/qrcode/";
		assertTrue(code, code.startsWith(start) && code.endsWith("/"));
		assertEquals("{\"tp\":\"2\",\"id\":\"501\"}", new String(Base64.decode(code.substring(start.length(), code.length() - 1), Base64.DEFAULT), "UTF-8"));
		// The footer's left half scans, its right half lists the scanned codes.
		FooterButton f = all(a, FooterButton.class).get(0);
		// Taps at one quarter and three quarters of the width, at mid-height, hit the centres of
		// the footer's two halves; each tap must start the screen asserted after it.
		tapAt(f, f.getWidth() / 4f, f.getHeight() / 2f);
		assertEquals(AScanQR.class.getName(), nextStarted().getComponent().getClassName());
		tapAt(f, f.getWidth() * 3 / 4f, f.getHeight() / 2f);
		assertEquals(AQRListPage.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Logged out, the page shows no code and a button to the login screen; after that login
	 * finishes, a new QR page with CLEAR_TOP set shows the code.
	 */
	@Test
	public void loggedOutMyQrPageOffersTheLoginAndComesBackWithMyCode() throws Exception {
		startServer();
		AQRCode a = start(AQRCode.class);
		screenshot(a.getWindow().getDecorView(), "J24-no-login");
		assertNull(myCode(a));
		CustomButton b = all(a, CustomButton.class).get(0);
		tap(b);
		ALogin login = (ALogin) follow();
		// The default 0 makes an absent Intermediate extra fail the check.
		assertEquals(1, login.getIntent().getIntExtra("Intermediate", 0));
		logIn(login, "visitor", "visit1234");
		assertTrue(login.isFinishing());
		// The QR page comes back (CLEAR_TOP closes the old one), now with the user's code.
		AQRCode back = (AQRCode) follow();
		screenshot(back.getWindow().getDecorView(), "J24-back-after-login");
		assertTrue((back.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(myCode(back).startsWith("http://127.0.0.1:" + server.port() + "/qrcode/"));
	}
}
