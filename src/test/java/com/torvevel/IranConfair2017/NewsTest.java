/*
 * Checks the news inbox, one article and the unread badge on the home screen against data synced
 * from the test server. rows reads each row's read or unread state from its cached bitmap by
 * looking for the unread title colour. badge returns the count only while the badge view is
 * visible, and 0 otherwise. The main test moves through home, inbox and article with Robolectric
 * controllers by hand, stopping the screen it leaves and later restarting it, so the returns to
 * inbox and home go through restart and resume as the back key would.
 */
package com.torvevel.IranConfair2017;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.torvevel.Bases.util.ResourceManager;
import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.IconLineButton;
import com.torvevel.IranConfair2017.Pages.MainPage;
import com.torvevel.IranConfair2017.Pages.MessageDetailPage;
import com.torvevel.IranConfair2017.Pages.Lists.InboxList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.InboxItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** J28 news: the inbox, the article, read items leaving the home badge. */
public class NewsTest extends FairTest {

	/**
	 * The rows as drawn: unread titles are drawn in dark red (0xFF780006), read ones in black. Read
	 * once every row's logo has come from the server (it arrives on a download thread, which drops
	 * the row's image) and the row is drawn again.
	 */
	static String rows(InboxList l) throws Exception {
		// A row whose Logo is still this same Emp.png bitmap object is counted as not yet loaded.
		Bitmap none = ResourceManager.GetResource("Emp.png", l.getContext());
		List<Item> rows = items(l);
		Bitmap[] drawn = new Bitmap[rows.size()];
		// Waits until every row has a logo other than the placeholder and a non-null Cacheimage.
		// Each check starts again at row 0, so drawn ends up holding the images from the pass that
		// succeeded.
		waitFor(l, () -> {
			for (int k = 0; k < drawn.length; k++)
				if (field(rows.get(k), "Logo") == none || (drawn[k] = rows.get(k).Cacheimage) == null) return false;
			return true;
		});
		String s = "";
		for (int k = 0; k < drawn.length; k++) {
			Bitmap b = drawn[k];
			int[] px = new int[b.getWidth() * b.getHeight()];
			b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
			boolean red = false;
			// A single pixel exactly equal to this opaque colour marks the row unread; the scan
			// does not stop early, so every pixel is read.
			for (int p : px) red |= p == 0xFF780006;
			// Builds text such as "3 unread 2 unread 1 read", and trim removes the last space.
			s += ((InboxItem) rows.get(k)).Messageid + (red ? " unread " : " read ");
		}
		return s.trim();
	}

	static int badge(IRANConfair2017 home) {
		MainPage p = find(home, MainPage.class);
		View b = (View) field(p, "InboxCount");
		// A badge that is GONE or INVISIBLE counts as 0, whatever unreadinbox holds.
		return b.getVisibility() == View.VISIBLE ? (int) field(p, "unreadinbox") : 0;
	}

	@Test
	public void theNewsOpensAndAReadItemStopsCounting() throws Exception {
		startServer();
		sync();
		ActivityController<IRANConfair2017> home = Robolectric.buildActivity(IRANConfair2017.class).setup();
		idle();
		// Right after the sync, all three news items are unread.
		assertEquals(3, badge(home.get()));
		tap(StartTest.button(home.get().getWindow().getDecorView(), 12));
		// The inbox is built from home's started intent instead of being followed, so home stays
		// alive and can be resumed later.
		ActivityController<AInbox> inbox = Robolectric.buildActivity(AInbox.class, nextStarted()).setup();
		home.pause().stop();
		idle();
		InboxList list = find(inbox.get(), InboxList.class);
		assertEquals("3 unread 2 unread 1 unread", rows(list));
		screenshot(inbox.get().getWindow().getDecorView(), "J28-inbox");

		// The oldest item, the one with a picture report.
		tapShown(list, list.getWidth() / 2f, list.FirstItem.PureHeight * 2.5f);
		Intent open = nextStarted();
		assertEquals(1, open.getIntExtra("MID", 0));
		ActivityController<AMessageDetailPage> detail = Robolectric.buildActivity(AMessageDetailPage.class, open).setup();
		inbox.pause().stop();
		idle();
		MessageDetailPage page = find(detail.get(), MessageDetailPage.class);
		ImageView picture = (ImageView) field(page, "IV");
		View screen = detail.get().getWindow().getDecorView();
		// The picture loads in the background, so the header checks wait until it is set.
		waitFor(screen, () -> picture.getDrawable() != null);
		assertEquals("روابط عمومی نمایشگاه", field(page.HeaderItem, "Sender"));
		assertEquals("[آغاز به کار نمایشگاه]", Arrays.toString((String[]) field(page.HeaderItem, "Title")));
		assertEquals("۱۴۰۲/۰۸/۱۵ ۰۹:۰۰", field(page.HeaderItem, "Time"));
		assertEquals(1, all(screen, IconLineButton.class).size());
		assertEquals("[گزارش تصویری افتتاحیه]", Arrays.toString((String[]) field(find(detail.get(), IconLineButton.class), "Titles")));
		// The article body must equal the row's txt column exactly.
		assertEquals(db().ReadVaLS("select txt from news where uid=1"), field(find(detail.get(), ConstantTextDisplayer.class), "Txt"));
		screenshot(screen, "J28-article");

		// Back: the article closes, the inbox and then home come back.
		detail.pause().stop().destroy();
		inbox.restart().resume();
		idle();
		assertEquals("3 unread 2 unread 1 read", rows(find(inbox.get(), InboxList.class)));
		inbox.pause().stop().destroy();
		home.restart().resume();
		idle();
		assertEquals(2, badge(home.get()));
	}

	@Test
	public void withNothingUnreadTheBadgeIsHidden() throws Exception {
		startServer();
		sync();
		// Marks every news row viewed straight in the database, so the badge must be hidden and
		// badge gives 0.
		db().exec("update news set viewed=1");
		assertEquals(0, badge(start(IRANConfair2017.class)));
	}
}
