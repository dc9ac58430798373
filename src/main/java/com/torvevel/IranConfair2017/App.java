/*
 * Application subclass that sets up process-wide state before any activity runs: it clears
 * IRANConfair2017.Exiting, loads the shared Font from assets and sets MultiPage.BarH to 30 dp.
 */
package com.torvevel.IranConfair2017;

import android.app.Application;
import android.graphics.Typeface;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.IranConfair2017.Elements.MultiPage;

public class App extends Application {
	public static Typeface Font;
	@Override
	public void onCreate() {
		IRANConfair2017.Exiting = false;
		super.onCreate();
		Font = Typeface.createFromAsset(this.getAssets(), "IRANSansMobile.ttf");
		MultiPage.BarH = CustomResourceManager.Dp(this, 30.0F);
		CustomResourceManager.initialize(this);
	}
}
