/*
 * Runs the app's main menu: it sets up in-app billing, keeps settings in the default shared
 * preferences, and opens the chosen effect screen. onCreate loads the preferences and calls
 * setPreferences, which checks the stored version number and writes defaults on first use or after
 * an older install. It then sizes every button as a fraction of the display. The click handlers
 * log a Flurry event with the current settings, store the chosen effect in KEY_SPIDER, and start
 * either Startup or Animate. The butterfly and card effects first check KEY_PURCHBUTT; the
 * purchase result comes back through onActivityResult and mPurchaseFinishedListener, which sets
 * that flag.
 */
package com.dalsafen.magicspider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dalsafen.magicspider.util.IabHelper;
import com.dalsafen.magicspider.util.IabResult;
import com.dalsafen.magicspider.util.Purchase;
import com.dalsafen.magicspider.util.RevMaker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity's fields cache values read from preferences. They are filled in onCreate and
 * onResume, and most click handlers read preferences directly rather than trusting these caches.
 */
public class Main extends Activity {

	// Spider
	public static final String KEY_FIRST = "first_spider";
	/**
	 * Holds the version number whose migration last ran. setPreferences compares it with
	 * CURRENT_VERSION to choose a full reset, a partial reset, or no change.
	 */
	public static final String KEY_VERSION = "version_key";
	public static final String KEY_DEBUG = "debug_key";
	public static final String KEY_PURCHBUTT = "purchbutt_key";
	/**
	 * get_IntPrefs returns -1 when this key is missing, and setPreferences treats -1 as first use.
	 * The start handlers write 2 for both spider and card, 1 for roach and 3 for butterfly.
	 */
	public static final String KEY_SPIDER = "spider_key"; // 1=Cockroach|2=Spider|3=Butterfly
	public static final String KEY_FINGER = "finger_key";
	public static final String KEY_CARD = "card_key";
	public static final String KEY_CARD_HALFWAY = "card_half_key";
	/**
	 * Stores a drawable resource name, not an id. onCreate and onResume resolve it with
	 * getIdentifier, and "card_br" is the fallback written whenever it is empty.
	 */
	public static final String KEY_CARD_VAL = "card_val_key";
	public static final String KEY_BACKGROUND = "background_key";
	public static final String KEY_CAMERA = "camera_key";
	public static final String KEY_FLASH = "flash_key"; // Does device have
														// flash
	public static final String KEY_AUTOFOCUS = "autofocus_key"; // Does device
																// have
	// auto focus
	public static final String KEY_VIBRATE = "vibrate_key"; // on|off
	public static final String KEY_SOUND = "sound_key"; // on:off
	public static final String KEY_SHOWFINGER = "showfinger_key";
	/**
	 * Each effect has its own startup flag: KEY_STARTUP for spider, KEY_STARTUP2 for roach,
	 * KEY_STARTUP3 for butterfly and KEY_STARTUP4 for card. When the flag is true, the Startup
	 * screen opens instead of Animate.
	 */
	public static final String KEY_STARTUP = "startup_key"; // on:off
	public static final String KEY_STARTUP2 = "startup_key2"; // on:off
	public static final String KEY_STARTUP3 = "startup_key3"; // on:off
	public static final String KEY_STARTUP4 = "startup_key4"; // on:off
	public static final String KEY_LEFTHANDED = "lefthanded_key";
	public static final String KEY_STARTUP_IMAGE = "startup_image"; // Startup
																	// Image1
	public static final String KEY_STARTUP_IMAGE2 = "startup_image2"; // Startup
																		// Image2
	public static final String KEY_STARTUP_IMAGE3 = "startup_image3"; // Startup
																		// Image3
	public static final String KEY_STARTUP_IMAGE4 = "startup_image4"; // Startup
																		// Image4
	public static final String KEY_CUSTOM_FINGER = "customfinger_key"; // Custom
																		// finger
																		
	public static final String KEY_CUSTOM_FINGER_PATH = "customfingerpath_key"; // path
																				// to
																				// custom
																				// finger
																				
	public static final String KEY_BACKGROUND_IMAGE = "background_image"; // Background
																			// image
																			// Source
																			// Path

	public static final String KEY_CATERPILLAR = "caterpillar_key";
																	
	public static final String KEY_CHRYSALIS = "chrysalis_key";
																
	/**
	 * setPreferences writes 330 on first use and again on every upgrade branch. start handlers
	 * report it in analytics, with " (Left-Handed)" appended when KEY_LEFTHANDED is true.
	 */
	public static final String KEY_FINGERSIZE = "fingersize_key";
																	
	public static final String KEY_CARDSIZE = "cardsize_key";
																
	public static final String KEY_FLASHMODE = "flashmode_key"; // Flash On or
																// Torch
																
	public static final String KEY_FOCUSMODE = "focusmode_key";

	/**
	 * The five spider values are joined with "|" for the Spider_Pauses analytics field; the
	 * defaults give "5|2|2|3|30".
	 */
	public static final String KEY_SPIDER1 = "spider1_key";

	public static final String KEY_SPIDER2 = "spider2_key";

	public static final String KEY_SPIDER3 = "spider3_key";

	public static final String KEY_SPIDER4 = "spider4_key";

	public static final String KEY_SPIDER5 = "spider5_key";

	/**
	 * The three roach values are joined the same way; the defaults give "5|3|30".
	 */
	public static final String KEY_ROACH1 = "roach1_key";

	public static final String KEY_ROACH2 = "roach2_key";

	public static final String KEY_ROACH3 = "roach3_key";

	/**
	 * The five butterfly values; the defaults give "5|0|0|3|30" in the Butterfly_Pauses field.
	 */
	public static final String KEY_BUTTERFLY1 = "butterfly1_key";

	public static final String KEY_BUTTERFLY2 = "butterfly2_key";

	public static final String KEY_BUTTERFLY3 = "butterfly3_key";

	public static final String KEY_BUTTERFLY4 = "butterfly4_key";

	public static final String KEY_BUTTERFLY5 = "butterfly5_key";

	/**
	 * All four startup image indices are reset to 0 on first use and on both upgrade branches.
	 */
	public static final String KEY_STARTUP_INDEX1 = "startupIndex1_key";

	public static final String KEY_STARTUP_INDEX2 = "startupIndex2_key";

	public static final String KEY_STARTUP_INDEX3 = "startupIndex3_key";

	public static final String KEY_STARTUP_INDEX4 = "startupIndex4_key";

	/**
	 * With 38 here, a stored version of 36 or less gets the full reset, 37 gets the partial reset,
	 * and 38 or more only gets the empty-card fix.
	 */
	private static int CURRENT_VERSION = 38;

	private static final String TAG = null;
	private static final boolean DEBUG = false;

	/**
	 * Passed to FlurryAgent.onStartSession in onStart.
	 */
	private static final String KAPIKEY = "YOUR_FLURRY_API_KEY"; // For
																	// Flurry

	IabHelper mHelper;

	boolean mButterflyPurchased = false;

	/**
	 * Passed to launchPurchaseFlow. The purchase listener unlocks only when the returned SKU
	 * equals this string.
	 */
	static final String ITEM_SKU = "com.example.butterfly_inapp";

	/**
	 * Assigned at the start of onCreate's try block and again in onResume. Every get_ and save_
	 * helper dereferences it, and they catch the error if it is still null.
	 */
	private SharedPreferences myPrefs;
	/**
	 * A new editor is stored here by each save_ call and committed right away, so no edits stay
	 * pending between calls.
	 */
	private SharedPreferences.Editor myEditor;

