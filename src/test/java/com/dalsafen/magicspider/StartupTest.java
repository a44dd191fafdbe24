/*
 * Checks the Startup screen against stored preferences. Each test writes an effect number under
 * spider_key and a card flag under card_key, builds Startup, then reads which picture its
 * startup_image view shows or which dialogs it opened. A shown picture is named by its resource
 * entry or by its bitmap's source path, so saved photos and built-in drawables compare as plain
 * strings.
 */
package com.dalsafen.magicspider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Rule public TemporaryFolder temp = new TemporaryFolder();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private Startup startup;
	private String photo;

	@Before
	public void firstRun() throws Exception {
		// Main is set up first, so each Startup is built from the preferences that Main leaves.
		Robolectric.buildActivity(Main.class).setup();
		photo = temp.newFile("startup.png").getPath();
		// Puts real PNG data at the temporary path, which then stands for a saved photo.
		Files.copy(Paths.get("res/drawable/ic_launcher.png"), Paths.get(photo), StandardCopyOption.REPLACE_EXISTING);
	}

	// 1. Each effect's picture: the saved image, the chosen built-in one, or the default; a tap opens Animate.
	@Test
	public void showsEachEffectsPictureAndTapOpensAnimate() {
		// Each row holds effect, card flag, preference key, stored value and expected picture;
		// Integer values are stored with putInt, others as strings. For example, {2, true,
		// "startup_image4", "", "cardlocator"} expects the built-in cardlocator picture when the
		// saved card path is empty.
		Object[][] cases = {
				{2, false, "startup_image", photo, photo}, {2, false, "startupIndex1_key", 1, "widgets"},
				{2, false, "startupIndex1_key", 0, "startup"}, {2, true, "startup_image4", photo, photo},
				{2, true, "startup_image4", "", "cardlocator"}, {1, false, "startup_image2", photo, photo},
				{1, false, "startupIndex2_key", 1, "widgets"}, {1, false, "startupIndex2_key", 0, "startup"},
				{3, false, "startup_image3", photo, photo}, {3, false, "startup_image3", "", "startup3"}};
		for (Object[] c : cases) {
			String key = (String) c[2];
			if (c[3] instanceof Integer) prefs.edit().putInt(key, (Integer) c[3]).commit();
			else prefs.edit().putString(key, (String) c[3]).commit();
			assertEquals(key + "=" + c[3], c[4], start((Integer) c[0], (Boolean) c[1]));
			// Removing the key keeps one row's choice from leaking into the next.
			prefs.edit().remove(key).commit();
			// The tap must start Animate and finish Startup, whichever picture was shown.
			startup.findViewById(R.id.startup_image).performClick();
			assertEquals(Animate.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
			assertTrue(startup.isFinishing());
		}
	}

	// Rules: the tips show on the first spider run only, and never for another effect.
	@Test
	public void firstSpiderRunShowsTwoTipsOnce() {
		// An effect-1 run shows no tip but must still write first_spider as true; the false
		// default in the check proves it was written. The next effect-2 run shows both tips and
		// clears the flag, so a third run shows none.
		assertEquals(List.of(), tipsShownBy(1));
		assertTrue(prefs.getBoolean("first_spider", false));
		assertEquals(List.of("TIP: RESET/ABORT feature", "Spider Pauses"), tipsShownBy(2));
		assertFalse(prefs.getBoolean("first_spider", true));
		assertEquals(List.of(), tipsShownBy(2));
	}

	// Rules: the card picture wins over the spider's, each effect reads only its own choice, and no effect sets none.
	@Test
	public void eachEffectReadsOnlyItsOwnChoice() {
		prefs.edit().putString("startup_image", photo).putInt("startupIndex1_key", 1).commit();
		assertEquals("cardlocator", start(2, true));
		assertEquals("startup", start(1, true));
		// With no effect number stored, the image view holds no drawable, which shown() reports as
		// null.
		prefs.edit().remove("spider_key").commit();
		startup = Robolectric.buildActivity(Startup.class).setup().get();
		assertNull(shown());
	}

	/** Starts Startup for an effect as Main leaves it and returns the picture it shows. */
	private String start(int effect, boolean card) {
		prefs.edit().putInt("spider_key", effect).putBoolean("card_key", card).commit();
		startup = Robolectric.buildActivity(Startup.class).setup().get();
		return shown();
	}

	/** The saved image's path, or the name of the built-in picture. */
	private String shown() {
		Drawable picture = ((ImageView) startup.findViewById(R.id.startup_image)).getDrawable();
		if (picture == null) return null;
		// The resource id is positive only for drawables built from a resource; anything else
		// falls through to the bitmap's source path.
		int resource = shadowOf(picture).getCreatedFromResId();
		if (resource > 0) return startup.getResources().getResourceEntryName(resource);
		return shadowOf(((BitmapDrawable) picture).getBitmap()).getCreatedFromPath();
	}

	private List<String> tipsShownBy(int effect) {
		// The shown-dialog list keeps growing across starts, so only the entries added after this
		// count belong to this start.
		int before = ShadowDialog.getShownDialogs().size();
		start(effect, false);
		List<String> titles = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()))
			titles.add(shadowOf((AlertDialog) dialog).getTitle().toString());
		return titles;
	}
}
