/*
 * Robolectric tests of the exhibitor detail screen, AExhibDetails, which is opened with an "ExID"
 * extra. Each test first starts the local server and syncs, so the company rows exist, then opens
 * a profile and reads its tabs, contact rows, buttons and hall map. Taps are checked through the
 * intent the screen would have started. The static helpers read the screen for the tests: tabs and
 * contact texts, the list a button opens, the count of loaded map tiles, and a tap on a booth
 * marker given in map points.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.ContactInfo;
import com.torvevel.IranConfair2017.Elements.Element;
import com.torvevel.IranConfair2017.Elements.PicViewer;
import com.torvevel.IranConfair2017.Elements.SaloonMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J6 exhibitor profile and contact, J7 booth on the hall map, J34 full-screen picture. */
public class ProfileTest extends ExhibitorScreens {

	/**
	 * The "ExID" extra selects the company to show, so call this after sync() has loaded the
	 * company tables.
	 */
	static Activity profile(int id) {
		return start(AExhibDetails.class, new Intent(RuntimeEnvironment.getApplication(), AExhibDetails.class).putExtra("ExID", id));
	}

	static List<String> tabs(Activity a) {
		List<String> out = new ArrayList<>();
		// Reads the first shown TabLayout; a profile with no shown tab bar fails here with an
		// index error.
		TabLayout t = allShown(root(a), TabLayout.class).get(0);
		// String.valueOf makes a tab with no text read as "null" instead of throwing.
		for (int i = 0; i < t.getTabCount(); i++) out.add(String.valueOf(t.getTabAt(i).getText()));
		return out;
	}

	static List<String> contacts(Activity a) {
		List<String> out = new ArrayList<>();
		// Tests compare these texts with containsAll, so the order in which allShown returns the
		// rows does not matter.
		for (ContactInfo c : allShown(root(a), ContactInfo.class)) out.add(c.GetText());
		return out;
	}

	/** The list that a button of the overview opens (AExhibDetails with a pagetype). */
	static List<String> opened(Activity a, String button, int pagetype) {
		// The tap only records the intent; the next lines check its pagetype and then start the
		// page by hand.
		tap(button(a, button));
		Intent i = nextStarted();
		// getIntExtra falls back to 0, so a missing "pagetype" fails for each of the expected
		// values 1, 2 and 4.
		assertEquals(pagetype, i.getIntExtra("pagetype", 0));
		return titles(list(start(AExhibDetails.class, i), 0));
	}

