package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.IranConfair2017.Elements.MainAdvs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J16 sponsors and the sponsors' splash, J29 ad banners. */
public class SponsorAdTest extends ExhibitorScreens {

	/** A picture of the stand-in as the app shows it (scaled to the screen). */
	Bitmap served(String path) throws Exception {
		try (java.io.InputStream in = new java.io.FileInputStream(new File(data, "files/" + path))) {
			return CustomResourceManager.GetFittedImage(BitmapFactory.decodeStream(in), RuntimeEnvironment.getApplication());
		}
	}

	static List<AbsoluteLayout> tiles(Activity a) {
		List<AbsoluteLayout> out = new ArrayList<>();
		for (AbsoluteLayout v : allShown(root(a), AbsoluteLayout.class))
			if (v.getClass().getSimpleName().equals("Hami")) out.add(v);
		return out;
	}

	static void tapFooter(Activity a) {
		View page = ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		tapAt(page, page.getWidth() / 2f, page.getHeight() - 5);
	}

	@Test
	public void sponsorTilesShowTheirLogosAndOpenTheirCompanyOrUrl() throws Exception {
		startServer();
		sync();
		new File(CACHE + "logo_exh_ImageCaches/201").delete();
		Activity a = start(Hamian.class);
		List<AbsoluteLayout> tiles = tiles(a);
		assertEquals(9, tiles.size());
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) ids[i] = (Integer) field(tiles.get(i), "eid");
		assertEquals("[1, 5, 2]", java.util.Arrays.toString(ids));
		Bitmap logo = served("logo_exh/201.png");
		waitFor(() -> logo.sameAs((Bitmap) field(tiles.get(0), "logo")));
		screenshot(root(a), "J16-sponsors");

