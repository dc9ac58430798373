package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.TButton;
import com.torvevel.IranConfair2017.Elements.TabController;
import com.torvevel.IranConfair2017.Elements.TextDisplayer;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.ManagerItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J30 fair messages (APayam, APayamText) and the organiser pages of drawer rows 16 and 17. */
public class PayamTest extends FairTest {

	static String tabs(Activity a) {
		TabLayout t = a.findViewById(R.id.tab_layout);
		List<String> s = new ArrayList<>();
		for (int i = 0; i < t.getTabCount(); i++) s.add(String.valueOf(t.getTabAt(i).getText()));
		return s.toString();
	}

	/** The names in the list of tab i, after tapping that tab. */
	static String people(Activity a, int i) {
		((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(i).select();
		idle();
		@SuppressWarnings("unchecked")
		java.util.Vector<TabController.Page> pages = (java.util.Vector<TabController.Page>) field(a, "Pages");
		GPList shown = all(pages.get(i).Cl, GPList.class).get(0);
		List<String> s = new ArrayList<>();
		for (Item it = shown.FirstItem; it != null; it = it.Next) s.add(((ManagerItem) it).gettext());
		return s.toString();
	}

	@Test
	public void theMessageButtonsOpenTheMessagesWithTheLinkedCompanysPeople() throws Exception {
		startServer();
		sync();
		Activity home = start(IRANConfair2017.class);
		Screen.drawer(home, 2);
		Activity payam = follow();
		List<Integer> pids = new ArrayList<>();
		for (TButton b : all(payam.getWindow().getDecorView(), TButton.class)) {
			tap(b);
			Intent i = nextStarted();
			assertEquals(APayamText.class.getName(), i.getComponent().getClassName());
			pids.add(i.getIntExtra("PID", 0));
		}
		assertEquals("[1, 2, 3]", pids.toString());

		tap(all(payam.getWindow().getDecorView(), TButton.class).get(0));
		Activity text = follow();
		assertEquals("[معرفی, مدیران, مشاوران]", tabs(text));
		assertEquals(db().ReadVaLS("select ptxt from payam where pman=1"), field(find(text, TextDisplayer.class), "Txt"));
		assertEquals("[علی پاکزاد, مریم بهرامی]", people(text, 1));
		assertEquals("[رضا تهرانی]", people(text, 2));
		screenshot(text.getWindow().getDecorView(), "J30-consultants");
	}

	@Test
	public void drawerRows16And17OpenTheOrganiserPagesWithTheirTitles() throws Exception {
		startServer();
		sync();
		Activity payam = start(APayam.class);
		String[][] pages = {{"16", "4", "انجمن نمونه مجری نمایشگاه صنعت ساختمان"},
				{"17", "5", "گروه نمونه پرداز مجری فضای مجازی نمایشگاه"}};
		// The second page's text names a picture, [7], of which the app holds no thumbnail.
		db().exec("update payam set ptxt='تماس با ما: [7] تلفن ۰۲۱-۸۸۰۰۰۰۰۰' where pman=5");
		for (String[] p : pages) {
			Screen.drawer(payam, Integer.parseInt(p[0]));
			Activity text = follow();
			assertEquals(Integer.parseInt(p[1]), text.getIntent().getIntExtra("PID", 0));
			assertEquals(p[2], Screen.caption(text));
			assertEquals(db().ReadVaLS("select ptxt from payam where pman=" + p[1]), field(find(text, TextDisplayer.class), "Txt"));
			// The text is laid out as it is drawn; a picture without its thumbnail leaves its words in place.
			screenshot(text.getWindow().getDecorView(), "J30-organiser-" + p[1]);
			StringBuilder words = new StringBuilder();
			for (Object line : (List<?>) field(find(text, TextDisplayer.class), "Lns"))
				for (Object w : (List<?>) field(line, "Words")) words.append(field(w, "text")).append(' ');
			assertEquals(db().ReadVaLS("select ptxt from payam where pman=" + p[1]).replace("[7] ", ""), words.toString().trim());
			// A message linked to no company has no tabs.
			assertEquals("[]", tabs(text));
			// While an organiser page shows, the other row starts nothing.
			Screen.drawer(text, 17);
			assertNull(nextStarted());
		}
	}
}
