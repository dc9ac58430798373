/*
 * Drives the start-up screens through Robolectric, either against the data folder's server
 * (startServer) or with none (noServer). It checks the splash's no-server message, the tables it
 * fills, a one-time message on home, the poster splash, the splash's redraw timer after a
 * recreate, and home button 11's update. The helpers read the served table files to get expected
 * row counts and find home's TButtons by their Tag. afterSplash runs a splash until it finishes,
 * answering its dialogs with OK.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.torvevel.IranConfair2017.Elements.TButton;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1 start and fresh content, J27 update on demand. */
public class StartTest extends FairTest {

	/**
	 * Counts the top-level entries of data/tables/<table>.json, read as UTF-8, to give the row
	 * count a full sync should leave in the app's table of that name.
	 */
	static int rows(File data, String table) throws Exception {
		return new JSONArray(new String(Files.readAllBytes(new File(data, "tables/" + table + ".json").toPath()), "UTF-8")).length();
	}

	/**
	 * Appends to out without clearing it, in the order all() yields, so callers sort before
	 * comparing.
	 */
	static void tags(View v, List<Integer> out) {
		for (TButton b : all(v, TButton.class)) out.add(b.Tag);
	}

	/** The home button with that tag, or null. */
	static TButton button(View v, int tag) {
		// Returns the first match in all()'s order, so a duplicate tag hides any later button.
		for (TButton b : all(v, TButton.class))
			if (b.Tag == tag) return b;
		return null;
	}

	/** Runs the splash until it starts the next screen, pressing OK on its messages. */
	static Activity afterSplash() throws Exception {
		Splash s = start(Splash.class);
		View v = s.getWindow().getDecorView();
		// The predicate is polled until the splash finishes; pressing OK on any open dialog keeps
		// a message from holding the splash back.
		waitFor(v, () -> {
			if (dialog() != null) press(AlertDialog.BUTTON_POSITIVE);
			return s.isFinishing();
		});
		return follow();
	}

	@Test
	public void withoutServerTheSplashSaysSoThenHomeOpens() throws Exception {
		noServer();
		Splash s = start(Splash.class);
		waitFor(s.getWindow().getDecorView(), () -> dialogText() != null);
		assertTrue(dialogText().startsWith("امکان دریافت هیچ اطلاعاتی از سرور وجود ندارد"));
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(s.getWindow().getDecorView(), s::isFinishing);
		Activity home = follow();
		assertTrue(home instanceof IRANConfair2017);
		List<Integer> tags = new ArrayList<>();
		tags(home.getWindow().getDecorView(), tags);
		// Sorted to natural order so the check does not depend on how the twelve buttons are laid
		// out.
		tags.sort(null);
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12]", tags.toString());
		screenshot(home.getWindow().getDecorView(), "J1-home-without-server");
	}

	@Test
	public void theSplashFillsTheTablesOnceAndGoesOn() throws Exception {
		startServer();
		Activity next = afterSplash();
		// The sample fair has sponsors, so the sponsors' splash comes before home.
		assertTrue(next instanceof Hamiansplash);
		// Every listed table must hold exactly as many rows as its file. That only happens if the
		// paged GetTables rounds ran to the end.
		for (String t : new String[]{"companies", "products", "kala", "company_brand", "session_day", "news", "hamian"})
			assertEquals(t, rows(data, t), db().ReadVaL("select count(*) from " + t));
		assertEquals("https://store.example/app/com.torvevel.IranConfair2017", db().GetVal("Cafebazaar"));
		// A second sync is expected to return 0 and leave the companies count unchanged, so rows
		// fetched by the splash are not fetched or added again.
		assertEquals(0, sync());
		assertEquals(rows(data, "companies"), db().ReadVaL("select count(*) from companies"));
	}

	@Test
	public void aFlushMessageShowsOnceOnHome() throws Exception {
		startServer();
		// A command with id 7 and Type Flush goes into commands.json before the sync that delivers
		// it.
		try (FileWriter w = new FileWriter(new File(data, "commands.json"))) {
			w.write("[{\"id\": 7, \"Type\": \"Flush\", \"title\": \"اطلاعیه\", \"message\": \"سالن دو باز شد\"}]");
		}
		sync();
		start(IRANConfair2017.class);
		assertEquals("سالن دو باز شد", dialogText());
		press(AlertDialog.BUTTON_POSITIVE);
		// The second home start shows no dialog, because the message is shown only once.
		start(IRANConfair2017.class);
		assertNull(dialogText());
	}

	@Test
	public void anActiveSecondSplashShowsThePoster() throws Exception {
		startServer();
		server.commandsFile = new File(data, "commands-all.json");
		// The greedy pattern removes everything from the comma before the entry with id 4 up to
		// the file's last closing brace. That drops that entry and every later one and leaves the
		// closing bracket, so only the earlier commands are served.
		Files.write(new File(data, "commands-all.json").toPath(),
				new String(Files.readAllBytes(new File(data, "commands-all.json").toPath()), "UTF-8")
						.replaceAll("(?s),\\s*\\{\"id\": 4.*\\}", "").getBytes("UTF-8"));
		assertTrue(afterSplash() instanceof SecondSplash);
	}

	/** The splash turned (made again) stops the redraws of the one it replaces. */
	@Test
	public void theSplashTurnedStopsTheRedrawsOfTheOldOne() throws Exception {
		noServer();
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
		// The timer sits in the T field of the splash's SP field. It is read before recreate,
		// which replaces the activity it belongs to.
		Timer redraws = (Timer) field(field(splash.get(), "SP"), "T");
		splash.recreate();
		assertCancelled(redraws, "the old splash still redraws");
	}

	/** Home button 11 asks, syncs and tells what came. */
	static String update(Activity home) throws Exception {
		// The earlier toast is kept so the wait ends only on a new one. Two updates that give the
		// same text in a row would therefore time out.
		String before = toast();
		tap(button(home.getWindow().getDecorView(), 11));
		// OK confirms the question that button 11 asks before it syncs.
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> toast() != null && !toast().equals(before));
		return toast();
	}

	@Test
	public void updateOnDemandTellsWhatCame() throws Exception {
		startServer();
		// The first update gets the served tables because nothing has synced yet. The second finds
		// nothing new. The third, with no server, reports the failed connection.
		assertEquals("اطلاعات نرم افزار با موفقیت بروز شد", update(start(IRANConfair2017.class)));
		assertEquals("تمامی اطلاعات بروز میباشد", update(start(IRANConfair2017.class)));
		noServer();
		assertEquals("ارتباط اینترنت خود را بررسی کنید", update(start(IRANConfair2017.class)));
	}
}
