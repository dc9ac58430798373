/*
 * Tests of the home keyword search and its results page, the brands list, and the managers page,
 * all on synced server data. Typing goes into a page's first text field, and results are read as
 * row titles through shared helpers. managers() retries until the paired manager rows hold the
 * expected number of names. The last test holds a database transaction open, so that two searches
 * are typed while the first cannot finish.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.content.Intent;

import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.HorSearch;
import com.torvevel.IranConfair2017.Pages.Lists.ManagerL;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J3 keyword search, J14 brands, J15 managers. */
public class SearchTest extends ExhibitorScreens {

	@Test
	public void homeSearchListsTheExhibitorsAndProductsHoldingThePhrase() throws Exception {
		startServer();
		sync();
		Activity home = start(IRANConfair2017.class);
		HorSearch bar = allShown(root(home), HorSearch.class).get(0);
		type(home, 0, "کاشی");
		// Types into the first field, then taps 5 px inside the bar's right edge, where its search
		// control is.
		tapAt(bar, bar.getWidth() - 5, bar.getHeight() / 2f);
		Activity found = follow();
		// The results load after the page opens, so the test waits for a shown GPList.
		waitFor(() -> !allShown(root(found), com.torvevel.IranConfair2017.Elements.GPList.class).isEmpty());
		screenshot(root(found), "J3-search");
		// Rows alternate between a heading with its count in Persian digits and the matches under
		// it: one exhibitor, then two products.
		assertEquals(Arrays.asList("۱ شرکت کنندگان برای عبارت \"کاشی\"", "کیان کاشی",
				"۲ کالا یا خدمات برای عبارت \"کاشی\"", "کاشی دیواری (نگین کاشی)", "کاشی دیواری (Alpha)"), titles(list(found, 0)));
		// Once the results are shown, the progress dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPhraseNothingHoldsIsNotFound() throws Exception {
		startServer();
		sync();
		Activity a = start(ATotalSearch.class, new Intent(RuntimeEnvironment.getApplication(), ATotalSearch.class).putExtra("Phrase", "zzz"));
		waitFor(() -> !allShown(root(a), CenterInfo.class).isEmpty());
		screenshot(root(a), "J3-not-found");
		// A phrase with no matches shows this single message in the CenterInfo.
		assertEquals("عبارت \"zzz\" یافت نشد", text(allShown(root(a), CenterInfo.class).get(0), "CLines1"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void brandsInPersianOrderFilteredAndTheirProducts() throws Exception {
		startServer();
		sync();
		Activity a = start(ABrands.class);
		screenshot(root(a), "J14-brands");
		// Brand 3 is stored with Arabic yeh and kaf: it is shown, sorted and found as Persian.
		assertEquals(Arrays.asList("Alpha", "بسپار", "پایدار", "چینی تابان", "نگین کاشی", "یکتا"), titles(list(a, 0)));
		// Filtering to one brand and opening its row lists only that brand's products.
		type(a, 0, "نگین کاشی");
		assertEquals(Arrays.asList("نگین کاشی"), titles(list(a, 0)));
		tapRow(list(a, 0), 0);
		Activity products = follow();
		assertEquals(Arrays.asList("کاشی دیواری (نگین کاشی)"), titles(list(products, 0)));
	}

	/** The managers' names, pair by pair, once the list has loaded them. */
	static List<String> managers(ManagerL l, int count) throws Exception {
		List<String> out = new ArrayList<>();
		// Each try clears the names and reads them again from the list's current rows. Each row
		// holds a pair in "first" and "second", and an empty slot is skipped. The wait ends once
		// the count matches.
		waitFor(() -> {
			out.clear();
			for (Item pair : items(l))
				for (String slot : new String[]{"first", "second"})
					if (field(pair, slot) != null) out.add((String) field(field(pair, slot), "name"));
			return out.size() == count;
		});
		return out;
	}

	@Test
	public void managersOfAllAndOfTheSponsorsAreSearchableAndOpenTheirCompany() throws Exception {
		startServer();
		sync();
		Activity a = start(Amanagers.class);
		List<ManagerL> lists = allShown(root(a), ManagerL.class);
		// The first list shows the sponsors' managers (3 names) and the second shows all managers
		// (5 names); the filter applies to both.
		assertEquals(Arrays.asList("علی پاکزاد", "رضا تهرانی", "سارا کریمی"), managers(lists.get(0), 3));
		assertEquals(Arrays.asList("Hans Keller", "علی پاکزاد", "رضا تهرانی", "حسن چمنی", "سارا کریمی"), managers(lists.get(1), 5));
		screenshot(root(a), "J15-managers");
		type(a, 0, "کریمی");
		assertEquals(Arrays.asList("سارا کریمی"), managers(lists.get(0), 1));
		assertEquals(Arrays.asList("سارا کریمی"), managers(lists.get(1), 1));
		tapRow(lists.get(1), 0);
		// The first row of the filtered list opens company 5.
		assertEquals(5, nextStarted().getIntExtra("ExID", 0));
	}

	/** A search typed while the last one still loads (the database is busy, as in a sync) lists only its own managers. */
	@Test
	public void aSearchTypedWhileTheLastOneLoadsListsOnlyItsManagers() throws Exception {
		startServer();
		sync();
		Activity a = start(Amanagers.class);
		ManagerL all = allShown(root(a), ManagerL.class).get(1);
		managers(all, 5);
		// The open transaction keeps the database busy; "ی" is typed first and "کریمی" while that
		// first search cannot finish.
		db().myDataBase.beginTransaction();
		type(a, 0, "ی");
		type(a, 0, "کریمی");
		// Only the last phrase's match may appear once the database is free again.
		db().myDataBase.endTransaction();
		assertEquals(Arrays.asList("سارا کریمی"), managers(all, 1));
	}
}