	/**
	 * When true, each start handler calls time_bomb before launching anything.
	 */
	private boolean myTrialVersion = false; // Time Limited Version
	/**
	 * Set by time_bomb; a true value stops the spider, roach and butterfly handlers from starting
	 * any screen.
	 */
	private boolean myTimeBombFail = false; // Time Bomb Fail?
	/**
	 * When true, onCreate compares serial with a fixed value and, on mismatch, shows an alert
	 * whose OK button finishes the activity.
	 */
	private boolean myCustomVersion = false; // Is this a custom serial version?

	// Whether the Startup screen is shown before the animation
	private boolean myStartup = false;
	private boolean myStartup2 = false;
	private boolean myStartup3 = false;
	private boolean myStartup4 = false;

	private boolean myCard = false; // Card Revelation Mode?
	private int mySpider = 0;
	private int myScreenHeight = 0;
	private int myScreenWidth = 0;
	private int mySpider1 = 0;
	private int myVersion = 0;
	private boolean myDebug = false; // Is Debug On?
	/**
	 * Cached copy of KEY_PURCHBUTT. It is refreshed in onCreate, onResume, start_butterfly_click
	 * and setPreferences; start_cardrevelation reads this cache rather than preferences.
	 */
	private boolean myPurchButt = false; // Has The Butterfly Been Purchased
	/**
	 * Compared in onCreate's custom-version check; nothing else in this class reads it.
	 */
	private String serial = ""; // For Special Build Phone Check
	private String myCardValue = "";
	private String myVersionNo = "";
	/**
	 * Built in onCreate as "V" + versionName + " (" + versionCode + ") - " + density name + "W: "
	 * + width + "/H: " + height. With density 2.0 and a 720x1280 display the tail reads "- xhdpiW:
	 * 720/H: 1280". It is sent as VersionInfo with each start event.
	 */
	private String myVersionCode = "";

	/**
	 * Shown over the butterfly and card buttons while KEY_PURCHBUTT is false; hidden once the
	 * purchase succeeds.
	 */
	private ImageView myImgPadLock;
	private ImageView myImgCard;

	// Listener that's called when a purchase flow finishes
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Called by the helper after onActivityResult passes the purchase result on. It returns at
		// once if onDestroy has already cleared mHelper. A failure picks its message by matching
		// text in the result. A success unlocks only for ITEM_SKU, by saving KEY_PURCHBUTT and
		// hiding the padlock. The myPurchButt field is not changed here; onResume and
		// start_butterfly_click read the saved flag later.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (mHelper == null)
				return;

			if (result.isFailure()) {
				// Converts the result to text so the two known failure wordings can be matched by
				// substring. Any other wording falls through to a generic alert showing the whole
				// result.
				String myString = "" + result;
				if (myString.contains("Item Already Owned")) {
					AlertMe("Error purchasing: ", "The butterfly feature has already been purchased. Try to 'Restore In-App Purchase' in Magic Spider Settings.", false);
				} else
					if (myString.contains("User canceled")) {
						AlertMe("Error purchasing: ", "The purchase was cancelled by the user.", false);
					} else {
						AlertMe("Error purchasing:", result + "", false);
					}
				return;
			}
			// A purchase that fails verifyDeveloperPayload is rejected with an alert before
			// anything is unlocked.
			if (!verifyDeveloperPayload(purchase)) {
				AlertMe("Error purchasing", "Authenticity verification failed.", false);
				return;
			}

