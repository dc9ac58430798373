/*
 * Robolectric tests of ASchedule's Timeline and of ASessionDetail, mostly run against the test
 * server after sync. gv converts design heights for taps, session builds the intent with the Sid
 * extra the detail screen reads, and tapTrack turns a tap at a height into the Sid of the session
 * it opened. One test edits a day's start in the database before opening the schedule, and one
 * starts with no days to drive the update offer.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.torvevel.IranConfair2017.Elements.EButton;
import com.torvevel.IranConfair2017.Elements.IconLineButton;
import com.torvevel.IranConfair2017.Elements.TitledTetail;
import com.torvevel.IranConfair2017.Elements.Timeline;
import com.torvevel.IranConfair2017.Pages.NoDataPage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17 events timetable and event detail; the session and timeline helpers the favourites and notes tests share. */
public class EventsTest extends FairTest {

	/**
	 * Tap heights in the tests are written in the units GetFiti takes and converted here to
	 * pixels.
	 */
	static int gv(float v) {
		return OlResourceManager.GetFiti(RuntimeEnvironment.getApplication(), v);
	}

	static Intent session(int sid) {
		return new Intent(RuntimeEnvironment.getApplication(), ASessionDetail.class).putExtra("Sid", sid);
	}

	/** Taps the timeline's right-hand track (the first by sord) at that height, returns the Sid it opened or 0. */
	static int tapTrack(Timeline t, int y) {
		// Drawn before the tap; x at three quarters of the width lands in the right-hand track.
		draw(t);
		tapAt(t, t.getWidth() * 3 / 4f, gv(y));
		Intent i = nextStarted();
		// A tap on empty space starts nothing and reports 0, which the tests use to check where a
		// session begins.
		return i == null ? 0 : i.getIntExtra("Sid", 0);
	}

	@Test
	public void theTimetableShowsEachDayAndOpensASession() throws Exception {
		startServer();
		sync();
		Activity a = start(ASchedule.class);
		screenshot(a.getWindow().getDecorView(), "J17-schedule-day1");
		// 10:00-11:30 on the first day, drawn below the track titles.
		assertEquals(1, tapTrack(one(a, Timeline.class), 250));
		// FooterTab and SEssionTitle are found by simple class name; a tap at a quarter of the
		// strip's width picks the day the next assertion expects.
		View tabs = null;
		for (View v : all(a.getWindow().getDecorView(), View.class))
			if (v.getClass().getSimpleName().equals("FooterTab")) tabs = v;
		tapAt(tabs, tabs.getWidth() / 4f, tabs.getHeight() / 2f);
		// The second day: 9:30-11:30 in the same track.
		assertEquals(3, tapTrack(one(a, Timeline.class), 250));

		Activity d = start(ASessionDetail.class, session(1));
		screenshot(d.getWindow().getDecorView(), "J17-session");
		assertTrue(text(all(d.getWindow().getDecorView(), View.class).stream()
				.filter(v -> v.getClass().getSimpleName().equals("SEssionTitle")).findFirst().get(), "Tit")
				.startsWith("ساختمان سبز"));
		assertEquals("همایش‌های تخصصی", text(one(d, TitledTetail.class), "lines"));
		List<IconLineButton> rows = all(d.getWindow().getDecorView(), IconLineButton.class);
		// Three rows, in order: the company, which opens AExhibDetails with ExID 1, the link,
		// which opens its address, and the media row.
		assertEquals(3, rows.size());
		assertEquals("بتن گستر", text(rows.get(0), "Titles"));
		tap(rows.get(0));
		Intent i = nextStarted();
		assertEquals(AExhibDetails.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("ExID", 0));
		tap(rows.get(1));
		assertEquals("http://expo.example/green/", nextStarted().getDataString());
		assertEquals("تصویر همایش ساختمان سبز", text(rows.get(2), "Titles"));
		// Sharing starts a chooser; the shared text is read from the intent in its EXTRA_INTENT.
		tap(one(d, EButton.class));
		String shared = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.startsWith("موضوع :همایش‌های تخصصی\nعنوان:ساختمان سبز"));
	}

	@Test
	public void aDayThatStartsOffTheHourLabelsEachLineWithItsHour() throws Exception {
		startServer();
		sync();
		// 570 minutes is 9·60+30, so the first day now starts at 9:30.
		db().exec("update exdays set smin=570 where uid=1");
		Activity a = start(ASchedule.class);
		Timeline t = one(a, Timeline.class);
		// The first line is the first whole hour, 10:00, 30 minutes (60 units) below the header
		// (90 units): the 10:00 session begins there, and the line is labelled 10:00.
		assertEquals(0, tapTrack(t, 145));
		assertEquals(1, tapTrack(t, 155));
		// Day is private and read by reflection; label 0 is the first line's hour in Persian
		// digits.
		Method day = Timeline.class.getDeclaredMethod("Day", int.class);
		day.setAccessible(true);
		assertEquals("۱۰:۰۰", day.invoke(t, 0));
		screenshot(a.getWindow().getDecorView(), "J17-day-from-9-30");
	}

	@Test
	public void aSessionWithoutCompanyLinkOrMediaHasNoButtons() throws Exception {
		startServer();
		sync();
		Activity d = start(ASessionDetail.class, session(2));
		assertEquals("کارگاه‌های آموزشی", text(one(d, TitledTetail.class), "lines"));
		assertEquals(0, all(d.getWindow().getDecorView(), IconLineButton.class).size());
	}

	/**
	 * No sync here, so exdays is empty and NoDataPage is shown instead of the timeline.
	 */
	@Test
	public void withoutDaysTheUpdateIsOffered() throws Exception {
		startServer();
		Activity a = start(ASchedule.class);
		screenshot(a.getWindow().getDecorView(), "J17-no-days");
		one(a, NoDataPage.class);
		one(a, Button.class).performClick();
		idle();
		// The button finishes the schedule before the update dialog is answered.
		assertTrue(a.isFinishing());
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "اطلاعات نرم افزار با موفقیت بروز شد".equals(toast()));
		// The positive answer ran a sync, which filled in the two days.
		assertEquals(2, db().ReadVaL("select count(*) from exdays"));
	}
}
