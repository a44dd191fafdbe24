package com.dalsafen.magicspider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens a screen the way the app does: a button on another screen starts it, and it runs through its start. */
final class TestScreens {

	private TestScreens() {
	}

	static <T extends Activity> ActivityController<T> openFrom(Activity from, int button, Class<T> screen) {
		from.findViewById(button).performClick();
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup();
	}
}
