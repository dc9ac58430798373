package com.torvevel.IranConfair2017;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.torvevel.IranConfair2017.Elements.FooterButton;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.LineButton;
import com.torvevel.IranConfair2017.Elements.TrackerMap;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 site map and my position, J20 route between two points. */
public class SiteMapTest extends FairTest {
	static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	/** The rows of a list as shown: headings in brackets, counts after a colon. */
	static String rows(GPList l) throws Exception {
		StringBuilder s = new StringBuilder();
		for (Item i = l.FirstItem; i != null; i = i.Next) {
			String t = String.join(" ", (String[]) field(i, "Titl"));
			String n = i.getClass().getSimpleName().equals("SimpleItem") ? (String) field(i, "numbercount") : "";
			s.append(s.length() > 0 ? "|" : "").append(i.getClass().getSimpleName().equals("DelimiterItem") ? "[" + t + "]" : t)
					.append(n.isEmpty() ? "" : ":" + n);
		}
		return s.toString();
	}

	static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The device's location switched on or off (both providers). */
	static void gps(boolean on) {
		shadowOf(locations()).setLocationEnabled(on);
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	/** A GPS fix, some seconds after the last; (35.789124, 51.399877) is map point (2200, 1700), below the path between the halls. */
	static void fix(double lat, double lon) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		shadowOf(locations()).simulateLocation(l);
		idle();
	}

	static TrackerMap map(Activity aMap) {
		return view(aMap, TrackerMap.class, 0);
	}

	/** The segments of the route on the map, from its start to its end, in map points. */
	static List<String> route(TrackerMap m) throws Exception {
		List<String> out = new ArrayList<>();
		for (Object l = field(m, "Final"); l != null; l = field(l, "Pre"))
			out.add(0, Math.round((double) field(l, "x1")) + "," + Math.round((double) field(l, "y1"))
					+ "-" + Math.round((double) field(l, "x2")) + "," + Math.round((double) field(l, "y2")));
		return out;
	}

	@Test
	public void theSiteMapShowsThePlanTheHallsAndMyPosition() throws Exception {
		startServer();
		sync();
		gps(true);
		// without the permission the map neither asks for it nor shows a position
		Activity before = start(AMap.class);
		fix(35.789124, 51.399877);
		assertNull(field(map(before), "Curpos"));
		assertNull(shadowOf(before).getLastRequestedPermission());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
		Activity home = start(IRANConfair2017.class);
		tap(StartTest.button(home.getWindow().getDecorView(), 2));
		Activity a = follow();
		assertTrue(a instanceof AMap);
		// the last fix at once, then each new one
		TrackerMap m = map(a);
		PointF p = (PointF) field(m, "Curpos");
		assertEquals(2200, p.x, 2);
		assertEquals(1700, p.y, 2);
		fix(35.789325, 51.399878);
		p = (PointF) field(m, "Curpos");
		assertEquals(2200, p.x, 2);
		assertEquals(1650, p.y, 2);
		// both halls are outlined from shape: hall 1 from (800, 700)
		List<?> halls = (List<?>) field(m, "SaloonSet");
		assertEquals(2, halls.size());
		PointF corner = (PointF) ((List<?>) field(halls.get(0), "Shape")).get(0);
		assertEquals(800, corner.x, 1);
		assertEquals(700, corner.y, 1);
		screenshot(a.getWindow().getDecorView(), "J18-site-map");
	}

	/** AMap -> route planner; ends are picked by the row number of the search list. */
	static Activity planner(Activity aMap) {
		tap(view(aMap, LineButton.class, 1));
		return follow();
	}

	static void pick(Activity planner, int end, int row) {
		tap(view(planner, LineButton.class, end));
		Activity search = follow();
		tapRow(view(search, GPList.class, 0), row);
		assertTrue(search.isFinishing());
	}

	/** Taps "show route"; gives what it told in a toast, if anything. */
	static String showRoute(Activity planner) {
		ShadowToast.reset();
		tap(view(planner, FooterButton.class, 0));
		return toast();
	}

	@Test
	public void aRouteBetweenAHallAndAPlaceIsDrawnOnTheMap() throws Exception {
		startServer();
		sync();
		Activity a = start(AMap.class), r = planner(a);
		tap(view(r, LineButton.class, 0));
		Activity search = follow();
		GPList list = view(search, GPList.class, 0);
		assertEquals("[موقعیت جاری]|موقعیت جاری من|[سالنها و فضای باز]|سالن پردیس|سالن تهران|[نقاط دسترسی]|رستوران|نمازخانه|ورودی اصلی"
				+ "|[شرکت کنندگان]|بتن گستر|پارس سازه|تابش نور|چینی تابان|کیان کاشی|لوله نوین|Alpha Tiles GmbH|Nova Glass Ltd", rows(list));
		screenshot(search.getWindow().getDecorView(), "J20-route-search");
		view(search, EditText.class, 0).setText("ان");
		assertEquals("[موقعیت جاری]|موقعیت جاری من|[سالنها و فضای باز]|سالن تهران|[نقاط دسترسی]|رستوران|نمازخانه"
				+ "|[شرکت کنندگان]|چینی تابان|کیان کاشی", rows(list));
		tapRow(list, 3);
		assertTrue(search.isFinishing());
		pick(r, 1, 6);
		assertEquals("سالن تهران", String.join(" ", (String[]) field(view(r, LineButton.class, 0), "Details")));
		assertEquals("رستوران", String.join(" ", (String[]) field(view(r, LineButton.class, 1), "Details")));
		showRoute(r);
		assertTrue(r.isFinishing());
		// hall 2's door (2600, 1300) along the path to the restaurant (3400, 2100)
		assertEquals("[2600,1300-2600,1600, 2600,1600-3400,1600, 3400,2100-3400,1600]", route(map(a)).toString());
		screenshot(a.getWindow().getDecorView(), "J20-route-on-map");
	}

