package com.dalsafen.magicspider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnimateTest.DeviceCamera.class)
public class AnimateTest {

	/** The device's camera: Robolectric's shadow camera, with a macro focus mode and a real 64x48 (landscape) JPEG picture. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		static Camera opened;
		@RealObject private Camera camera;

		@Implementation
		protected static Camera open(int id) {
			opened = ShadowCamera.open(id);
			Shadow.<ShadowCamera.ShadowParameters>extract(opened.getParameters()).setSupportedFocusModes("auto", "macro");
			Shadow.<ShadowCamera.ShadowParameters>extract(opened.getParameters()).setSupportedFlashModes("off", "on", "torch");
			return opened;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(jpeg(64, 48), camera);
		}
	}

	@Rule public TemporaryFolder temp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private ActivityController<Animate> controller;
	private Animate animate;
	// What the screen showed while the animation ran: each new spiderLayer frame, each finger move
	// (start x, start y, end x, end y in px; the 320 px wide screen makes x the code's design units)
	// and fade / chrysalis events tagged with the frame on screen.
	private final List<String> frames = new ArrayList<>();
	private final List<float[]> fingerMoves = new ArrayList<>();
	private final List<String> events = new ArrayList<>();
	private Animation lastFinger;
	private int lastAlpha;

	@Before
	public void firstRun() {
		Robolectric.buildActivity(Main.class).setup();
		DeviceCamera.opened = null;
		TestPrefs.put("background_key", 1, "spider1_key", 0, "spider2_key", 0, "spider3_key", 0, "spider4_key", 0, "spider5_key", 0,
				"roach1_key", 0, "roach2_key", 0, "roach3_key", 0,
				"butterfly1_key", 0, "butterfly2_key", 0, "butterfly3_key", 0, "butterfly4_key", 0, "butterfly5_key", 0);
	}

	@After
	public void end() throws InterruptedException {
		if (controller == null) return;
		if (!animate.isFinishing()) controller.pause();
		long deadline = System.nanoTime() + 5_000_000_000L;
		for (Thread thread; (thread = animator()) != null; thread.join(50)) {
			assertTrue("animation thread still running", System.nanoTime() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
		}
		controller = null;
	}

	// 2. Each creature on the solid background: frames in order, finger in and out on the left, vibration, close.
	@Test
	public void eachCreaturePlaysItsFramesOnWhiteThenCloses() throws Exception {
		Object[][] creatures = {{1, drawables("roach", 1, 401)}, {2, drawables("redtop", 1, 291)},
				{3, concat(drawables("butterfly", 1, 697), drawables("butterfly", 722, 859), drawables("butterfly", 916, 960))}};
		for (Object[] creature : creatures) {
			ShadowVibrator.reset();
			start("spider_key", creature[0], "lefthanded_key", true);
			surface();
			assertEquals(Color.WHITE, ((ColorDrawable) view(R.id.backgroundLayer).getBackground()).getColor());
			drive(() -> false);
			assertEquals(creature[1], frames);
			assertTrue(animate.isFinishing());
			assertEquals(-335, fingerMoves.get(0)[0], 0);
			assertTrue(fingerMoves.stream().anyMatch(m -> m[2] == -150));
			assertEquals(-335, fingerMoves.get(fingerMoves.size() - 1)[2], 0);
			assertTrue(fingerMoves.stream().allMatch(m -> m[0] < 0 && m[2] < 0));
			assertTrue(vibrating());
		}
	}

	// 3. A pause of 99 holds until a quick double tap; a pinch ends the effect.
	@Test
	public void holdWaitsForDoubleTapAndPinchEnds() throws Exception {
		start("spider_key", 2, "spider2_key", 99);
		surface();
		drive(() -> frames.contains("redtop27"));
		tasks(60);
		assertEquals("redtop27", last());
		doubleTap(0);
		drive(() -> frames.contains("redtop30"));
		assertEquals(Arrays.asList("redtop27", "redtop29", "redtop30"), frames.subList(26, 29));
		pinch();
		assertTrue(animate.isFinishing());
		drive(() -> false);
		assertTrue(frames.size() < 32);
	}

	// 4. Card revelation: card and web drop at 211, the card stops half way, drags, and leaves for good.
	@Test
	public void cardDropsAtFrame211AndDragsUntilSentAway() throws Exception {
		start("spider_key", 2, "card_key", true);
		surface();
		ImageView card = view(R.id.cardLayer);
		drive(() -> card.getAnimation() != null);
		assertEquals("redtop211", last());
		// design units scaled to 320x470: the card stops at y 140, the web falls on to 485
		assertEquals(137, path(card.getAnimation())[3], 0);
		assertEquals(474, path(view(R.id.webLayer).getAnimation())[3], 0);
		drive(() -> frames.contains("redtop221"));
		move(160, 235);
		assertEquals(96, card.getX(), 0);
		assertEquals(151, card.getY(), 0);
		move(10, 235);
		assertEquals(View.GONE, card.getVisibility());
		move(160, 235);
		assertEquals(View.GONE, card.getVisibility());
		assertEquals(-255, card.getX(), 0);
	}

	// 5. Butterfly without the caterpillar, with the chrysalis, fading out and back in.
	@Test
	public void butterflyOptionsSkipCaterpillarShowChrysalisAndFade() throws Exception {
		start("spider_key", 3, "caterpillar_key", false, "chrysalis_key", true);
		surface();
		assertEquals(View.INVISIBLE, view(R.id.imgChrysalis).getVisibility());
		drive(() -> false);
		assertEquals(concat(drawables("butterfly", 1, 2), drawables("butterfly", 360, 697), drawables("butterfly", 722, 859),
				drawables("butterfly", 916, 960)), frames);
		assertEquals(Arrays.asList("out@butterfly360", "in@butterfly438", "out@butterfly675", "chrysalis@butterfly723",
				"in@butterfly723"), events);
	}

	// 6. Library background: the saved image, or noimageset when none is saved.
	@Test
	public void libraryBackgroundShowsSavedImageOrNoImageSet() throws Exception {
		File picture = temp.newFile("library.jpg");
		Files.write(picture.toPath(), jpeg(40, 60));
		start("background_key", 3, "background_image", picture.getPath());
		surface();
		assertEquals(picture.getPath(), shadowOf(background()).getCreatedFromPath());
		start("background_key", 3, "background_image", new String("")); // not the literal "", as when read back from the file
		surface();
		assertEquals(drawable("noimageset"), shadowOf(this.<ImageView>view(R.id.backgroundLayer).getDrawable()).getCreatedFromResId());
	}

	// 7. Snapshot background: without a camera the solid background for good; with one, preview, focus, photo, animation.
	@Test
	public void snapshotTakesPhotoAsBackgroundOrFallsBackToSolid() throws Exception {
		start("background_key", 2);
		surface();
		assertEquals("Your device does not have a camera.\nChanging to solid background.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, prefs.getInt("background_key", 0));
		drive(() -> !frames.isEmpty());

		Camera camera = openRearCamera("background_key", 2, "autofocus_key", true, "flash_key", true, "focusmode_key", "macro");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals("torch", camera.getParameters().getFlashMode());
		assertEquals("macro", camera.getParameters().getFocusMode());
		ViewGroup layers = (ViewGroup) view(R.id.surfaceView).getParent();
		assertEquals(view(R.id.surfaceView), layers.getChildAt(layers.getChildCount() - 1));
		assertEquals("Touch the screen to focus\nthen again to take photo", ShadowToast.getTextOfLatestToast());
		view(R.id.surfaceView).performClick();
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		view(R.id.surfaceView).performClick();
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(48, background().getWidth());
		assertEquals(64, background().getHeight());
		assertEquals(view(R.id.fadeLayer), layers.getChildAt(layers.getChildCount() - 1));
		drive(() -> !frames.isEmpty());
	}

	// 8. Native camera: the capture intent writes into the BorisCamera album; a good result is the background.
	@Test
	public void nativeCameraPhotoBecomesBackgroundAndAnimationStarts() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent capture = nativeCamera();
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BorisCamera"),
				photo.getParentFile());
		Files.write(photo.toPath(), jpeg(64, 48));
		shadowOf(animate).receiveResult(capture, Activity.RESULT_OK, new Intent());
		surface();
		assertEquals(1, animationThreads());
		assertEquals(48, background().getWidth());
		Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(photo), scan.getData());
		drive(() -> !frames.isEmpty());
	}

	// Rules: the finger enters from the right for the right hand, and stays away or silent when switched off;
	// a custom finger with no picture saved shows the sample.
	@Test
	public void fingerAndVibrationFollowTheirSettings() throws Exception {
		start("spider_key", 2);
		surface();
		drive(() -> false);
		assertEquals(325, fingerMoves.get(0)[0], 0);
		assertTrue(fingerMoves.stream().anyMatch(m -> m[2] == 140));
		assertEquals(325, fingerMoves.get(fingerMoves.size() - 1)[2], 0);
		ShadowVibrator.reset();
		start("spider_key", 1, "showfinger_key", false, "vibrate_key", false);
		surface();
		drive(() -> false);
		assertTrue(fingerMoves.isEmpty());
		assertFalse(vibrating());
		TestPrefs.put("customfingerpath_key", "gone.jpg"); // replaced below by an empty path not the literal ""
		start("finger_key", "custom", "customfingerpath_key", new String(""));
		Bitmap finger = ((BitmapDrawable) this.<ImageView>view(R.id.fingerLayer).getDrawable()).getBitmap();
		assertEquals(drawable("sharpie"), shadowOf(shadowOf(finger).getCreatedFromBitmap()).getCreatedFromResId());
	}

	// Rules: only a quick double tap during a 99 hold jumps; leaving the screen ends the effect.
	@Test
	public void doubleTapJumpsOnlyWhenQuickAndHolding() throws Exception {
		start("spider_key", 2, "spider3_key", 99);
		surface();
		drive(() -> frames.contains("redtop41"));
		tasks(5);
		doubleTap(300);
		tasks(30);
		assertEquals("redtop41", last());
		doubleTap(0);
		drive(() -> frames.contains("redtop50"));
		doubleTap(0);
		drive(() -> frames.contains("redtop60"));
		assertEquals(concat(drawables("redtop", 1, 41), drawables("redtop", 43, 60)), frames);
		controller.pause();
		assertTrue(animate.isFinishing());
	}

	// Rules: without half way the card falls with the web and cannot be dragged; without the card nothing drops.
	@Test
	public void cardFallsWithWebUnlessHalfWayAndOnlyWhenChosen() throws Exception {
		start("spider_key", 2, "card_key", true, "card_half_key", false);
		surface();
		ImageView card = view(R.id.cardLayer);
		drive(() -> frames.contains("redtop221"));
		assertEquals(474, path(card.getAnimation())[3], 0);
		assertEquals(474, path(view(R.id.webLayer).getAnimation())[3], 0);
		float x = card.getX();
		move(160, 235);
		assertEquals(x, card.getX(), 0);
		start("spider_key", 2, "card_key", false);
		surface();
		drive(() -> false);
		assertNull(view(R.id.cardLayer).getAnimation());
	}

	// Rules: with the caterpillar the fade comes at 336; without the chrysalis it stays hidden.
	@Test
	public void butterflyWithCaterpillarAndNoChrysalis() throws Exception {
		start("spider_key", 3, "chrysalis_key", false);
		surface();
		drive(() -> false);
		assertTrue(frames.contains("butterfly200"));
		assertEquals(Arrays.asList("out@butterfly335", "in@butterfly438", "out@butterfly675", "in@butterfly723"), events);
		assertEquals(View.INVISIBLE, view(R.id.imgChrysalis).getVisibility());
	}

	// Rules and error paths of the snapshot: front camera only, mode 2, no autofocus, no flash, a flash mode that
	// the camera lacks, leaving the preview.
	@Test
	public void snapshotCameraRules() throws Exception {
		CameraInfo front = new CameraInfo();
		front.facing = CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		start("background_key", 2);
		surface();
		assertEquals("Your device does not have a rear facing camera.\nSwitching to solid background.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, prefs.getInt("background_key", 0));

		ShadowCamera.clearCameraInfo();
		Camera camera = openRearCamera("background_key", 2, "camera_key", 2, "autofocus_key", false, "flash_key", false);
		assertEquals("off", camera.getParameters().getFlashMode());
		assertEquals("Touch the screen to take photo", ShadowToast.getTextOfLatestToast());
		view(R.id.surfaceView).performClick();
		assertEquals(View.GONE, view(R.id.backgroundLayer).getVisibility());
		drive(() -> !frames.isEmpty());

		camera = openRearCamera("background_key", 2, "camera_key", 1, "flash_key", true, "flashmode_key", "auto");
		assertEquals("torch", camera.getParameters().getFlashMode());
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(animate.isFinishing());
	}

	// Rules: the native camera mode counts only for a Snapshot background; Solid starts its animation from the surface.
	@Test
	public void nativeCameraModeOnlyForSnapshot() throws Exception {
		nativeCamera();
		start("background_key", 1, "camera_key", 3);
		assertNull(shadowOf(animate).getNextStartedActivityForResult());
		surface();
		assertEquals(1, animationThreads());
		drive(() -> !frames.isEmpty());
	}

	// Back leaves the animation; the pause that follows ends its thread.
	@Test
	public void backLeavesTheAnimation() throws Exception {
		start("spider_key", 2);
		surface();
		drive(() -> !frames.isEmpty());
		animate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		animate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(animate.isFinishing());
		controller.pause();
	}

	// Error paths of the native camera: no camera app, and a cancelled capture.
	@Test
	public void nativeCameraMissingOrCancelled() throws Exception {
		start("background_key", 2, "camera_key", 3);
		assertEquals("The Native Camera Intent is not available.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(animate).getNextStartedActivityForResult());
		Intent capture = nativeCamera();
		shadowOf(animate).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertNull(this.<ImageView>view(R.id.backgroundLayer).getDrawable());
		assertNull(animator());
	}

	private static byte[] jpeg(int width, int height) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Ends any earlier screen, then starts Animate with these preferences as Main starts it. */
	private void start(Object... keyValues) throws InterruptedException {
		end();
		TestPrefs.put(keyValues);
		frames.clear();
		fingerMoves.clear();
		events.clear();
		lastFinger = null;
		lastAlpha = 0;
		controller = Robolectric.buildActivity(Animate.class).setup();
		animate = controller.get();
	}

