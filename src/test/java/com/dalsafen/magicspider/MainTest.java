package com.dalsafen.magicspider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void firstRunSetsUpDefaultsWelcomeAndPadlock() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome to Magic Spider", Shadows.shadowOf(welcome).getTitle().toString());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertEquals(2, prefs.getInt(Main.KEY_SPIDER, -1));
		assertEquals("red", prefs.getString(Main.KEY_FINGER, ""));
		assertEquals("card_br", prefs.getString(Main.KEY_CARD_VAL, ""));
		assertEquals(5, prefs.getInt(Main.KEY_SPIDER1, -1));
		assertEquals(30, prefs.getInt(Main.KEY_ROACH3, -1));
		assertEquals(0, prefs.getInt(Main.KEY_BUTTERFLY2, -1));

		assertEquals(View.VISIBLE, main.findViewById(R.id.imgPadlock).getVisibility());
		int cardLock = main.getResources().getIdentifier("card_lock", "drawable", main.getPackageName());
		assertTrue(cardLock != 0);
		ImageView card = (ImageView) main.findViewById(R.id.img_Card);
		assertEquals(cardLock, Shadows.shadowOf(card.getDrawable()).getCreatedFromResId());
	}
}
