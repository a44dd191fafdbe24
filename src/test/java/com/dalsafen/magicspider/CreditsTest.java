/*
 * Robolectric tests of the credits screen, which is started from a set-up Main through
 * TestScreens.openFrom as its Credits button does. The website button starts a view intent and
 * leaves the screen open, a tap on the layout's picture finishes it, and at a fixed screen size
 * the website button's layout params are checked.
 */
package com.dalsafen.magicspider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

	/** Opens the screen as Main's Credits button (credits_click) does. */
	private static Credits open() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		return TestScreens.openFrom(main, R.id.credits_button, Credits.class).get();
	}

	@Test
	public void websiteOpensItsAddressAndATapOnThePictureCloses() {
		Credits credits = open();
		credits.findViewById(R.id.btnWebSite).performClick();
		// getNextStartedActivity takes the next recorded intent off the queue.
		Intent view = shadowOf(credits).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.cardtrick.example", view.getDataString());
		assertFalse(credits.isFinishing());

		// The first child of the content frame is the root view of the inflated layout, and its
		// background is the picture.
		View picture = ((ViewGroup) credits.findViewById(android.R.id.content)).getChildAt(0);
		// public.xml pins only the drawables the code names, so the layout's picture is found by name.
		int art = credits.getResources().getIdentifier("credits", "drawable", credits.getPackageName());
		assertEquals(art, shadowOf(picture.getBackground()).getCreatedFromResId());
		picture.performClick();
		assertTrue(credits.isFinishing());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void websiteButtonSpansTheWidthNearTheBottom() {
		// At w480dp-h800dp mdpi the button fills the full 480 pixel width, and its bottom edge
		// sits at 633 + 80 = 713.
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) open().findViewById(R.id.btnWebSite).getLayoutParams();
		assertEquals("480x80 at 0,633", p.width + "x" + p.height + " at " + p.x + "," + p.y);
	}
}
