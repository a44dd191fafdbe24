/*
 * Robolectric tests of the Settings screen, started from a set-up Main's settings button after
 * TestPrefs.put has changed what Main's first run saved. Tests tap views, drive sliders with touch
 * events, answer dialogs and gallery choosers, and fake a rear camera whose surface callbacks the
 * test fires. They then read back both the views and the default shared preferences. The main,
 * settings and prefs fields are set by open and shared by the helpers. click, press and
 * answerPicker idle the main looper so posted work has run before each check.
 */
package com.dalsafen.magicspider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Holds the generated pictures and the missing-file paths; JUnit deletes it after each test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private Main main;
	private Settings settings;
	private SharedPreferences prefs;

	/** Main's first run, then the given changes to what it saved, then Settings from Main's settings button. */
	private void open(Object... keyValues) {
		// Order matters: Main's first run writes the defaults, the given pairs then override them,
		// and only then does Settings start, so it reads the changed values.
		main = Robolectric.buildActivity(Main.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(main);
		TestPrefs.put(keyValues);
		startSettings();
	}

	private void startSettings() {
		// Also called alone to open a second Settings over the same preferences.
		settings = TestScreens.openFrom(main, R.id.settings_button, Settings.class).get();
	}

	private View view(int id) { return settings.findViewById(id); }
	private boolean checked(int id) { return ((CompoundButton) view(id)).isChecked(); }
	private String text(int id) { return ((TextView) view(id)).getText().toString(); }
	/**
	 * Picked finger images read alpha 255 and the rest read 50.
	 */
	private int alpha(int id) { return ((ImageView) view(id)).getImageAlpha(); }
	private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	private static String title() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** The built-in picture an image view shows, by its drawable name. */
	private String shows(int id) {
		int res = shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
		// Turns the resource id into its entry name, such as widgets or card_br.
		return settings.getResources().getResourceEntryName(res);
	}

	/** Whether an image view shows the 12 x 8 picture that the gallery answered with. */
	private boolean showsPicked(int id) {
		// Width 12 identifies the picture made by picture(). A drawable other than a
		// BitmapDrawable fails the cast instead of returning false.
		return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap().getWidth() == 12;
	}

	private String picture() throws IOException {
		File file = tmp.newFile();
		// ImageIO writes a real 12 by 8 PNG on the host file system so the screen can decode it
		// from its path.
		ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	/** Checks the gallery chooser that the screen started and answers it with a file: Uri to a small picture. */
	private String answerPicker() throws IOException {
		String path = picture();
		answerPicker(Uri.fromFile(new File(path)));
		return path;
	}

	/** Checks the gallery chooser that the screen started and answers it with this Uri. */
	private void answerPicker(Uri picked) {
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());
		shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
	}

	/** A rear camera with these modes; the preview surface is created, as the system does once the screen shows. */
	private void camera(boolean autofocus, String flashModes, String focusModes) {
		// Both features are declared on the screen's package manager, with autofocus set by the
		// argument.
		shadowOf(settings.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(settings.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, autofocus);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers camera 0 as facing back so Camera.open(0) finds it.
		ShadowCamera.addCameraInfo(0, info);
		Camera camera = Camera.open(0);
		if (flashModes == null) camera.getParameters().remove("flash-mode-values"); // a camera with no flash
		else shadowOf(camera.getParameters()).setSupportedFlashModes(flashModes.split(","));
		// The comma lists become the supported modes, which the screen's mode lists then offer.
		shadowOf(camera.getParameters()).setSupportedFocusModes(focusModes.split(","));
		camera.release();
		SurfaceView surface = (SurfaceView) view(R.id.surfaceView);
		// Every callback the screen registered on the preview holder gets surfaceCreated, and that
		// is where the screen's camera checks run in these tests.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
	}

	/** Opens a mode list and picks a mode; returns the modes that the list offered. */
	private List<CharSequence> pickMode(int button, String mode) {
		click(button);
		assertTrue(title().startsWith("Setting "));
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The latest dialog is the one titled Setting, so the list is the second-to-last shown
		// dialog. clickOnItem takes a position, and a mode the list lacks gives index -1.
		ShadowAlertDialog list = shadowOf((AlertDialog) shown.get(shown.size() - 2));
		List<CharSequence> items = Arrays.asList(list.getItems());
		list.clickOnItem(items.indexOf(mode));
		idle();
		return items;
	}

	/** Drags a slider to a fraction of its track and lets go, with the finger's own touch events. */
	private void drag(int id, float fraction) {
		SeekBar bar = (SeekBar) view(id);
		long now = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		// x lies the given fraction along the track between the paddings. For a 200 pixel bar with
		// 10 pixel paddings, 0.5 gives 10 + 0.5 * 180 = 100.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		// The press starts at x = 1, then moves to x and lifts, so the bar sees a real drag rather
		// than a set progress.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void opensShowingTheSavedSettings() {
		open(Main.KEY_FINGER, "brownThin", Main.KEY_VIBRATE, false, Main.KEY_STARTUP2, false, Main.KEY_CAMERA, 2,
				Main.KEY_BACKGROUND, 1, Main.KEY_STARTUP_INDEX1, 1);

		assertFalse(checked(R.id.chk_Vibrate));
		// While unpaid, the caterpillar box shows ticked but stays disabled.
		assertTrue(checked(R.id.chk_Sound) && checked(R.id.chk_Finger) && checked(R.id.chk_caterpillar));
		assertFalse(view(R.id.chk_caterpillar).isEnabled());
		assertTrue(checked(R.id.button_on) && checked(R.id.button_off2) && checked(R.id.button_on3) && checked(R.id.button_on4));
		assertTrue(checked(R.id.ckquality) && checked(R.id.solid));
		assertEquals(255, alpha(R.id.brown_thin_finger));
		assertEquals(50, alpha(R.id.red_finger));
		// Startup index 1 picks the widgets picture for the spider startup image.
		assertEquals("widgets", shows(R.id.startup_image));
		assertEquals("startup", shows(R.id.startup_image2));
		assertEquals("startup3", shows(R.id.startup_image3));
		assertEquals("cardlocator", shows(R.id.startup_image4));
		assertEquals("noimageset", shows(R.id.background_image));
		assertEquals("sharpie", shows(R.id.custom_finger));
		assertEquals("card_br", shows(R.id.imgCard));
		assertEquals("torch", text(R.id.btnFlashMode));
		assertEquals("V3.8 (38)\nmdpi", text(R.id.txtVersion));
		// Opening shows the camera advice dialog on top.
		assertEquals("Camera Mode", title());
	}

	@Test
	public void eachCheckboxSavesItsSetting() {
		open(Main.KEY_PURCHBUTT, true);
		shadowOf(settings.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		int[] boxes = { R.id.chk_Flash, R.id.chk_Vibrate, R.id.chk_AutoFocus, R.id.chk_Sound, R.id.chk_LeftHanded,
				R.id.chk_Finger, R.id.chk_caterpillar, R.id.chk_chrysalis, R.id.chkCardHalf, R.id.chk_debug };
		String[] keys = { Main.KEY_FLASH, Main.KEY_VIBRATE, Main.KEY_AUTOFOCUS, Main.KEY_SOUND, Main.KEY_LEFTHANDED,
				Main.KEY_SHOWFINGER, Main.KEY_CATERPILLAR, Main.KEY_CHRYSALIS, Main.KEY_CARD_HALFWAY, Main.KEY_DEBUG };
		for (int i = 0; i < boxes.length; i++) {
			for (int twice = 0; twice < 2; twice++) {
				click(boxes[i]);
				// The default is the opposite of the box, so the check fails unless the click
				// stored the key. Two clicks test both directions and leave the box as it started.
				assertEquals(keys[i], checked(boxes[i]), prefs.getBoolean(keys[i], !checked(boxes[i])));
			}
		}
		// After the loop each box is back in its first state. The first flash tap shows torch as
		// the mode, and the second stores and shows off.
		click(R.id.chk_Flash);
		assertEquals("torch", text(R.id.btnFlashMode));
		click(R.id.chk_Flash);
		assertEquals("off", prefs.getString(Main.KEY_FLASHMODE, ""));
		assertEquals("off", text(R.id.btnFlashMode));
		click(R.id.chk_debug);
		assertEquals("Debug Messages will appear like\nthis if there is a problem.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startupSegmentsSwitchAndSetAndResetPickTheSpiderPicture() throws IOException {
		open();
		// Each effect has an on and an off segment, and each segment writes that effect's own
		// startup flag.
		click(R.id.button_off);
		assertFalse(prefs.getBoolean(Main.KEY_STARTUP, true));
		click(R.id.button_on);
		assertTrue(prefs.getBoolean(Main.KEY_STARTUP, false));
		for (int off : new int[] { R.id.button_off2, R.id.button_off3, R.id.button_off4 }) click(off);
		assertFalse(prefs.getBoolean(Main.KEY_STARTUP2, true) || prefs.getBoolean(Main.KEY_STARTUP3, true)
				|| prefs.getBoolean(Main.KEY_STARTUP4, true));

		click(R.id.button_set);
		assertEquals("Set Spider Startup Image", title());
		// OK on the explaining dialog opens the gallery chooser that answerPicker checks.
		press(DialogInterface.BUTTON_POSITIVE);
		String path = answerPicker();
		assertEquals(path, prefs.getString(Main.KEY_STARTUP_IMAGE, ""));
		assertTrue(showsPicked(R.id.startup_image));

		// With a picture set, reset clears the path and shows the widgets picture. A second reset
		// moves on to the startup picture and stores index 0.
		click(R.id.button_reset);
		assertEquals("", prefs.getString(Main.KEY_STARTUP_IMAGE, null));
		assertEquals("widgets", shows(R.id.startup_image));
		click(R.id.button_reset);
		assertEquals("startup", shows(R.id.startup_image));
		assertEquals(0, prefs.getInt(Main.KEY_STARTUP_INDEX1, -1));

		// A content: Uri that no provider row answers gives no path, and the screen stays.
		click(R.id.button_set);
		press(DialogInterface.BUTTON_POSITIVE);
		answerPicker(Uri.parse("content://media/external/images/media/7"));
		assertEquals("", prefs.getString(Main.KEY_STARTUP_IMAGE, ""));
		assertFalse(settings.isFinishing());
	}

	@Test
	public void backgroundAndCameraModesSaveAndExplainAndLibraryPicksTheBackground() throws IOException {
		open();
		int[] radios = { R.id.solid, R.id.snapshot, R.id.ckquality, R.id.cknative, R.id.ckdefault };
		String[] titles = { "Solid Background", "SnapShot Background", "Quality Camera", "Native Camera", "Default Camera" };
		// These modes run parallel to radios and titles. The first two radios store KEY_BACKGROUND
		// and the last three store KEY_CAMERA, as the index test below chooses.
		int[] modes = { 1, 2, 2, 3, 1 };
		for (int i = 0; i < radios.length; i++) {
			click(radios[i]);
			assertEquals(titles[i], title());
			assertEquals(modes[i], prefs.getInt(i < 2 ? Main.KEY_BACKGROUND : Main.KEY_CAMERA, 0));
		}

		click(R.id.library);
		assertEquals("Library Background", title());
		// Library stores background mode 3 as soon as it is tapped, before any picture is chosen.
		assertEquals(3, prefs.getInt(Main.KEY_BACKGROUND, 0));
		press(DialogInterface.BUTTON_POSITIVE);
		String path = answerPicker();
		assertEquals(path, prefs.getString(Main.KEY_BACKGROUND_IMAGE, ""));
		assertTrue(showsPicked(R.id.background_image));
	}

	@Test
	public void fingerStyleAndSizeSaveAndUnpaidExtrasExplainTheUpgrade() {
		open();
		int[] fingers = { R.id.light_finger, R.id.red_finger, R.id.brown_finger, R.id.dark_finger, R.id.light_thin_finger,
				R.id.red_thin_finger, R.id.brown_thin_finger, R.id.dark_thin_finger };
		String[] names = { "light", "red", "brown", "dark", "lightThin", "redThin", "brownThin", "darkThin" };
		for (int i = 0; i < fingers.length; i++) {
			click(fingers[i]);
			assertEquals(names[i], prefs.getString(Main.KEY_FINGER, ""));
			assertEquals(255, alpha(fingers[i]));
			// The modulo wraps the last finger to the first, so each pick is checked against a
			// different neighbour, which is now dimmed.
			assertEquals(50, alpha(fingers[(i + 1) % fingers.length]));
		}

		drag(R.id.seekBar1, 0.1f);
		// The stored size is 130 plus the slider's progress; a 10 percent drag gives less than the
		// 330 stored before.
		int size = 130 + ((SeekBar) view(R.id.seekBar1)).getProgress();
		assertTrue(size < 330);
		assertEquals(View.VISIBLE, view(R.id.fingerSizer).getVisibility());
		// While the sizer overlay shows, the old size stays stored. After four seconds of looper
		// time the new size is saved and the overlay is hidden.
		assertEquals(330, prefs.getInt(Main.KEY_FINGERSIZE, 0));
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(size, prefs.getInt(Main.KEY_FINGERSIZE, 0));
		assertEquals(View.GONE, view(R.id.fingerSizer).getVisibility());
		assertTrue(view(R.id.light_finger).isEnabled());
		// While unpaid, the extras stay disabled after the size change, while the finger choices
		// are enabled.
		assertFalse(view(R.id.chk_caterpillar).isEnabled() || view(R.id.chk_chrysalis).isEnabled() || view(R.id.chkCardHalf).isEnabled());

		drag(R.id.seekBar2, 0.5f);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// While unpaid, a half-way drag of the card slider still leaves 250 stored; the paid test
		// below stores 130 plus progress instead.
		assertEquals(250, prefs.getInt(Main.KEY_CARDSIZE, 0));
		assertEquals(View.GONE, view(R.id.cardSizer).getVisibility());

		click(R.id.custom_finger);
		assertEquals("Custom Finger Feature", title());
		click(R.id.imgCard);
		assertEquals("Card Revelation", title());
		// While unpaid, both taps only explain the upgrade: nothing starts, and the last picked
		// finger, darkThin, stays.
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertEquals("darkThin", prefs.getString(Main.KEY_FINGER, ""));
	}

	@Test
	public void flashAndFocusModeListsComeFromTheCameraAndSaveTheChosenMode() {
		open();
		camera(true, "off,torch,on,strobe", "auto,macro,manual");

		assertEquals(Arrays.asList("off", "torch", "on", "strobe"), pickMode(R.id.btnFlashMode, "on"));
		// Picking a mode also ticks the flash box and stores the flash flag.
		assertEquals("on", prefs.getString(Main.KEY_FLASHMODE, ""));
		assertTrue(prefs.getBoolean(Main.KEY_FLASH, false) && checked(R.id.chk_Flash));
		pickMode(R.id.btnFlashMode, "strobe");
		// strobe is offered but is not a standard mode, so torch is stored and a message explains
		// why.
		assertEquals("torch", prefs.getString(Main.KEY_FLASHMODE, ""));
		assertTrue(message().startsWith("Only the Standard Android flash modes"));

		assertEquals(Arrays.asList("auto", "macro", "manual"), pickMode(R.id.btnFocusMode, "macro"));
		assertEquals("macro", prefs.getString(Main.KEY_FOCUSMODE, ""));
		pickMode(R.id.btnFocusMode, "manual");
		// manual likewise falls back to auto, both in the preferences and on the button.
		assertEquals("auto", prefs.getString(Main.KEY_FOCUSMODE, ""));
		assertEquals("auto", text(R.id.btnFocusMode));
		assertTrue(message().startsWith("Only the Standard Android focus modes"));
	}

	@Test
	public void restoreSaysThereIsNothingToRestore() {
		open();
		click(R.id.btn_RestoreInApp);
		assertEquals("Unable to Restore Butterfly Feature", title());
		// Restore with nothing bought leaves the purchase flag false.
		assertFalse(prefs.getBoolean(Main.KEY_PURCHBUTT, true));
	}

	@Test
	public void advancedOpensAdvancedAndBackClosesSettings() {
		open();
		click(R.id.btn_Advanced);
		// Advanced starts its screen without closing Settings, and back then closes Settings.
		assertEquals(Advanced.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertFalse(settings.isFinishing());
		click(R.id.back_button);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void eachOtherEffectsSetAndResetTargetItsOwnPicture() throws IOException {
		open();
		int[] sets = { R.id.button_set2, R.id.button_set3, R.id.button_set4 };
		int[] resets = { R.id.button_reset2, R.id.button_reset3, R.id.button_reset4 };
		int[] images = { R.id.startup_image2, R.id.startup_image3, R.id.startup_image4 };
		String[] keys = { Main.KEY_STARTUP_IMAGE2, Main.KEY_STARTUP_IMAGE3, Main.KEY_STARTUP_IMAGE4 };
		String[] titles = { "Set Cockroach Startup Image", "Set Butterfly Startup Image", "Set Spider Card Startup Image" };
		// These are the built-in pictures each effect shows after a reset.
		String[] builtIn = { "widgets", "startup3", "cardlocator" };
		for (int i = 0; i < sets.length; i++) {
			click(sets[i]);
			assertEquals(titles[i], title());
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(answerPicker(), prefs.getString(keys[i], ""));
			assertTrue(showsPicked(images[i]));
			click(resets[i]);
			assertEquals("", prefs.getString(keys[i], null));
			assertEquals(builtIn[i], shows(images[i]));
		}
		// The spider startup key stays empty, because the other effects' buttons leave it alone.
		assertEquals("", prefs.getString(Main.KEY_STARTUP_IMAGE, null));
	}

	@Test
	public void savedPicturesShowMissingOnesFallBackAndTheCameraAdviceComesOnce() throws IOException {
		String gone = new File(tmp.getRoot(), "gone.png").getPath();
		// All saved paths name a missing file except the startup4 one, which is written.
		// Background mode 3 points at the missing library picture.
		open(Main.KEY_STARTUP_IMAGE, gone, Main.KEY_STARTUP_IMAGE2, gone, Main.KEY_STARTUP_IMAGE3, gone,
				Main.KEY_STARTUP_IMAGE4, picture(), Main.KEY_CUSTOM_FINGER_PATH, gone, Main.KEY_BACKGROUND_IMAGE, gone,
				Main.KEY_BACKGROUND, 3);
		assertEquals("startup", shows(R.id.startup_image));
		assertEquals("startup", shows(R.id.startup_image2));
		assertEquals("startup3", shows(R.id.startup_image3));
		assertTrue(showsPicked(R.id.startup_image4));
		assertEquals("sharpie", shows(R.id.custom_finger));
		assertEquals("noimageset", shows(R.id.background_image));
		// A null would add the text null, so the sum is empty only when all three keys hold empty
		// strings, meaning the missing pictures were cleared.
		assertEquals("", prefs.getString(Main.KEY_STARTUP_IMAGE3, null) + prefs.getString(Main.KEY_CUSTOM_FINGER_PATH, null)
				+ prefs.getString(Main.KEY_BACKGROUND_IMAGE, null));
		// With its picture gone, background mode 3 falls back to 1, solid.
		assertEquals(1, prefs.getInt(Main.KEY_BACKGROUND, 0));
		assertTrue(checked(R.id.solid));

		assertEquals("Camera Mode", title());
		press(DialogInterface.BUTTON_POSITIVE);
		// Counts the dialogs shown so far. A second Settings over the same preferences adds none,
		// so the camera advice appears only once.
		int dialogs = ShadowDialog.getShownDialogs().size();
		startSettings();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void paidCustomFingerTakesTheSampleOrAPictureAndCardValueOpensCardPicker() throws IOException {
		open(Main.KEY_PURCHBUTT, true);
		// When paid, the extras and the card slider are enabled.
		assertTrue(view(R.id.chk_caterpillar).isEnabled() && view(R.id.seekBar2).isEnabled());
		click(R.id.custom_finger);
		assertEquals("Set Custom Finger", title());
		press(DialogInterface.BUTTON_NEGATIVE);
		// The negative button picks the bundled custom finger, sharpie, without opening the
		// gallery.
		assertEquals("custom", prefs.getString(Main.KEY_FINGER, ""));
		assertEquals("sharpie", shows(R.id.custom_finger));
		assertNull(shadowOf(settings).getNextStartedActivity());

		click(R.id.custom_finger);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(answerPicker(), prefs.getString(Main.KEY_CUSTOM_FINGER_PATH, ""));
		assertTrue(showsPicked(R.id.custom_finger));
		// The picked custom finger becomes the highlighted finger.
		assertEquals(255, alpha(R.id.custom_finger));

		drag(R.id.seekBar2, 0.5f);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(130 + ((SeekBar) view(R.id.seekBar2)).getProgress(), prefs.getInt(Main.KEY_CARDSIZE, 0));
		// 250 is what the unpaid test stored, so a different value proves the paid drag saved.
		assertTrue(prefs.getInt(Main.KEY_CARDSIZE, 0) != 250);

		click(R.id.imgCard);
		// When paid, tapping the card opens CardPicker.
		assertEquals(CardPicker.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraWithOneModeOrNoAutofocusFallsBackAndOffUnticksFlash() {
		open(Main.KEY_FLASH, true, Main.KEY_AUTOFOCUS, true);
		// This camera has no autofocus feature and a single flash mode and focus mode. On surface
		// creation both boxes untick and store false, even though they were saved true.
		camera(false, "torch", "auto");
		assertFalse(checked(R.id.chk_Flash) || checked(R.id.chk_AutoFocus));
		assertFalse(prefs.getBoolean(Main.KEY_FLASH, true) || prefs.getBoolean(Main.KEY_AUTOFOCUS, true));
		assertEquals(Arrays.asList("auto"), pickMode(R.id.btnFocusMode, "auto"));
		click(R.id.chk_AutoFocus);
		assertTrue(checked(R.id.chk_AutoFocus));
		// Without autofocus the box ticks, but the stored flag stays false.
		assertFalse(prefs.getBoolean(Main.KEY_AUTOFOCUS, true));

		click(R.id.chk_Flash);
		assertTrue(prefs.getBoolean(Main.KEY_FLASH, false));
		// With torch as the one camera flash mode, the list offers only off, and picking off
		// unticks flash and stores false.
		assertEquals(Arrays.asList("off"), pickMode(R.id.btnFlashMode, "off"));
		assertFalse(checked(R.id.chk_Flash) || prefs.getBoolean(Main.KEY_FLASH, true));
		assertEquals("off", prefs.getString(Main.KEY_FLASHMODE, ""));

		open(Main.KEY_FLASH, true);
		// A camera with no flash list also unticks and clears a saved flash setting.
		camera(true, null, "auto,macro");
		assertFalse(checked(R.id.chk_Flash) || prefs.getBoolean(Main.KEY_FLASH, true));
	}
}
