/*
 * Walks the product catalogue screens: the group, subgroup and kind lists, the standard-only
 * filter, the product sheet, and the search form with its combo boxes. list waits for a GPList to
 * finish loading and draw its first page. shown, row and products read rows by reflection, and
 * open taps a row at its computed height and follows the screen it starts. walk chains these down
 * the category levels and checks at each step that a row's count equals what the next level lists.
 * search types into the form, taps its button and gives either the results screen or null when a
 * toast answered instead.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.ComboControl;
import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.ContactInfo;
import com.torvevel.IranConfair2017.Elements.EButton;
import com.torvevel.IranConfair2017.Elements.Element;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.IconLineButton;
import com.torvevel.IranConfair2017.Elements.LogoInfo;
import com.torvevel.IranConfair2017.Elements.TitledDelimiter;
import com.torvevel.IranConfair2017.Pages.Lists.DSimpleList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 products by category, J11 standard products only, J12 product detail, J13 product search. */
public class ProductTest extends FairTest {

	/** The page's list once its rows are built and drawn. */
	static GPList list(Activity a) throws Exception {
		GPList l = find(a, GPList.class);
		// Both conditions are needed: a list still loading, or one with no first row on its page,
		// would give partial items; the draw afterwards lays rows out before they are tapped or
		// read.
		waitFor(a.getWindow().getDecorView(), () -> !l.Loading && l.PageFirstItem != null);
		draw(a.getWindow().getDecorView());
		return l;
	}

	/** "title count" for each row of a category list. */
	static List<String> shown(GPList l) throws Exception {
		List<String> r = new ArrayList<>();
		for (Item i : items(l))
			r.add(i.getClass().getMethod("gettext").invoke(i) + " " + String.valueOf(field(i, "counter")).trim());
		return r;
	}

	/** A finger down and up on a row of the list, then the screen it opens. */
	static Activity open(GPList l, Item row) {
		// The tap y is half the target row's height plus the heights of all rows above it; rows of
		// 100 and 80 above a 60-high row give 30 + 100 + 80 = 210. A row that is not in the list
		// makes the loop reach null and throw NullPointerException.
		float y = row.PureHeight / 2;
		for (Item i = l.FirstItem; i != row; i = i.Next) y += i.PureHeight;
		tapAt(l, l.getWidth() / 2f, y);
		return follow();
	}

	static Item row(GPList l, String title) throws Exception {
		// Titles must match exactly; no match fails with the missing title.
		for (Item i : items(l))
			if (i.getClass().getMethod("gettext").invoke(i).equals(title)) return i;
		throw new AssertionError("no row " + title);
	}

	static List<Integer> products(Activity a) throws Exception {
		List<Integer> r = new ArrayList<>();
		for (Item i : items(list(a))) r.add((Integer) field(i, "prodid"));
		// Sorted, so the checks ignore the list's display order.
		r.sort(null);
		return r;
	}

	static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** Picks a drawer row, as a user does, and starts the screen it asks for. */
	static Activity drawer(Activity a, int action) {
		ListView nav = a.findViewById(R.id.navList);
		// Drawer actions are numbered from 1 and ListView positions from 0, so action 6 is
		// position 5; the same value is passed as the item id.
		nav.performItemClick(null, action - 1, action - 1);
		idle();
		return follow();
	}

	/**
	 * Goes down group, subgroup and kind by their titles; each row's count must be what the next
	 * level shows. Gives the product list's screen.
	 */
	static Activity walk(Activity groups, String... titles) throws Exception {
		Activity a = groups;
		for (String t : titles) {
			GPList l = list(a);
			Item r = row(l, t);
			// Strips the "محصول" suffix from the counter, so "6 محصول" becomes 6.
			int count = Integer.parseInt(String.valueOf(field(r, "counter")).replace(" محصول", "").trim());
			a = open(l, r);
			int next = 0;
			// At the product level the next count is the number of products listed; above it, the
			// trailing numbers of every row on the next screen are summed. For example, the
			// subgroup rows under a group must add up to that group's 6.
			if (a instanceof AProducts) next = products(a).size();
			else for (String s : shown(list(a))) next += Integer.parseInt(s.replaceAll(".* (\\d+) محصول$", "$1"));
			// The title is the assertion message, so a failure names the level whose counts
			// disagreed.
			assertEquals(t, count, next);
		}
		return a;
	}

	@Test
	public void categoriesLeadDownToTheProductsOfAKind() throws Exception {
		startServer();
		sync();
		Activity g = start(AGroups.class);
		assertEquals(Arrays.asList("پنجره و در 1 محصول", "تاسیسات 3 محصول", "مصالح ساختمانی 6 محصول"), shown(list(g)));
		Activity p = walk(g, "مصالح ساختمانی", "سیمان و بتن", "سیمان پرتلند");
		assertEquals(Arrays.asList(1, 10), products(p));
		assertEquals("لیست کالاها و خدمات سیمان پرتلند", title(p));
		screenshot(p.getWindow().getDecorView(), "J10-products");
	}

