/*
 * Robolectric tests of Main, the launcher screen. They cover first-run defaults and dialogs, and
 * the mode buttons that save a mode and open Startup or Animate according to a per-button startup
 * flag. They also cover the upgrade and billing dialogs while unpaid, the link, support and screen
 * buttons, the rate prompt driven by launch count and first-launch date, resets chosen by the
 * saved version, and the padlock and card shown on resume. Preferences persist across launches
 * within a test, so helpers write pairs through TestPrefs.put and start Main again. click idles
 * the main looper and returns the next started intent or null.
 */
package com.dalsafen.magicspider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.dalsafen.magicspider.util.IabResult;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static final String UPGRADE = "Upgrade to Pro Version";
	private static final String WELCOME = "Welcome to Magic Spider";

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void put(Object... keyValues) {
		TestPrefs.put(keyValues);
	}

	private static Main launch() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Starts Main once (first run, defaults saved), sets the given pairs, and starts it again. */
	private static Main relaunch(Object... keyValues) {
		// The first launch saves the defaults, so the pairs written next override them instead of
		// being overwritten. Resetting the dialog record makes latest report only dialogs from the
		// second launch, or null when that launch shows none.
		launch();
		ShadowAlertDialog.reset();
		put(keyValues);
		return launch();
	}

	private static void idle() {
		// Runs tasks posted to the main looper, so any work a click or dialog button posts has
		// happened before the checks.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent click(Main main, int id) {
		main.findViewById(id).performClick();
		idle();
		// Returns null when the click opened no screen, which the upgrade and support tests rely
		// on.
		return Shadows.shadowOf(main).getNextStartedActivity();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title(AlertDialog d) {
		return Shadows.shadowOf(d).getTitle().toString();
	}

	private static String message(AlertDialog d) {
		return Shadows.shadowOf(d).getMessage().toString();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static int drawable(String name) {
		// Looks drawables up by name in the app package; 0 means no such drawable exists.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", "com.dalsafen.magicspider");
	}

	private static int cardShown(Main main) {
		return Shadows.shadowOf(((ImageView) main.findViewById(R.id.img_Card)).getDrawable()).getCreatedFromResId();
	}

	private static boolean logged(String event) {
		// Matches the analytics agent's log lines by their event prefix.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			if (item.msg.startsWith("event: " + event)) return true;
		}
		return false;
	}

	/** Unpaid: the upgrade dialog shows; OK runs the stand-in's purchase, whose answer the error dialog shows. */
	private static void assertUpgradeThenBillingAnswer(Main main, int button) {
		assertNull(click(main, button));
		AlertDialog upgrade = latest();
		assertEquals(UPGRADE, title(upgrade));
		press(upgrade, AlertDialog.BUTTON_POSITIVE);
		AlertDialog error = latest();
		assertEquals("Error purchasing:", title(error));
		assertTrue(message(error).contains("Billing is not available"));
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
		// Reading with a true default shows that the purchase flag is stored as false, not merely
		// absent.
		assertFalse(prefs().getBoolean(Main.KEY_PURCHBUTT, true));
	}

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

		// While unpaid, the padlock shows and the card image is card_lock, not the saved card_br.
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgPadlock).getVisibility());
		int cardLock = main.getResources().getIdentifier("card_lock", "drawable", main.getPackageName());
		assertTrue(cardLock != 0);
		ImageView card = (ImageView) main.findViewById(R.id.img_Card);
		assertEquals(cardLock, Shadows.shadowOf(card.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void spiderSavesModeLogsAndOpensStartupOrAnimate() {
		// Storing KEY_CARD true and mode 1 lets the test see Spider clear the card flag and save
		// mode 2. Startup opens because KEY_STARTUP has not been turned off.
		Main main = relaunch(Main.KEY_CARD, true, Main.KEY_SPIDER, 1);
		assertOpens(Startup.class, click(main, R.id.start_spider));
		assertFalse(prefs().getBoolean(Main.KEY_CARD, true));
		assertEquals(2, prefs().getInt(Main.KEY_SPIDER, -1));
		assertTrue(logged("Start Spider"));

		put(Main.KEY_STARTUP, false);
		// A fresh launch after KEY_STARTUP is turned off opens Animate instead.
		assertOpens(Animate.class, click(launch(), R.id.start_spider));
	}

	@Test
	public void roachSavesModeAndOpensStartupOrAnimate() {
		// Roach ignores KEY_STARTUP and still opens Startup, because it follows KEY_STARTUP2.
		Main main = relaunch(Main.KEY_STARTUP, false);
		assertOpens(Startup.class, click(main, R.id.start_roach));
		assertEquals(1, prefs().getInt(Main.KEY_SPIDER, -1));

		put(Main.KEY_STARTUP2, false);
		assertOpens(Animate.class, click(launch(), R.id.start_roach));
	}

	@Test
	public void butterflyUnpaidOffersUpgradeAndShowsBillingAnswer() {
		Main main = launch();
		assertNull(click(main, R.id.start_butterfly));
		AlertDialog upgrade = latest();
		assertEquals(UPGRADE, title(upgrade));
		// Cancel closes the dialog without a purchase or a new dialog.
		press(upgrade, AlertDialog.BUTTON_NEGATIVE);
		assertSame(upgrade, latest());
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());

		assertUpgradeThenBillingAnswer(main, R.id.start_butterfly);
		// The refused Butterfly tap leaves the mode at 2.
		assertEquals(2, prefs().getInt(Main.KEY_SPIDER, -1));
	}

	@Test
	public void butterflyPaidSavesModeAndOpensStartupOrAnimate() {
		// Paid Butterfly follows KEY_STARTUP3, not KEY_STARTUP, and saves mode 3.
		Main main = relaunch(Main.KEY_PURCHBUTT, true, Main.KEY_STARTUP, false);
		assertOpens(Startup.class, click(main, R.id.start_butterfly));
		assertEquals(3, prefs().getInt(Main.KEY_SPIDER, -1));

		put(Main.KEY_STARTUP3, false);
		assertOpens(Animate.class, click(launch(), R.id.start_butterfly));
	}

	@Test
	public void cardRevelationUnpaidOffersUpgradePaidStartsSpiderByStartup4() {
		Main main = launch();
		assertUpgradeThenBillingAnswer(main, R.id.start_card);
		// KEY_CARD reads true after the unpaid Card tap.
		assertTrue(prefs().getBoolean(Main.KEY_CARD, false));

		// When paid, the Card button sets KEY_CARD and saves spider mode 2, and it opens Startup
		// even though KEY_STARTUP is off.
		main = relaunch(Main.KEY_PURCHBUTT, true, Main.KEY_STARTUP, false, Main.KEY_SPIDER, 1);
		assertOpens(Startup.class, click(main, R.id.start_card));
		assertTrue(prefs().getBoolean(Main.KEY_CARD, false));
		assertEquals(2, prefs().getInt(Main.KEY_SPIDER, -1));

		// Card's own flag KEY_STARTUP4 decides: off opens Animate even with KEY_STARTUP on. The
		// paid flag from the previous relaunch still holds.
		main = relaunch(Main.KEY_STARTUP, true, Main.KEY_STARTUP4, false);
		assertOpens(Animate.class, click(main, R.id.start_card));
	}

	@Test
	public void startupTurnedOffInSettingsCountsWhenMainResumes() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dalsafen.magicspider");
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class, launcher).setup();
		Main main = controller.get();
		ActivityController<Settings> settings = TestScreens.openFrom(main, R.id.settings_button, Settings.class);
		// Main is paused and stopped while Settings is in front, as on a device, then restarted
		// and resumed after Settings closes. Spider then opens Animate, so Main takes the startup
		// flag when it resumes, not only when it is created.
		controller.pause().stop();
		settings.get().findViewById(R.id.button_off).performClick();
		settings.get().findViewById(R.id.back_button).performClick();
		assertTrue(settings.get().isFinishing());
		settings.pause().stop().destroy();

		controller.restart().resume();
		assertOpens(Animate.class, click(main, R.id.start_spider));
	}

	@Test
	public void linkButtonsViewTheirAddresses() {
		Main main = launch();
		// ids and urls are parallel arrays; each tap must start a view intent for the matching
		// address.
		int[] ids = { R.id.watch_button, R.id.supplies_button, R.id.website_button, R.id.facebook_button };
		String[] urls = { "http://www.magicapp.example/trailer.htm", "http://www.magicapp.example/store.htm",
				"http://www.magicapp.example", "http://www.facebook.com/MagicAppPage" };
		for (int i = 0; i < ids.length; i++) {
			Intent intent = click(main, ids[i]);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(urls[i], intent.getDataString());
		}
	}

	@Test
	public void learnSettingsAndCreditsOpenTheirScreens() {
		Main main = launch();
		assertOpens(Instructions.class, click(main, R.id.info_button));
		assertOpens(Settings.class, click(main, R.id.settings_button));
		assertOpens(Credits.class, click(main, R.id.credits_button));
	}

	@Test
	public void supportOffersMailWithVersionAndPhone() {
		Main main = launch();
		assertNull(click(main, R.id.support_button));
		AlertDialog support = latest();
		assertEquals("Contact Support", title(support));
		// OK starts a chooser that wraps the send intent with a recipient, a subject, and a body
		// naming the OS release and phone model.
		press(support, AlertDialog.BUTTON_POSITIVE);

		Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@magicapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Magic Spider V3.8 Support Request - Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Android Version: " + Build.VERSION.RELEASE));
		assertTrue(text.contains("Phone Model: " + Build.MODEL));
	}

	/** Starts Main once, then again as the seventh launch, three days after the first. */
	private static AlertDialog rateDialog() {
		// The second launch counts as the seventh, since the stored 6 becomes 7. A first-launch
		// time of 1 ms is far enough in the past to meet the days test.
		relaunch("dontshowagain", false, "launch_count", 6L, "date_firstlaunch", 1L);
		AlertDialog rate = latest();
		assertEquals("Rate Magic Spider", title(rate));
		return rate;
	}

	@Test
	public void ratePromptAfterEnoughLaunchesAndDaysAndItsAnswers() {
		press(rateDialog(), AlertDialog.BUTTON_POSITIVE);
		// The store intent is read from the application's record of started activities.
		Intent market = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.dalsafen.magicspider", market.getDataString());
		assertTrue(prefs().getBoolean("dontshowagain", false));

		AlertDialog later = rateDialog();
		// Later leaves dontshowagain false, so the next launch prompts again with a new dialog.
		press(later, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(prefs().getBoolean("dontshowagain", true));
		launch();
		assertNotSame(later, latest());
		assertEquals("Rate Magic Spider", title(latest()));

		press(latest(), AlertDialog.BUTTON_NEGATIVE);
		// The negative button sets dontshowagain, and the next launch shows no new dialog.
		assertTrue(prefs().getBoolean("dontshowagain", false));
		AlertDialog before = latest();
		launch();
		assertSame(before, latest());
	}

	@Test
	public void ratePromptWaitsForLaunchesAndDays() {
		relaunch("launch_count", 5L, "date_firstlaunch", 1L);
		// Count 5 becomes 6 on this launch, which is too few launches, so there is no prompt even
		// though the date is old.
		assertEquals(6L, prefs().getLong("launch_count", -1));
		assertNull(latest());

		put("date_firstlaunch", 0L);
		// A stored first-launch date of 0 is replaced by the current time on launch. The seventh
		// launch then shows no prompt because no days have passed.
		launch();
		assertEquals(7L, prefs().getLong("launch_count", -1));
		assertTrue(prefs().getLong("date_firstlaunch", 0) > 1L);
		assertNull(latest());
	}

	@Test
	public void purchaseAnswerWordsPickTheErrorDialog() {
		Main main = launch();
		String[] answers = { "Item Already Owned", "User canceled", "Server error" };
		String[] shown = { "The butterfly feature has already been purchased.", "The purchase was cancelled by the user.",
				"IabResult: Server error" };
		for (int i = 0; i < answers.length; i++) {
			// The listener is called directly with one response code and varying messages. The
			// words in the message pick the dialog text, and any other message shows IabResult's
			// own text.
			main.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(6, answers[i]), null);
			assertTrue(message(latest()).startsWith(shown[i]));
			assertTrue(title(latest()).startsWith("Error purchasing:"));
		}
		// None of these answers marks the feature as bought.
		assertFalse(prefs().getBoolean(Main.KEY_PURCHBUTT, true));
	}

	@Test
	public void savedVersionPicksLongShortOrNoReset() {
		Object[] changed = { Main.KEY_LEFTHANDED, true, Main.KEY_SPIDER1, 9, Main.KEY_FINGERSIZE, 100,
				Main.KEY_CARD_VAL, "card_ah", "launch_count", 4L };
		int[] versions = { 30, 37, 38 };
		for (int v : versions) {
			// copyOf pads two null slots, which are then filled with the version pair.
			Object[] pairs = Arrays.copyOf(changed, changed.length + 2);
			pairs[changed.length] = Main.KEY_VERSION;
			pairs[changed.length + 1] = v;
			// Worked case v = 37: it is below 38, so the welcome shows, finger size returns to
			// 330, the card returns to card_br and launch_count restarts at 1. Because 37 is not
			// below 37, left-handed and spider1 9 are kept. v = 38 resets nothing and counts 4 to
			// 5, and v = 30 also resets left-handed and sets spider1 back to 5.
			relaunch(pairs);
			boolean reset = v < 38, longReset = v < 37;
			assertEquals(reset ? WELCOME : null, latest() == null ? null : title(latest()));
			assertEquals(38, prefs().getInt(Main.KEY_VERSION, -1));
			assertEquals(reset ? 330 : 100, prefs().getInt(Main.KEY_FINGERSIZE, -1));
			assertEquals(reset ? "card_br" : "card_ah", prefs().getString(Main.KEY_CARD_VAL, ""));
			assertEquals(reset ? 1L : 5L, prefs().getLong("launch_count", -1));
			assertEquals(!longReset, prefs().getBoolean(Main.KEY_LEFTHANDED, false));
			assertEquals(longReset ? 5 : 9, prefs().getInt(Main.KEY_SPIDER1, -1));
		}
	}

	@Test
	public void onResumeShowsLockUnpaidAndSavedCardPaid() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		View padlock = main.findViewById(R.id.imgPadlock);
		assertEquals(View.VISIBLE, padlock.getVisibility());
		assertEquals(drawable("card_lock"), cardShown(main));

		put(Main.KEY_PURCHBUTT, true);
		put(Main.KEY_CARD_VAL, "card_qh");
		// Pausing and resuming alone updates the padlock and the card, so Main reads both values
		// on resume.
		controller.pause().resume();
		assertEquals(View.GONE, padlock.getVisibility());
		assertEquals(drawable("card_qh"), cardShown(main));

		put(Main.KEY_CARD_VAL, "");
		// An empty stored card falls back to card_br.
		controller.pause().resume();
		assertEquals(drawable("card_br"), cardShown(main));

		put(Main.KEY_PURCHBUTT, false);
		controller.pause().resume();
		assertEquals(View.VISIBLE, padlock.getVisibility());
		assertEquals(drawable("card_lock"), cardShown(main));
	}
}
