package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.LineButton;
import com.torvevel.IranConfair2017.Elements.SaloonMap;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.torvevel.IranConfair2017.SiteMapTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J19 halls and their exhibitors. */
public class HallsTest extends FairTest {

	/** Taps the marker of the booth at map point (x, y): markers stand on their point. */
	static void tapBooth(SaloonMap m, int x, int y) throws Exception {
		double scale = (float) field(m, "scale");
		double left = (double) field(m, "cx") - m.getWidth() / 2 / scale, top = (double) field(m, "cy") - m.getHeight() / 2 / scale;
		tapAt(m, (float) ((x - left) * scale), (float) ((y - top) * scale) - 5);
	}

	/** A finger drawn across v from (x1, y) to (x2, y). */
	static void drag(View v, float x1, float x2, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, x2, y, 0));
		idle();
	}

	@Test
	public void aHallOpensItsMapWithItsBoothsAndCompanies() throws Exception {
		startServer();
		// hall 1's map under a folder number of its own, so that its tiles come from the stand-in and no earlier run
		int folder = 1000 + (int) (System.nanoTime() % 100000);
		Path saloons = new File(data, "tables/saloons.json").toPath();
		Files.write(saloons, new String(Files.readAllBytes(saloons), "UTF-8").replace("\"mapfolder\": 11", "\"mapfolder\": " + folder).getBytes("UTF-8"));
		File tiles = new File(data, "files/saloonmap/" + folder);
		tiles.mkdirs();
		for (File f : new File(data, "files/saloonmap/11").listFiles()) Files.copy(f.toPath(), new File(tiles, f.getName()).toPath());
		sync();
		tap(view(start(AMap.class), LineButton.class, 0));
		Activity halls = follow();
		assertEquals("سالن پردیس:4|سالن تهران:4", rows(view(halls, GPList.class, 0)));
		tapRow(view(halls, GPList.class, 0), 0);
		Activity hall = follow();
		assertEquals(1, hall.getIntent().getIntExtra("Saloonid", 0));
		GPList list = view(hall, GPList.class, 0);
		assertEquals("Alpha Tiles GmbH|بتن گستر|پارس سازه|تابش نور", rows(list));
		SaloonMap map = view(hall, SaloonMap.class, 0);
		try {
			waitFor(map, () -> draw(map).getPixel(5, 5) != Color.WHITE && draw(map).getPixel(map.getWidth() - 5, map.getHeight() - 5) != Color.WHITE);
		} finally {
			for (File f : new File("/data/data/com.torvevel.IranConfair2017/MapTitle_1_" + folder + "_ImageCaches").listFiles()) f.delete();
			new File("/data/data/com.torvevel.IranConfair2017/MapTitle_1_" + folder + "_ImageCaches").delete();
		}
		screenshot(hall.getWindow().getDecorView(), "J19-hall-map");
		// a booth opens its company; company 8's marker does not link
		tapBooth(map, 200, 200);
		assertEquals(1, nextStarted().getIntExtra("ExID", 0));
		tapBooth(map, 350, 560);
		assertNull(nextStarted());
		// dragged to the hall's west edge, a booth on the screen's east side opens its company too
		drag(map, 100, 600, map.getHeight() / 2f);
		assertEquals(0, (double) field(map, "cx"), 0);
		tapBooth(map, 500, 200);
		assertEquals(2, nextStarted().getIntExtra("ExID", 0));
		// the filter narrows the companies, and a row opens its company
		view(hall, EditText.class, 0).setText("پارس");
		assertEquals("پارس سازه", rows(list));
		tapRow(list, 0);
		Intent profile = nextStarted();
		assertEquals(AExhibDetails.class.getName(), profile.getComponent().getClassName());
		assertEquals(2, profile.getIntExtra("ExID", 0));
		view(hall, EditText.class, 0).setText("'");
		assertEquals("", rows(list));
	}
}