	@Test
	public void headOfficeShowsTheCompanyAndItsButtonsOpenTheirPagesAndApps() throws Exception {
		// sync() needs the server running, so these two calls stay in this order in every test.
		startServer();
		sync();
		Activity p = profile(1);
		screenshot(root(p), "J6-profile");
		assertEquals(Arrays.asList("دفتر مرکزی", "کارخانه", "نمایندگیها"), tabs(p));
		assertEquals("تولیدکننده سیمان و بتن آماده با بیش از بیست سال سابقه", field(allShown(root(p), ConstantTextDisplayer.class).get(0), "Txt"));
		assertTrue(contacts(p).containsAll(Arrays.asList("اصفهان/اصفهان", "اصفهان، شهرک صنعتی محمودآباد، خیابان دوم", "031-35721002")));
		assertEquals(Arrays.asList("بتن آماده (پایدار)", "سیمان پرتلند (پایدار)"), opened(p, "لیست کالاها و خدمات", 1));
		assertEquals(Arrays.asList("علی پاکزاد", "مریم بهرامی"), opened(p, "مدیران", 2));
		assertEquals(Arrays.asList("تندیس زرین کیفیت"), opened(p, "تاییدیه ها", 4));
		assertEquals("مشاهده موقعیت شرکت در سالن پردیس", text(button(p, "سالن پردیس ، A01"), "Details"));

		tap(button(p, "35721000"));
		// The dial URI joins the office's area code and the tapped number: 031 and 35721000 give
		// tel:03135721000.
		assertEquals(Uri.parse("tel:03135721000"), nextStarted().getData());
		tap(button(p, "info@"));
		// The mail intent arrives wrapped in EXTRA_INTENT, the way a chooser intent carries its
		// target.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[]{"info@betongostar.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		tap(button(p, "http://www."));
		assertEquals(Uri.parse("http://www.betongostar.example"), nextStarted().getData());
		tap(button(p, "http://telegram."));
		assertEquals(Uri.parse("http://telegram.example/betongostar"), nextStarted().getData());

		// Share, at the corner of the header, sends the company's card.
		ViewGroup header = allShown(root(p), Element.class).get(0);
		// Child 2 of the first Element, the profile header, is the share control.
		tap(header.getChildAt(2));
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("نام شرکت کننده :بتن گستر\nآدرس:اصفهان، شهرک صنعتی محمودآباد، خیابان دوم\nتلفن:35721000-35721001"
						+ "\nفکس:35721002\nپست الکترونیکی:info@betongostar.example\nوبسایت:http://www.betongostar.example",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void factoryAndRepresentativesTabsFollowTheData() throws Exception {
		startServer();
		sync();
		// Profile 2 has only the head office tab, 4 adds the factory, and 8 adds the
		// representatives.
		assertEquals(Arrays.asList("دفتر مرکزی"), tabs(profile(2)));
		Activity factory = profile(4);
		assertEquals(Arrays.asList("دفتر مرکزی", "کارخانه"), tabs(factory));
		assertTrue(contacts(factory).containsAll(Arrays.asList("اصفهان/آران و بیدگل", "آران و بیدگل، شهرک صنعتی")));
		assertEquals(Arrays.asList("دفتر مرکزی", "نمایندگیها"), tabs(profile(8)));
	}

	/** A fax number shows whole (leading zero, a range) after its area code, or alone without one. */
	@Test
	public void faxNumbersShowWholeWithOrWithoutTheirAreaCode() throws Exception {
		startServer();
		// Rewrites the server's companies.json before sync(), so the sync downloads the changed
		// fax fields; if the fixture text does not match a replace pattern, nothing changes and
		// the assertions fail.
		Path f = new File(data, "tables/companies.json").toPath();
		Files.write(f, new String(Files.readAllBytes(f), "UTF-8")
				.replace("\"fax1\": \"88776656\"", "\"fax1\": \"88776656\", \"fax2\": \"88776657-8\"")
				.replace("\"tel1\": \"66554433\"", "\"tel1\": \"66554433\", \"fax1\": \"02166554434\", \"w_fax1\": \"03155443300\"")
				.getBytes("UTF-8"));
		sync();
		// With area code 021, fax2 "88776657-8" keeps its range and is shown as "021-88776657-8".
		assertTrue(contacts(profile(2)).containsAll(Arrays.asList("021-88776656", "021-88776657-8")));
		// Profile 3 has no area code, so its numbers are shown whole, with their leading zero, and
		// no empty row is added.
		List<String> noCode = contacts(profile(3));
		assertTrue(noCode.toString(), noCode.containsAll(Arrays.asList("02166554434", "03155443300")));
		assertFalse(noCode.contains(""));
	}

	/** Without activelinks the phone is only shown: a tap dials nothing. */
	@Test
	public void withoutActiveLinksContactsAreNotLinks() throws Exception {
		startServer();
		sync();
		Activity p = profile(3);
		ContactInfo phone = null;
		// If no contact has exactly this text, phone stays null and the tap below fails.
		for (ContactInfo c : allShown(root(p), ContactInfo.class)) if (c.GetText().equals("66554433")) phone = c;
		tap(phone);
		assertNull(nextStarted());
	}

	@Test
	public void theCatalogIsDownloadedOnceAndHandedToAViewer() throws Exception {
		startServer();
		sync();
		// Clears the catalog cache so that the first tap has to download the file.
		forget("companyCatalog_ImageCaches");
		Activity p = profile(1);
		tap(button(p, "مشاهده کاتالوگ"));
		// A one-slot array holds the intent because the lambda can only assign to an effectively
		// final variable; waitFor polls until the download ends and the viewer is started.
		Intent[] view = new Intent[1];
		waitFor(() -> (view[0] = nextStarted()) != null);
		assertEquals("application/pdf", view[0].getType());
		byte[] sent = Files.readAllBytes(new File(data, "files/catalog/1.pdf").toPath());
		// The file handed to the viewer must match the server's PDF byte for byte.
		assertArrayEquals(sent, Files.readAllBytes(new File(view[0].getData().getPath()).toPath()));
		// Once downloaded it opens again without the server.
		noServer();
		tap(button(p, "مشاهده کاتالوگ"));
		// With the server gone, the second tap can be served only by the cached copy, so it opens
		// the same URI.
		assertEquals(view[0].getData(), nextStarted().getData());
	}

	@Test
	public void failedDownloadsAreTold() throws Exception {
		startServer();
		sync();
		// The server is stopped and both caches are cleared, so both downloads below must fail.
		noServer();
		forget("companyCatalog_ImageCaches");
		new File(CACHE + "FilmImage_Cache/1001").delete();
		Activity p = profile(1);
		tap(button(p, "مشاهده کاتالوگ"));
		waitFor(() -> "خطا در دانلود فایل".equals(toast()));
		// Clearing the toasts stops the second wait from being met by the first error toast.
		org.robolectric.shadows.ShadowToast.reset();
		tap(button(p, "نمای غرفه"));
		waitFor(() -> "خطا در دانلود فایل".equals(toast()));
		assertNull(nextStarted());
	}

	@Test
	public void mediaRowShowsItsPictureFullScreenOrOpensItsUrl() throws Exception {
		startServer();
		sync();
		// Removes the cached picture, so the tap has to download it again.
		new File(CACHE + "FilmImage_Cache/1001").delete();
		Activity p = profile(1);
		tap(button(p, "نمای غرفه بتن گستر"));
		Intent[] show = new Intent[1];
		waitFor(() -> (show[0] = nextStarted()) != null);
		assertEquals("نمای غرفه بتن گستر", show[0].getStringExtra("title"));
		byte[] sent = Files.readAllBytes(new File(data, "files/FilmImage/1001.png").toPath());
		assertArrayEquals(sent, Files.readAllBytes(new File(show[0].getStringExtra("file")).toPath()));
		// The viewer is built straight from the captured intent; setup() runs create, start and
		// resume.
		ActivityController<ImageViewer> closing = Robolectric.buildActivity(ImageViewer.class, show[0]).setup();
		Activity viewer = closing.get();
		screenshot(root(viewer), "J34-picture");
		PicViewer picture = allShown(root(viewer), PicViewer.class).get(0);
		assertNotNull(field(picture, "CurImage"));
		closing.pause().stop().destroy();
		// After the viewer is destroyed, its timer field must be null.
		assertNull("the closed picture still redraws", field(picture, "timer"));

		tap(button(p, "فیلم معرفی کارخانه"));
		assertEquals(Uri.parse("http://www.betongostar.example/film/"), nextStarted().getData());
	}

	static int tiles(SaloonMap m) {
		int n = 0;
		// Counts the blocks in "Bl" whose "img" has loaded.
		for (Object b : (Vector<?>) field(m, "Bl")) if (field(b, "img") != null) n++;
		return n;
	}

	/** Taps the marker of a booth at map point (x, y). */
	static void tapBooth(SaloonMap m, int x, int y) {
		// Converts map points to view pixels: left = cx − width/2/scale, and px = (x −
		// left)·scale. With scale 1, cx 200 and width 400, left is 0 and x = 350 maps to 350 px.
		// The tap lands 10 px above the point.
		float scale = (Float) field(m, "scale");
		double left = (Double) field(m, "cx") - m.getWidth() / 2f / scale, top = (Double) field(m, "cy") - m.getHeight() / 2f / scale;
		tapAt(m, (float) ((x - left) * scale), (float) ((y - top) * scale) - 10);
	}

	@Test
	public void boothRowShowsTheHallWithTheBoothMarkedAndItsCompanies() throws Exception {
		startServer();
		sync();
		// Forgets this hall's tile cache, so the tiles have to be fetched from the server.
		forget("MapTitle_1_11_ImageCaches");
		tap(button(profile(1), "سالن پردیس ، A01"));
		Activity hall = follow();
		SaloonMap map = allShown(root(hall), SaloonMap.class).get(0);
		// Waits until at least 6 tiles hold an image before checking the tile cache and taking the
		// screenshot.
		waitFor(map, () -> tiles(map) >= 6);
		screenshot(root(hall), "J7-hall");
		assertArrayEquals(Files.readAllBytes(new File(data, "files/saloonmap/11/0_0.png").toPath()),
				Files.readAllBytes(new File(CACHE + "MapTitle_1_11_ImageCaches/0_0").toPath()));
		// The blinking booth is company 1, the profile this test opened, and the map is centred at
		// cx 200.
		assertEquals(1, field(field(map, "Blinking"), "id"));
		assertEquals(200.0, (Double) field(map, "cx"), 0);
		assertEquals(Arrays.asList("Alpha Tiles GmbH", "بتن گستر", "پارس سازه", "تابش نور"), titles(list(hall, 0)));

		// Alpha Tiles' marker starts nothing.
		tapBooth(map, 350, 560); // Alpha Tiles' marker does not link
		assertNull(nextStarted());
		tapBooth(map, 500, 200);
		// The marker at (500, 200) opens the profile of company 2.
		assertEquals(2, nextStarted().getIntExtra("ExID", 0));

		// Typing filters the hall's company list by the phrase.
		type(hall, 0, "پارس");
		assertEquals(Arrays.asList("پارس سازه"), titles(list(hall, 0)));
		type(hall, 0, "O'Neil");
		// A phrase with an apostrophe gives an empty list rather than an error.
		assertEquals(0, titles(list(hall, 0)).size());
	}
}
