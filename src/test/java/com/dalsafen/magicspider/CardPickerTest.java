/*
 * Robolectric tests of the card picker. Each test starts Main so its first-run defaults are saved,
 * writes a card name into the default shared preferences, starts CardPicker, then taps suit and
 * value buttons. The checks read the resource the picker's background was created from, the name
 * saved under KEY_CARD_VAL, suitVal, and whether the screen is finishing. expected builds the name
 * each value button should save, and a round trip reopens the picker on that saved name.
 */
package com.dalsafen.magicspider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.AbsoluteLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings' layout belongs to another issue, so the picker is started directly after Main's first run. */
@RunWith(RobolectricTestRunner.class)
public class CardPickerTest {
	/**
	 * SUIT_BTNS, SUIT_ART and the suit letters in expected share one order, so index s names the
	 * same suit in all three, and the picker's suitVal is s + 1.
	 */
	private static final int[] SUIT_BTNS = {R.id.btn_clubs, R.id.btn_hearts, R.id.btn_spades, R.id.btn_diamonds};
	private static final int[] SUIT_ART = {R.drawable.clubs, R.drawable.hearts, R.drawable.spades, R.drawable.diamonds};
	/**
	 * Thirteen rank buttons come first, then btn_B and btn_R, so indexes 13 and 14 take the second
	 * branch of expected.
	 */
	private static final int[] VALUE_BTNS = {R.id.btn_A, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6,
			R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_10, R.id.btn_J, R.id.btn_Q, R.id.btn_K, R.id.btn_B, R.id.btn_R};
	private static final String[] RANKS = {"a", "2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k"};
	private SharedPreferences prefs;

	@Before
	public void firstRun() {
		Robolectric.buildActivity(Main.class).setup();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private CardPicker open(String stored) {
		// commit writes synchronously, so the picker's onCreate in the next line already reads the
		// new name.
		prefs.edit().putString(CardPicker.KEY_CARD_VAL, stored).commit();
		return Robolectric.buildActivity(CardPicker.class).setup().get();
	}

	private static int art(CardPicker picker) {
		return shadowOf(picker.findViewById(R.id.cardpicker).getBackground()).getCreatedFromResId();
	}

	/** What the value button at v saves for suit s (0 clubs .. 3 diamonds). */
	private static String expected(int s, int v) {
		// For s = 1 and v = 11 this gives card_qh. For s = 0 and v = 14 it gives card_br, the name
		// Main saves on first run, which is why that name opens on clubs.
		if (v < RANKS.length) return "card_" + RANKS[v] + "chsd".charAt(s);
		return "card_" + "bpfc".charAt(s) + (v == RANKS.length ? "b" : "r");
	}

	@Test
	public void opensOnSavedSuitAndSavesThePickedCard() {
		CardPicker picker = open(prefs.getString(CardPicker.KEY_CARD_VAL, ""));	// Main's card_br: clubs
		assertEquals(R.drawable.clubs, art(picker));
		picker.findViewById(R.id.btn_hearts).performClick();
		assertEquals(R.drawable.hearts, art(picker));
		assertFalse(picker.isFinishing());
		picker.findViewById(R.id.btn_Q).performClick();
		assertEquals("card_qh", prefs.getString(CardPicker.KEY_CARD_VAL, ""));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void eachValueSavesItsSuitsCardAndReopensOnThatSuit() {
		CardPicker picker = open("card_br");
		for (int s = 0; s < 4; s++) {
			for (int v = 0; v < VALUE_BTNS.length; v++) {
				// The suit is tapped before every value because a value button saves for whichever
				// suit is selected.
				picker.findViewById(SUIT_BTNS[s]).performClick();
				picker.findViewById(VALUE_BTNS[v]).performClick();
				String saved = prefs.getString(CardPicker.KEY_CARD_VAL, "");
				assertEquals(expected(s, v), saved);
				// Main and Animate show the card as the drawable of that name.
				assertTrue(saved, picker.getResources().getIdentifier(saved, "drawable", picker.getPackageName()) != 0);
				// Reopening on the saved name checks that the name alone brings back its suit.
				CardPicker again = open(saved);
				assertEquals(saved, SUIT_ART[s], art(again));
				assertEquals(saved, s + 1, again.suitVal);
			}
		}
	}

	@Test
	public void withNoSuitAValueSavesNothingAndASuitAloneKeepsTheStoredCard() {
		CardPicker picker = open("card_lock");
		// suitVal 0 means no suit is selected, unlike 1 to 4 for clubs to diamonds.
		assertEquals(0, picker.suitVal);
		assertNull(picker.findViewById(R.id.cardpicker).getBackground());
		picker.findViewById(R.id.btn_7).performClick();
		assertEquals("card_lock", prefs.getString(CardPicker.KEY_CARD_VAL, ""));
		assertTrue(picker.isFinishing());

		CardPicker leaving = open("card_5d");
		leaving.findViewById(R.id.btn_spades).performClick();
		// Leaving with back after only a suit tap keeps the stored card, so only a value tap
		// saves.
		leaving.onBackPressed();
		assertEquals("card_5d", prefs.getString(CardPicker.KEY_CARD_VAL, ""));
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void buttonsSitAtTheirScreenFractions() {
		// At mdpi one dp is one pixel, so these are pixel positions on a 480 by 800 screen.
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) open("card_br").findViewById(R.id.btn_2).getLayoutParams();
		assertEquals("126x100 at 179,200", p.width + "x" + p.height + " at " + p.x + "," + p.y);
	}
}
