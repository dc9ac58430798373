/*
 * Robolectric tests for activities that the app itself never starts, so each test builds their
 * intent with the extras they read. open() puts one int or String extra, starts the page and lays
 * out its window. The tests then read the rows of its last GPList, the message of its CenterInfo,
 * or its action bar caption. Some pages read synced data, so those tests start the server and sync
 * first. The session rating page runs with no server.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.FooterButton;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.TextBox;
import com.torvevel.IranConfair2017.Elements.TitledTetail;
import com.torvevel.IranConfair2017.Pages.NewsDetailPage;
import com.torvevel.IranConfair2017.Pages.SessionRatingPage;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.CheckItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.CompItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.ProdItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.RadioItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.SubGroupsItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J35-J40: the screens nothing in the app opens, started with their extras. */
public class ScreensTest extends FairTest {

	/**
	 * An Integer value goes in as an int extra; any other value is cast to String, so other types
	 * throw ClassCastException.
	 */
	static <T extends Activity> T open(Class<T> c, String key, Object value) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		if (value instanceof Integer) i.putExtra(key, (int) (Integer) value);
		else i.putExtra(key, (String) value);
		T a = start(c, i);
		// Lays out the window so that rows have sizes before any tap that uses their heights.
		show(a.getWindow().getDecorView());
		return a;
	}

	/** What each row of a list shows. */
	static String rows(GPList l) {
		List<String> s = new ArrayList<>();
		for (Item i = l.FirstItem; i != null; i = i.Next) {
			// Reads each row by its item type. A RadioItem whose CheckState is 0 gets " *" after
			// its title. Any type not listed is cast to SubGroupsItem and throws
			// ClassCastException if it is not one.
			if (i instanceof CompItem) s.add(((CompItem) i).gettext());
			else if (i instanceof CheckItem) s.add(((CheckItem) i).gettitle());
			else if (i instanceof RadioItem) s.add(((RadioItem) i).gettitle() + (((RadioItem) i).CheckState == 0 ? " *" : ""));
			else if (i instanceof ProdItem) s.add(Arrays.toString((String[]) field(i, "Titl")));
			else s.add(((SubGroupsItem) i).gettext());
		}
		return s.toString();
	}

	static GPList list(Activity a) {
		List<GPList> l = all(a.getWindow().getDecorView(), GPList.class);
		// Takes the last GPList in the window; after a row is opened, the new list is the last
		// one, as the category test relies on.
		return l.get(l.size() - 1);
	}

	static String message(Activity a) {
		// Joins the CLines1 lines of the page's CenterInfo with spaces.
		return String.join(" ", (String[]) field(find(a, CenterInfo.class), "CLines1"));
	}

	/** The search button of the search form's footer (its right half). */
	static void search(Activity a) {
		FooterButton f = find(a, FooterButton.class);
		// Three quarters of the width is the middle of the right half, where the search button
		// sits.
		tapShown(f, f.getWidth() * 0.75f, f.getHeight() / 2f);
	}

	@Test
	public void exhibitorSearchByCategoryOpensTheMatchingCompanies() throws Exception {
		startServer();
		sync();
		Activity form = open(ASearchExhibitionPage.class, "DefText", "");
		GPList root = list(form);
		assertEquals("[بخشهای نمایشگاه]", rows(root));
		// A tap in the middle of the first row opens its category list.
		tapShown(root, root.getWidth() / 2f, root.FirstItem.PureHeight / 2);
		GPList categories = list(form);
		assertEquals("[تولیدکنندگان, واردکنندگان, پیمانکاران]", rows(categories));
		// Tick the contractors (the third row's checkbox, at the right edge).
		Item third = categories.FirstItem.Next.Next;
		// x is 5 px from the right edge, where the checkbox is; y is two heights of the first row
		// plus half the third row's height, which assumes the first two rows are the same height.
		tapShown(categories, categories.getWidth() - 5, categories.FirstItem.PureHeight * 2 + third.PureHeight / 2);
		// Once one child is ticked, the parent row's CheckState becomes 2.
		assertEquals(2, ((CheckItem) root.FirstItem).CheckState);
		screenshot(form.getWindow().getDecorView(), "J35-form");
		search(form);
		Activity result = follow();
		assertTrue(result instanceof AExhibResultPage);
		assertEquals("[پارس سازه, تابش نور]", rows(list(result)));
	}

	@Test
	public void theSearchTextFoldsArabicLettersAndNoMatchIsSaid() throws Exception {
		startServer();
		sync();
		// The phrase is typed with Arabic kaf and yeh; it is kept as typed in the box but matches
		// the company stored with Persian letters.
		Activity form = open(ASearchExhibitionPage.class, "DefText", "كاشي");
		assertEquals("كاشي", find(form, TextBox.class).GetText());
		search(form);
		Activity found = follow();
		assertEquals("[کیان کاشی]", rows(list(found)));
		// The result page runs the SQL given in "Query"; a query with no rows shows the no-result
		// message.
		Activity none = open(AExhibResultPage.class, "Query", "select * from company where company_name like '%zzz%'");
		assertTrue(message(none).contains("هیچ نتیجه ای یافت نشد"));
	}

	@Test
	public void subgroupsOfAGroupOpenTheCompaniesMakingThem() throws Exception {
		startServer();
		sync();
		Activity page = start(ASubGroupsForCompany.class, new Intent(RuntimeEnvironment.getApplication(), ASubGroupsForCompany.class)
				.putExtra("Gid", 1).putExtra("Gname", "مصالح ساختمانی"));
		// The caption has two spaces before the group name.
		assertEquals("زیر گروههای  مصالح ساختمانی", Screen.caption(page));
		GPList l = list(page);
		// The subgroups load in the background, so the test waits until Loading is false and a row
		// exists.
		waitFor(page.getWindow().getDecorView(), () -> !l.Loading && l.FirstItem != null);
		assertEquals("[سیمان و بتن, کاشی و سرامیک]", rows(l));
		// The middle of the second row: the first row's full height plus half of the second's.
		tapShown(l, l.getWidth() / 2f, l.FirstItem.PureHeight + l.FirstItem.Next.PureHeight / 2);
		Intent i = nextStarted();
		assertEquals(2, i.getIntExtra("Type", 0));
		// Type 2 and Param ["2"] pass the tapped subgroup's id to the company list.
		assertEquals("[2]", Arrays.toString(i.getStringArrayExtra("Param")));
		Activity companies = start(AExhibListPage.class, i);
		assertEquals("[Alpha Tiles GmbH, چینی تابان, کیان کاشی]", rows(list(companies)));
	}

	static int shownPage(SessionRatingPage p) {
		LinearLayout[] pages = (LinearLayout[]) field(p, "Pages");
		// Returns the index of the first visible step page, or -1 if none is visible.
		for (int i = 0; i < pages.length; i++) if (pages[i].getVisibility() == View.VISIBLE) return i;
		return -1;
	}

	static Button button(Activity a, String text) {
		for (Button b : all(a.getWindow().getDecorView(), Button.class))
			if (b.getText().toString().equals(text)) return b;
		// Fails the test with the missing button's text instead of returning null.
		throw new AssertionError("no button " + text);
	}

	@Test
	public void rateAnEventInThreeStepsThenThanks() throws Exception {
		// The rating still ends in the thanks dialog when no server is running.
		noServer();
		Activity a = open(ASessionRating.class, "Sid", 2);
		SessionRatingPage p = find(a, SessionRatingPage.class);
		LinearLayout[] pages = (LinearLayout[]) field(p, "Pages");
		GPList answers = all(pages[0], GPList.class).get(0);
		// Answer 3 starts marked; tapping the first row moves the mark to answer 5.
		assertEquals("[5-عالی, 4-خوب, 3-مناسب *, 2-میتوانست بهتر باشد, 1-ضعیف]", rows(answers));
		tapShown(answers, answers.getWidth() / 2f, answers.FirstItem.PureHeight / 2);
		assertEquals("[5-عالی *, 4-خوب, 3-مناسب, 2-میتوانست بهتر باشد, 1-ضعیف]", rows(answers));
		screenshot(a.getWindow().getDecorView(), "J37-step1");
		// On the first step "previous" is disabled; "next" and "previous" then move between pages
		// 0, 1 and 2.
		assertFalse(button(a, "قبلی").isEnabled());
		button(a, "بعدی").performClick();
		assertEquals(1, shownPage(p));
		button(a, "بعدی").performClick();
		assertEquals(2, shownPage(p));
		button(a, "قبلی").performClick();
		assertEquals(1, shownPage(p));
		button(a, "بعدی").performClick();
		button(a, "ارسال").performClick();
		// Runs the posted work from the send, so that the thanks dialog is shown before it is
		// read.
		idle();
		assertEquals("نظرات شما ثبت شد", dialogText());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void newsDetailShowsTheItemOfThatNid() throws Exception {
		startServer();
		sync();
		Activity a = open(ANewsDetail.class, "cid", 2);
		assertEquals("اخبار", Screen.caption(a));
		NewsDetailPage p = find(a, NewsDetailPage.class);
		// The header title, source line and body come from the news row with n_id 2, the "cid"
		// passed in.
		assertEquals("[برنامه همایش‌های روز دوم]", Arrays.toString((String[]) field(p.HeaderItem, "titleLines")));
		assertEquals("[دبیرخانه همایش‌ها]", Arrays.toString((String[]) field(find(a, TitledTetail.class), "lines")));
		assertEquals(db().ReadVaLS("select n_text from news where n_id=2"), field(find(a, ConstantTextDisplayer.class), "Txt"));
		screenshot(a.getWindow().getDecorView(), "J38-news");
	}

	@Test
	public void productResultsOfAQueryOrNoneSaid() throws Exception {
		startServer();
		sync();
		// The query ends at "cmpid=", and each call appends the company id: 1 lists two products,
		// and 99 gives none.
		String q = "select companies.name as cmpname,products.*,kala.kala from products left join kala on kala.uid=products.prod "
				+ "left join companies on companies.uid=products.cmpid where products.cmpid=";
		assertEquals("[[سیمان پرتلند], [بتن آماده]]", rows(list(open(AProductResultPage.class, "Query", q + 1))));
		assertTrue(message(open(AProductResultPage.class, "Query", q + 99)).contains("هیچ نتیجه ای یافت نشد"));
	}

	@Test
	public void theCategoryAndAboutPagesOpen() {
		noServer();
		Activity c = open(AProductCategory.class, "ParanetID", 1);
		// Both pages open and stay open with no server; the check is only their captions.
		assertEquals("شرکت کنندگان", Screen.caption(c));
		assertFalse(c.isFinishing());
		Activity about = start(Aabout.class);
		assertEquals("هفدهمین نمایشگاه بین المللی صنعت ساختمان تهران", Screen.caption(about));
		assertFalse(about.isFinishing());
	}
}
