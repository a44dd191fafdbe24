/*
 * Tests the Advanced screen's thirteen pause fields against their integer preferences. Each test
 * reaches the screen as a user does, through Main and Settings. It then types into the fields,
 * presses buttons or the back key, and compares the field texts and stored values. The four arrays
 * line up by index, pairing each field with its key, default and test number.
 */
package com.dalsafen.magicspider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvancedTest {

	private static final int[] FIELDS = { R.id.spider_def1, R.id.spider_def2, R.id.spider_def3, R.id.spider_def4,
			R.id.spider_def5, R.id.roach_def1, R.id.roach_def2, R.id.roach_def3, R.id.butterfly_def1, R.id.butterfly_def2,
			R.id.butterfly_def3, R.id.butterfly_def4, R.id.butterfly_def5 };
	private static final String[] KEYS = { Advanced.KEY_SPIDER1, Advanced.KEY_SPIDER2, Advanced.KEY_SPIDER3,
			Advanced.KEY_SPIDER4, Advanced.KEY_SPIDER5, Advanced.KEY_ROACH1, Advanced.KEY_ROACH2, Advanced.KEY_ROACH3,
			Advanced.KEY_BUTTERFLY1, Advanced.KEY_BUTTERFLY2, Advanced.KEY_BUTTERFLY3, Advanced.KEY_BUTTERFLY4,
			Advanced.KEY_BUTTERFLY5 };
	/**
	 * The texts that Reset puts into the fields, in the same order as FIELDS.
	 */
	private static final String[] DEFAULTS = { "5", "2", "2", "3", "30", "5", "3", "30", "5", "0", "0", "3", "30" };
	/**
	 * Thirteen different values, so a field saved under the wrong key shows up as a mismatch.
	 */
	private static final String[] NUMBERS = { "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" };
	private static final String EMPTY_FIELD = "All fields must have a number or zero (0)";

	private Advanced advanced;
	private SharedPreferences prefs;

	/** Main's first run, Settings from Main's settings button, Advanced from Settings' Advanced button. */
	private void open() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// Stores 7 for the first spider pause before Advanced opens, so the screen must show a
		// saved value that differs from the default "5".
		prefs.edit().putInt(Advanced.KEY_SPIDER1, 7).commit();
		Settings settings = TestScreens.openFrom(main, R.id.settings_button, Settings.class).get();
		advanced = TestScreens.openFrom(settings, R.id.btn_Advanced, Advanced.class).get();
	}

	private void click(int id) {
		advanced.findViewById(id).performClick();
		// Runs the work the click posted to the main looper, so toasts, dialogs and finishing are
		// visible to the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String[] fields() {
		String[] texts = new String[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++) texts[i] = ((EditText) advanced.findViewById(FIELDS[i])).getText().toString();
		return texts;
	}

	private void type(String[] texts) {
		for (int i = 0; i < FIELDS.length; i++) ((EditText) advanced.findViewById(FIELDS[i])).setText(texts[i]);
	}

	private String[] saved() {
		String[] values = new String[KEYS.length];
		// Stored values are ints; -1 marks a missing key. Turning them into strings lets them be
		// compared with the typed texts.
		for (int i = 0; i < KEYS.length; i++) values[i] = String.valueOf(prefs.getInt(KEYS[i], -1));
		return values;
	}

	@Test
	public void showsTheSavedPausesAndBackSavesAllThirteenAndCloses() {
		open();
		String[] shown = DEFAULTS.clone();
		shown[0] = "7";
		assertArrayEquals(shown, fields());
		type(NUMBERS);
		click(R.id.btn_Back);
		assertArrayEquals(NUMBERS, saved());
		assertTrue(advanced.isFinishing());
	}

	@Test
	public void resetFillsTheDefaultsAndRecommendedExplainsAndFillsItsValues() {
		open();
		type(NUMBERS);
		click(R.id.btn_reset);
		assertArrayEquals(DEFAULTS, fields());
		click(R.id.btn_Recommended);
		assertEquals("Recommended Timing", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// After Reset, Recommended leaves 99 at indexes 0, 1 and 5 and the defaults everywhere
		// else.
		assertArrayEquals(new String[] { "99", "99", "2", "3", "30", "99", "3", "30", "5", "0", "0", "3", "30" }, fields());
		// Neither button saves: the stored first pause is still the 7 put in by open().
		assertEquals("7", saved()[0]);
		assertFalse(advanced.isFinishing());
	}

	@Test
	public void anEmptyFieldStopsTheSaveWithItsMessageForTheButtonAndTheBackKey() {
		open();
		String[] typed = NUMBERS.clone();
		typed[5] = "";
		type(typed);
		click(R.id.btn_Back);
		assertEquals(EMPTY_FIELD, ShadowToast.getTextOfLatestToast());
		assertFalse(advanced.isFinishing());
		// Saving stops at the empty field. Keys 0 to 4 already hold 11 to 15, while the roach keys
		// at indexes 5 and 6 keep their earlier 5 and 3.
		assertArrayEquals(new String[] { "11", "12", "13", "14", "15", "5", "3" }, java.util.Arrays.copyOf(saved(), 7));

		// Clears the earlier toast, so the next check proves that the back key raises the message
		// itself.
		ShadowToast.reset();
		advanced.onBackPressed();
		assertEquals(EMPTY_FIELD, ShadowToast.getTextOfLatestToast());
		assertFalse(advanced.isFinishing());

		type(NUMBERS);
		// Once every field has a number, the back key saves all thirteen and closes the screen,
		// just like the Back button.
		advanced.onBackPressed();
		assertArrayEquals(NUMBERS, saved());
		assertTrue(advanced.isFinishing());
	}
}
