package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.torvevel.IranConfair2017.Elements.EButton;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.LikeNoteButton;
import com.torvevel.IranConfair2017.Elements.Timeline;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.CompItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.ProdItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.torvevel.IranConfair2017.EventsTest.tapTrack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J8 favourites, J21 my saved items. */
public class FavouritesTest extends FairTest {

	/**
	 * Callers chain more extras onto the result, such as "Param" for the exhibitor list.
	 */
	static Intent intent(Class<?> c, String key, int value) {
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
	}

	/** The star and the note button of a profile's or a product's head, in that order (share comes after). */
	static List<EButton> head(Activity a) {
		// Only EButtons whose parent's class name ends in "Title" are kept; requiring exactly
		// three makes a change to the head fail here instead of tapping the wrong button.
		List<EButton> l = new ArrayList<>();
		for (EButton b : all(a.getWindow().getDecorView(), EButton.class))
			if (b.getParent().getClass().getSimpleName().endsWith("Title")) l.add(b);
		assertEquals(3, l.size());
		return l.subList(0, 2);
	}

	/** The rows of the screen's list, drawn once (rows read their star when drawn). */
	static List<Item> rows(Activity a) {
		// one() fails unless the screen holds exactly one GPList.
		GPList l = one(a, GPList.class);
		draw(l);
		return items(l);
	}

	/** Taps a row of the screen's list as a finger would. */
	static void tapRow(Activity a, int row) {
		// FairTest.tapRow adds up the PureHeight of the rows above the given one to find where
		// that row's middle lies.
		tapRow(one(a, GPList.class), row);
	}

	@Test
	public void theStarTogglesOnProfileProductAndEventAndShowsInLists() throws Exception {
		startServer();
		sync();
		// Index 0 of the head is the star of exhibitor 1's profile.
		tap(head(start(AExhibDetails.class, intent(AExhibDetails.class, "ExID", 1))).get(0));
		assertTrue(db().IsFavorite(Constants.ExhibitorType, 1));
		Activity p = start(AProductDetail.class, intent(AProductDetail.class, "UID", 3));
		tap(head(p).get(0));
		assertTrue(db().IsFavorite(Constants.ProductType, 3));
		screenshot(p.getWindow().getDecorView(), "J8-product-starred");
		LikeNoteButton star = one(start(ASessionDetail.class, EventsTest.session(1)), LikeNoteButton.class);
		// The tap lands at a quarter of the button's width, left of its middle; the same tap a
		// second time must clear the favourite again.
		tapAt(star, star.getWidth() / 4f, star.getHeight() / 2f);
		assertTrue(db().IsFavorite(Constants.AgendaType, 1));
		tapAt(star, star.getWidth() / 4f, star.getHeight() / 2f);
		assertFalse(db().IsFavorite(Constants.AgendaType, 1));

		// Isfahan's exhibitors: only بتن گستر is starred.
		Activity ex = start(AExhibListPage.class, intent(AExhibListPage.class, "Type", 1).putExtra("Param", new String[]{"اصفهان"}));
		screenshot(ex.getWindow().getDecorView(), "J8-exhibitors-star");
		StringBuilder stars = new StringBuilder();
		// Each row adds "id:Favstatus ", so the expected string fixes both the row order and each
		// star; company 1 starred gives "1:1".
		for (Item i : rows(ex)) stars.append(((CompItem) i).companyid).append(':').append(((CompItem) i).Favstatus).append(' ');
		assertEquals("1:1 4:0 6:0 ", stars.toString());
		// Wall tiles: product 3 starred, product 8 not.
		java.util.Map<Integer, Integer> starred = new java.util.TreeMap<>();
		for (Item i : rows(start(AProducts.class, intent(AProducts.class, "kala", 3))))
			starred.put(((ProdItem) i).prodid, ((ProdItem) i).Favstatus);
		assertEquals("{3=1, 8=0}", starred.toString());
	}

	@Test
	public void mySavedItemsCountAndOpenTheirLists() throws Exception {
		startServer();
		sync();
		// One session, one product and two exhibitors are starred, and one note is saved; these
		// give the counts read below.
		db().SetFavorite(Constants.AgendaType, 3, true);
		db().SetFavorite(Constants.ProductType, 3, true);
		db().SetFavorite(Constants.ExhibitorType, 5, true);
		db().SetFavorite(Constants.ExhibitorType, 1, true);
		db().SaveNote(1, Constants.ExhibitorType, "غرفه را ببینم");
		Activity my = start(AMyEvent.class);
		screenshot(my.getWindow().getDecorView(), "J21-my-items");
		StringBuilder counts = new StringBuilder();
		for (Item i : rows(my)) counts.append(text(i, "numbercount")).append(' ');
		// The counts are in row order (sessions, products, exhibitors, notes) and are shown in
		// Persian digits.
		assertEquals("۱ ۱ ۲ ۱ ", counts.toString());

		tapRow(my, 0);
		Activity fav = follow();
		assertTrue(fav instanceof AFavSchedule);
		// The first day has no starred session; the second shows بتن‌های نوین (9:30-11:30) alone.
		assertEquals(0, tapTrack(one(fav, Timeline.class), 200));
		// The footer tab is found by its class name and tapped near its corner to switch to the
		// second day.
		tapAt(all(fav.getWindow().getDecorView(), android.view.View.class).stream()
				.filter(v -> v.getClass().getSimpleName().equals("FooterTab")).findFirst().get(), 10, 10);
		screenshot(fav.getWindow().getDecorView(), "J21-fav-schedule-day2");
		// On the second day, a tap at 100 must hit session 3, the one starred above.
		assertEquals(3, tapTrack(one(fav, Timeline.class), 100));

		// The saved-items screen stays in use; each tap must be followed before the next, because
		// follow() takes the latest started intent.
		tapRow(my, 1);
		List<Item> products = rows(follow());
		assertEquals(1, products.size());
		assertEquals(3, ((ProdItem) products.get(0)).prodid);
		tapRow(my, 2);
		Activity exhibitors = follow();
		screenshot(exhibitors.getWindow().getDecorView(), "J21-fav-exhibitors");
		StringBuilder ids = new StringBuilder();
		for (Item i : rows(exhibitors)) ids.append(((CompItem) i).companyid).append(' ');
		// Exhibitors 1 and 5 are listed in this order, even though 5 was starred first.
		assertEquals("1 5 ", ids.toString());
		tapRow(my, 3);
		assertTrue(follow() instanceof ANotelist);
	}

	@Test
	public void anEmptyListOffersAWayToAddSome() throws Exception {
		startServer();
		sync();
		// This test stars nothing, so the favourites list is empty and shows a single Button.
		Activity p = start(AProductListPage.class, intent(AProductListPage.class, "Fav", 1));
		screenshot(p.getWindow().getDecorView(), "J21-no-fav-products");
		one(p, Button.class).performClick();
		// nextStarted() only reads the intent the button sent; the activity itself is not started.
		assertEquals(AProducts.class.getName(), nextStarted().getComponent().getClassName());
		one(start(AExhibListPage.class, intent(AExhibListPage.class, "Fav", 1)), Button.class).performClick();
		assertEquals(AExhibitor.class.getName(), nextStarted().getComponent().getClassName());
	}
}
