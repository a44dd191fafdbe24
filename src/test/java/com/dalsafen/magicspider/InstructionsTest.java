/*
 * Robolectric tests of the instructions screen opened from Main's Learn button. Next and Back
 * change the 1-based page counter instr_page and the background drawable, and stepping past either
 * end finishes the screen. The website and FAQ buttons start view intents only on page one.
 * Helpers tap a button a set number of times, check page and art together, and pop the next
 * started intent.
 */
package com.dalsafen.magicspider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {
	/**
	 * PAGES[page - 1] is the art for a page, so page 1 maps to index 0.
	 */
	private static final int[] PAGES = {R.drawable.instructions01, R.drawable.instructions02,
			R.drawable.instructions03, R.drawable.instructions04, R.drawable.instructions05};

	/** Opens the screen as Main's Learn button (info_click) does. */
	private static Instructions open() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		return TestScreens.openFrom(main, R.id.info_button, Instructions.class).get();
	}

	private static void click(Instructions in, int id, int times) {
		for (int i = 0; i < times; i++) in.findViewById(id).performClick();
	}

	private static void assertPage(Instructions in, int page) {
		assertEquals(page, in.instr_page);
		assertEquals(PAGES[page - 1], shadowOf(in.findViewById(R.id.instructions).getBackground()).getCreatedFromResId());
	}

	private static String viewed(Instructions in) {
		Intent view = shadowOf(in).getNextStartedActivity();
		// null means nothing was started since the last read; otherwise the intent is consumed, so
		// each call sees only newer starts.
		if (view == null) return null;
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	@Test
	public void learnOpensPagesThatNextAndBackWalkAndBackFromPageOneCloses() {
		Instructions in = open();
		assertPage(in, 1);
		for (int page = 2; page <= 5; page++) {
			click(in, R.id.btn_GoNext, 1);
			assertPage(in, page);
		}
		for (int page = 4; page >= 1; page--) {
			click(in, R.id.btn_GoBack, 1);
			assertPage(in, page);
		}
		assertFalse(in.isFinishing());
		// Back on page one finishes the screen instead of showing another page.
		click(in, R.id.btn_GoBack, 1);
		assertTrue(in.isFinishing());
	}

	@Test
	public void websiteAndFaqOpenOnlyOnPageOne() {
		Instructions in = open();
		click(in, R.id.btnWebsite, 1);
		assertEquals("http://www.cardtrick.example/inst2099.htm", viewed(in));
		click(in, R.id.btn_FAQ, 1);
		assertEquals("http://www.cardtrick.example/faq.htm", viewed(in));
		// From page two both link buttons start nothing, so viewed finds no intent.
		click(in, R.id.btn_GoNext, 1);
		click(in, R.id.btnWebsite, 1);
		click(in, R.id.btn_FAQ, 1);
		assertNull(viewed(in));
	}

	@Test
	public void basicGoesToPageTwoAndPageBoundsClose() {
		Instructions in = open();
		click(in, R.id.btn_Basic, 1);
		assertPage(in, 2);
		// Basic lands on page two, so three Next taps reach page five, the last, and one more tap
		// finishes.
		click(in, R.id.btn_GoNext, 3);
		assertPage(in, 5);
		assertFalse(in.isFinishing());
		click(in, R.id.btn_GoNext, 1);
		assertTrue(in.isFinishing());

		Instructions first = open();
		// Two Back taps from page one leave the counter at 0 rather than holding it at 1.
		click(first, R.id.btn_GoBack, 2);
		assertEquals(0, first.instr_page);
		assertTrue(first.isFinishing());
	}

	@Test
	public void nextLiesInsideTheWindow() {
		Instructions in = open();
		View next = in.findViewById(R.id.btn_GoNext);
		int[] at = new int[2];
		next.getLocationInWindow(at);
		// The bottom of Next, which is its top in window coordinates plus its height, must not
		// pass the decor view's height.
		assertTrue(at[1] + next.getHeight() <= in.getWindow().getDecorView().getHeight());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void backAndNextShareTheBottomRow() {
		Instructions in = open();
		AbsoluteLayout.LayoutParams back = (AbsoluteLayout.LayoutParams) in.findViewById(R.id.btn_GoBack).getLayoutParams();
		AbsoluteLayout.LayoutParams next = (AbsoluteLayout.LayoutParams) in.findViewById(R.id.btn_GoNext).getLayoutParams();
		// At 480 dp wide and mdpi each button takes half the width, 240 pixels, and both end at
		// 693 + 75 = 768.
		assertEquals("240x75 at 0,693", back.width + "x" + back.height + " at " + back.x + "," + back.y);
		assertEquals("240x75 at 240,693", next.width + "x" + next.height + " at " + next.x + "," + next.y);
	}
}