			// A SKU other than ITEM_SKU ends here without an alert or a saved flag.
			if (purchase.getSku().equals(ITEM_SKU)) {

				// They did it!
				LogFlurryEvent("Butterfly Purchased");

				AlertMe("Butterfly Feature Unlocked", "You can find the instructions and performance videos on our web site.\n\nMagic Butterfly Packs are available from our online store or any good magic shop.", false);
				save_BoolPrefs(KEY_PURCHBUTT, true);
				myImgPadLock.setVisibility(View.GONE);

			}

		}
	};

	/**
	 * Unlocks the same way as a successful purchase: the same alert, saving KEY_PURCHBUTT and
	 * hiding the padlock. On failure it shows an alert and leaves the flag unchanged.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (mHelper == null)
				return;

			if (result.isSuccess()) {

				AlertMe("Butterfly Feature Unlocked", "You can find the instructions and performance videos on our web site.\n\nMagic Butterfly Packs are available from our online store or any good magic shop.", false);
				save_BoolPrefs(KEY_PURCHBUTT, true);
				myImgPadLock.setVisibility(View.GONE);

			}
			else {
				AlertMe("In-App Purchase Failed", "Your account has not been charged. Please try again.", false);
			}
		}
	};

	/**
	 * Billing setup is started first and runs on its own. Preferences are then loaded, migrated by
	 * setPreferences, and used to set the padlock and card image before the buttons are laid out.
	 * Everything after billing setup sits in one try block, so an exception skips the remaining
	 * steps and shows only a debug toast.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Public key for in-app billing
		String base64EncodedPublicKey = RevMaker.myRevMaker();

		// The public key string comes from RevMaker.myRevMaker and is handed to the helper
		// unchanged.
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		mHelper.enableDebugLogging(true);

		// The setup callback only returns early on failure or after disposal. The purchase state
		// on this screen comes from KEY_PURCHBUTT, not from any query made here.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;
			}
		});

		try {
			this.myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Reads the debug flag before setPreferences, so toasts raised during the migration
			// already follow it.
			myDebug = get_BoolPrefs(KEY_DEBUG);
			// Must run after myPrefs is assigned; it may rewrite KEY_CARD_VAL, which the next
			// lines read.
			setPreferences();
			myPurchButt = get_BoolPrefs(KEY_PURCHBUTT);

			myImgPadLock = (ImageView) findViewById(R.id.imgPadlock);
			myImgCard = (ImageView) findViewById(R.id.img_Card);
			
			myCardValue = get_StringPrefs(KEY_CARD_VAL);
			// Not purchased: the padlock is shown and the card thumbnail uses "card_lock".
			// Purchased: the stored card name is used, or "card_br" when it is empty. onResume
			// repeats the same logic.
			if (myPurchButt == false) {
				myImgPadLock.setVisibility(View.VISIBLE);
				int resID = getResources().getIdentifier("card_lock", "drawable", getPackageName());
				myImgCard.setImageResource(resID);
			}
			else {
				myImgPadLock.setVisibility(View.GONE);
				if (!myCardValue.equals("")) {
					// getIdentifier turns the stored name into a drawable id at run time, so the
					// stored value must match a drawable resource name.
					int resID = getResources().getIdentifier(myCardValue, "drawable", getPackageName());
					myImgCard.setImageResource(resID);
				}
				else {
					int resID = getResources().getIdentifier("card_br", "drawable", getPackageName());
					myImgCard.setImageResource(resID);
				}
			}

			// Cached only for the version string; moveBtn and moveIV query the display again on
			// each call.
			this.myScreenHeight = (int) ScHgt(this);
			this.myScreenWidth = (int) ScWth(this);

			// method(% width, % height, % x, % y, id)
			moveBtn(0.734, 0.08333, 0.1406, 0.2354, R.id.start_spider);
			// Each wide button is 0.734 of the width and 0.08333 of the height, with rows about
			// 0.094 of the height apart. On 720x1280 the roach button becomes 528x107 at (101,
			// 421).
			moveBtn(0.734, 0.08333, 0.1406, 0.3291, R.id.start_roach);
			moveBtn(0.734, 0.08333, 0.1406, 0.4229, R.id.start_butterfly);
			moveBtn(0.734, 0.08333, 0.1406, 0.5208, R.id.start_card);

			// A four-column grid in two rows, with columns at 0.128, 0.3125, 0.5 and 0.6906 of the
			// width. On 720x1280 each button is 133x152. The rows start 157 pixels apart, so they
			// do not overlap.
			moveBtn(0.1843, 0.1187, 0.1280, 0.6145, R.id.watch_button);
			moveBtn(0.1843, 0.1187, 0.3125, 0.6145, R.id.info_button);
			moveBtn(0.1843, 0.1187, 0.5000, 0.6145, R.id.supplies_button);
			moveBtn(0.1843, 0.1187, 0.6906, 0.6145, R.id.settings_button);

			moveBtn(0.1843, 0.1187, 0.1280, 0.7375, R.id.credits_button);
			moveBtn(0.1843, 0.1187, 0.3125, 0.7375, R.id.website_button);
			moveBtn(0.1843, 0.1187, 0.5000, 0.7375, R.id.facebook_button);
			moveBtn(0.1843, 0.1187, 0.6906, 0.7375, R.id.support_button);

			// The padlock spans 0.4166 to 0.6103 of the height. That encloses both the butterfly
			// row (0.4229 to 0.5062) and the card row (0.5208 to 0.6041).
			moveIV(1.0, 0.1937, 0.0000, 0.4166, R.id.imgPadlock);
			
			// Placed at 0.75 of the width, near the right end of the card row, starting at 0.5083
			// of the height, just above that row's top.
			moveIV(0.28125, 0.1041666, 0.75, 0.5083, R.id.img_Card);

			// On a serial mismatch, the alert is created with myTerminate true, so pressing OK
			// finishes the activity. Any exception in the comparison is swallowed.
			if (myCustomVersion == true) {
				// Anti-Sharing Serial Number Check To Lock APK to Phone
				try {
					if (serial.equals("ec7a5957") == true) {
						showToast("Serial Number: " + serial + " is a match", true);
					} else {
						AlertMe("Serial Check Failure", "This version was built for a specific phone. It cannot be used on this device.", true);
					}
				} catch (Exception e) {
				}
			} // Custom Version Check

			// Runs after setPreferences, which may already have reset the "dontshowagain",
			// "launch_count" and "date_firstlaunch" keys.
			AppRater.app_launched(this);

			Context context = this.getApplicationContext();
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();

			// "N/A" remains if the package lookup throws, and myVersionCode then keeps its empty
			// initial value.
			myVersionNo = "N/A";
			try {
				myVersionNo = packageManager.getPackageInfo(packageName, 0).versionName;
				myVersionCode = Integer.toString(packageManager.getPackageInfo(packageName, 0).versionCode);
				// Overwrites the numeric code with the full display string described at the field.
				myVersionCode = "V" + myVersionNo + " (" + myVersionCode + ") - " + getDensityName(this) + "W: " + myScreenWidth + "/H: " + myScreenHeight;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			showToast("Main:OnCreate:General Exception: " + e.getMessage().toString(), false);
			e.printStackTrace();
		}

	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Flurry is used only on API level 9 or higher; the same guard appears in onStop and
	 * LogFlurryEvent, so session starts and ends pair up.
	 */
	public void onStart() {
		super.onStart();
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			// Sets how long, here 60000 ms, the app may be away and still count as the same
			// session when it returns.
			FlurryAgent.setContinueSessionMillis(60000);
			FlurryAgent.onStartSession(this, KAPIKEY);
			LogFlurryEvent("Start Main");
		}
	}

	public void onStop() {
		super.onStop();
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			FlurryAgent.onEndSession(this);
		}
	}

	/**
	 * Disposes of the helper and sets it to null. The billing listeners and onActivityResult check
	 * for null and return, so callbacks that arrive late do nothing.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}
		mHelper = null;
	}

	/**
	 * Messages show when showAll is true or when debug mode is on. Most error paths pass false, so
	 * users normally see nothing.
	 */
	public void showToast(String myMessage, boolean showAll) {
		if (showAll || myDebug) {
			Toast.makeText(this, myMessage, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Re-reads the purchase flag, the card name and the four startup flags to pick up changes
	 * saved while another activity was in front. It reuses the myImgCard reference found in
	 * onCreate and runs without a try block.
	 */
	public void onResume() {
		super.onResume();
		myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		myPurchButt = get_BoolPrefs(KEY_PURCHBUTT);
		myImgPadLock = (ImageView) findViewById(R.id.imgPadlock);
		myCardValue = get_StringPrefs(KEY_CARD_VAL);
		myStartup = get_BoolPrefs(KEY_STARTUP);
		myStartup2 = get_BoolPrefs(KEY_STARTUP2);
		myStartup3 = get_BoolPrefs(KEY_STARTUP3);
		myStartup4 = get_BoolPrefs(KEY_STARTUP4);
		// Same padlock and card-image choice as in onCreate, so the thumbnail updates as soon as a
		// purchase or a card choice has been saved.
		if (myPurchButt == false) {
			myImgPadLock.setVisibility(View.VISIBLE);
			int resID = getResources().getIdentifier("card_lock", "drawable", getPackageName());
			myImgCard.setImageResource(resID);
		}
		else {
			myImgPadLock.setVisibility(View.GONE);
			if (!myCardValue.equals("")){
				int resID = getResources().getIdentifier(myCardValue, "drawable", getPackageName());
				myImgCard.setImageResource(resID);
			}
			else {
				int resID = getResources().getIdentifier("card_br", "drawable", getPackageName());
				myImgCard.setImageResource(resID);
			}
		}
	}

	/**
	 * Chooses one of four paths. A stored KEY_SPIDER of -1 means first use and writes every
	 * default. A stored version below CURRENT_VERSION - 1 re-detects hardware and resets most
	 * settings. The previous version resets a smaller set. Anything else only repairs an empty
	 * card value. Each path ends by reloading the startup flags.
	 */
	public void setPreferences() {
		// Lowercased with Locale.US so the flash-mode match below does not depend on the device's
		// language.
		String ManufacturerName = android.os.Build.MANUFACTURER.toLowerCase(Locale.US);

		try {
			myDebug = get_BoolPrefs(KEY_DEBUG);
			mySpider = get_IntPrefs(KEY_SPIDER);
			myVersion = get_IntPrefs(KEY_VERSION);
			myCardValue = get_StringPrefs(KEY_CARD_VAL);
			// Filling an empty card value here means myCardValue is non-empty for the rest of this
			// method.
			if (myCardValue.equals("")) {
				save_StringPrefs(KEY_CARD_VAL, "card_br");
				myCardValue = "card_br";
			}

		} catch (ClassCastException e) {
			showToast("Main:On Resume:ClassCastException: " + e.getMessage().toString(), false);
			e.printStackTrace();
		} catch (Exception e) {
			showToast("Main:OnResume:General Exception: " + e.getMessage().toString(), false);
			e.printStackTrace();
		}

		try {
			// Relies on get_IntPrefs returning -1 for a missing key; a stored 0 would not be
			// treated as first use.
			if (mySpider == -1) {
				// First Use - Set Option Values
				LogFlurryEvent("First Use");
				save_BoolPrefs(KEY_FIRST, true);
				save_BoolPrefs(KEY_DEBUG, false);

				// Writing CURRENT_VERSION now sends the next launch to the final, no-change
				// branch.
				save_IntPrefs(KEY_VERSION, Main.CURRENT_VERSION); // Basically
																	// this is
																	// a
																	// first use
																	// of the
																	// current
																	// version
				save_IntPrefs(KEY_SPIDER, 2);

				save_StringPrefs(KEY_FINGER, "red");
				save_StringPrefs(KEY_CARD_VAL, "card_br");
				save_BoolPrefs(KEY_CARD, false);
				save_BoolPrefs(KEY_CARD_HALFWAY, true);

				save_IntPrefs(KEY_BACKGROUND, 2);

				save_IntPrefs(KEY_CAMERA, 1);
				save_BoolPrefs("dontshowagain", false);
				save_LongPrefs("launch_count", 0);
				save_LongPrefs("date_firstlaunch", 0);
				// Detect flash and autofocus support
				try {
					// Flash and autofocus support are stored as booleans; if the feature query
					// throws, both are saved as false.
					PackageManager pm = getPackageManager();
					if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
						save_BoolPrefs(KEY_FLASH, true);
					} else {
						save_BoolPrefs(KEY_FLASH, false);
					}
					if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
						save_BoolPrefs(KEY_AUTOFOCUS, true);
					} else {
						save_BoolPrefs(KEY_AUTOFOCUS, false);
					}
				} catch (Exception e) {
					save_BoolPrefs(KEY_FLASH, false);
					save_BoolPrefs(KEY_AUTOFOCUS, false);
				}

				save_BoolPrefs(KEY_SOUND, true);
				save_BoolPrefs(KEY_SHOWFINGER, true);
				save_BoolPrefs(KEY_VIBRATE, true);
				save_BoolPrefs(KEY_STARTUP, true); // Always start with
													// instructions if first
													// time user
				save_BoolPrefs(KEY_STARTUP2, true); // Always start with
													// instructions if first
													// time user
				save_BoolPrefs(KEY_STARTUP3, true);
				save_BoolPrefs(KEY_STARTUP4, true);

				save_BoolPrefs(KEY_LEFTHANDED, false);

				save_StringPrefs(KEY_STARTUP_IMAGE, "");
				save_StringPrefs(KEY_STARTUP_IMAGE2, "");
				save_StringPrefs(KEY_STARTUP_IMAGE3, "");
				save_StringPrefs(KEY_STARTUP_IMAGE4, "");
				save_BoolPrefs(KEY_CUSTOM_FINGER, false);
				save_StringPrefs(KEY_CUSTOM_FINGER_PATH, "");
				save_StringPrefs(KEY_BACKGROUND_IMAGE, "");
				save_BoolPrefs(KEY_CATERPILLAR, true); // Show Caterpillar
				save_BoolPrefs(KEY_CHRYSALIS, true); // Show Chrysalis
				save_IntPrefs(KEY_FINGERSIZE, 330);
				save_IntPrefs(KEY_CARDSIZE, 250);

				save_IntPrefs(KEY_STARTUP_INDEX1, 0); // Index of selected
														// startup image
				save_IntPrefs(KEY_STARTUP_INDEX2, 0); // Index of selected
														// startup image
				save_IntPrefs(KEY_STARTUP_INDEX3, 0); // Index of selected
														// startup image
				save_IntPrefs(KEY_STARTUP_INDEX4, 0); // Index of selected
														// startup image

				// For HTC only set flash to on, but for others set to torch
				if (ManufacturerName.contains("htc")) {
					save_StringPrefs(KEY_FLASHMODE, "on");
				}
				else {
					save_StringPrefs(KEY_FLASHMODE, "torch");
				}

				save_StringPrefs(KEY_FOCUSMODE, "auto");

				// Default timing values; the upgrade branch for older versions writes the same
				// numbers.
				save_IntPrefs(KEY_SPIDER1, 5);
				save_IntPrefs(KEY_SPIDER2, 2);
				save_IntPrefs(KEY_SPIDER3, 2);
				save_IntPrefs(KEY_SPIDER4, 3);
				save_IntPrefs(KEY_SPIDER5, 30);
				save_IntPrefs(KEY_ROACH1, 5);
				save_IntPrefs(KEY_ROACH2, 3);
				save_IntPrefs(KEY_ROACH3, 30);
				save_IntPrefs(KEY_BUTTERFLY1, 5);
				save_IntPrefs(KEY_BUTTERFLY2, 0);
				save_IntPrefs(KEY_BUTTERFLY3, 0);
				save_IntPrefs(KEY_BUTTERFLY4, 3);
				save_IntPrefs(KEY_BUTTERFLY5, 30);

				// A true purchase flag is never overwritten, so a purchase survives the reset.
				// Writing false when it is missing makes the key exist.
				myPurchButt = get_BoolPrefs(KEY_PURCHBUTT);
				if (myPurchButt == false) {
					save_BoolPrefs(KEY_PURCHBUTT, false);
				}

				// The last argument is false, so the welcome alert closes without finishing the
				// activity.
				AlertMe("Welcome to Magic Spider", "The Spider & Cockroach effects come standard with the app. The Butterfly and Card Revelation effects are optional extras.\n\nClick 'LEARN' to access the FULL INSTRUCTIONS. There are many hidden features, and everthing should be explained there.\n\nIf you need any assistance, check our FAQ page first then contact SUPPORT. I am happy to help and it's the only way I can get back to you.\n\nI hope you have lots of fun using Magic Spider!", false);

			} // Older than the previous version
			else
				if (myVersion < CURRENT_VERSION - 1) {
					// New and Updated
					try {
						// For example, a stored version of 30 lands here, while 37 goes to the
						// next branch. This branch does not touch KEY_SPIDER, KEY_FINGER,
						// KEY_BACKGROUND, the startup images or the background image, so those
						// keep their stored values.
						PackageManager pm = getPackageManager();
						if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
							save_BoolPrefs(KEY_FLASH, true);
						} else {
							save_BoolPrefs(KEY_FLASH, false);
						}
						if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
							save_BoolPrefs(KEY_AUTOFOCUS, true);
						} else {
							save_BoolPrefs(KEY_AUTOFOCUS, false);
						}
					} catch (Exception e) {
						save_BoolPrefs(KEY_FLASH, false);
						save_BoolPrefs(KEY_AUTOFOCUS, false);
					}

					// New Versions of Following Settings
					save_BoolPrefs(KEY_FIRST, true); // Reset after update
					save_BoolPrefs(KEY_SOUND, true); // Reset after update
					save_BoolPrefs(KEY_SHOWFINGER, true); // Reset after update
					save_BoolPrefs(KEY_VIBRATE, true); // Reset after update
					save_StringPrefs(KEY_CARD_VAL, "card_br"); // Reset
																// after update
					save_BoolPrefs(KEY_CARD, false); // Reset after update
					save_BoolPrefs(KEY_CARD_HALFWAY, true); // Reset after
															// update

					save_BoolPrefs("dontshowagain", false);
					save_LongPrefs("launch_count", 0);
					save_LongPrefs("date_firstlaunch", 0);

					// Same rule as on first use: a stored true is kept and only a missing or false
					// flag is rewritten as false.
					myPurchButt = get_BoolPrefs(KEY_PURCHBUTT); // Must Save
																// Paid ie:
																// Purch True
					if (myPurchButt == false) {
						save_BoolPrefs(KEY_PURCHBUTT, false);
					}

					/* NEW SETTINGS */
					save_BoolPrefs(KEY_LEFTHANDED, false);
					// Stamping the version here means this full reset runs once per upgrade.
					save_IntPrefs(KEY_VERSION, CURRENT_VERSION);
					save_IntPrefs(KEY_CAMERA, 1);
					save_BoolPrefs(KEY_CATERPILLAR, true); // Show Caterpillar
															// on start up
					save_BoolPrefs(KEY_CHRYSALIS, true); // Show Chrysalis on
															// start up
					save_BoolPrefs(KEY_STARTUP, true); // Always start with
														// instructions if
														// completely new user
					save_BoolPrefs(KEY_STARTUP2, true); // Always start with
														// instructions if
														// completely new user
					save_BoolPrefs(KEY_STARTUP3, true); // Always start with
														// instructions if
														// completely new user
					save_BoolPrefs(KEY_STARTUP4, true);
					save_BoolPrefs(KEY_DEBUG, false); // Start as debug off
					save_BoolPrefs(KEY_CUSTOM_FINGER, false);
					save_StringPrefs(KEY_CUSTOM_FINGER_PATH, "");
					save_IntPrefs(KEY_FINGERSIZE, 330);
					save_IntPrefs(KEY_CARDSIZE, 250);

					save_IntPrefs(KEY_STARTUP_INDEX1, 0); // Index of selected
															// startup image
					save_IntPrefs(KEY_STARTUP_INDEX2, 0); // Index of selected
															// startup image
					save_IntPrefs(KEY_STARTUP_INDEX3, 0); // Index of selected
															// startup image
					save_IntPrefs(KEY_STARTUP_INDEX4, 0); // Index of selected
															// startup image

					// For HTC only set flash to on, but for others set to torch
					if (ManufacturerName.contains("htc")) {
						save_StringPrefs(KEY_FLASHMODE, "on");
					}
					else {
						save_StringPrefs(KEY_FLASHMODE, "torch");
					}

					save_StringPrefs(KEY_FOCUSMODE, "auto");

					save_IntPrefs(KEY_SPIDER1, 5);
					save_IntPrefs(KEY_SPIDER2, 2);
					save_IntPrefs(KEY_SPIDER3, 2);
					save_IntPrefs(KEY_SPIDER4, 3);
					save_IntPrefs(KEY_SPIDER5, 30);
					save_IntPrefs(KEY_ROACH1, 5);
					save_IntPrefs(KEY_ROACH2, 3);
					save_IntPrefs(KEY_ROACH3, 30);
					save_IntPrefs(KEY_BUTTERFLY1, 5);
					save_IntPrefs(KEY_BUTTERFLY2, 0);
					save_IntPrefs(KEY_BUTTERFLY3, 0);
					save_IntPrefs(KEY_BUTTERFLY4, 3);
					save_IntPrefs(KEY_BUTTERFLY5, 30);

					AlertMe("Welcome to Magic Spider", "The Spider & Cockroach effects come standard with the app. The Butterfly and Card Revelation effects are optional extras.\n\nClick 'LEARN' to access the FULL INSTRUCTIONS. There are many hidden features, and everthing should be explained there.\n\nIf you need any assistance, check our FAQ page first then contact SUPPORT. I am happy to help and it's the only way I can get back to you.\n\nI hope you have lots of fun using Magic Spider!", false);

				} // Previous version
				else
					if (myVersion < CURRENT_VERSION) {
						// Given the earlier tests, only a stored version equal to CURRENT_VERSION
						// - 1 (37) reaches this branch. It resets the first-use flag, sizes, rater
						// keys, card settings, startup indices and KEY_STARTUP4.
						save_BoolPrefs(KEY_FIRST, true); // Reset after update

						save_IntPrefs(KEY_FINGERSIZE, 330);
						save_IntPrefs(KEY_CARDSIZE, 250);
						// The version is saved here too, so the partial reset also runs only once.
						save_IntPrefs(KEY_VERSION, CURRENT_VERSION);

						save_BoolPrefs("dontshowagain", false);
						save_LongPrefs("launch_count", 0);
						save_LongPrefs("date_firstlaunch", 0);

						save_StringPrefs(KEY_CARD_VAL, "card_br"); // Reset
																	// after
																	// update
						save_BoolPrefs(KEY_CARD, false); // Reset after update
						save_BoolPrefs(KEY_CARD_HALFWAY, true); // Reset after
																// update

						save_IntPrefs(KEY_STARTUP_INDEX1, 0); // Index of selected
																// startup image
						save_IntPrefs(KEY_STARTUP_INDEX2, 0); // Index of selected
																// startup image
						save_IntPrefs(KEY_STARTUP_INDEX3, 0); // Index of selected
																// startup image
						save_IntPrefs(KEY_STARTUP_INDEX4, 0); // Index of selected
																// startup image

						save_BoolPrefs(KEY_STARTUP4, true);

						AlertMe("Welcome to Magic Spider", "The Spider & Cockroach effects come standard with the app. The Butterfly and Card Revelation effects are optional extras.\n\nClick 'LEARN' to access the FULL INSTRUCTIONS. There are many hidden features, and everthing should be explained there.\n\nIf you need any assistance, check our FAQ page first then contact SUPPORT. I am happy to help and it's the only way I can get back to you.\n\nI hope you have lots of fun using Magic Spider!", false);

					} else {
						// Fix if no card image selected
						if (myCardValue.equals("")) {
							// Repairs an empty card value on the current version without showing
							// the welcome alert.
							save_StringPrefs(KEY_CARD_VAL, "card_br");
							save_BoolPrefs(KEY_CARD, false);
							save_BoolPrefs(KEY_CARD_HALFWAY, true);
						}
						// Seen only in debug mode, because showAll is false.
						showToast("Version: " + String.valueOf(myVersion), false);
					}

			// Do These In Every Case
			myStartup = get_BoolPrefs(KEY_STARTUP);
			// Read after any migration, so the cached flags reflect the values just written.
			myStartup2 = get_BoolPrefs(KEY_STARTUP2);
			myStartup3 = get_BoolPrefs(KEY_STARTUP3);
			myStartup4 = get_BoolPrefs(KEY_STARTUP4);
		} catch (Exception e) {
			showToast("Main: StorePrefs - General Exception: " + e.getMessage().toString(), false);
			e.printStackTrace();
		}

	}

	/**
	 * Multiplies each fraction by the display size and rounds to whole pixels; for example, 0.1843
	 * of 720 gives 132.7, which rounds to 133. The id must belong to a Button, or the cast throws.
	 * In onCreate that exception is caught by the outer try block.
	 */
	public void moveBtn(double percent_width, double percent_height, double percent_x, double percent_y, int myObject) {
		int width = (int) Math.round(ScWth(this) * percent_width);
		int height = (int) Math.round(ScHgt(this) * percent_height);
		int x = (int) Math.round(ScWth(this) * percent_x);
		int y = (int) Math.round(ScHgt(this) * percent_y);

		// AbsoluteLayout parameters give a fixed pixel size and an x,y offset within the parent.
		android.widget.AbsoluteLayout.LayoutParams myParam = new android.widget.AbsoluteLayout.LayoutParams(width, height, x, y);

		Button thisButton;
		thisButton = (Button) findViewById(myObject);
		thisButton.setLayoutParams(myParam);

	}
	
	/**
	 * Same calculation as moveBtn, but the id must belong to an ImageView.
	 */
	public void moveIV(double percent_width, double percent_height, double percent_x, double percent_y, int myObject) {
		int width = (int) Math.round(ScWth(this) * percent_width);
		int height = (int) Math.round(ScHgt(this) * percent_height);
		int x = (int) Math.round(ScWth(this) * percent_x);
		int y = (int) Math.round(ScHgt(this) * percent_y);

		android.widget.AbsoluteLayout.LayoutParams myParam = new android.widget.AbsoluteLayout.LayoutParams(width, height, x, y);

		ImageView thisImageView;
		thisImageView = (ImageView) findViewById(myObject);
		thisImageView.setLayoutParams(myParam);

	}

	/**
	 * Uses Display.getWidth and returns it as a double, so callers can multiply by fractions
	 * before rounding. ScHgt does the same for the height.
	 */
	public static double ScWth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}

	public static double ScHgt(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}

	/**
	 * Maps the display density to a bucket name by checking the highest threshold first. For
	 * example, 2.625 gives "xhdpi", 1.5 gives "hdpi", and 0.75 falls through to "ldpi".
	 */
	private static String getDensityName(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		if (density >= 4.0) {
			return "xxxhdpi";
		}
		if (density >= 3.0) {
			return "xxhdpi";
		}
		if (density >= 2.0) {
			return "xhdpi";
		}
		if (density >= 1.5) {
			return "hdpi";
		}
		if (density >= 1.0) {
			return "mdpi";
		}
		return "ldpi";
	}

	/**
	 * Each call commits at once, so the value is saved before the method returns. A failure is
	 * logged and shown only as a debug toast, and the caller is not told.
	 */
	public void save_StringPrefs(String key, String key_value) {
		try {
			myEditor = myPrefs.edit();
			myEditor.putString(key, key_value);
			myEditor.commit();
		} catch (Exception e) {
			showToast("Main:save_StringPrefs: " + key + ": " + e.getMessage().toString(), false);
			e.printStackTrace();
		}
	}

	/**
	 * Stores the URI text exactly as save_StringPrefs stores a plain string.
	 */
	public void save_URIPrefs(String key, String selectedImageUri) {
		try {
			myEditor = myPrefs.edit();
			myEditor.putString(key, selectedImageUri);
			myEditor.commit();
		} catch (Exception e) {
			showToast("Main:save_URIPrefs: " + key + ": " + e.getMessage().toString(), false);
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as save_StringPrefs, writing an int.
	 */
	public void save_IntPrefs(String key, int key_value) {
		try {
			myEditor = myPrefs.edit();
			myEditor.putInt(key, key_value);
			myEditor.commit();
		} catch (Exception e) {
			showToast("Main: save_IntPrefs: " + key + ": " + e.getMessage().toString(), false);
			e.printStackTrace();
		}

	}
	
	public void save_LongPrefs(String key, long key_value) {
		try {
			myEditor = myPrefs.edit();
			myEditor.putLong(key, key_value);
			myEditor.commit();
		} catch (Exception e) {
			showToast("Main: save_LongPrefs: " + key + ": " + e.getMessage().toString(), false);
			e.printStackTrace();
		}

	}

	public void save_BoolPrefs(String key, boolean key_value) {
		try {
			myEditor = myPrefs.edit();
			myEditor.putBoolean(key, key_value);
			myEditor.commit();
		} catch (Exception e) {
			showToast("Main: save_BoolPrefs: " + key + ": " + e.getMessage().toString(), false);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the default "" both for a missing key and for a failed read, such as a value stored
	 * under a different type, so callers cannot tell the two apart.
	 */
	public String get_StringPrefs(String key) {
		// returns "" if nothing set or failed
		String key_value = "";
		try {
			key_value = myPrefs.getString(key, "");
		} catch (Exception e) {
			showToast("Main: save_StringPrefs: " + key + ": " + e.getMessage().toString(), false);
			e.printStackTrace();
		}
		return key_value;
	}

	/**
	 * Returns -1 for a missing key or a failed read. setPreferences depends on this -1 to detect
	 * first use.
	 */
	public int get_IntPrefs(String key) {
		int key_value = -1;
		try {
			key_value = myPrefs.getInt(key, -1);
		} catch (Exception e) {
			showToast("Main: get_IntPrefs: " + key + ": " + e.getMessage().toString(), false);
			e.printStackTrace();
		}
		return key_value;
	}
	
	/**
	 * Returns -1 for a missing key or a failed read.
	 */
	public long get_LongPrefs(String key) {
		long key_value = -1;
		try {
			key_value = myPrefs.getLong(key, -1);
		} catch (Exception e) {
			showToast("Main: get_IntPrefs: " + key + ": " + e.getMessage().toString(), false);
			e.printStackTrace();
		}
		return key_value;
	}

	/**
	 * A missing key, a failed read and a stored false all return false. That is why the purchase
	 * flag logic can write false without checking whether the key existed.
	 */
	public boolean get_BoolPrefs(String key) {
		// returns false if nothing set or failed
		boolean key_value = false;
		try {
			key_value = myPrefs.getBoolean(key, false);
		} catch (Exception e) {
			showToast("Main: get_BoolPrefs: " + key + ": " + e.getMessage().toString(), false);
			e.printStackTrace();
		}
		return key_value;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	// Expiry check, only used for trial versions
	public void time_bomb() {

		// The fixed expiry text is parsed with the pattern MM/dd/yyyy in the default time zone,
		// giving midnight at the start of that day.
		String valid_until = "12/01/2013";

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		Date currentLocalTime = new Date();

		Date strDate;
		try {
			strDate = sdf.parse(valid_until);

			// After the expiry this shows a non-closing alert and sets myTimeBombFail. The start
			// handlers check that flag right after calling this. A parse failure leaves the flag
			// unchanged.
			if (new Date().after(strDate)) {
				AlertMe("Test Version Expired", "This version is for testing only and has expired. Please un-install then re-install from Google Play", false);
				myTimeBombFail = true;
			}
			else {
				myTimeBombFail = false;
			}
		} catch (ParseException e) {
			showToast("Main:TimeBomb:Date Exception" + e.getMessage().toString(), false);
			e.printStackTrace();
		} catch (Exception e) {
			showToast("Main:TimeBomb:General Exception: " + e.getMessage().toString(), false);
			e.printStackTrace();
		}

	}

	/**
	 * Builds a dialog that cannot be cancelled, so only OK closes it. When myTerminate is true, OK
	 * also finishes this activity, as the serial check does on a mismatch.
	 */
	@SuppressWarnings("deprecation")
	private void AlertMe(String title, String message, final boolean myTerminate) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (myTerminate == true) {
					finish();
				} else {
					// Nothing to do here
				}
			}
		});

		alertDialog.show();
	}

	/**
	 * Applies the same API level 9 guard as onStart, so no events are logged on devices where no
	 * session was started.
	 */
	public void LogFlurryEvent(String myText) {
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			FlurryAgent.onEvent(myText);
		}

	}

	public void start_spider_card_click(View view) {
		
			start_cardrevelation();
		
	}
	/**
	 * KEY_CARD is saved as true before the purchase check, so it stays true even if the user
	 * cancels. start_spider_click writes it back to false.
	 */
	public void start_cardrevelation() {
		save_BoolPrefs(KEY_CARD, true);
		// Reads the cached field set in onCreate or onResume, not preferences directly.
		if (myPurchButt == true) {
			LogFlurryEvent("Start Spider Card Paid");
			start_spider();
		} else {
			LogFlurryEvent("Start Spider Card UnPaid");
			AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
			alertDialog2.setTitle("Upgrade to Pro Version");
			alertDialog2.setMessage("The Magic Butterfly effect is an additional in-app purchase. It also enables the custom finger & card revelation features.\n\nThe price is shown on the next screen by Google Play. Press OK to continue");

			// Setting Cancel Button
			alertDialog2.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// User pressed cancel. Do nothing
						}
					});

			// Setting OK Button
			alertDialog2.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Any exception from starting the purchase flow is caught here and
								// shown only in debug mode.
								buyNow();
							}
							catch (Exception e) {
								showToast(
										"Main:Unable to buy butterfly: "
												+ e.getMessage().toString(),
										false);
								e.printStackTrace();
							}

						}
					});

			// Showing Alert Message
			alertDialog2.show();

		}

	}

	/**
	 * Clears KEY_CARD first, so start_spider opens the plain spider flow.
	 */
	public void start_spider_click(View view) {
		save_BoolPrefs(KEY_CARD, false);
		start_spider();
	}

	/**
	 * Logs a "Start Spider" event with the camera, flash, focus, sound, finger and timing
	 * settings. It then runs the trial check and, if allowed, opens Startup or Animate. For
	 * example, with KEY_CARD true and myStartup4 false, Animate opens directly.
	 */
	public void start_spider() {
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Camera_Mode", String.valueOf(get_IntPrefs(KEY_CAMERA)));
			articleParams.put("Background_Mode", String.valueOf(get_IntPrefs(KEY_BACKGROUND)));
			articleParams.put("Flash_Mode", get_StringPrefs(KEY_FLASHMODE));
			articleParams.put("Focus_Mode", get_StringPrefs(KEY_FOCUSMODE));
			articleParams.put("Vibrate", String.valueOf(get_BoolPrefs(KEY_VIBRATE)));
			articleParams.put("Shutter_Sound", String.valueOf(get_BoolPrefs(KEY_SOUND)));
			articleParams.put("Finger_Type", get_StringPrefs(KEY_FINGER));
			articleParams.put("VersionInfo", myVersionCode);

			String myFingerParam;

			if (get_BoolPrefs(KEY_LEFTHANDED) == true) {
				myFingerParam = String.valueOf(get_IntPrefs(KEY_FINGERSIZE)) + " (Left-Handed)";
			} else {
				myFingerParam = String.valueOf(get_IntPrefs(KEY_FINGERSIZE));
			}
			articleParams.put("FingerSize", myFingerParam);

			// With the defaults this gives "5|2|2|3|30"; a missing key adds -1 in its place.
			String SpiderPauses = String.valueOf(get_IntPrefs(KEY_SPIDER1)) + "|" + String.valueOf(get_IntPrefs(KEY_SPIDER2)) + "|" + String.valueOf(get_IntPrefs(KEY_SPIDER3)) + "|" + String.valueOf(get_IntPrefs(KEY_SPIDER4)) + "|" + String.valueOf(get_IntPrefs(KEY_SPIDER5));
			articleParams.put("Spider_Pauses", SpiderPauses);

			FlurryAgent.logEvent("Start Spider", articleParams);

			/*** TRIAL VERSION CHECK ***/
			if (myTrialVersion == true) {
				// Must run before the flag is read on the next line, because it sets
				// myTimeBombFail.
				time_bomb();
			}

			if (myTimeBombFail == false) {
				// Spider and card mode both store 2; the next screen can tell them apart only by
				// KEY_CARD.
				save_IntPrefs(KEY_SPIDER, 2);
				// KEY_CARD is read back from preferences. The card path uses the card startup
				// flag, and the plain path uses the spider flag.
				if (get_BoolPrefs(KEY_CARD)) {
					if (myStartup4) {
						Intent nextScreen = new Intent(getApplicationContext(), Startup.class);
						startActivity(nextScreen);
					} else {
						Intent nextScreen = new Intent(getApplicationContext(), Animate.class);
						startActivity(nextScreen);
					}

				} else
					if (myStartup) {
						Intent nextScreen = new Intent(getApplicationContext(), Startup.class);
						startActivity(nextScreen);
					} else {
						Intent nextScreen = new Intent(getApplicationContext(), Animate.class);
						startActivity(nextScreen);
					}
			}

		} catch (Exception e) {
			showToast("Main:start_spider_click: " + e.getMessage().toString(), false);
			e.printStackTrace();
		}
	}

	/**
	 * Flips the stored purchase flag without touching myPurchButt or the padlock. Those update
	 * only when onResume next runs.
	 */
	public void toggle_click(View view) {
		// DEBUG CODE
		if (get_BoolPrefs(KEY_PURCHBUTT)) {
			save_BoolPrefs(KEY_PURCHBUTT, false);
		} else {
			save_BoolPrefs(KEY_PURCHBUTT, true);

		}
	}

	/**
	 * Follows the same pattern as start_spider, but with three roach timing values, KEY_SPIDER set
	 * to 1 and the roach startup flag. There is no purchase check.
	 */
	public void start_roach_click(View view) {
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Camera_Mode", String.valueOf(get_IntPrefs(KEY_CAMERA)));
			articleParams.put("Background_Mode", String.valueOf(get_IntPrefs(KEY_BACKGROUND)));
			articleParams.put("Flash_Mode", get_StringPrefs(KEY_FLASHMODE));
			articleParams.put("Focus_Mode", get_StringPrefs(KEY_FOCUSMODE));
			articleParams.put("Vibrate", String.valueOf(get_BoolPrefs(KEY_VIBRATE)));
			articleParams.put("Shutter_Sound", String.valueOf(get_BoolPrefs(KEY_SOUND)));
			articleParams.put("Finger_Type", get_StringPrefs(KEY_FINGER));
			articleParams.put("VersionInfo", myVersionCode);

			String myFingerParam;

			if (get_BoolPrefs(KEY_LEFTHANDED) == true) {
				myFingerParam = String.valueOf(get_IntPrefs(KEY_FINGERSIZE)) + " (Left-Handed)";
			} else {
				myFingerParam = String.valueOf(get_IntPrefs(KEY_FINGERSIZE));
			}
			articleParams.put("FingerSize", myFingerParam);

			// The roach values are reported under the "Spider_Pauses" name; the defaults give
			// "5|3|30".
			String RoachPauses = String.valueOf(get_IntPrefs(KEY_ROACH1)) + "|" + String.valueOf(get_IntPrefs(KEY_ROACH2)) + "|" + String.valueOf(get_IntPrefs(KEY_ROACH3));
			articleParams.put("Spider_Pauses", RoachPauses);

			FlurryAgent.logEvent("Start Cockroach", articleParams);

			/*** TRIAL VERSION CHECK ***/
			if (myTrialVersion == true) {
				time_bomb();
			}

			if (myTimeBombFail == false) {
				// Roach mode is stored as 1 before the next screen starts, so that screen reads
				// the right effect.
				save_IntPrefs(KEY_SPIDER, 1);
				if (myStartup2) {
					Intent nextScreen = new Intent(getApplicationContext(), Startup.class);
					startActivity(nextScreen);
				} else {
					Intent nextScreen = new Intent(getApplicationContext(), Animate.class);
					startActivity(nextScreen);
				}
			}

		} catch (Exception e) {
			showToast("Main:start_roach_click: " + e.getMessage().toString(), false);
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as the roach handler, adding the caterpillar setting and a purchase check
	 * before launching.
	 */
	public void start_butterfly_click(View view) {
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Camera_Mode", String.valueOf(get_IntPrefs(KEY_CAMERA)));
			articleParams.put("Background_Mode", String.valueOf(get_IntPrefs(KEY_BACKGROUND)));
			articleParams.put("Flash_Mode", get_StringPrefs(KEY_FLASHMODE));
			articleParams.put("Focus_Mode", get_StringPrefs(KEY_FOCUSMODE));
			articleParams.put("Vibrate", String.valueOf(get_BoolPrefs(KEY_VIBRATE)));
			articleParams.put("Shutter_Sound", String.valueOf(get_BoolPrefs(KEY_SOUND)));
			articleParams.put("Finger_Type", get_StringPrefs(KEY_FINGER));
			articleParams.put("VersionInfo", myVersionCode);

			String myFingerParam;

			if (get_BoolPrefs(KEY_LEFTHANDED) == true) {
				myFingerParam = String.valueOf(get_IntPrefs(KEY_FINGERSIZE)) + " (Left-Handed)";
			} else {
				myFingerParam = String.valueOf(get_IntPrefs(KEY_FINGERSIZE));
			}
			articleParams.put("FingerSize", myFingerParam);

			String ButterflyPauses = String.valueOf(get_IntPrefs(KEY_BUTTERFLY1)) + "|" + String.valueOf(get_IntPrefs(KEY_BUTTERFLY2)) + "|" + String.valueOf(get_IntPrefs(KEY_BUTTERFLY3)) + "|" + String.valueOf(get_IntPrefs(KEY_BUTTERFLY4)) + "|" + String.valueOf(get_IntPrefs(KEY_BUTTERFLY5));
			articleParams.put("Butterfly_Pauses", ButterflyPauses);

			articleParams.put("Catterpillar", String.valueOf(get_BoolPrefs(KEY_CATERPILLAR)));

			FlurryAgent.logEvent("Start Butterfly", articleParams);

			/*** TRIAL VERSION CHECK ***/
			if (myTrialVersion == true) {
				time_bomb();
			}

			if (myTimeBombFail == false) {

				// Read fresh from preferences, so a purchase saved by the listener counts even
				// before onResume runs.
				myPurchButt = get_BoolPrefs(KEY_PURCHBUTT);
				if (myPurchButt == true) {
					// Butterfly mode is stored as 3 only when purchased; otherwise the upgrade
					// dialog is shown and KEY_SPIDER is left unchanged.
					save_IntPrefs(KEY_SPIDER, 3);
					if (myStartup3) {
						Intent nextScreen = new Intent(getApplicationContext(), Startup.class);
						startActivity(nextScreen);
					} else {
						Intent nextScreen = new Intent(getApplicationContext(), Animate.class);
						startActivity(nextScreen);
					}
				} else {

					// Same offer dialog as the card path, with an extra line pointing to restoring
					// a purchase in Settings.
					AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
					alertDialog2.setTitle("Upgrade to Pro Version");
					alertDialog2.setMessage("The Magic Butterfly effect is an additional in-app purchase. It also enables the custom finger & card revelation features.\n\nThe price is shown on the next screen by Google Play.\n\nYou can restore a previous purchase on the Settings page.\n\n Press OK to continue");

					// Setting Cancel Button
					alertDialog2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// User pressed cancel. Do nothing
						}
					});

					// Setting OK Button
					alertDialog2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								buyNow();
							}
							catch (Exception e) {
								showToast("Main:Unable to buy butterfly: " + e.getMessage().toString(), false);
								e.printStackTrace();
							}

						}
					});

					// Showing Alert Message
					alertDialog2.show();

				}
			}

		} catch (Exception e) {
			showToast("Main:start_butterfly_click: " + e.getMessage().toString(), false);
			e.printStackTrace();
		}
	}

	/**
	 * Starts the purchase for ITEM_SKU with request code 10001 and mPurchaseFinishedListener. The
	 * result comes back through onActivityResult, and any exception reaches the dialog handlers
	 * that call this method.
	 */
	private void buyNow() {

		// Launching The Purchase Flow
		mHelper.launchPurchaseFlow(this, ITEM_SKU, 10001, mPurchaseFinishedListener, "Butterfly In-App");

	}

	/**
	 * After disposal there is no helper, so results are ignored, not passed to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper == null)
			return;
		// The helper returns false for results it does not own, which are then passed to the
		// default Activity handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// The payload is not checked; every purchase is accepted.

		return true;
	}

	/**
	 * Logs the event, then opens the page with whatever app handles ACTION_VIEW for the URI.
	 * website_click, goto_facebook and supplies_click follow the same pattern.
	 */
	public void watch_click(View view) {
		LogFlurryEvent("WATCH");
		Uri uri = Uri.parse("http://www.magicapp.example/trailer.htm");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Opens the Instructions activity after logging the event.
	 */
	public void info_click(View view) {
		LogFlurryEvent("INFO");
		Intent nextScreen = new Intent(getApplicationContext(), Instructions.class);
		startActivity(nextScreen);
	}

	/**
	 * Opens the store page after logging "SUPPLIES".
	 */
	public void supplies_click(View view) {
		LogFlurryEvent("SUPPLIES");
		Uri uri = Uri.parse("http://www.magicapp.example/store.htm");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Opens Settings. Values saved there reach this screen through onResume.
	 */
	public void settings_click(View view) {
		LogFlurryEvent("SETTINGS");
		Intent nextScreen = new Intent(getApplicationContext(), Settings.class);
		startActivity(nextScreen);
	}
	
	/**
	 * Opens the Credits activity after logging the event.
	 */
	public void credits_click(View view) {
		LogFlurryEvent("CREDITS");
		Intent nextScreen = new Intent(getApplicationContext(), Credits.class);
		startActivity(nextScreen);
	}

	public void website_click(View view) {
		LogFlurryEvent("WEBSITE");
		Uri uri = Uri.parse("http://www.magicapp.example");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void goto_facebook(View view) {
		LogFlurryEvent("FACEBOOK");
		Uri uri = Uri.parse("http://www.facebook.com/MagicAppPage");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Shows a dialog that cannot be cancelled; its OK button builds a support email and offers the
	 * user a chooser of mail apps.
	 */
	@SuppressWarnings("deprecation")
	public void support_click(View view) {
		LogFlurryEvent("SUPPORT");

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Contact Support");
		alertDialog.setCancelable(false);
		alertDialog.setMessage("If you are having any difficulty please email support so we can help you.\n\nLet me know the problem you are having in detail and a way to contact you.\n\nI'll do my best to get back to you as soon as I can with a solution.\n\nSee our FAQ page on our website for the most common issues.");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The "message/rfc822" type limits the chooser to apps that handle email messages.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@magicapp.example" });

				try {

					// Put Title Here
					String VersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					// The subject includes the app's versionName; if the package lookup fails, a
					// subject without a version is used.
					i.putExtra(Intent.EXTRA_SUBJECT, "Magic Spider V" + VersionName + " Support Request - Android");
				} catch (PackageManager.NameNotFoundException e) {
					showToast("Main:support_click:VersionName" + e.getMessage().toString(), false);
					e.printStackTrace();
					i.putExtra(Intent.EXTRA_SUBJECT, "Magic Spider Support Request - Android");
				}

				// Add Version
				String AndroidVersion = android.os.Build.VERSION.RELEASE;
				String PhoneModel = android.os.Build.MODEL;

				// Put Phone Hardware Details Here
				i.putExtra(
						Intent.EXTRA_TEXT,
						"Android Version: " + AndroidVersion + "\r\n" + "Phone Model: " + PhoneModel + "\r\n" + "_________________________\r\n");
				// Let the user pick an email client
				try {
					// With no matching app, the chooser cannot start. The toast passes showAll as
					// true, so users see it even with debug off.
					startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
					showToast("There are no email clients installed.", true);
				}
			}
		});

		alertDialog.show();

	}

}