	@Test
	public void theStandardDrawerHoldsOnlyStandardProductsAtEveryLevel() throws Exception {
		startServer();
		sync();
		Activity g = drawer(start(AProdSearch.class), 6);
		assertTrue(g instanceof AGroups);
		assertEquals(Arrays.asList("پنجره و در 1 محصول", "تاسیسات 1 محصول", "مصالح ساختمانی 2 محصول"), shown(list(g)));
		Activity p = walk(g, "مصالح ساختمانی", "سیمان و بتن", "سیمان پرتلند");
		// Product 10 is of the same kind but has no standard.
		assertEquals(Arrays.asList(1), products(p));
		screenshot(p.getWindow().getDecorView(), "J11-products");
	}

	@Test
	public void aStandardFlagWithoutACodeIsNoStandard() throws Exception {
		startServer();
		sync();
		// Subgroup 2 holds kind 3 (product 3 standard, product 8 not) and kind 4 (product 4: flag, no code).
		Activity k = start(AKala.class, intent(AKala.class).putExtra("SGid", 2).putExtra("SGname", "کاشی و سرامیک").putExtra("juststandard", 1));
		assertEquals(Arrays.asList("کاشی دیواری 1 محصول"), shown(list(k)));
		assertEquals(Arrays.asList(3), products(walk(k, "کاشی دیواری")));
		Activity p = start(AProducts.class, intent(AProducts.class).putExtra("kala", 4).putExtra("juststandard", 1));
		GPList l = find(p, GPList.class);
		// An empty result leaves FirstItem null and puts the empty message in EmptyMessage.
		assertNull(l.FirstItem);
		assertEquals("هیچ کالا یا خدماتی در این گروه قرار ندارد", l.EmptyMessage);
	}

	static String title(Activity a) {
		return (String) field(find(a, BasePage.class), "Title");
	}

	/** The texts of a screen's elements, top to bottom. */
	static List<String> texts(Activity a) {
		// Adds texts in view-tree order for five element types; any other Element adds nothing,
		// and an IconLineButton adds two entries, titles first and then details.
		List<String> r = new ArrayList<>();
		for (Element e : all(a.getWindow().getDecorView(), Element.class)) {
			if (e instanceof LogoInfo) r.add(((LogoInfo) e).GetText().trim());
			if (e instanceof ContactInfo) r.add(((ContactInfo) e).GetText().trim());
			if (e instanceof ConstantTextDisplayer) r.add((String) field(e, "Txt"));
			if (e instanceof TitledDelimiter) r.add(String.join(" ", (String[]) field(e, "lines")));
			if (e instanceof IconLineButton) {
				r.add(String.join(" ", (String[]) field(e, "Titles")));
				r.add(String.join(" ", (String[]) field(e, "Details")));
			}
		}
		return r;
	}

