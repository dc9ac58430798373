/*
 * Exercises the note editor for exhibitors, products and agenda sessions, and the my-notes list.
 * editorAsked checks that the last started intent targets ANoteEditing, keeps it in asked and
 * renders its id, type and Tit extras as one string. openAsked then starts the editor from that
 * same intent, so it must come after an editorAsked call. footer saves or cancels by tapping one
 * half of the footer. Stored notes are read and written directly with GetNote and SaveNote, keyed
 * by id and a Constants type.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.FooterButton;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Elements.LikeNoteButton;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.CompItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.ProdItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.SimpleItem;

import org.junit.Test;

import java.util.List;

import static com.torvevel.IranConfair2017.FavouritesTest.head;
import static com.torvevel.IranConfair2017.FavouritesTest.intent;
import static com.torvevel.IranConfair2017.FavouritesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9 notes, J22 my notes. */
public class NotesTest extends FairTest {

	/** The editor the app asked to start: its (id, type, Tit). */
	static String editorAsked() {
		Intent i = nextStarted();
		// Failing here shows at once when a tap started some screen other than the editor.
		assertEquals(ANoteEditing.class.getName(), i.getComponent().getClassName());
		// Kept before the string is built, so openAsked reuses this exact intent with its extras.
		asked = i;
		// Missing extras render as "0 0 null"; exhibitor 1's note renders as "1 1 " followed by
		// its name.
		return i.getIntExtra("id", 0) + " " + i.getIntExtra("type", 0) + " " + i.getStringExtra("Tit");
	}

	/**
	 * Static, so it keeps the last asked intent across calls and tests; it is null until
	 * editorAsked first runs.
	 */
	private static Intent asked;

	/** Opens the editor that editorAsked() saw. */
	static Activity openAsked() {
		return start(ANoteEditing.class, asked);
	}

	/** Save (1) or cancel (2) in the editor's footer. */
	static void footer(Activity editor, int button) {
		FooterButton f = one(editor, FooterButton.class);
		// Button 1 taps at a quarter of the width (save); any other value taps at three quarters
		// (cancel); both taps are at mid-height.
		tapAt(f, f.getWidth() * (button == 1 ? 1 : 3) / 4f, f.getHeight() / 2f);
	}

	/**
	 * The second header button of exhibitor 1 asks for an editor that starts empty; saving stores
	 * the text under the exhibitor type, and asking again opens the editor with that text.
	 */
	@Test
	public void aNoteIsSavedAndShownWhenReopened() throws Exception {
		startServer();
		sync();
		Activity profile = start(AExhibDetails.class, intent(AExhibDetails.class, "ExID", 1));
		tap(head(profile).get(1));
		assertEquals("1 1 بتن گستر", editorAsked());
		Activity editor = openAsked();
		EditText text = one(editor, EditText.class);
		// An exhibitor with no note gets an empty box.
		assertEquals("", text.getText().toString());
		text.setText("کاتالوگ بتن را بگیرم");
		screenshot(editor.getWindow().getDecorView(), "J9-editor");
		footer(editor, 1);
		assertTrue(editor.isFinishing());
		assertEquals("کاتالوگ بتن را بگیرم", db().GetNote(1, Constants.ExhibitorType));
		tap(head(profile).get(1));
		editorAsked();
		assertEquals("کاتالوگ بتن را بگیرم", one(openAsked(), EditText.class).getText().toString());
	}

	@Test
	public void productAndEventNotesAreTheirOwnAndCancelStoresNothing() throws Exception {
		startServer();
		sync();
		tap(head(start(AProductDetail.class, intent(AProductDetail.class, "UID", 3))).get(1));
		assertEquals("3 2 کاشی دیواری", editorAsked());
		db().SaveNote(1, Constants.AgendaType, "زودتر برسم");
		LikeNoteButton bar = one(start(ASessionDetail.class, EventsTest.session(1)), LikeNoteButton.class);
		// The tap at three quarters of the like/note bar's width must start the note editor.
		tapAt(bar, bar.getWidth() * 3 / 4f, bar.getHeight() / 2f);
		assertEquals("1 32 ساختمان سبز و صرفه‌جویی انرژی", editorAsked());
		Activity editor = openAsked();
		EditText text = one(editor, EditText.class);
		assertEquals("زودتر برسم", text.getText().toString());
		text.setText("نمی‌روم");
		footer(editor, 2);
		assertTrue(editor.isFinishing());
		assertEquals("زودتر برسم", db().GetNote(1, Constants.AgendaType));
		assertEquals("", db().GetNote(1, Constants.ExhibitorType));
	}

	@Test
	public void myNotesListEachNoteAndOpenItsEditorOrProduct() throws Exception {
		startServer();
		sync();
		db().SaveNote(1, Constants.ExhibitorType, "کاتالوگ");
		db().SaveNote(3, Constants.ProductType, "قیمت عمده");
		db().SaveNote(1, Constants.AgendaType, "زودتر برسم");
		Activity notes = start(ANotelist.class);
		screenshot(notes.getWindow().getDecorView(), "J22-notes");
		List<Item> r = rows(notes);
		assertEquals(3, r.size());
		assertEquals(1, ((SimpleItem) r.get(0)).itemid);
		assertEquals(3, ((ProdItem) r.get(1)).prodid);
		assertEquals(1, ((CompItem) r.get(2)).companyid);
		FavouritesTest.tapRow(notes, 0);
		assertEquals("1 32 ساختمان سبز و صرفه‌جویی انرژی", editorAsked());
		FavouritesTest.tapRow(notes, 1);
		Intent product = nextStarted();
		assertEquals(AProductDetail.class.getName(), product.getComponent().getClassName());
		assertEquals(3, product.getIntExtra("UID", 0));
		FavouritesTest.tapRow(notes, 2);
		assertEquals("1 1 بتن گستر", editorAsked());
	}

	@Test
	public void withoutNotesAHintShows() throws Exception {
		Activity notes = start(ANotelist.class);
		one(notes, CenterInfo.class);
		assertEquals(0, all(notes.getWindow().getDecorView(), GPList.class).size());
	}
}
