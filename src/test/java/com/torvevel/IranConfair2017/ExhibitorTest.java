/*
 * Robolectric tests of the exhibitor screens over synced test data. The first two lists hold
 * Persian-named and Latin-named companies; they are checked for order, filtered by typing into
 * their fields and opened. The province tab is checked for its company counts and for following a
 * row, including a name long enough to wrap after the test server's data is edited. OstanList and
 * OneTitleList are built directly to see what a tapped row hands its listener, and sorted runs
 * names through SortCorrector in SQLite to pin the Persian order.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.OneTitleList;
import com.torvevel.IranConfair2017.Pages.Lists.OstanList;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J4 exhibitors and their filter, J5 exhibitors by province, and the Persian sort order. */
public class ExhibitorTest extends ExhibitorScreens {

	@Test
	public void exhibitorsInPersianOrderFilteredAndOpened() throws Exception {
		startServer();
		sync();
		Activity a = start(AExhibitor.class);
		screenshot(root(a), "J4-exhibitors");
		// Peh follows beh and tcheh follows jeem here, as SortCorrector places them.
		assertEquals(Arrays.asList("بتن گستر", "پارس سازه", "تابش نور", "چینی تابان", "کیان کاشی", "لوله نوین", "یکتا پنجره"),
				titles(list(a, 0)));
		assertEquals(Arrays.asList("Alpha Tiles GmbH", "Nova Glass Ltd"), titles(list(a, 1)));
		// Typed with Arabic kaf and yeh, the name is stored with the Persian letters.
		type(a, 0, "كيان");
		assertEquals(Arrays.asList("کیان کاشی"), titles(list(a, 0)));
		type(a, 1, "glass");
		assertEquals(Arrays.asList("Nova Glass Ltd"), titles(list(a, 1)));
		// Opens the single row left by the filter; follow returns the activity that tap started.
		tapRow(list(a, 0), 0);
		Activity profile = follow();
		assertTrue(profile instanceof AExhibDetails);
		assertEquals("کیان کاشی", text(allShown(root(profile), com.torvevel.IranConfair2017.Elements.Element.class).get(0), "titleLines"));
	}

	@Test
	public void provinceTabListsTheProvincesCompanies() throws Exception {
		startServer();
		sync();
		Activity a = start(AExhibitor.class);
		tapTab(a, 2);
		GPList provinces = list(a, 2);
		screenshot(root(a), "J5-provinces");
		assertEquals(Arrays.asList("اصفهان", "تهران"), titles(provinces));
		// The count label sits in Titl2 beside the province name.
		assertEquals("(4 شرکت)", text(items(provinces).get(1), "Titl2"));
		tapRow(provinces, 1);
		Activity tehran = follow();
		screenshot(root(tehran), "J5-tehran");
		assertEquals(Arrays.asList("پارس سازه", "تابش نور", "کیان کاشی", "یکتا پنجره"), titles(list(tehran, 0)));
	}

	/** A province name that wraps over two lines is merged back to find its companies. */
	@Test
	public void aWrappedProvinceNameStillFindsItsCompanies() throws Exception {
		startServer();
		// The test server's table is edited before sync: the text is cut at its last ']' and one
		// more row is appended, company 10 in a long province name.
		File f = new File(data, "tables/companies.json");
		String rows = new String(Files.readAllBytes(f.toPath()), "UTF-8").trim();
		rows = rows.substring(0, rows.lastIndexOf(']')) + ",{\"uid\": 10, \"name\": \"زاگرس بنا\", \"lng\": 0,"
				+ " \"ostan\": \"کهگیلویه و بویراحمد و استان همسایه\"}]";
		Files.write(f.toPath(), rows.getBytes("UTF-8"));
		sync();
		Activity a = start(AExhibitor.class);
		tapTab(a, 2);
		GPList provinces = list(a, 2);
		// Titl holds the wrapped lines; the new province is row 2 because it sorts after Isfahan
		// and Tehran.
		assertTrue(((String[]) field(items(provinces).get(2), "Titl")).length > 1);
		tapRow(provinces, 2);
		assertEquals(Arrays.asList("زاگرس بنا"), titles(list(follow(), 0)));
	}

	/** A province list made empty and filled afterwards reads a tapped row from the cursor it was filled with. */
	@Test
	public void aListFilledAfterItIsMadeReadsTheTappedRow() throws Exception {
		startServer();
		sync();
		Activity a = start(AExhibitor.class);
		// One row per non-empty province ordered by name: column 0 is the name, column 1 the count
		// label, and Tehran is the last row.
		String q = "select ostan,'('||(count(*))||' شرکت)' from companies group by ostan having ostan<>'' order by ostan";
		List<String> got = new ArrayList<>();
		// Each listener records what it gets: the title and cursor column 1 for provinces, column
		// 0 for plain names.
		OstanList provinces = new OstanList(a, 720, 400, null, (r, t, c) -> got.add(t + " " + c.getString(1)));
		provinces.putCursor(db().Query(q));
		OneTitleList names = new OneTitleList(a, 720, 400, null, (r, t, c) -> got.add(c.getString(0)));
		names.putCursor(db().Query(q));
		// SelectItem acts as a tap on the last row, so the expected values show the cursor sits on
		// that row.
		provinces.LastItem.SelectItem();
		names.LastItem.SelectItem();
		assertEquals(Arrays.asList("تهران (4 شرکت)", "تهران"), got);
	}

	static List<String> sorted(String... names) {
		// SQLite names the single column of a VALUES table column1; each name becomes one quoted
		// row.
		StringBuilder q = new StringBuilder("select column1 from (values ");
		for (int i = 0; i < names.length; i++) q.append(i == 0 ? "" : ",").append("('").append(names[i]).append("')");
		List<String> out = new ArrayList<>();
		// Ordering by the SortCorrector expression shows the order SQLite gives the folded keys.
		try (Cursor c = db().Query(q + ") order by " + DbManager.SortCorrector("column1"))) {
			while (c.moveToNext()) out.add(c.getString(0));
		}
		return out;
	}

	/** پ چ ژ گ come right after ب ج ز ک, و before ه, Arabic ك/ي sort as ک/ی, and a ZWNJ as a space. */
	@Test
	public void sortCorrectorGivesPersianAlphabeticalOrder() {
		// Arabic kaf and keheh both fold to Arabic kaf, so كاوه precedes کوثر by alef before waw.
		// يگانه becomes Persian yeh, and its gaf, kaf plus U+FFFF, sorts after the alef of یاس.
		assertEquals(Arrays.asList("بهار", "پویا", "تاک", "جهان", "چمن", "حافظ", "زرین", "ژاله", "سپید",
						"كاوه", "کوثر", "گلستان", "لاله", "وحدت", "هدف", "یاس", "يگانه"),
				sorted("يگانه", "هدف", "وحدت", "لاله", "گلستان", "کوثر", "كاوه", "سپید", "ژاله", "زرین", "حافظ",
						"چمن", "جهان", "تاک", "پویا", "بهار", "یاس"));
		// Heh becomes waw plus U+FFFF, so به follows بو. The ZWNJ becomes a space, and since a
		// space sorts below every letter, both spaced words come before میز; among them, khah
		// precedes dal.
		assertEquals(Arrays.asList("بو", "به", "می خک", "می\u200Cدان", "میز"), sorted("میز", "می\u200Cدان", "به", "می خک", "بو"));
	}
}