	static List<String> tabs(Activity a) {
		TabLayout t = find(a, TabLayout.class);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < t.getTabCount(); i++) r.add(String.valueOf(t.getTabAt(i).getText()));
		return r;
	}

	static Activity product(int uid) {
		return start(AProductDetail.class, intent(AProductDetail.class).putExtra("UID", uid));
	}

	@Test
	public void theProductSheetShowsSpecsPathStandardTabsAndShares() throws Exception {
		startServer();
		sync();
		Activity d = product(1);
		screenshot(d.getWindow().getDecorView(), "J12-detail");
		assertEquals(Arrays.asList("مشخصات", "کمیت اندازه گیری", "روش بسته بندی"), tabs(d));
		List<String> t = texts(d);
		for (String s : new String[]{"مشاهده ۱ تولید کننده با محصولات مشابه", "بتن گستر", "پایدار", "ضمانت کیفیت تا شش ماه", "۶ ماه",
				"مصالح ساختمانی", "سیمان و بتن", "سیمان پرتلند", "استاندارد ملی دارد", "389", "ساخت بتن سازه‌ای و ملات",
				"مقاومت فشاری ۴۲۵ کیلوگرم بر سانتیمتر مربع", "نگهداری در محل خشک", "قابل ارسال به سراسر کشور",
				"تصاویر و فیلمها", "تصویر سیمان پرتلند"})
			assertTrue(s + " in " + t, t.contains(s));
		// The first DSimpleList's first row must be the annual capacity entry.
		List<Item> q = items(all(d.getWindow().getDecorView(), DSimpleList.class).get(0));
		assertEquals("ظرفیت تولید سالانه", String.join(" ", (String[]) field(q.get(0), "Titl")));
		List<EButton> buttons = all(d.getWindow().getDecorView(), EButton.class);
		assertEquals(3, buttons.size()); // favourite, note, share
		tap(buttons.get(2));
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("نام محصول :سیمان پرتلند\nنام تجاری:پایدار\nشرکت:بتن گستر", share.getStringExtra(Intent.EXTRA_TEXT));
		tap(find(d, LogoInfo.class));
		Intent profile = nextStarted();
		assertEquals(AExhibDetails.class.getName(), profile.getComponent().getClassName());
		assertEquals(1, profile.getIntExtra("ExID", 0));
	}

	@Test
	public void similarProducersAreTheOtherMakersOfThatKind() throws Exception {
		startServer();
		sync();
		Activity d = product(3);
		tap(find(d, IconLineButton.class)); // the first row of the specs: similar producers
		Activity s = follow();
		List<Integer> makers = new ArrayList<>();
		for (Item i : items(list(s))) makers.add((Integer) field(i, "companyid"));
		assertEquals(Arrays.asList(8), makers);
		screenshot(s.getWindow().getDecorView(), "J12-similar");
	}

	@Test
	public void withoutCodeExtrasOrOtherMakersThoseBlocksStayAway() throws Exception {
		startServer();
		sync();
		// Product 4: hasstandard 1 but no code, no quantity or packing rows, the only maker of its kind.
		Activity d = product(4);
		assertEquals(Arrays.asList("مشخصات"), tabs(d));
		List<String> t = texts(d);
		assertTrue(t.toString(), t.contains("سرامیک کف") && t.contains("چینی تابان"));
		assertTrue(t.toString(), !t.contains("استاندارد") && !t.contains("تولید کنندگان مشابه"));
	}

	/** Opens a combo's list with a tap and picks the entry at index. */
	static void pick(ComboControl c, int index) {
		// Taps the combo, then clicks entry index in the latest dialog; in these combos index 0 is
		// the all entry.
		tap(c);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		idle();
	}

	/** Types text in the search form and presses its button; the results screen, or null when none opened. */
	static Activity search(Activity form, String text) throws Exception {
		draw(form.getWindow().getDecorView());
		find(form, EditText.class).setText(text);
		// The latest toast is kept so the wait can spot a new one by reference; the wait ends on
		// either a new toast or a started activity, and a new toast makes the method return null.
		Toast before = ShadowToast.getLatestToast();
		tap(find(form, Button.class));
		waitFor(() -> ShadowToast.getLatestToast() != before
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return ShadowToast.getLatestToast() != before ? null : follow();
	}

	static String toastText() {
		// Reads the CLines1 lines of the first CenterInfo in the toast's own view, joined by
		// spaces.
		return String.join(" ", (String[]) field(all(ShadowToast.getLatestToast().getView(), CenterInfo.class).get(0), "CLines1"));
	}

	@Test
	public void searchingANameOpensTheMatchingProductsWhicheverYehAndKafItIsTypedWith() throws Exception {
		startServer();
		sync();
		Activity form = drawer(start(AGroups.class), 5);
		assertTrue(form instanceof AProdSearch);
		// Arabic ي/ك typed, kind 3 stored Persian (products 3 and 8).
		Activity p = search(form, "كاشي");
		assertEquals(Arrays.asList(3, 8), products(p));
		assertEquals("نتیجه جستجوی عبارت 'كاشي' در کالاها و خدمات", title(p));
		screenshot(p.getWindow().getDecorView(), "J13-results");
		// Persian typed, brand 3 stored with Arabic letters.
		assertEquals(Arrays.asList(3), products(search(form, "نگین")));
	}

	@Test
	public void theCombosFillFromEachOtherAndNarrowTheSearch() throws Exception {
		startServer();
		sync();
		Activity form = start(AProdSearch.class);
		List<ComboControl> c = all(form.getWindow().getDecorView(), ComboControl.class);
		assertEquals(View.GONE, c.get(1).getVisibility());
		pick(c.get(0), 3); // مصالح ساختمانی (groups sorted پ ت م)
		assertEquals(Arrays.asList("همه گروهها", "سیمان و بتن", "کاشی و سرامیک"), Arrays.asList(c.get(1).GetList()[0]));
		pick(c.get(1), 1);
		assertEquals(Arrays.asList("همه کالاها", "بتن آماده", "سیمان پرتلند"), Arrays.asList(c.get(2).GetList()[0]));
		assertEquals(View.VISIBLE, c.get(2).getVisibility());
		screenshot(form.getWindow().getDecorView(), "J13-combos");
		// A group and subgroup without text: the products of that subgroup.
		assertEquals(Arrays.asList(1, 2, 10), products(search(form, "")));
		pick(c.get(2), 2);
		assertEquals(Arrays.asList(1, 10), products(search(form, "")));
		// Returning the group combo to its all entry hides both lower combos again.
		pick(c.get(0), 0);
		assertEquals(View.GONE, c.get(1).getVisibility());
		assertEquals(View.GONE, c.get(2).getVisibility());
	}

	@Test
	public void anEmptyFormAsksForInputAndNoMatchSaysSo() throws Exception {
		startServer();
		sync();
		Activity form = start(AProdSearch.class);
		assertNull(search(form, ""));
		assertTrue(toastText(), toastText().contains("قسمتی از نام کالا یا خدمت مورد نظر را تایپ کنید"));
		assertNull(search(form, "zzz"));
		assertTrue(toastText(), toastText().contains("هیچ موردی یافت نشد"));
	}
}