	/** Plays the system's part: the surface is created and gets its size. */
	private void surface() {
		SurfaceView view = view(R.id.surfaceView);
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(view.getHolder());
			callback.surfaceChanged(view.getHolder(), PixelFormat.OPAQUE, 320, 470);
		}
	}

	private Camera openRearCamera(Object... keyValues) throws InterruptedException {
		CameraInfo rear = new CameraInfo();
		rear.facing = CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, rear);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		start(keyValues);
		surface();
		return DeviceCamera.opened;
	}

	/** Installs a camera app and starts Animate in camera mode 3; returns the capture intent it started. */
	private Intent nativeCamera() throws InterruptedException {
		ResolveInfo cameraApp = new ResolveInfo();
		cameraApp.activityInfo = new ActivityInfo();
		cameraApp.activityInfo.packageName = "com.android.camera";
		cameraApp.activityInfo.name = "com.android.camera.Camera";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
		start("background_key", 2, "camera_key", 3);
		Intent capture = shadowOf(animate).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		return capture;
	}

	/**
	 * Runs the main looper one task at a time while Animate's thread paces the frames, recording what the
	 * screen shows, until stop holds or the thread has closed the screen. Whenever the looper has nothing
	 * to run, the thread's 43 ms pause is cut short (an interrupt, whose trace it prints and which is
	 * silenced here), so that hundreds of frames take a second or two.
	 */
	private void drive(BooleanSupplier stop) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		PrintStream err = System.err;
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		long deadline = System.nanoTime() + 15_000_000_000L;
		try {
			Thread thread = null;
			while (!stop.getAsBoolean()) {
				assertTrue("animation still running after 15 s", System.nanoTime() < deadline);
				if (!looper.isIdle()) {
					looper.runOneTask();
					observe();
					continue;
				}
				if (thread == null || !thread.isAlive()) thread = animator();
				if (thread == null && animate.isFinishing()) return;
				if (thread != null) thread.interrupt();
				Thread.sleep(1);
			}
		} finally {
			System.setErr(err);
		}
	}

	private void tasks(int count) throws InterruptedException {
		int[] left = {count};
		drive(() -> left[0]-- == 0);
	}

	private void observe() {
		Drawable frame = view(R.id.spiderLayer).getBackground();
		if (frame != null) {
			String name = app.getResources().getResourceEntryName(shadowOf(frame).getCreatedFromResId());
			if (!name.equals(last())) frames.add(name);
		}
		Animation finger = view(R.id.fingerLayer).getAnimation();
		if (finger != null && finger != lastFinger) fingerMoves.add(path(lastFinger = finger));
		int alpha = view(R.id.fadeLayer).getBackground().getAlpha();
		if (alpha != lastAlpha && (alpha == 255 || alpha == 0)) events.add((alpha == 255 ? "out@" : "in@") + last());
		lastAlpha = alpha;
		if (view(R.id.imgChrysalis).getVisibility() == View.VISIBLE && !String.join(",", events).contains("chrysalis"))
			events.add("chrysalis@" + last());
	}

	/** Animate's animation threads, known by the Animate code they run (Animate keeps no handle on them). */
	private static List<Thread> animators() {
		List<Thread> found = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement call : thread.getValue())
				if (thread.getKey() != Thread.currentThread() && call.getClassName().startsWith(Animate.class.getName() + "$")) {
					found.add(thread.getKey());
					break;
				}
		return found;
	}

	/** How many animation threads run, once a thread just started has had time to enter Animate's code. */
	private static int animationThreads() throws InterruptedException {
		Thread.sleep(200);
		return animators().size();
	}

	private static Thread animator() {
		List<Thread> all = animators();
		return all.isEmpty() ? null : all.get(0);
	}

	/** Start x, start y, end x, end y of a translation. */
	private static float[] path(Animation animation) {
		animation.initialize(0, 0, 0, 0);
		animation.setStartTime(0);
		float[] path = new float[4];
		float[] values = new float[9];
		Transformation transformation = new Transformation();
		for (int end = 0; end < 2; end++) {
			animation.getTransformation(end * animation.getDuration(), transformation);
			transformation.getMatrix().getValues(values);
			path[2 * end] = values[Matrix.MTRANS_X];
			path[2 * end + 1] = values[Matrix.MTRANS_Y];
		}
		return path;
	}

	private void touch(int action, int pointers, float x, float y) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x + 50 * i;
			coords[i].y = y;
		}
		view(R.id.spiderLayer).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void move(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, 1, x, y);
	}

	/** Two taps, each finger held down for pressMillis. */
	private void doubleTap(long pressMillis) throws InterruptedException {
		for (int tap = 0; tap < 2; tap++) {
			touch(MotionEvent.ACTION_DOWN, 1, 160, 235);
			Thread.sleep(pressMillis);
			touch(MotionEvent.ACTION_UP, 1, 160, 235);
		}
	}

	private void pinch() {
		touch(MotionEvent.ACTION_DOWN, 1, 100, 235);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100, 235);
		touch(MotionEvent.ACTION_MOVE, 2, 90, 235);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		return (T) animate.findViewById(id);
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	private Bitmap background() {
		return ((BitmapDrawable) this.<ImageView>view(R.id.backgroundLayer).getDrawable()).getBitmap();
	}

	private int drawable(String name) {
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
	}

	/** The frame pictures the app has for name+from .. name+to, in order. */
	private List<String> drawables(String name, int from, int to) {
		List<String> names = new ArrayList<>();
		for (int i = from; i <= to; i++) if (drawable(name + i) != 0) names.add(name + i);
		return names;
	}

	@SafeVarargs
	private static List<String> concat(List<String>... lists) {
		List<String> all = new ArrayList<>();
		for (List<String> list : lists) all.addAll(list);
		return all;
	}

	private String last() {
		return frames.isEmpty() ? null : frames.get(frames.size() - 1);
	}
}
