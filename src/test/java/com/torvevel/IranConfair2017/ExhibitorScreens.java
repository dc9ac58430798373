package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.IconLineButton;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Reading and touching the custom-drawn screens of the exhibitor area (views on screen only: hidden tabs are left out). */
public abstract class ExhibitorScreens extends FairTest {
	/** Where the app caches downloaded files (ServerFileManager.GetLogo and the pages). */
	static final String CACHE = "/data/data/com.torvevel.IranConfair2017/";

	/** The titles of a list's rows, as drawn. */
	static List<String> titles(GPList l) {
		List<String> out = new ArrayList<>();
		for (Item i : items(l)) out.add(text(i, "Titl"));
		return out;
	}

	static GPList list(Activity a, int index) {
		return allShown(root(a), GPList.class).get(index);
	}

	/** Types into the index-th text field shown (some fields are made when first drawn). */
	static void type(Activity a, int index, String text) {
		show(root(a));
		allShown(root(a), EditText.class).get(index).setText(text);
		idle();
	}

	/** The button row whose title starts with the text. */
	static IconLineButton button(Activity a, String title) {
		for (IconLineButton b : allShown(root(a), IconLineButton.class))
			if (text(b, "Titles").startsWith(title)) return b;
		throw new AssertionError("no row " + title);
	}

	/** The tab strip's tab with that position, as a user taps it. */
	static void tapTab(Activity a, int index) {
		ViewGroup strip = (ViewGroup) allShown(root(a), android.support.design.widget.TabLayout.class).get(0).getChildAt(0);
		tap(strip.getChildAt(index));
	}

	static void forget(String cached) {
		File f = new File(CACHE + cached);
		File[] in = f.listFiles();
		if (in != null) for (File c : in) c.delete();
		f.delete();
	}
}