		tap(tiles.get(1));
		assertEquals(5, nextStarted().getIntExtra("ExID", 0));
		tap(tiles.get(2));
		assertEquals(Uri.parse("http://www.parssazeh.example/sponsor/"), nextStarted().getData());
		tap(tiles.get(5)); // an empty tile
		assertNull(nextStarted());
		tapFooter(a);
		assertTrue(a.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void theSponsorsSplashGoesOnToHomeAtTheFooter() throws Exception {
		startServer();
		sync();
		Activity a = start(Hamiansplash.class);
		tapFooter(a);
		assertTrue(a.isFinishing());
		assertEquals(IRANConfair2017.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** The sponsors' splash turned (made again) stops the redraws of the one it replaces. */
	@Test
	public void theSponsorsSplashTurnedStopsTheRedrawsOfTheOldOne() throws Exception {
		startServer();
		sync();
		ActivityController<Hamiansplash> splash = Robolectric.buildActivity(Hamiansplash.class).setup();
		Timer redraws = (Timer) field(splash.get(), "T");
		splash.recreate();
		assertCancelled(redraws, "the old splash still redraws");
	}

	/** The sample fair with every ad shown for ten minutes, so none turns over during a test. */
	void fairWithSlowAds(String from, String to) throws Exception {
		startServer();
		File f = new File(data, "tables/advs.json");
		Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8")
				.replaceAll("\"delaytime\": \\d+", "\"delaytime\": 600").getBytes("UTF-8"));
		f = new File(data, "tables/advplace.json");
		Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8").replace(from, to).getBytes("UTF-8"));
		sync();
	}

	static MainAdvs banner(Activity a) {
		return allShown(root(a), MainAdvs.class).get(0);
	}

	static Bitmap shown(MainAdvs ad) {
		return (Bitmap) field(field(ad, "Current"), "Img");
	}

	@Test
	public void homeBannerShowsTheServersPictureAndOpensItsExhibitor() throws Exception {
		fairWithSlowAds("", "");
		new File(CACHE + "advs_ImageCaches/801").delete();
		Activity home = start(IRANConfair2017.class);
		MainAdvs ad = banner(home);
		Bitmap picture = served("advs/801.png");
		waitFor(ad, () -> picture.sameAs(shown(ad)));
		screenshot(root(home), "J29-home-ad");
		tap(ad);
		assertEquals(AExhibDetails.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * The banner asks for its ad's picture twice (when it lists the ad and when it shows it); here
	 * the server answers the second ask while the first is still writing the picture, as a slow
	 * network does. The picture still comes. (Its id is one no other test caches.)
	 */
	@Test
	public void homeBannerShowsThePictureThatCameTwiceAtOnce() throws Exception {
		startServer();
		File advs = new File(data, "tables/advs.json");
		Files.write(advs.toPath(), new String(Files.readAllBytes(advs.toPath()), "UTF-8").replaceAll("\"delaytime\": \\d+", "\"delaytime\": 600")
				.replace("\"imgid\": 801", "\"imgid\": 8019").getBytes("UTF-8"));
		sync();
		new File(CACHE + "advs_ImageCaches/8019").delete();
		byte[] png = Files.readAllBytes(new File(data, "files/advs/801.png").toPath());
		CountDownLatch firstWritten = new CountDownLatch(1), secondOpened = new CountDownLatch(1);
		AtomicInteger asks = new AtomicInteger();
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		ExecutorService handlers = Executors.newCachedThreadPool();
		slow.setExecutor(handlers);
		slow.createContext("/", ex -> {
			try (OutputStream o = ex.getResponseBody()) {
				if (!String.valueOf(ex.getRequestURI().getQuery()).startsWith("ET=advs&id=8019&")) {
					ex.sendResponseHeaders(404, -1);
				} else if (asks.getAndIncrement() == 0) { // all but its end, then the end once the second has begun
					ex.sendResponseHeaders(200, png.length);
					o.write(png, 0, png.length - 100);
					o.flush();
					Thread.sleep(700);
					firstWritten.countDown();
					secondOpened.await(20, TimeUnit.SECONDS);
					o.write(png, png.length - 100, 100);
				} else { // its head while the first is writing, the picture after the first has ended
					firstWritten.await(20, TimeUnit.SECONDS);
					ex.sendResponseHeaders(200, png.length);
					Thread.sleep(700);
					secondOpened.countDown();
					Thread.sleep(700);
					o.write(png);
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		});
		slow.start();
		try {
			pointAt("http://127.0.0.1:" + slow.getAddress().getPort());
			MainAdvs ad = banner(start(IRANConfair2017.class));
			Bitmap picture = served("advs/801.png");
			waitFor(ad, () -> picture.sameAs(shown(ad)));
			assertEquals(2, asks.get());
		} finally {
			slow.stop(0);
			handlers.shutdownNow();
		}
	}

	/** AExhibitor's own ad opens its product; the ad of every other page is here the one with an address. */
	@Test
	public void pageBannersOpenTheirProductOrAddress() throws Exception {
		fairWithSlowAds("\"advid\": 4, \"page\": \"*\"", "\"advid\": 5, \"page\": \"*\"");
		Activity exhibitors = start(AExhibitor.class);
		MainAdvs ad = banner(exhibitors);
		Bitmap picture = served("advs/803.png");
		waitFor(ad, () -> picture.sameAs(shown(ad)));
		assertTrue(ad.getHeight() > 0);
		screenshot(root(exhibitors), "J29-exhibitors-ad");
		tap(ad);
		Intent product = nextStarted();
		assertEquals(AProductDetail.class.getName(), product.getComponent().getClassName());
		assertEquals(3, product.getIntExtra("UID", 0));

		Activity brands = start(ABrands.class);
		tap(banner(brands));
		assertEquals(Uri.parse("http://www.betongostar.example/offer/"), nextStarted().getData());
	}

	/** Threads of java.util.Timer alive now that were not alive before. */
	static List<Thread> newTimers(Set<Thread> before) {
		List<Thread> out = new ArrayList<>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getName().startsWith("Timer-") && !before.contains(t)) out.add(t);
		return out;
	}

	/** AExhibitor's banner with two ads of a second each: drawn all the while, then its screen closed. */
	@Test
	public void aBannerTurnsOverWithItsPictureShownUntilItsScreenCloses() throws Exception {
		startServer();
		File f = new File(data, "tables/advs.json");
		Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8")
				.replaceAll("\"delaytime\": \\d+", "\"delaytime\": 1").getBytes("UTF-8"));
		f = new File(data, "tables/advplace.json");
		Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8")
				.replace("\"advid\": 4, \"page\": \"*\"", "\"advid\": 4, \"page\": \"**\"").getBytes("UTF-8"));
		sync();
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		ActivityController<AExhibitor> screen = Robolectric.buildActivity(AExhibitor.class).setup();
		MainAdvs ad = banner(screen.get());
		Object first = field(ad, "First"), second = field(first, "Next");
		// at every draw the banner shows one of its two ads, with a picture, while they turn over
		List<Object> shown = new ArrayList<>();
		long end = System.currentTimeMillis() + 30000;
		while (shown.size() < 6) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			draw(ad);
			Object now;
			synchronized (ad) { // as the banner reads it
				now = field(ad, "Current");
				assertTrue(now == first || now == second);
				assertNotNull(field(now, "Img"));
			}
			if (shown.isEmpty() || shown.get(shown.size() - 1) != now) shown.add(now);
			idle();
		}
		// they turned over on one timer, which ends with the screen
		assertEquals(1, newTimers(before).size());
		screen.pause().stop().destroy();
		waitFor(() -> newTimers(before).isEmpty());
	}
}