	@Test
	public void theRoutePlannerTellsAMissingOrEqualEnd() throws Exception {
		startServer();
		sync();
		Activity r = planner(start(AMap.class));
		assertEquals("لطفا مبدا و مقصد را برستی مشخص کنید", showRoute(r));
		pick(r, 0, 3);
		assertEquals("لطفا مبدا و مقصد را برستی مشخص کنید", showRoute(r));
		pick(r, 1, 3);
		assertEquals("مسیر یابی بین دو نقطه متفاوت امکانپذیر میباشد", showRoute(r));
		assertTrue(!r.isFinishing());
	}

	/** My position as the start: the permission is asked, then a fix awaited; what is missing is told. */
	@Test
	public void myPositionNeedsThePermissionAndAFixInTheFair() throws Exception {
		startServer();
		sync();
		Activity a = start(AMap.class), r = planner(a);
		pick(r, 0, 1);
		pick(r, 1, 6);
		assertEquals("موقعیت جاری من", String.join(" ", (String[]) field(view(r, LineButton.class, 0), "Details")));
		assertNull(showRoute(r));
		ShadowActivity.PermissionsRequest asked = shadowOf(r).getLastRequestedPermission();
		assertEquals(new HashSet<>(Arrays.asList(LOCATION)), new HashSet<>(Arrays.asList(asked.requestedPermissions)));
		// refused: the planner says why it needs it and asks again on OK
		shadowOf(r.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
		r.onRequestPermissionsResult(asked.requestCode, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals("مجوز دسترسی به جی پی اس برای یافتن موقعیت جاری شما الزامی است ، لطفا دسترسی آن را برای اپلیکیشن تایید کنید.", dialogText());
		press(AlertDialog.BUTTON_POSITIVE);
		assertNotSame(asked, asked = shadowOf(r).getLastRequestedPermission());
		// granted, with the device's location off: it offers the settings
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
		shadowOf(r.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], false);
		gps(false);
		r.onRequestPermissionsResult(asked.requestCode, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertEquals("موقعیت یاب (GPS) گوشی خاموش است. آیا می خواهید به تنظیمات بروید؟", dialogText());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
		// location on but no fix yet
		gps(true);
		assertEquals("موقعیت یافت شده قابل قبول نمیباشد", showRoute(r));
		assertTrue(!r.isFinishing());
		// the fix comes from outside the fair
		fix(35.70, 51.40);
		assertEquals("موقعیت جاری شما خارج از محدوده نمایشگاه میباشد", dialogText());
		press(AlertDialog.BUTTON_POSITIVE);
		assertNull(field(map(a), "Final"));
		// and then from inside: now the route runs from my position to the restaurant
		fix(35.789124, 51.399877);
		assertNull(field(map(a), "Final"));
		showRoute(r);
		assertEquals("[2200,1700-2200,1600, 2600,1600-2200,1600, 2600,1600-3400,1600, 3400,2100-3400,1600]", route(map(a)).toString());
		assertTrue(r.isFinishing());
		screenshot(a.getWindow().getDecorView(), "J20-route-from-my-position");
	}

	/**
	 * Paths round a block: the entrance at its foot, the restaurant at its head, the prayer room
	 * off its head's west corner. Each route takes the shorter side, the second search as the first.
	 */
	@Test
	public void routesRoundABlockTakeTheShorterSideToEachEnd() throws Exception {
		startServer();
		sync();
		// in map points: entrance (2200,1600)-(2400,1600); west side up to (2200,500), 1100 long;
		// restaurant (2200,500)-(2400,600); east side down from (2400,600), 1000 long; prayer room (2200,500)-(2000,200)
		String[] lines = {"158,-325,358,-325,-1", "158,-325,158,775,0", "158,775,358,675,-3", "358,675,358,-325,0", "158,775,-42,1075,-2"};
		db().exec("delete from lines");
		for (int i = 0; i < lines.length; i++) db().exec("insert into lines (uid,sx,sy,ex,ey,lid) values (" + (i + 1) + "," + lines[i] + ")");
		Activity a = start(AMap.class), r = planner(a);
		pick(r, 0, 5);
		pick(r, 1, 3);
		assertEquals("ورودی اصلی رستوران", text(view(r, LineButton.class, 0), "Details") + " " + text(view(r, LineButton.class, 1), "Details"));
		showRoute(r);
		assertEquals("[2200,1600-2400,1600, 2400,600-2400,1600, 2200,500-2400,600]", route(map(a)).toString());
		r = planner(a);
		pick(r, 0, 5);
		pick(r, 1, 4);
		assertEquals("نمازخانه", text(view(r, LineButton.class, 1), "Details"));
		showRoute(r);
		assertEquals("[2200,1600-2400,1600, 2200,1600-2200,500, 2200,500-2000,200]", route(map(a)).toString());
	}
}
