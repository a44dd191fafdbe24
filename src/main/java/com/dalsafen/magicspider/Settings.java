/*
 * Builds and runs the app's settings screen. It reads each option from the default
 * SharedPreferences, places every widget on an AbsoluteLayout scaled from a 320x480 reference, and
 * writes a preference back as soon as the user changes a control. LoadAllThisStuff does the setup
 * in one pass. After that, the click handlers named in the layout, the shared radio-group
 * callback, the two slider listeners and onActivityResult keep the stored values and the on-screen
 * previews in step. When the hidden preview surface is created, the camera is opened briefly to
 * fill the lists of focus and flash modes offered by the mode buttons, while IabHelper handles
 * in-app billing and the stored purchase flag decides which premium controls are enabled.
 */
package com.dalsafen.magicspider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dalsafen.magicspider.util.FileUtils;
import com.dalsafen.magicspider.util.IabHelper;
import com.dalsafen.magicspider.util.IabResult;
import com.dalsafen.magicspider.util.Inventory;
import com.dalsafen.magicspider.util.Purchase;
import com.dalsafen.magicspider.util.RevMaker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single radio-group listener for all six segmented groups and as the SurfaceHolder
 * callback for the hidden camera surface, so onCheckedChanged tells the groups apart by object
 * reference rather than by id.
 */
public class Settings extends Activity implements RadioGroup.OnCheckedChangeListener, SurfaceHolder.Callback {
	
	/**
	 * Each key string is the name a value is stored under, so renaming one leaves the value saved
	 * under the old name unread. The _IMAGE keys hold absolute file paths chosen in the picker,
	 * while the plain startup keys hold on or off flags.
	 */
	public static final String KEY_STARTUP_IMAGE = "startup_image";		//1st Spider
	public static final String KEY_STARTUP_IMAGE2 = "startup_image2";		//Cockroach
	public static final String KEY_STARTUP_IMAGE3 = "startup_image3";		//Butterfly
	public static final String KEY_STARTUP_IMAGE4 = "startup_image4";		//2nd Spider
	public static final String KEY_BACKGROUND_IMAGE = "background_image";
	public static final String KEY_STARTUP = "startup_key";
	public static final String KEY_STARTUP2 = "startup_key2";
	public static final String KEY_STARTUP3 = "startup_key3";
	public static final String KEY_STARTUP4 = "startup_key4";
	/**
	 * KEY_BACKGROUND stores 1 for solid, 2 for snapshot and 3 for library, and KEY_CAMERA stores 1
	 * for default, 2 for quality and 3 for native, matching the radio buttons restored in
	 * LoadAllThisStuff and written in onCheckedChanged.
	 */
	public static final String KEY_BACKGROUND = "background_key";
	public static final String KEY_CAMERA = "camera_key";
	public static final String KEY_VERSION = "version_key";
	public static final String KEY_FLASHMODE = "flashmode_key";
	public static final String KEY_FOCUSMODE = "focusmode_key";
	/**
	 * KEY_FLASH is the on or off tick of the flash box, while KEY_FLASHMODE keeps the mode name
	 * shown on the flash mode button; the click handlers keep the two consistent.
	 */
	public static final String KEY_FLASH = "flash_key";
	public static final String KEY_VIBRATE = "vibrate_key";
	public static final String KEY_LEFTHANDED = "lefthanded_key";
	public static final String KEY_AUTOFOCUS = "autofocus_key";
	public static final String KEY_SOUND = "sound_key";
	public static final String KEY_SHOWFINGER = "showfinger_key";

	public static final String KEY_CUSTOM_FINGER = "customfinger_key";
	public static final String KEY_CUSTOM_FINGER_PATH = "customfingerpath_key";
	
	public static final String KEY_DEBUG = "debug_key";
	public static final String KEY_SPIDER = "spider_key";
	public static final String KEY_FINGER = "finger_key";
	
	/**
	 * Both sizes are stored in 320-wide reference units; a stored 0 means never saved and is
	 * replaced on load by 330 for the finger and 250 for the card.
	 */
	public static final String KEY_CARDSIZE = "cardsize_key";
	public static final String KEY_CARD_HALF = "card_half_key";
	public static final String KEY_CARD_VAL = "card_val_key";
	public static final String KEY_FINGERSIZE = "fingersize_key";
	public static final String KEY_SETTINGS_VERSION = "settings_version_key";
	public static final String KEY_PURCHBUTT = "purchbutt_key";
	public static final String KEY_CATERPILLAR = "caterpillar_key";
	public static final String KEY_CHRYSALIS = "chrysalis_key";
	/**
	 * For the first two startup slots, index 0 selects the built-in startup drawable and 1 the
	 * widgets drawable; the matching reset buttons flip between them.
	 */
	public static final String KEY_STARTUP_INDEX1 = "startupIndex1_key";
	public static final String KEY_STARTUP_INDEX2 = "startupIndex2_key";
	public static final String KEY_STARTUP_INDEX3 = "startupIndex3_key";
	public static final String KEY_STARTUP_INDEX4 = "startupIndex4_key";


    static final int REQUEST_IMAGE_GET = 1;
	
	/**
	 * Every picker is launched with the same request code, so this records which slot the next
	 * result belongs to: 1 spider startup, 2 background, 3 cockroach, 4 butterfly, 5 custom
	 * finger, 6 spider card.
	 */
	private int myIntentVar=0;
	private int myBackground=0;
	private int myCamera=0;
	private int mySettingsVersion=0;
	private int fingersize=0;
	private int cardsize=0;
	private int myScreenHeight=0;
	private int myScreenWidth=0;
	private int myScrollViewHeight=0;
	/**
	 * Compared with the stored settings version; while the stored value is lower, the camera-mode
	 * advice is shown once and the stored value is raised to this number.
	 */
	private static int CURRENT_VERSION=38;
	/**
	 * Ratios of the real screen to the 320x480 reference layout; a 720x1280 screen, for example,
	 * gives 2.25 and about 2.67.
	 */
	private double scaleFactorW=0;
	private double scaleFactorH=0;
	
	private boolean myStartup = false;
	private boolean myStartup2 = false;
	private boolean myStartup3 = false;
	private boolean myStartup4 = false;
	private boolean myFlash = false;
	/**
	 * True only while LoadAllThisStuff restores the background and camera radio buttons, so
	 * onCheckedChanged still saves the value but skips its explanatory alerts and picker.
	 */
	private boolean isLoading = false;
	private boolean leftHanded = false;
	private boolean myVibrate = false;
	private boolean myAutoFocus = false;
	private boolean myCaterpillar = false;
	private boolean myChrysalis = false;
	private boolean myCardHalf = false;
	private boolean myDebug = false;
	private boolean mySound = false;
	private boolean myShowFinger = false;
	/**
	 * Copy of the stored purchase flag, read once during setup; it gates the premium checkboxes,
	 * the card slider, the custom finger and the card feature.
	 */
	private boolean myInApp = false;
	private boolean mButterflyPurchased = false;
	
	private	final static String TAG = null;

	private	String myVersionNo = "";
	private String myVersionCode = "";
	private	String myFinger = "";
	private String myFlashMode = "";
	private String myFocusMode = "";
	/**
	 * Comma-joined mode lists read from the camera in surfaceCreated; they stay null until then,
	 * and the mode buttons do nothing while they are null or empty.
	 */
	private String strFlashModes;
	private String strFocusModes;
	
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_PICTURE_NEW = 2;
	private String selectedImagePath;
	
	private ImageView imgCard;
	private ImageView light_finger;
	private ImageView red_finger;
	private ImageView brown_finger;
	private ImageView dark_finger;
	private ImageView light_thin;
	private ImageView red_thin;
	private ImageView brown_thin;
	private ImageView dark_thin;
	private ImageView startup_image;
	private ImageView startup_image2;
	private ImageView startup_image3;
	private ImageView startup_image4;
	private ImageView background_image;
	/**
	 * The finger thumbnail currently raised to full opacity; setIVAlpha dims all of them to 50
	 * before a new one is chosen.
	 */
	private ImageView myIV;
	private ImageView custom_finger;
	private ImageView finger_sizer;
	private ImageView card_sizer;

	private SegmentedRadioGroup segmentStartup;
	private SegmentedRadioGroup segmentStartup2;
	private SegmentedRadioGroup segmentStartup3;
	private SegmentedRadioGroup segmentStartup4;
	private SegmentedRadioGroup segmentBackground;
	private SegmentedRadioGroup segmentCamera;
	
	private Button btn_Set;
	private Button btn_Set2;
	private Button btn_Set3;
	private Button btn_Set4;
	private Button btn_Advanced;
	private Button btn_FlashMode;
	private Button btn_FocusMode;
	private Button btn_Reset;
	private Button btn_Reset2;
	private Button btn_Reset3;
	private Button btn_Reset4;
	private Button btn_RestoreInApp;
	
	private TextView txtSpiderStartup;
	private TextView txtSpiderCardStartup;
	private TextView txtCockroachStartup;
	private TextView txtButterflyStartup;
	private TextView txtFinger;
	private TextView txtCustomFinger;
	private TextView txtFocus;
	private TextView txtCaterpillar;
	private TextView txtChrysallis;
	private TextView txtDebug;
	private TextView txtLeftHanded;
	private TextView txtShutter;
	private TextView txtVibrate;
	private TextView txtFlash;
	private TextView txtCamera;
	private TextView txtAdvanced;
	private TextView txtAnimation;
	private TextView txtTest;
	private TextView txtInApp;
	private TextView txtVersion;
	private TextView txtLeaveCard;
	private TextView txtCard;
	private TextView txtCardSize;

	/**
	 * Its top edge is the lower limit for both size previews, which are moved up when they would
	 * reach it.
	 */
	private TextView txtLastControl;
	
	private CheckBox chk_Vibrate;
	private CheckBox chk_Flash;
	private CheckBox chk_LeftHanded;
	private CheckBox chk_Sound;
	private CheckBox chk_Focus;
	private CheckBox chk_caterpillar;
	private CheckBox chk_chrysallis;
	private CheckBox chk_CardHalf;
	private CheckBox chk_debug;
	private CheckBox chk_finger;
	
	private SeekBar finger_Slider;
	private SeekBar card_Slider;
	
	private SharedPreferences myPrefs;
	/**
	 * Reassigned by every save helper, each of which opens its own editor and commits it at once.
	 */
	private SharedPreferences.Editor myEditor;

	private SurfaceView sv;
	private SurfaceHolder sHolder = null;
	/**
	 * Static and public, so every instance shares it; surfaceCreated holds it only long enough to
	 * read the camera parameters, then releases it.
	 */
	public static Camera mCamera = null;
	
	/**
	 * Each handler carries one delayed hide runnable; calling removeCallbacks before postDelayed
	 * restarts the four-second countdown instead of queuing a second run.
	 */
	Handler fingerSizerHandler = new Handler();
	Handler cardSizerHandler = new Handler();
	Runnable hideFingerSizer;
	Runnable hideCardSizer;

	/**
	 * Set to null in onDestroy; each billing callback checks for null so that nothing runs after
	 * the activity is gone.
	 */
	IabHelper mHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be inflated first because LoadAllThisStuff looks up every view by id.
		setContentView(R.layout.activity_settings);
		
		LoadAllThisStuff();
	    
	}
	
	/**
	 * Runs all one-time setup in a fixed order: billing setup, screen metrics, view lookup,
	 * repositioning, restoring each saved value into its control, then the slider listeners and
	 * their hide runnables. An exception anywhere in the large try skips the rest of the setup and
	 * is shown as a toast, but the scroll view height after the try is still applied.
	 */
	public void LoadAllThisStuff() {
		try {
			
			// The billing public key comes from RevMaker and is passed straight to IabHelper.
			String base64EncodedPublicKey = RevMaker.myRevMaker();	

			mHelper = new IabHelper(this, base64EncodedPublicKey);
			
			mHelper.enableDebugLogging(DEBUG);

			Log.d(TAG, "Starting setup.");
			// Setup finishes asynchronously and its listener only logs; inventory is queried
			// later, when the user taps the restore button.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						Log.d(TAG, "Problem setting up in-app billing: " + result);
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null) return;
					
					Log.d(TAG, "Setup successful. Querying inventory.");
				}
			});	
			
			
			// Screen size in pixels; every reference coordinate below is multiplied by width/320
			// or height/480 to fit it.
			myScreenHeight = (int)ScHgt(this);
			myScreenWidth = (int)ScWth(this);
			
			scaleFactorW = myScreenWidth / 320d;
			scaleFactorH = myScreenHeight / 480d;
			
			// Subtracts 47 reference pixels from the screen height; on a 1280-high screen, 47 x
			// 2.67 gives 125, leaving a scroll view of 1155.
			myScrollViewHeight = (myScreenHeight - ((int)(47 * scaleFactorH)));
			
			showToast("Height: " + myScreenHeight + "| Width:  " + myScreenWidth, false);
			
			myPrefs = PreferenceManager.getDefaultSharedPreferences(this);

			segmentBackground=(SegmentedRadioGroup)this.findViewById(R.id.segment_background);
			segmentBackground.setOnCheckedChangeListener(this);
			
			segmentCamera = (SegmentedRadioGroup)this.findViewById(R.id.segment_camera);
			segmentCamera.setOnCheckedChangeListener(this);

			segmentStartup = (SegmentedRadioGroup)this.findViewById(R.id.segment_startup);
			segmentStartup.setOnCheckedChangeListener(this);

			segmentStartup2 = (SegmentedRadioGroup)this.findViewById(R.id.segment_startup2);
			segmentStartup2.setOnCheckedChangeListener(this);

			segmentStartup3 = (SegmentedRadioGroup)this.findViewById(R.id.segment_startup3);
			segmentStartup3.setOnCheckedChangeListener(this);

			segmentStartup4 = (SegmentedRadioGroup)this.findViewById(R.id.segment_startup4);
			segmentStartup4.setOnCheckedChangeListener(this);
			
			light_finger = (ImageView)findViewById(R.id.light_finger);
			red_finger = (ImageView)findViewById(R.id.red_finger);
			brown_finger = (ImageView)findViewById(R.id.brown_finger);
			dark_finger = (ImageView)findViewById(R.id.dark_finger);
			light_thin = (ImageView)findViewById(R.id.light_thin_finger);
			red_thin = (ImageView)findViewById(R.id.red_thin_finger);
			brown_thin = (ImageView)findViewById(R.id.brown_thin_finger);
			dark_thin = (ImageView)findViewById(R.id.dark_thin_finger);
			custom_finger = (ImageView)findViewById(R.id.custom_finger);

			finger_sizer = (ImageView)findViewById(R.id.fingerSizer);
			card_sizer = (ImageView)findViewById(R.id.cardSizer);
			
			startup_image = (ImageView)findViewById(R.id.startup_image);
			startup_image2 = (ImageView)findViewById(R.id.startup_image2);
			startup_image3 = (ImageView)findViewById(R.id.startup_image3);
			startup_image4 = (ImageView)findViewById(R.id.startup_image4);
			background_image = (ImageView)findViewById(R.id.background_image);
			imgCard = (ImageView)findViewById(R.id.imgCard);
			
			btn_FlashMode = (Button)findViewById(R.id.btnFlashMode);
			btn_FocusMode = (Button)findViewById(R.id.btnFocusMode);
			btn_Advanced = (Button)findViewById(R.id.btn_Advanced);
			btn_RestoreInApp = (Button)findViewById(R.id.btn_RestoreInApp);
			btn_Set = (Button)findViewById(R.id.button_set);
			btn_Reset = (Button)findViewById(R.id.button_reset);
			btn_Set2 = (Button)findViewById(R.id.button_set2);
			btn_Reset2 = (Button)findViewById(R.id.button_reset2);
			btn_Set3 = (Button)findViewById(R.id.button_set3);
			btn_Reset3 = (Button)findViewById(R.id.button_reset3);
			btn_Set4 = (Button)findViewById(R.id.button_set4);
			btn_Reset4 = (Button)findViewById(R.id.button_reset4);

			
			chk_Flash  = (CheckBox)findViewById(R.id.chk_Flash);
			chk_Vibrate = (CheckBox)findViewById(R.id.chk_Vibrate);
			chk_Sound =(CheckBox)findViewById(R.id.chk_Sound);
			chk_LeftHanded = (CheckBox)findViewById(R.id.chk_LeftHanded);
			chk_Focus = (CheckBox)findViewById(R.id.chk_AutoFocus);
			chk_finger = (CheckBox)findViewById(R.id.chk_Finger);
			chk_caterpillar = (CheckBox)findViewById(R.id.chk_caterpillar);
			chk_chrysallis = (CheckBox)findViewById(R.id.chk_chrysalis);
			chk_debug = (CheckBox)findViewById(R.id.chk_debug);
			chk_CardHalf= (CheckBox)findViewById(R.id.chkCardHalf);
			
			txtSpiderStartup = (TextView)findViewById(R.id.txtSpiderStartup);
			txtSpiderCardStartup = (TextView)findViewById(R.id.txtSpiderCardStartup);
			txtFocus = (TextView)findViewById(R.id.txtFocus);
			txtLeftHanded = (TextView)findViewById(R.id.txtLeftHanded);
			txtShutter = (TextView)findViewById(R.id.txtShutter);
			txtVibrate = (TextView)findViewById(R.id.txtVibrate);
			txtFlash = (TextView)findViewById(R.id.txtFlash);
			txtCamera = (TextView)findViewById(R.id.txtCamera);
			txtTest = (TextView)findViewById(R.id.txtTest);
			txtAnimation = (TextView)findViewById(R.id.txtAnimation);
			txtDebug = (TextView)findViewById(R.id.txtDebug);
			txtCockroachStartup = (TextView)findViewById(R.id.txtCockroachStartup);
			txtButterflyStartup = (TextView)findViewById(R.id.txtButterflyStartup);
			txtFinger = (TextView)findViewById(R.id.txtFinger);
			txtCaterpillar = (TextView)findViewById(R.id.txtCaterpillar);
			txtChrysallis = (TextView)findViewById(R.id.txtChrysallis);
			txtAdvanced = (TextView)findViewById(R.id.txtAdvanced);
			txtCustomFinger = (TextView)findViewById(R.id.txtCustomFinger);
			txtInApp = (TextView)findViewById(R.id.txtInApp);
			txtLeaveCard = (TextView)findViewById(R.id.txtLeaveCard);
			txtCard = (TextView)findViewById(R.id.txtCard);
			txtCardSize = (TextView)findViewById(R.id.txtCardSize);
			
			txtVersion =(TextView)findViewById(R.id.txtVersion);
			txtLastControl =(TextView)findViewById(R.id.txtLastControl);
			
			
			// get_IntPrefs returns 0 for a missing key, so 0 marks a first run and the default is
			// written back straight away.
			fingersize = get_IntPrefs(KEY_FINGERSIZE);
			if (fingersize == 0) {fingersize=330; save_IntPrefs(KEY_FINGERSIZE, 330);}
			
			cardsize = get_IntPrefs(KEY_CARDSIZE);
			if (cardsize == 0) {cardsize=250; save_IntPrefs(KEY_CARDSIZE, 250);}
						
			finger_Slider = (SeekBar)findViewById(R.id.seekBar1);
			card_Slider = (SeekBar)findViewById(R.id.seekBar2);
			
			// Left column for labels, right column for checkboxes and thumbnails; on a 720-wide
			// screen these come to 47 and 573 pixels.
			int position_left = (int)(21 * (myScreenWidth / 320d));
			int position_right = (int)(255 * (myScreenWidth / 320d));

			MoveImageView(startup_image,position_right);
			MoveImageView(startup_image2,position_right);
			MoveImageView(startup_image3,position_right);
			MoveImageView(startup_image4,position_right);
			MoveImageView(background_image,position_right);
			
			MoveImageView(imgCard, (int)(216 * (myScreenWidth / 320d)));
	
			
			MoveCheckBox(chk_Flash,position_right);
			MoveCheckBox(chk_Vibrate,position_right);
			MoveCheckBox(chk_Sound,position_right);
			MoveCheckBox(chk_LeftHanded,position_right);
			MoveCheckBox(chk_Focus,position_right);
			MoveCheckBox(chk_caterpillar,position_right);
			MoveCheckBox(chk_chrysallis,position_right);
			MoveCheckBox(chk_finger,position_right);
			MoveCheckBox(chk_debug,position_right);
			MoveCheckBox(chk_CardHalf,position_right);
			
			MoveTextView(txtSpiderStartup,position_left);
			MoveTextView(txtSpiderCardStartup,position_left);
			MoveTextView(txtCockroachStartup,position_left);
			MoveTextView(txtButterflyStartup,position_left);
			MoveTextView(txtFocus,position_left);
			MoveTextView(txtLeftHanded,position_left);
			MoveTextView(txtShutter,position_left);
			MoveTextView(txtVibrate,position_left);
			MoveTextView(txtFlash,position_left);
			MoveTextView(txtCamera,position_left);
			MoveTextView(txtDebug,position_left);
			MoveTextView(txtAnimation,position_left);			
			MoveTextView(txtFinger,position_left);
			MoveTextView(txtCustomFinger,position_left);
			MoveTextView(txtCaterpillar,position_left);
			MoveTextView(txtChrysallis,position_left);
			MoveTextView(txtLeaveCard,position_left);
			MoveTextView(txtCard,position_left);
			MoveTextView(txtCardSize,position_left);
			MoveTextView(txtAdvanced,position_left);
			
			MoveTextView(txtTest,(int)(117 * (myScreenWidth / 320d)));
			MoveTextView(txtVersion,(int)(190 * (myScreenWidth / 320d)));
			
			MoveSeekBar(finger_Slider,(int)(88 * (myScreenWidth / 320d)));

			// MoveButton takes the width first and the x position second, so the restore button
			// becomes 239 reference pixels wide at x 41.
			MoveButton(btn_RestoreInApp,(int)(239 * (scaleFactorW)),(int)(41 * (scaleFactorW)));
			MoveButton(btn_Set,(int)(48 * (scaleFactorW)),(int)(136 * (scaleFactorW)));
			MoveButton(btn_Reset,(int)(48 * (scaleFactorW)),(int)(191 * (scaleFactorW)));
			MoveButton(btn_Set2,(int)(48 * (scaleFactorW)),(int)(136 * (scaleFactorW)));
			MoveButton(btn_Reset2,(int)(48 * (scaleFactorW)),(int)(191 * (scaleFactorW)));
			MoveButton(btn_Set3,(int)(48 * (scaleFactorW)),(int)(136 * (scaleFactorW)));
			MoveButton(btn_Reset3,(int)(48 * (scaleFactorW)),(int)(191 * (scaleFactorW)));
			MoveButton(btn_Set4,(int)(48 * (scaleFactorW)),(int)(136 * (scaleFactorW)));
			MoveButton(btn_Reset4,(int)(48 * (scaleFactorW)),(int)(191 * (scaleFactorW)));
			MoveButton(btn_Advanced,(int)(290 * (scaleFactorW)),(int)(16 * (scaleFactorW)));
			MoveButton(btn_FocusMode,(int)(184 * (scaleFactorW)),(int)(72 * (scaleFactorW)));
			MoveButton(btn_FlashMode,(int)(184 * (scaleFactorW)),(int)(72 * (scaleFactorW)));

			// MoveSegmented uses the same width-then-x order; the camera group is 270 wide and
			// each startup group is 110 wide, all at x 21.
			MoveSegmented(segmentCamera,(int)(270 * (scaleFactorW)),(int)(21 * (scaleFactorW)));
			MoveSegmented(segmentBackground,(int)(218 * (scaleFactorW)),(int)(21 * (scaleFactorW)));			
			MoveSegmented(segmentStartup,(int)(110 * (scaleFactorW)),(int)(21 * (scaleFactorW)));
			MoveSegmented(segmentStartup2,(int)(110 * (scaleFactorW)),(int)(21 * (scaleFactorW)));
			MoveSegmented(segmentStartup3,(int)(110 * (scaleFactorW)),(int)(21 * (scaleFactorW)));
			MoveSegmented(segmentStartup4,(int)(110 * (scaleFactorW)),(int)(21 * (scaleFactorW)));

			// This local shadows the field of the same name, which RotateScaleFinger fills later.
			String myFinger = get_StringPrefs(KEY_FINGER);
	        // Dims every thumbnail first so that only the saved choice is raised to full opacity
	        // below.
	        setIVAlpha();
	        
			if (myFinger.equalsIgnoreCase("light")) {myIV = light_finger;}
			else if (myFinger.equalsIgnoreCase("red")) {myIV = red_finger;}
			else if (myFinger.equalsIgnoreCase("brown")) {myIV = brown_finger;}
			else if (myFinger.equalsIgnoreCase("dark")) {myIV = dark_finger;}
			else if (myFinger.equalsIgnoreCase("lightThin")) {myIV = light_thin;}
			else if (myFinger.equalsIgnoreCase("redThin")) {myIV = red_thin;}
			else if (myFinger.equalsIgnoreCase("brownThin")) {myIV = brown_thin;}
			else if (myFinger.equalsIgnoreCase("darkThin")) {myIV = dark_thin;}
			else if (myFinger.equalsIgnoreCase("custom")) { myIV = custom_finger;}
					
			myIV.setAlpha(255);
					    
			// A stored path is used only if the file still exists. An empty path falls back to the
			// drawable chosen by the stored index; an index other than 0 or 1 leaves resID at 0.
			String myStartup_Image = get_StringPrefs(KEY_STARTUP_IMAGE);
			if (!myStartup_Image.equals("")) {
				if (new File(myStartup_Image).exists()) {
					// The picture is decoded at reduced size for a 50x75 thumbnail rather than at
					// full resolution.
					startup_image.setImageBitmap(resizeBitMapImage(myStartup_Image, 50,75));
				} else {
					int resID = getResources().getIdentifier("startup", "drawable", getPackageName());
			    	startup_image.setImageResource(resID);
				}
			} else {
				int myStartupIndex = get_IntPrefs(KEY_STARTUP_INDEX1);
				int resID =0;
	    			Log.d(TAG, "Startup myStartupIndex: " + myStartupIndex);
	    			if (myStartupIndex == 0)	resID = getResources().getIdentifier("startup", "drawable", getPackageName());
				else if (myStartupIndex == 1)resID = getResources().getIdentifier("widgets", "drawable", getPackageName());
				startup_image.setImageResource(resID);
			}
			
			// Checking a radio button fires onCheckedChanged, which saves the same value straight
			// back.
			myStartup = get_BoolPrefs(KEY_STARTUP);
			if (myStartup) {
				RadioButton button_on =(RadioButton)findViewById(R.id.button_on);
				button_on.setChecked(true);
			} else if (!myStartup) {
				RadioButton button_off =(RadioButton)findViewById(R.id.button_off);
				button_off.setChecked(true);
			}
			
			String myStartup_Image2 = get_StringPrefs(KEY_STARTUP_IMAGE2);
			if (!myStartup_Image2.equals("")) {
				if (new File(myStartup_Image2).exists()) {
				startup_image2.setImageBitmap(resizeBitMapImage(myStartup_Image2, 50,75));
				} else {
					int resID = getResources().getIdentifier("startup", "drawable", getPackageName());
			    	startup_image2.setImageResource(resID); 
				}
			} else {
				int myStartupIndex2 = get_IntPrefs(KEY_STARTUP_INDEX2);
				int resID2 =0;
				Log.d(TAG, "Startup2 myStartupIndex: " + myStartupIndex2);
	    			if (myStartupIndex2 == 0)	resID2 = getResources().getIdentifier("startup", "drawable", getPackageName());
				else if (myStartupIndex2 == 1)resID2 = getResources().getIdentifier("widgets", "drawable", getPackageName());
				startup_image2.setImageResource(resID2);
			}
			
			myStartup2 = get_BoolPrefs(KEY_STARTUP2);
			if (myStartup2) {
				RadioButton button_on2 =(RadioButton)findViewById(R.id.button_on2);
				button_on2.setChecked(true);
			} else if (!myStartup2) {
				RadioButton button_off2 =(RadioButton)findViewById(R.id.button_off2);
				button_off2.setChecked(true);
			}			

			String myStartup_Image3 = get_StringPrefs(KEY_STARTUP_IMAGE3);
			if (!myStartup_Image3.equals("")) {
				if (new File(myStartup_Image3).exists()) {
					startup_image3.setImageBitmap(resizeBitMapImage(myStartup_Image3, 50,75));
				} else {
					// For the butterfly slot, a missing file also clears the stored path, so the
					// next load goes directly to the default drawable.
					int resID = getResources().getIdentifier("startup3", "drawable", getPackageName());
			    		startup_image3.setImageResource(resID);
			    		save_StringPrefs(KEY_STARTUP_IMAGE3,"");
				} 
			} else {
				int resID = getResources().getIdentifier("startup3", "drawable", getPackageName());
		    		startup_image3.setImageResource(resID); 
			}
			
			myStartup3 = get_BoolPrefs(KEY_STARTUP3);
			if (myStartup3) {
				RadioButton button_on3 =(RadioButton)findViewById(R.id.button_on3);
				button_on3.setChecked(true);
			} else if (!myStartup3) {
				RadioButton button_off3 =(RadioButton)findViewById(R.id.button_off3);
				button_off3.setChecked(true);
			}		
			
			String myStartup_Image4 = get_StringPrefs(KEY_STARTUP_IMAGE4);
			if (!myStartup_Image4.equals("")) {
				if (new File(myStartup_Image4).exists()) {
					startup_image4.setImageBitmap(resizeBitMapImage(myStartup_Image4, 50,75));
				} else {
					// The spider card slot shows the cardlocator drawable whether the path is
					// empty or the file is missing.
					int resID = getResources().getIdentifier("cardlocator", "drawable", getPackageName());
			    	startup_image4.setImageResource(resID);
				} 
			} else {
				int resID = getResources().getIdentifier("cardlocator", "drawable", getPackageName());
		    	startup_image4.setImageResource(resID); 
			}
			
			myStartup4 = get_BoolPrefs(KEY_STARTUP4);
			if (myStartup4) {
				RadioButton button_on4 =(RadioButton)findViewById(R.id.button_on4);
				button_on4.setChecked(true);
			} else if (!myStartup4) {
				RadioButton button_off4 =(RadioButton)findViewById(R.id.button_off4);
				button_off4.setChecked(true);
			}							
			
			// A missing custom finger file clears the stored path, which makes RotateScaleFinger
			// use the sharpie sample instead.
			String myCustomFingerPath = get_StringPrefs(KEY_CUSTOM_FINGER_PATH);
			if (!myCustomFingerPath.equals("")) {
				if (new File(myCustomFingerPath).exists()) {
					custom_finger.setImageBitmap(resizeBitMapImage(myCustomFingerPath, 50,50));
				} else {
					int resID = getResources().getIdentifier("sharpie", "drawable", getPackageName());
					custom_finger.setImageResource(resID);
					save_StringPrefs(KEY_CUSTOM_FINGER_PATH,"");
				}
			} else {
				int resID = getResources().getIdentifier("sharpie", "drawable", getPackageName());
				custom_finger.setImageResource(resID);
			}

			String myBackground_Image = get_StringPrefs(KEY_BACKGROUND_IMAGE);
			if (!myBackground_Image.equals("")) {
				if (new File(myBackground_Image).exists()) {
					background_image.setImageBitmap(resizeBitMapImage(myBackground_Image, 50,75));
				} else {
					// A missing background file also resets the mode to solid (1), since library
					// mode would have no image to show.
					int resID = getResources().getIdentifier("noimageset", "drawable", getPackageName());
					background_image.setImageResource(resID);
					save_StringPrefs(KEY_BACKGROUND_IMAGE,"");
					save_IntPrefs(KEY_BACKGROUND, 1);
				}
			} else {
				int resID = getResources().getIdentifier("noimageset", "drawable", getPackageName());
				background_image.setImageResource(resID); 
				save_StringPrefs(KEY_BACKGROUND_IMAGE,"");
			}
			
			// Suppress the explanatory alerts while restoring the saved selections
			isLoading=true;
			// Values outside 1 to 3, including 0 on a first run, leave every background button
			// unchecked.
			myBackground = get_IntPrefs(KEY_BACKGROUND);
			if (myBackground == 1) {
				RadioButton button_solid =(RadioButton)findViewById(R.id.solid);
				button_solid.setChecked(true);
			} else if (myBackground == 2) {
				RadioButton button_snapshot =(RadioButton)findViewById(R.id.snapshot);
				button_snapshot.setChecked(true);
			} else if (myBackground == 3) {
				RadioButton button_library =(RadioButton)findViewById(R.id.library);
				button_library.setChecked(true);
			}
		
			// Camera mode restore; as with the background, 0 checks no button.
			myCamera = get_IntPrefs(KEY_CAMERA);
			if (myCamera == 1) {
				RadioButton button_default =(RadioButton)findViewById(R.id.ckdefault);
				button_default.setChecked(true);
			} else if (myCamera == 2) {
				RadioButton button_quality =(RadioButton)findViewById(R.id.ckquality);
				button_quality.setChecked(true);
			} else if (myCamera == 3) {
				RadioButton button_native =(RadioButton)findViewById(R.id.cknative);
				button_native.setChecked(true);
			}

			// Cleared here so that later user taps on these groups show their explanatory alerts
			// again.
			isLoading=false;
			
			myFlash = get_BoolPrefs(KEY_FLASH);
			// The saved mode name is shown as is, which is an empty label until a mode has been
			// chosen.
			myFlashMode = get_StringPrefs(KEY_FLASHMODE);
			btn_FlashMode.setText(myFlashMode);
			// These locals shadow the fields but look up the same views, so both refer to the same
			// checkbox.
			CheckBox chk_Flash  = (CheckBox)findViewById(R.id.chk_Flash);
			if (myFlash) chk_Flash.setChecked(true); else chk_Flash.setChecked(false);
			
			mySound = get_BoolPrefs(KEY_SOUND);
			CheckBox chk_Sound =(CheckBox)findViewById(R.id.chk_Sound);
			if (mySound) chk_Sound.setChecked(true); else chk_Sound.setChecked(false);
			
			myVibrate = get_BoolPrefs(KEY_VIBRATE);
			CheckBox chk_Vibrate  = (CheckBox)findViewById(R.id.chk_Vibrate);
			if (myVibrate) chk_Vibrate.setChecked(true); else chk_Vibrate.setChecked(false);
			
			myAutoFocus = get_BoolPrefs(KEY_AUTOFOCUS);
			myFocusMode = get_StringPrefs(KEY_FOCUSMODE);
			btn_FocusMode.setText(myFocusMode);
			CheckBox chk_autofocus  = (CheckBox)findViewById(R.id.chk_AutoFocus);
			if (myAutoFocus) chk_autofocus.setChecked(true); else chk_autofocus.setChecked(false);

			myCaterpillar = get_BoolPrefs(KEY_CATERPILLAR);
			CheckBox chk_Caterpillar = (CheckBox)findViewById(R.id.chk_caterpillar);
			if (myCaterpillar) chk_Caterpillar.setChecked(true); else chk_Caterpillar.setChecked(false);

			myChrysalis = get_BoolPrefs(KEY_CHRYSALIS);
			CheckBox chk_Chrysalis = (CheckBox)findViewById(R.id.chk_chrysalis);
			if (myChrysalis) chk_Chrysalis.setChecked(true); else chk_Chrysalis.setChecked(false);
			
			myCardHalf = get_BoolPrefs(KEY_CARD_HALF);
			if (myCardHalf) chk_CardHalf.setChecked(true); else chk_CardHalf.setChecked(false);

			// KEY_CARD_VAL holds the drawable name chosen in CardPicker, with card_3h used when
			// nothing is stored; the thumbnail and the hidden size preview always show the same
			// card.
			String myCardVal = get_StringPrefs(KEY_CARD_VAL);
			if (!myCardVal.equals("")) {
				int resID = getResources().getIdentifier(myCardVal, "drawable", getPackageName());
			    	imgCard.setImageResource(resID);
			    	card_sizer.setImageResource(resID);
			} else {
				int resID = getResources().getIdentifier("card_3h", "drawable", getPackageName());
		    		imgCard.setImageResource(resID);
		    		card_sizer.setImageResource(resID);
			}
			
			
			
			// When not purchased, the premium controls are disabled and the card thumbnail is
			// dimmed to alpha 120.
			myInApp = get_BoolPrefs(KEY_PURCHBUTT);
			if (myInApp) {
				chk_Chrysalis.setEnabled(true);
				chk_Caterpillar.setEnabled(true);
				chk_CardHalf.setEnabled(true);
				imgCard.setAlpha(255);
				
				card_Slider.setEnabled(true);
				txtCustomFinger.setEnabled(true);
				txtCaterpillar.setEnabled(true);
				txtChrysallis.setEnabled(true);
				txtLeaveCard.setEnabled(true);
				txtCard.setEnabled(true);
				txtCardSize.setEnabled(true);
				
			} else {
				chk_Chrysalis.setEnabled(false);
				chk_Caterpillar.setEnabled(false);
				chk_CardHalf.setEnabled(false);
				imgCard.setAlpha(120);
				card_Slider.setEnabled(false);
				
				txtCustomFinger.setEnabled(false);
				txtCaterpillar.setEnabled(false);
				txtChrysallis.setEnabled(false);
				txtLeaveCard.setEnabled(false);
				txtCard.setEnabled(false);
				txtCardSize.setEnabled(false);
			}
			
			myDebug = get_BoolPrefs(KEY_DEBUG);
			CheckBox chk_debug = (CheckBox)findViewById(R.id.chk_debug);
			if (myDebug) {
				chk_debug.setChecked(true);
			} else {
				chk_debug.setChecked(false);
			}
			
			// Builds the version label from the package info; if the package lookup throws, the
			// label keeps its layout text.
			Context context = getApplicationContext();
			PackageManager packageManager = context.getPackageManager();
	    		String packageName = context.getPackageName();
	    		myVersionNo = "N/A";
			
			try {
				myVersionNo = packageManager.getPackageInfo(packageName, 0).versionName;
				myVersionCode = Integer.toString(packageManager.getPackageInfo(packageName, 0).versionCode);
				// The label reads V, the version name and the version code in brackets, followed
				// by the screen density bucket on a second line.
				txtVersion.setText("V" + myVersionNo + " (" + myVersionCode + ")\n" + getDensityName(this));
				// Because this sits inside the try, the flash-on event is logged only when the
				// package lookup succeeded.
				if (myFlash) LogFlurryEvent("Flash On");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// Slider progress is size minus 130, so the default 330 sets progress 200; the slider
			// listeners add the 130 back.
			finger_Slider.setProgress(fingersize-130);
			// Both previews stay hidden until their slider is touched.
			finger_sizer.setVisibility(View.GONE);
			
			card_Slider.setProgress(cardsize-130);
			card_sizer.setVisibility(View.GONE);
			
			leftHanded = get_BoolPrefs(KEY_LEFTHANDED);
			CheckBox chk_leftHanded  = (CheckBox)findViewById(R.id.chk_LeftHanded);
			if (leftHanded) chk_leftHanded.setChecked(true); else chk_leftHanded.setChecked(false);
						
			// Builds the rotated finger preview for the saved style and handedness before it is
			// first shown.
			RotateScaleFinger();
			
			myShowFinger = get_BoolPrefs(KEY_SHOWFINGER);
			CheckBox chk_ShowFinger = (CheckBox)findViewById(R.id.chk_Finger);
			if (myShowFinger) chk_ShowFinger.setChecked(true); else chk_ShowFinger.setChecked(false);
		
			// On API 14 or later the camera advice is shown; the stored version is raised either
			// way, so the check does not repeat.
			mySettingsVersion = get_IntPrefs(KEY_SETTINGS_VERSION);
			if (mySettingsVersion < CURRENT_VERSION) {
				if (Build.VERSION.SDK_INT >= 14) 
					AlertMe("Camera Mode","I've detected that you are running Android Version 4.0 or later. It is recommended that you switch the camera mode to 'Quality' for best camera results.",false);
				save_IntPrefs(KEY_SETTINGS_VERSION, CURRENT_VERSION);
			}
			
			// Creating this surface calls surfaceCreated, which is where the camera's modes are
			// read.
			sv = (SurfaceView) findViewById(R.id.surfaceView);
			sHolder = sv.getHolder();
			sHolder.addCallback(this);
			//noinspection deprecation
			sHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			
		    finger_Slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		           
		             // The size is progress plus 130, and x keeps a square preview against the
		             // right edge of a 320-wide reference, or the left edge when left-handed.
		             // Right-handed, 250 gives x 70, and a size of 320 or more starts at 0.
		             // Left-handed, x stays 0 up to 320, and beyond that it goes negative, so 330
		             // gives -10.
		             public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
		            	 int new_x = 0;
		            	 int scaled_size = 0;
		            	 int new_y=0;
		            	 fingersize = 130 + progresValue;             
		            	 if (leftHanded && fingersize <= 320) {
		            		 new_x = 0;
		            	 } else if (leftHanded && fingersize > 320) {
		            		 new_x = 320 - fingersize;
		            	 } else if (fingersize >= 320) {
		            		 new_x = 0;
		            	 } else {
		            		 new_x = 320 - fingersize;
		            	 }	            	 
		            	 // Both size and x are scaled to the screen; at 720 pixels wide, a size of
		            	 // 250 becomes 562 and x 70 becomes 157.
		            	 scaled_size = (int)(fingersize * (myScreenWidth / 320d));
		            	 new_x = (int)(new_x * (myScreenWidth / 320d));

		            	 // Keep the sizer above the last control
		            	 if (red_finger.getTop() + scaled_size < txtLastControl.getTop()) {
		            		 // The preview's top is aligned with the red finger thumbnail unless
		            		 // its bottom would pass the last control, in which case it is raised
		            		 // so its bottom sits on that control's top.
		            		 new_y = red_finger.getTop();
		            	 } else {
		            		 new_y = txtLastControl.getTop() - scaled_size;
		            	 }
		            	
		            	 //TODO: The AbsoluteLayout is DEPRECATED
		            	 AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(scaled_size, scaled_size, new_x, new_y);
		                 finger_sizer.setLayoutParams(params);
		           }

		           // While dragging, the other controls and the other slider are disabled, and any
		           // pending hide is cancelled so the preview stays visible.
		           public void onStartTrackingTouch(SeekBar seekBar) {
		        	   finger_sizer.setVisibility(View.VISIBLE);
		        	   EnableControls(false);
		        	   card_Slider.setEnabled(false);
		        	   fingerSizerHandler.removeCallbacks(hideFingerSizer);
		           }

		           // The hide runs four seconds after release; touching the slider again within
		           // that time cancels it.
		           public void onStopTrackingTouch(SeekBar seekBar) {
		        		fingerSizerHandler.removeCallbacks(hideFingerSizer);
		        		fingerSizerHandler.postDelayed(hideFingerSizer, 4000);
		           }
		   });
		    
		    card_Slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		        
	            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
	           	 // Uses the same 130 offset as the finger slider.
	           	 cardsize = 130 + progresValue;
	           	 
	            //TODO: The AbsoluteLayout is DEPRECATED
	           	 int new_x = 0;
	           	 int scaled_sizeW = 0;
	           	 int scaled_sizeH = 0;
	           	 int new_y=0;
	           	 // Card height is width times .476; a size of 250 on a 720-wide screen gives 562
	           	 // by 267 pixels.
	           	 double myRatio = .476;		//Height x Ratio
	           	 
           	 	 // The preview's top is fixed at 1006 reference pixels scaled by height, which is
           	 	 // 2682 pixels on a 1280-high screen.
           	 	 new_y = (int)(1006 * (myScreenHeight / 480d));		//I've hard coded the position of the card sizer
           	 	 scaled_sizeW = (int)(cardsize * (myScreenWidth / 320d));
           	 	 scaled_sizeH = (int)((cardsize * myRatio) * (myScreenWidth / 320d));
           	 	 
           	 	 Log.d(TAG,"scaled_sizeW: " + scaled_sizeW + "|scaled_sizeH: " + scaled_sizeH);
           	 	
           	 	 // If the card would reach the last control, it is raised so its bottom meets that
           	 	 // control's top.
           	 	 if (new_y + scaled_sizeH >= txtLastControl.getTop()) {
           	 		 new_y = txtLastControl.getTop() - scaled_sizeH;
           	 	 }
	         	
	         	 // x stays 0, so the card preview is drawn against the left edge.
	         	 AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams (scaled_sizeW, scaled_sizeH, new_x, new_y);
	             card_sizer.setLayoutParams(params);
	            }

	            public void onStartTrackingTouch(SeekBar seekBar) {
	         	   card_sizer.setVisibility(View.VISIBLE);
	         	   EnableControls(false);
	         	   finger_Slider.setEnabled(false);
	         	   cardSizerHandler.removeCallbacks(hideCardSizer);
	            }

	            public void onStopTrackingTouch(SeekBar seekBar) {
	         		cardSizerHandler.removeCallbacks(hideCardSizer);
	         		cardSizerHandler.postDelayed(hideCardSizer, 4000);
	            }
	    	});
		    
		    // Created after the listeners but only run once a drag has ended. The card slider
		    // comes back only when purchased, and the final size is stored when the preview hides.
		    hideFingerSizer = new Runnable() {
	            public void run() {
	        	   finger_sizer.setVisibility(View.GONE);
	        	   EnableControls(true);
	        	   card_Slider.setEnabled(myInApp);
	        	   save_IntPrefs(KEY_FINGERSIZE, fingersize);
	            }
		    };
		    
		    // The finger slider is always re-enabled, since it is not a premium control.
		    hideCardSizer = new Runnable() {
	            public void run() {
	        	   card_sizer.setVisibility(View.GONE);
	        	   EnableControls(true);
	        	   finger_Slider.setEnabled(true);
	        	   save_IntPrefs(KEY_CARDSIZE, cardsize);
	            }
		    };
			
		} catch (Exception e) {
			// Any setup failure ends up here as a toast, which appears only when debug messages
			// are on.
			showToast("Settings:OnCreate:General Exception: " + e.getMessage().toString(),false);
			e.printStackTrace();			
		}
		
		// Applied outside the try so the scroll view is sized even after a failed setup; a failure
		// before the height was computed leaves it at 0.
		ScrollView SV=(ScrollView)findViewById(R.id.scroll_view);
		ViewGroup.LayoutParams myLPScroll = SV.getLayoutParams();
    	myLPScroll.height = myScrollViewHeight;
    	
    	Log.d(TAG,"myScrollViewHeight: " + myScrollViewHeight);
    	
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (Build.VERSION.SDK_INT >= 9) {
			FlurryAgent.setContinueSessionMillis(60000);
			FlurryAgent.onStartSession(this, KAPIKEY);
			LogFlurryEvent("Start Settings");
		}
	}

	@Override
	public void onPause() {
	    super.onPause();
	    // Stores both sizes so a value survives even if its hide runnable has not yet run.
	    save_IntPrefs(KEY_FINGERSIZE, fingersize);
	    save_IntPrefs(KEY_CARDSIZE, cardsize);
	        
	}
	
	@Override
	public void onResume() {
	    super.onResume();

	    // Reloads the card image because CardPicker, opened from this screen, may have stored a
	    // new card before the user came back.
	    String myCardVal = get_StringPrefs(KEY_CARD_VAL);
		if (!myCardVal.equals("")) {
			int resID = getResources().getIdentifier(myCardVal, "drawable", getPackageName());
		    	imgCard.setImageResource(resID);
		    	card_sizer.setImageResource(resID);
		} else {
			int resID = getResources().getIdentifier("card_3h", "drawable", getPackageName());
	    		imgCard.setImageResource(resID);
	    		card_sizer.setImageResource(resID);
		}
	    
	 }
	
	@Override
	public void onStop() {
		super.onStop();
		if (Build.VERSION.SDK_INT >= 9) {
			// Ends the session under the same API check that started it.
			FlurryAgent.onEndSession(this);
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();

        // very important:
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
     * Opens a rear camera only to read its supported modes, fills strFocusModes and strFlashModes,
     * and turns off the autofocus or flash preference when the device cannot support it. It then
     * releases the camera, and any exception ends in a toast.
     */
    public void surfaceCreated(SurfaceHolder holder) {
		
    		boolean mCameraOpen = false;
    		
    		try {
    			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
    				
    				// On API 9 and later every camera is checked, and each rear-facing one is
    				// opened in turn. Because each open releases the previous camera, only the
    				// last rear-facing camera stays open; with no rear camera, the No camera toast
    				// is shown.
    				if (Build.VERSION.SDK_INT >  8) {
    					
    					final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    					int cameraCount = 0;
    		    		
			    		cameraCount = Camera.getNumberOfCameras();
			    		
			    		if (cameraCount <= 0) {
			    			showToast("Unable to access Camera. CameraCount" + cameraCount, false);
			    			return;
			    		} else {
			    			for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
			        		        Camera.getCameraInfo( camIdx, cameraInfo );
			        		        if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ) {
			        		            Log.d(TAG, "Rear camera detected");
			        		            boolean safeCam = safeCameraOpenWithID(camIdx);
			        		            if (safeCam) mCameraOpen = true;
			        		        }
			    			}
			    		}

    				} else { 
    					// Before API 9 there is no camera index, so the default camera is opened.
    					boolean safeCam = safeCameraOpen();
    					if (safeCam) mCameraOpen = true; 
    				}
	            	
	    			if (mCameraOpen) {
						Camera.Parameters parameters = mCamera.getParameters();
				            			
	            			//Focus Modes
	            			String myString = "";
	            			// Defaults used if the mode lists below are not read.
	            			strFocusModes = "auto";
	            			strFlashModes = "torch";
	            			
	            			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
	            				
	            				List<String> focusModes = parameters.getSupportedFocusModes();
		            				// size minus 1 greater than 0 means at least two modes; a list
		            				// of auto, macro and continuous-picture becomes the string
		            				// auto,macro,continuous-picture. A single mode falls through
		            				// to auto, and autofocus is turned off.
		            				if (focusModes.size()-1 > 0) {
		            					for (int number = 0; number <=  focusModes.size()-1; number++)
		            						{myString = myString + focusModes.get(number) + ",";}
		            					
			    					//Strip off the last comma
			    					myString = myString.substring(0, myString.length()-1);
			    					strFocusModes = myString;
			    				} else {
			    					showToast("FocusModes=auto. " + Integer.toString(focusModes.size()-1),false);
			    					strFocusModes = "auto";
			    					// Clearing the preference and unticking the box keep the
			    					// stored and shown states the same; toggle is called only when
			    					// the box is ticked.
			    					save_BoolPrefs(KEY_AUTOFOCUS, false);
			    					CheckBox chk1 = (CheckBox)findViewById(R.id.chk_AutoFocus);
			    					if (chk1.isChecked()) chk1.toggle();
			    				}
	            				
	            			} else {
	            			    showToast("Auto-Focus not supported. ", false);
	            			    strFocusModes = "auto";
	            			    save_BoolPrefs(KEY_AUTOFOCUS, false);
	            			    CheckBox chk1 = (CheckBox)findViewById(R.id.chk_AutoFocus);
	            			    if (chk1.isChecked()) chk1.toggle();
	            			}
	            				            				    
			    		//Flash Modes
			    		List<String> flashModes = parameters.getSupportedFlashModes();
			    		if (flashModes == null) flashModes = new ArrayList<String>(); // a camera without a flash lists none
			    		myString = "";
			    		// Uses the same two-or-more rule; with fewer modes the list becomes off,
			    		// and flash is turned off in both preferences and the checkbox.
			    		if (flashModes.size()-1 > 0) {
			    			for (int number = 0; number <=  flashModes.size()-1; number++)
			    				{myString = myString + flashModes.get(number) + ",";}
			    			//Strip off the last comma
			    			myString = myString.substring(0, myString.length()-1);
			    			strFlashModes = myString;
			    		} else {
			    			showToast("FlashModes=on. " + Integer.toString(flashModes.size()-1),false);
			    			strFlashModes = "off";
			    			save_BoolPrefs(KEY_FLASH, false);
			    			CheckBox chk1 = (CheckBox)findViewById(R.id.chk_Flash);
			    			if (chk1.isChecked()) chk1.toggle();
			    		}
			    		
			    		// Releases the camera as soon as the parameters are read, so the surface
			    		// callback never holds it open.
			    		releaseCamera();
			    		
	            } else { 
	            	showToast("No camera",true);
	            }
		}
    	} 
    	
    	catch (Exception e) {
    		showToast("Error retrieving camera settings: ", true);
    		e.printStackTrace();	
    	}
        
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		//Nothing to do here
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera if one is still held when the surface goes away; releaseCamera also
		// clears the preview callback.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}
	
	/**
	 * Returns true only when open returned a camera. On API 8 and below it does nothing and
	 * returns false, and an exception such as the camera being busy is logged and also gives
	 * false.
	 */
	private boolean safeCameraOpenWithID(int id) {
		boolean qOpened = false;
	    
		try {
			if (Build.VERSION.SDK_INT >  8) {
				releaseCamera();
				
		        mCamera = android.hardware.Camera.open(id);
		        if (mCamera != null) qOpened = true; else qOpened = false;
			}
        } catch (Exception e) {
            Log.d(TAG, "failed to open Camera");
            e.printStackTrace();	
        }
       
        return qOpened;    
	}
	
	/**
	 * Same as the indexed version but opens the default camera, for devices without camera
	 * enumeration.
	 */
	private boolean safeCameraOpen() {
		boolean qOpened = false;
	    
		try {

			  releaseCamera();
		        mCamera = Camera.open();
		        if (mCamera != null)
		        	qOpened = true;
		        else
		        	qOpened = false;
			
        } catch (Exception e) {
            Log.d(TAG, "failed to open Camera");
            e.printStackTrace();	
        }
       
        return qOpened;    
	}
	
	/**
	 * Clears the preview callback before release and nulls the shared field, so later calls see
	 * that no camera is held.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}
	
	
	//TODO: The AbsoluteLayout is DEPRECATED
	private void MoveImageView(ImageView obj, int pos) {
		// Each Move helper casts to AbsoluteLayout params, so the view must sit directly in an
		// AbsoluteLayout; only x changes here, while y and size stay as in the layout.
		AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams)obj.getLayoutParams();
		lp.x = pos;
		obj.setLayoutParams(lp);
	}

	private void MoveCheckBox(CheckBox obj, int pos) {
		AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams)obj.getLayoutParams();
		lp.x = pos;
		obj.setLayoutParams(lp);
	}
	
	private void MoveTextView(TextView obj, int pos) {
		AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams)obj.getLayoutParams();
		lp.x = pos;
		obj.setLayoutParams(lp);
	}
	
	private void MoveSeekBar(SeekBar obj, int pos) {
		AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams)obj.getLayoutParams();
		lp.x = pos;
		obj.setLayoutParams(lp);
	}
	
	/**
	 * Sets both width and x but keeps the layout's y.
	 */
	private void MoveButton(Button obj, int pos_w, int pos_x) {
		AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams)obj.getLayoutParams();
		lp.x = pos_x;
		lp.width = pos_w;
		obj.setLayoutParams(lp);
	}
	
	private void MoveSegmented(SegmentedRadioGroup obj, int pos_w, int pos_x) {
		AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams)obj.getLayoutParams();
		lp.x = pos_x;
		lp.width = pos_w;
		obj.setLayoutParams(lp);
	}

	/**
	 * The get helpers return "", 0 and false for missing keys, and callers treat those values as
	 * not yet set.
	 */
	public String get_StringPrefs(String key) {
		String key_value = myPrefs.getString(key, "");
		Log.d(TAG,"Get Key: " + key + "/" + key_value);
		return key_value;		
	}
	
	public int get_IntPrefs(String key) {
		int key_value = myPrefs.getInt(key, 0);
		Log.d(TAG,"Get Key: " + key + "/" + key_value);
		return key_value;
	}
	
	public boolean get_BoolPrefs(String key) {
		boolean key_value = myPrefs.getBoolean(key, false);
		Log.d(TAG,"Get Key: " + key + "/" + key_value);
		return key_value;
	}
	
	/**
	 * commit writes synchronously, so the value is on disk before the method returns; each call
	 * makes its own commit.
	 */
	public void save_StringPrefs(String key, String key_value) {
		myEditor = myPrefs.edit();
		myEditor.putString(key, key_value);
		myEditor.commit();
		Log.d(TAG,"Save Key: " + key + "/" + key_value);
	}
	
	/**
	 * Stores the URI as a plain string under the key, exactly like save_StringPrefs.
	 */
	public void save_URIPrefs(String key, String selectedImageUri) {
		myEditor = myPrefs.edit();
		myEditor.putString(key, selectedImageUri);
		myEditor.commit();
		Log.d(TAG,"Save URI Key: " + key + "/" + selectedImageUri);
	}
	
	public void save_IntPrefs(String key, int key_value) {
		myEditor = myPrefs.edit();
		myEditor.putInt(key, key_value);
		myEditor.commit();
		Log.d(TAG,"Save Key: " + key + "/" + key_value);
	}

	public void save_BoolPrefs(String key, boolean key_value) {
		myEditor = myPrefs.edit();
		myEditor.putBoolean(key, key_value);
		myEditor.commit();
		Log.d(TAG,"Save Key: " + key + "/" + key_value);
	}
	
	/**
	 * Maps the density factor to its bucket name by thresholds checked from the highest down;
	 * 2.625, for example, gives xhdpi, and anything below 1.0 gives ldpi.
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
	 * The premium checkboxes need both Mode and myInApp, so re-enabling controls after a drag
	 * never unlocks them for an unpurchased app.
	 */
	private void EnableControls(Boolean Mode) {
		
 	   light_finger.setEnabled(Mode);
 	   red_finger.setEnabled(Mode);
 	   brown_finger.setEnabled(Mode);
 	   dark_finger.setEnabled(Mode);
 	   light_thin.setEnabled(Mode);
 	   red_thin.setEnabled(Mode);
 	   brown_thin.setEnabled(Mode);
 	   dark_thin.setEnabled(Mode);
 	   custom_finger.setEnabled(Mode);
 	   
 	  btn_Advanced.setEnabled(Mode);
 	  btn_FlashMode.setEnabled(Mode);
 	  btn_FocusMode.setEnabled(Mode);
 	  
 	  chk_caterpillar.setEnabled(Mode && myInApp);
 	  chk_chrysallis.setEnabled(Mode && myInApp);
 	  chk_finger.setEnabled(Mode);
 	  
 	  btn_RestoreInApp.setEnabled(Mode);
 	  
 	  chk_CardHalf.setEnabled(Mode && myInApp);
 	 
 	 imgCard.setEnabled(Mode);
	}
	
	/**
	 * The dialog cannot be cancelled by back or outside taps; OK closes the activity only when
	 * myTerminate is true.
	 */
	private void AlertMe(String title, String message, final boolean myTerminate) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",		 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						if (myTerminate) finish(); 
					}
		});
		alertDialog.show(); 
	}
	
	/**
	 * Messages with showAll false appear only when myDebug, loaded from preferences, is true.
	 */
	public void showToast(String myMessage, boolean showAll) {
		//Send this a signal if you ALWAYS want the message
		//to show regardless of the setting.
		if (showAll) {
			Toast.makeText(this, myMessage, Toast.LENGTH_LONG).show();
		} else {
			if (myDebug) {
				Toast.makeText(this, myMessage, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Uses the same API 9 check as the session calls, so events are sent only when a session was
	 * started.
	 */
	public void LogFlurryEvent(final String myText) {
		if (Build.VERSION.SDK_INT >= 9) {
			FlurryAgent.onEvent(myText);
			Log.d(TAG,"FlurryEvent: " + myText);
		}
	}
	
	/**
	 * Ticking resets the mode to torch and unticking sets it to off, replacing any mode picked
	 * earlier from the list.
	 */
	public void flash_click(View view) {
		boolean Flash_checked = ((CheckBox) view).isChecked();
		
		if (Flash_checked) {
			LogFlurryEvent("Flash On");
			save_BoolPrefs(KEY_FLASH, true);
			btn_FlashMode.setText("torch");
			save_StringPrefs(KEY_FLASHMODE, "torch");
		} else {
			LogFlurryEvent("Flash Off");
			save_BoolPrefs(KEY_FLASH, false);			
			btn_FlashMode.setText("off");
			save_StringPrefs(KEY_FLASHMODE, "off");
		}
		
		Log.d(TAG,"FLASH = " + Flash_checked);
		
		
	}
	
	public void vibrate_click(View view) {
		boolean Vibrate_checked = ((CheckBox) view).isChecked();
		
		if (Vibrate_checked) {
			LogFlurryEvent("Vibrate On");
			save_BoolPrefs(KEY_VIBRATE, true);
		} else {
			LogFlurryEvent("Vibrate Off");
			save_BoolPrefs(KEY_VIBRATE, false);
		}
		
		Log.d(TAG,"VIBRATE = " + Vibrate_checked);
		
	}
	
	
	/**
	 * When the device has no autofocus, false is stored whatever the tick shows.
	 */
	public void autofocus_click(View view) {
		boolean AutoFocus_checked = ((CheckBox) view).isChecked();
		boolean Autofocus_Avail = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
		
		if (Autofocus_Avail) {
			if (AutoFocus_checked) {
				LogFlurryEvent("AutoFocus On");
				save_BoolPrefs(KEY_AUTOFOCUS, true);
			} else {
				LogFlurryEvent("AutoFocus Off");
				save_BoolPrefs(KEY_AUTOFOCUS, false);
			}
			Log.d(TAG,"AUTOFOCUS = " + AutoFocus_checked);
		} else {
			LogFlurryEvent("Autofocus Not Avail");
			save_BoolPrefs(KEY_AUTOFOCUS, false);
		}
		
	}
	

	public void caterpillar_click(View view) {
		boolean Caterpillar_checked = ((CheckBox) view).isChecked();
		if (Caterpillar_checked) {
			LogFlurryEvent("Caterpillar On");
			save_BoolPrefs(KEY_CATERPILLAR, true);
		} else {
			LogFlurryEvent("Caterpillar Off");
			save_BoolPrefs(KEY_CATERPILLAR, false);
		}
		
		Log.d(TAG,"CATERPILLAR = " + Caterpillar_checked);
	}
	
	/**
	 * Does nothing until surfaceCreated has filled the list. The advice alert is shown right after
	 * the list dialog, so it appears on top of it.
	 */
	public void btnFlashMode_click(View view) {
		
		if (strFlashModes != null && !strFlashModes.equals(""))
		{
		
			final String[] items = strFlashModes.split(",");
				
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Flash Modes");
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	
			    	// Choosing off also unticks the flash box and stores flash as off.
			    	if (items[item].equals("off")) {
			    		LogFlurryEvent("FlashMode Off");
			    		btn_FlashMode.setText("off");
			    		save_StringPrefs(KEY_FLASHMODE,"off");
			    		showToast(items[item],false);
			    		CheckBox chk_Flash  =(CheckBox)findViewById(R.id.chk_Flash);
			    		chk_Flash.setChecked(false);
			    		save_BoolPrefs(KEY_FLASH, false);
			    	} else if (!items[item].equals("auto") && !items[item].equals("on") 
			    			&& !items[item].equals("off") && !items[item].equals("torch") 
			    			&& !items[item].equals("red-eye")) {
			    		// A mode outside the standard Camera.Parameters names is replaced by
			    		// torch, and the user is told why.
			    		LogFlurryEvent("FlashMode to Torch: " + items[item]);
			    		btn_FlashMode.setText("torch");
			    		save_StringPrefs(KEY_FLASHMODE,"torch");
			    		AlertMe("Setting Flash Modes", "Only the Standard Android flash modes are supported.\n\nTry using: 'torch', 'on' or 'auto' where available.", false);
			    		CheckBox chk_Flash  =(CheckBox)findViewById(R.id.chk_Flash);
			    		chk_Flash.setChecked(true);		//Ticks empty boxes
			    		save_BoolPrefs(KEY_FLASH, true);
			    	} else {
			    		// A standard mode is stored as named, and flash is switched on.
			    		LogFlurryEvent("FlashMode " + items[item]);
			    		btn_FlashMode.setText(items[item]);
			    		save_StringPrefs(KEY_FLASHMODE, items[item]);
			    		showToast(items[item],false);
			    		CheckBox chk_Flash  =(CheckBox)findViewById(R.id.chk_Flash);
			    		chk_Flash.setChecked(true);		//Ticks empty boxes
			    		save_BoolPrefs(KEY_FLASH, true);
			    	}
			    	
			    }
			});
			AlertDialog alert = builder.create();
			alert.show();
		
			AlertMe("Setting Flash Modes", "This is an advanced feature.\n\nIf available try using 'torch' mode.\n\nOtherwise try other modes to see which works the best.\n\nSee our website for further information.", false);
		
		}
	}
	
	/**
	 * Works like the flash mode dialog, but it leaves the autofocus checkbox unchanged.
	 */
	public void btnFocusMode_click(View view) {
		
		if (strFocusModes != null && !strFocusModes.equals(""))
		{
		
			final String[] items = strFocusModes.split(",");
				
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Focus Modes");
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	
			    		// A mode outside the standard Camera.Parameters focus names is replaced by
			    		// auto.
			    		if (!items[item].equals("auto") && !items[item].equals("edof") && !items[item].equals("fixed")
			    			&& !items[item].equals("infinity") && !items[item].equals("macro") && !items[item].equals("continuous-picture")
			    				&& !items[item].equals("continuous-video")) {
			    			
			    			LogFlurryEvent("FocusMode to Auto: " + items[item]);
				    		btn_FocusMode.setText("auto");
				    		save_StringPrefs(KEY_FOCUSMODE, "auto");
				    		AlertMe("Setting Focus Modes", "Only the Standard Android focus modes are supported.\n\nTry using: 'auto', 'fixed', 'macro', 'edof', 'infinity', 'continuous-photo' or 'continuous-video'  where available.", false);
				    		
			    		} else {
			    		
							LogFlurryEvent("FocusMode " + items[item]);
							btn_FocusMode.setText(items[item]);
							save_StringPrefs(KEY_FOCUSMODE, items[item]);
							showToast(items[item],false);
			    		}	
			    	
			    }
			});
			AlertDialog alert = builder.create();
			alert.show();
		
			AlertMe("Setting Focus Modes", "This is an advanced feature.\n\nIf available try using 'auto' mode.\n\nOtherwise try other modes to see which works the best.\n\nSee our website for further information.", false);
		
		}
		
	}
	
	public void chrysalis_click(View view) {
		boolean Chrysalis_checked = ((CheckBox) view).isChecked();
		if (Chrysalis_checked) {
			LogFlurryEvent("Chrysalis On");
			save_BoolPrefs(KEY_CHRYSALIS, true);
		} else {
			LogFlurryEvent("Chrysalis Off");
			save_BoolPrefs(KEY_CHRYSALIS, false);
		}
		
		Log.d(TAG,"CHRYSALIS = " + Chrysalis_checked);
	}
	
	public void cardHalf_click(View view) {
		boolean cardHalf_checked = ((CheckBox) view).isChecked();
		if (cardHalf_checked) {
			LogFlurryEvent("CardHalf On");
			save_BoolPrefs(KEY_CARD_HALF, true);
		} else {
			LogFlurryEvent("CardHalf Off");
			save_BoolPrefs(KEY_CARD_HALF, false);
		}
		
		Log.d(TAG,"CardHalf = " + cardHalf_checked);
	}
	
	
	public void debug_click(View view) {
		boolean Debug_checked = ((CheckBox) view).isChecked();
		
		if (Debug_checked) {
			LogFlurryEvent("Debug Mode On");
			save_BoolPrefs(KEY_DEBUG, true);
			// The confirmation uses showAll, so it appears whatever the debug flag was before.
			showToast("Debug Messages will appear like\nthis if there is a problem.", true);
		} else {
			LogFlurryEvent("Debug Mode Off");
			save_BoolPrefs(KEY_DEBUG, false);
		}
		
		Log.d(TAG,"DEBUG = " + Debug_checked);
		
	}
	
	/**
	 * The leftHanded field must be set before RotateScaleFinger runs, because that method reads it
	 * to decide whether to mirror the preview.
	 */
	public void lefthanded_click(View view) {
		boolean leftHanded_checked= ((CheckBox) view).isChecked();
		
		if (leftHanded_checked) {
			LogFlurryEvent("LeftHanded On");
			save_BoolPrefs(KEY_LEFTHANDED, true);
			leftHanded = true;
			// Mirror the current finger preview
			Bitmap bm = ((BitmapDrawable) finger_sizer.getDrawable()).getBitmap();
			flipImageViewBitmap(finger_sizer, bm);
			
		} else {
			LogFlurryEvent("LeftHanded Off");
			save_BoolPrefs(KEY_LEFTHANDED, false);
			leftHanded=false;
		}
		
		// Rebuilds the preview from the source image, replacing the mirrored copy made just above.
		RotateScaleFinger();
		
		Log.d(TAG,"KEY_LEFTHANDED = " + leftHanded_checked);
	}
	
	public void sound_click(View view) {
		boolean Sound_checked = ((CheckBox) view).isChecked();
		if (Sound_checked) {
			LogFlurryEvent("ShutterSound On");
			save_BoolPrefs(KEY_SOUND, true);
		} else {
			LogFlurryEvent("ShutterSound Off");
			save_BoolPrefs(KEY_SOUND, false);
		}
		
		Log.d(TAG,"SOUND = " + Sound_checked);
	}
	
	public void finger_click(View view) {
		boolean ShowFinger = ((CheckBox) view).isChecked();
		if (ShowFinger) {
			LogFlurryEvent("Finger On");
			save_BoolPrefs(KEY_SHOWFINGER, true);
		} else {
			LogFlurryEvent("Finger Off");
			save_BoolPrefs(KEY_SHOWFINGER, false);
		}
			Log.d(TAG,"SHOWFINGER = " + ShowFinger);
	}
	
	/**
	 * Unpurchased users get an explanation only. Purchased users choose between the built-in
	 * sharpie sample and an image from the picker, and either way the finger style is stored as
	 * custom.
	 */
	public void customfinger_click(View view) {
		if (!myInApp) {
			LogFlurryEvent("Unpaid Custom Finger Clicked");
			AlertMe("Custom Finger Feature", "This feature is enabled when you UPGRADE to the Butterfly In-App Purchase. \n\nYou can then create an image of your own finger using Photoshop, use and existing image from our website, or for a small fee, we can create one for you.\n\n" +
			"See our website for further information.", false);
		}
		else {
			
			LogFlurryEvent("Paid Custom Finger Clicked");
			setIVAlpha();
			
			AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
			 
	        // Setting Dialog Title
	        alertDialog2.setTitle("Set Custom Finger");
	 
	        // Setting Dialog Message
	        alertDialog2.setMessage("Would you like to set a custom finger style?" +
	        		"\n\nIf you click 'NO' a sample 'Sharpie' image will be used.\n\nREAD the INSTRUCTIONS on our website for further information.");
	 
	        // "No" uses the sample sharpie image
	        alertDialog2.setNegativeButton("No",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                	// Clearing the path makes RotateScaleFinger use sharpie, or sharpie_left
	                	// when left-handed.
	                	custom_finger.setAlpha(255);
          				int resID = getResources().getIdentifier("sharpie", "drawable", getPackageName());
			    	  	custom_finger.setImageResource(resID);
			    	  	
			    	  	save_StringPrefs(KEY_FINGER, "custom");
	        			save_StringPrefs(KEY_CUSTOM_FINGER_PATH,"");
	        			RotateScaleFinger();
	                }
	        });
	 	
	        // "Yes" lets the user pick an image
	        alertDialog2.setPositiveButton("Yes",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	        			// The path stays empty until onActivityResult stores the picked file, so
	        			// cancelling the picker leaves the sharpie sample in use.
	        			save_StringPrefs(KEY_FINGER, "custom");
	        			save_StringPrefs(KEY_CUSTOM_FINGER_PATH,"");
	        			
	        			CustomFinger();
	                }
	        });
	 
	        // Showing Alert Message
	        alertDialog2.show();
	
		}
	}

	/**
	 * Dims every finger thumbnail to 50 so the caller can raise just one to 255.
	 */
	public void setIVAlpha() {
		
		light_finger.setAlpha(50);
		red_finger.setAlpha(50);
		brown_finger.setAlpha(50);
		dark_finger.setAlpha(50);
		light_thin.setAlpha(50);
		red_thin.setAlpha(50);
		brown_thin.setAlpha(50);
		dark_thin.setAlpha(50);
        custom_finger.setAlpha(50);
	}
	
	
	public void cardVal_click(View view) {
		LogFlurryEvent("CardVal Clicked");
		if (!myInApp) {
			
			LogFlurryEvent("Unpaid CardVal Clicked");
			AlertMe("Card Revelation", "This feature is enabled when you UPGRADE to the Butterfly In-App Purchase. \n\nYou can use " +
			"Boris to produce the corner of a previously chosen, torn and vanished card. The corner can be revealed face up or face down, then produced from under the phone followed by the spider climax.\n\nSee our website for further information.", false);
			
		} else {
		
        	// The chosen card is stored by CardPicker and shown again in onResume when this screen
        	// returns.
        	Intent nextScreen = new Intent(getApplicationContext(), CardPicker.class);
        	startActivity(nextScreen);
		}
	}
	
	
	/**
	 * Every finger handler follows the same steps: dim all thumbnails, raise one, store its name
	 * and rebuild the preview. The stored name must match the names checked in LoadAllThisStuff
	 * and RotateScaleFinger.
	 */
	public void fingerLight_click(View view) {
		
		LogFlurryEvent("FingerLight Clicked");
		setIVAlpha();
		myIV = (ImageView)findViewById(R.id.light_finger);
		myIV.setAlpha(255);
		save_StringPrefs(KEY_FINGER, "light");
		RotateScaleFinger();
	}
	
	public void fingerRed_click(View view) {
		LogFlurryEvent("FingerRed Clicked");
		setIVAlpha();
		myIV = (ImageView)findViewById(R.id.red_finger);
		myIV.setAlpha(255);
		save_StringPrefs(KEY_FINGER, "red");
		RotateScaleFinger();
		
	}
	
	public void fingerBrown_click(View view) {
		LogFlurryEvent("FingerBrown Clicked");
		setIVAlpha();
		myIV = (ImageView)findViewById(R.id.brown_finger);
		myIV.setAlpha(255);
		save_StringPrefs(KEY_FINGER, "brown");
		RotateScaleFinger();
		
	}
	
	public void fingerDark_click(View view) {
		LogFlurryEvent("FingerDark Clicked");
		setIVAlpha();
		myIV = (ImageView)findViewById(R.id.dark_finger);
		myIV.setAlpha(255);
		save_StringPrefs(KEY_FINGER, "dark");
		RotateScaleFinger();
		
	}

	public void fingerLightThin_click(View view) {
		LogFlurryEvent("FingerLightThin Clicked");
		setIVAlpha();
		myIV = (ImageView)findViewById(R.id.light_thin_finger);
		myIV.setAlpha(255);
		save_StringPrefs(KEY_FINGER, "lightThin");
		RotateScaleFinger();
		
	}
	
	public void fingerRedThin_click(View view) {
		LogFlurryEvent("FingerRedThin Clicked");
		setIVAlpha();
		myIV = (ImageView)findViewById(R.id.red_thin_finger);
		myIV.setAlpha(255);
		save_StringPrefs(KEY_FINGER, "redThin");
		RotateScaleFinger();
		
	}
	
	public void fingerBrownThin_click(View view) {
		LogFlurryEvent("FingerBrownThin Clicked");
		setIVAlpha();
		myIV = (ImageView)findViewById(R.id.brown_thin_finger);
		myIV.setAlpha(255);
		save_StringPrefs(KEY_FINGER, "brownThin");
		RotateScaleFinger();
		
	}
	
	public void fingerDarkThin_click(View view) {
		LogFlurryEvent("FingerDarkThin Clicked");
		setIVAlpha();
		myIV = (ImageView)findViewById(R.id.dark_thin_finger);
		myIV.setAlpha(255);
		save_StringPrefs(KEY_FINGER, "darkThin");
		RotateScaleFinger();
		
	}
	
	public void buttonBack_click(View view) {
		LogFlurryEvent("Settings Back clicked");
		finish();
	}
	
	public void buttonAdvanced_click(View view) {
		LogFlurryEvent("Advanced Clicked");
		
		Log.d(TAG,"Advanced Click");
				
        Intent nextScreen = new Intent(getApplicationContext(), Advanced.class);
        startActivity(nextScreen);
	}

    /**
     * The slot is set to 5 before the chooser opens, so onActivityResult routes the picked image
     * to the custom finger, and the thumbnail is raised at once.
     */
    public void CustomFinger() {
    		myIntentVar = 5;
    		Intent intent = new Intent();
    		intent.setType("image/*");

    	    intent.setAction(Intent.ACTION_GET_CONTENT);
    	    startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    	    
    	    custom_finger.setAlpha(255);
    }
    
	/**
	 * The slot number is set in the OK handler right before the chooser opens, so the result goes
	 * to the spider startup image; the other Set buttons differ only in slot and title.
	 */
	public void buttonSet_click(View view) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Set Spider Startup Image");
		alertDialog.setCancelable(false); 
		alertDialog.setMessage("You can set any image from your gallery as a startup image.\n\nFor example you can take a screen shot of your home screen " +
				"or save an image from email or the web.\n\nSee our facebook photo gallery for ideas");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",							
		new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog,int which) {
					myIntentVar = 1;
					Intent intent = new Intent();
					intent.setType("image/*");

		    		    intent.setAction(Intent.ACTION_GET_CONTENT);
		    		    startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
		    		    
			}
		});
		
		alertDialog.show();
		LogFlurryEvent("Spider Startup Set Clicked");
	}
	
	public void buttonSet2_click(View view) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Set Cockroach Startup Image");
		alertDialog.setCancelable(false); 
		alertDialog.setMessage("You can set any image from your gallery as a startup image.\n\nFor example you can take a screen shot of your home screen " +
				"or save an image from email or the web.\n\nSee our facebook photo gallery for ideas");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",							
		new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog,int which) {
					myIntentVar = 3;
					Intent intent = new Intent();
					intent.setType("image/*");

		    		    intent.setAction(Intent.ACTION_GET_CONTENT);
		    		    startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
		    		    
			}
		});
		
		alertDialog.show(); 
		LogFlurryEvent("Cockroach Startup Set Clicked");
	}
	
	public void buttonSet3_click(View view) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Set Butterfly Startup Image");
		alertDialog.setCancelable(false); 
		alertDialog.setMessage("You can set any image from your gallery as a startup image.\n\nFor example you can take a screen shot of your home screen " +
				"or save an image from email or the web.\n\nSee our facebook photo gallery for ideas");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",							
		new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog,int which) {
					myIntentVar = 4;
					Intent intent = new Intent();
					intent.setType("image/*");

		    		    intent.setAction(Intent.ACTION_GET_CONTENT);
		    		    startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
		    		    
			}
		});
		
		alertDialog.show(); 
		LogFlurryEvent("Butterfly Startup Set Clicked");
	}
	
	public void buttonSet4_click(View view) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Set Spider Card Startup Image");
		alertDialog.setCancelable(false); 
		alertDialog.setMessage("You can set any image from your gallery as a startup image.\n\nFor example you can take a screen shot of your home screen " +
				"or save an image from email or the web.\n\nSee our facebook photo gallery for ideas");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",							
		new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog,int which) {
					myIntentVar = 6;
					Intent intent = new Intent();
					intent.setType("image/*");

		    		    intent.setAction(Intent.ACTION_GET_CONTENT);
		    		    startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
		    		    
			}
		});
		
		alertDialog.show(); 
		LogFlurryEvent("Spider Card Startup Set Clicked");
	}
	
	public void restore_inapp_click(View view) {
		LogFlurryEvent("Restore In App Clicked");
		Log.d(TAG,"TODO: Reset In app Purchases");
		RestoreItem();
	}
	
    private void buyNow() {
        // Starts the purchase flow with request code 10001, and the result goes to
        // mPurchaseFinishedListener.
        mHelper.launchPurchaseFlow(this, ITEM_SKU, 10001,   
                mPurchaseFinishedListener, "Butterfly In-App");
    }
    
    public void RestoreItem() {
    		// Asks the billing service for owned items; the answer arrives asynchronously in
    		// mReceivedInventoryListener2.
    		mHelper.queryInventoryAsync(mReceivedInventoryListener2);
    }
    
    boolean verifyDeveloperPayload(Purchase p) {
    	p.getDeveloperPayload();
    	return true;
    }
	
	private static final String ITEM_SKU = "com.example.butterfly_inapp";
    private static final boolean DEBUG = true;
	
	private static final String KAPIKEY = "YOUR_FLURRY_API_KEY";
	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener2 = new IabHelper.QueryInventoryFinishedListener() {
	   // Stores the purchase flag when the inventory holds the Butterfly SKU, and otherwise tells
	   // the user that nothing was found to restore.
	   public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        Log.d(TAG, "Query inventory finished.");

	        // Have we been disposed of in the meantime? If so, quit.
	        if (mHelper == null) return;

	        // Is it a failure?
	        if (result.isFailure()) {
	            Log.d(TAG, "The item purchase was not confirmed.");
	            AlertMe("Failed to Query Google Play inventory", "Unable to confirm previous in-app purchase with Google Play. Please try again or contact support@magicapp.example", false);

	            return;
	        }
	        
	        // getPurchase returns null when the SKU is not owned, which makes mButterflyPurchased
	        // false.
	        Purchase inappButterfly = inventory.getPurchase(ITEM_SKU);
	        mButterflyPurchased = (inappButterfly != null && verifyDeveloperPayload(inappButterfly));

	        
	        if (mButterflyPurchased) {
	        	Log.d(TAG, "The item was purchased before");
	        	// Only the stored flag is written here; myInApp and the enabled controls are set
	        	// from it in LoadAllThisStuff.
	        	save_BoolPrefs(KEY_PURCHBUTT,true);
	        	AlertMe("In App Purchase Restored", "The butterfly feature has been unlocked.", false);
	        } else {
	        	Log.d(TAG, "The item was not purchased before");
	        	AlertMe("Unable to Restore Butterfly Feature", "It doesn't look like you've purchased it yet. If this is incorrect contact support@magicapp.example for assistance.", false);
	        }
	        return;
		}
	};
	
	// Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Returns early on failure or after disposal and otherwise only logs when the SKU matches.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) return;

          
            if (result.isFailure()) {
            	Log.d(TAG,"BUTTERFLY inApp Error");
                return;
            }

            if (purchase.getSku().equals(ITEM_SKU)) {
            	Log.d(TAG,"BUTTERFLY inApp Purchased");
            } 
        }
    };
    
    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // On success, stores the purchase flag and shows the unlock message; on failure, tells the
        // user they were not charged.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (mHelper == null) return;

            if (result.isSuccess()) {
            	AlertMe("Butterfly Feature Unlocked", "You can find the instructions and performance videos on our web site.\n\nMagic Butterfly Packs are available from our online store or any good magic shop.", false);
            	save_BoolPrefs(KEY_PURCHBUTT, true);
            } else {
            	AlertMe("In-App Purchase Failed", "Your account has not been charged. Please try again.", false);
            }
        }
    };
    
    /**
     * Fallback used when FileUtils cannot give a path. It reads the first column of the first row,
     * keeps the text after the last colon as an image id (image:42 gives 42), and looks up that
     * id's DATA column in the external MediaStore images. It returns null when a query gives no
     * cursor or no row.
     */
    public String FixThePath(Uri myUri) {
    		
    		String myPath=null;
			Cursor cursor = getContentResolver().query(myUri, null, null, null, null);
			if (cursor == null) return null;
			if (!cursor.moveToFirst()) { cursor.close(); return null; }
			String document_id = cursor.getString(0);
			document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
			cursor.close();

			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ", new String[]{document_id}, null);
			if (cursor == null) return null;
			if (cursor.moveToFirst())
				myPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
			return myPath;
    }
	
    /**
     * Handles only successful results with the shared request code. myIntentVar picks the slot,
     * and each branch resolves the path, decodes a thumbnail sized to the view's current size,
     * then stores the path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {   
    	        super.onActivityResult(requestCode, resultCode, data);
    	        
    	        if (resultCode == RESULT_OK) {
    	            if (requestCode == SELECT_PICTURE) {
    	            	Uri selectedImageUri = data.getData();
    	            	String path = FileUtils.getPath(this, selectedImageUri);
   	            	
    	            	if (myIntentVar == 1) {
    	            		if (selectedImageUri!=null && selectedImageUri.toString().length()>0) {
    	            			if (path == null) path = FixThePath(selectedImageUri);
	            				
    	            			startup_image.setImageBitmap(resizeBitMapImage(path, startup_image.getWidth(),startup_image.getHeight()));
    	            			save_StringPrefs(KEY_STARTUP_IMAGE,path);
    	            			Log.d(TAG,"Startup Image Path : " + path);
    	            		} else {
    	            			Log.d(TAG,"selectedImageUri(1) is null");
    	            		}
    	            	} else if (myIntentVar == 2) {
    	            		if (selectedImageUri!=null && selectedImageUri.toString().length()>0) {
    	            			if (path == null) path = FixThePath(selectedImageUri);
    	            			
    		    			    background_image.setImageBitmap(resizeBitMapImage(path, background_image.getWidth(), background_image.getHeight()));
    		    			    save_StringPrefs(KEY_BACKGROUND_IMAGE,path);
    		    			    Log.d(TAG,"Background Image Path : " + path);
    	            		} else {
    		    				Log.d(TAG,"selectedImageUri(2) is null");
    		    			}
    	            	} else if (myIntentVar == 3) {
    	            		if (selectedImageUri!=null && selectedImageUri.toString().length()>0) {
    	            			if (path == null) path = FixThePath(selectedImageUri);
    	            			
	            				startup_image2.setImageBitmap(resizeBitMapImage(path, startup_image2.getWidth(), startup_image2.getHeight()));
	            				save_StringPrefs(KEY_STARTUP_IMAGE2,path);
	            				Log.d(TAG,"Startup Image2 Path : " + path);
    	            		} else {
    	            			Log.d(TAG,"selectedImageUri(3) is null");
    	            		}
    	            	} else if (myIntentVar == 4) {
    	            		if (selectedImageUri!=null && selectedImageUri.toString().length()>0) {
    	            			if (path == null) path = FixThePath(selectedImageUri);
    	            			
	            				startup_image3.setImageBitmap(resizeBitMapImage(path, startup_image3.getWidth(), startup_image3.getHeight()));
	            				save_StringPrefs(KEY_STARTUP_IMAGE3,path);
	            				Log.d(TAG,"Startup Image3 Path : " + path);
    	            		} else {
    	            			Log.d(TAG,"selectedImageUri(4) is null");
    	            		}
    	            	} else if (myIntentVar == 5) {
    	            		if (selectedImageUri!=null && selectedImageUri.toString().length()>0) {
    	            			if (path == null) path = FixThePath(selectedImageUri);
    	            				
	            				custom_finger.setImageBitmap(resizeBitMapImage(path, custom_finger.getWidth(), custom_finger.getHeight()));
	            				save_StringPrefs(KEY_CUSTOM_FINGER_PATH,path);
	            				Log.d(TAG,"Custom Finger Path : " + path);
    	            			// Rebuilds the rotated finger preview from the newly picked file.
    	            			RotateScaleFinger();
    	            		} else {
    	            			Log.d(TAG,"selectedImageUri(5) is null");
    	            		}
    	            	} else if (myIntentVar == 6) {
    	            		if (selectedImageUri!=null && selectedImageUri.toString().length()>0) {
    	            			if (path == null) path = FixThePath(selectedImageUri);
    	            			
	            				startup_image4.setImageBitmap(resizeBitMapImage(path, startup_image4.getWidth(), startup_image4.getHeight()));
	            				save_StringPrefs(KEY_STARTUP_IMAGE4,path);
	            				Log.d(TAG,"Startup Image4 Path : " + path);
    	            		} else {
    	            			Log.d(TAG,"selectedImageUri(6) is null");
    	            		}
    	            	}
    	        
    	        }	 
    	    }
    }
    
    	/**
    	 * Returns the DATA column of the URI's first row, or null with a toast when the query
    	 * gives no cursor.
    	 */
    	public String getPath (Uri uri) {
        String selectedImagePath = null;
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery (uri, projection, null, null, null);
        if (cursor != null ) {
            int columnIndex = cursor.getColumnIndexOrThrow (MediaStore.Images.Media.DATA);
            cursor.moveToFirst ();
            selectedImagePath = cursor.getString(columnIndex);
        } else
        	showToast("No image returned",true);
        
        return selectedImagePath;
    }
    
    /**
     * Flips the stored index, so index 0 shows widgets and stores 1, and clears the stored path so
     * the index decides the image on the next load.
     */
    public void buttonReset_click(View view) {
    		
    		LogFlurryEvent("Spider Startup Reset Clicked");
    		int resID= 0;
    		int myStartupIndex = get_IntPrefs(KEY_STARTUP_INDEX1);
    		// Toggle between the two built-in startup images
    		if (myStartupIndex == 0) {
    			resID = getResources().getIdentifier("widgets", "drawable", getPackageName());
    			myStartupIndex = 1;
    		} else {
	    		resID = getResources().getIdentifier("startup", "drawable", getPackageName());
	    		myStartupIndex = 0;
    		}
    		startup_image.setImageResource(resID);
    		Log.d(TAG,"Reset startup Image");
    		
    		save_StringPrefs(KEY_STARTUP_IMAGE, "");
    		save_IntPrefs(KEY_STARTUP_INDEX1, myStartupIndex);
    		Log.d(TAG,"Startup Reset myStartupIndex: " + myStartupIndex);
	}
	
	public void buttonReset2_click(View view) {
		LogFlurryEvent("Cockroach Startup Reset Clicked");
		int resID2= 0;
		int myStartupIndex2 = get_IntPrefs(KEY_STARTUP_INDEX2);
		if (myStartupIndex2 == 0) {
			resID2 = getResources().getIdentifier("widgets", "drawable", getPackageName());
			myStartupIndex2 = 1;
		} else {
			resID2 = getResources().getIdentifier("startup", "drawable", getPackageName());
			myStartupIndex2 = 0;
		}
		startup_image2.setImageResource(resID2);
		Log.d(TAG,"Reset startup Image2");
		save_StringPrefs(KEY_STARTUP_IMAGE2,"");
		save_IntPrefs(KEY_STARTUP_INDEX2, myStartupIndex2);
		Log.d(TAG,"Startup2 Reset myStartupIndex: " + myStartupIndex2);
	}
	
	/**
	 * The butterfly slot has one default, so reset just restores startup3 and clears the path.
	 */
	public void buttonReset3_click(View view) {
		LogFlurryEvent("Butterfly Startup Reset Clicked");
		int resID = getResources().getIdentifier("startup3", "drawable", getPackageName());
		startup_image3.setImageResource(resID);
		Log.d(TAG,"Reset startup Image3");
		save_StringPrefs(KEY_STARTUP_IMAGE3,"");
	}
	
	public void buttonReset4_click(View view) {
		LogFlurryEvent("Spider Card Startup Reset Clicked");
		int resID = getResources().getIdentifier("cardlocator", "drawable", getPackageName());
		startup_image4.setImageResource(resID);
		Log.d(TAG,"Reset startup Image4");
		save_StringPrefs(KEY_STARTUP_IMAGE4,"");
	}
	
	
	/**
	 * Enables or disables one radio button found by its id.
	 */
	public void EnableRadio(int radioName, boolean isEnabled) {
		RadioButton radio_button =(RadioButton)findViewById(radioName);
		radio_button.setEnabled(isEnabled);
	}
	
	/**
	 * Runs for both user taps and the setChecked calls made during loading, so it always saves.
	 * Only the background and camera groups show alerts, and those are skipped while isLoading is
	 * true.
	 */
	@Override
	public void onCheckedChanged(RadioGroup buttonGroup, int id) {
		
		if (buttonGroup == segmentStartup) {
			if (id == R.id.button_on) {
				save_BoolPrefs(KEY_STARTUP, true);
			} else if (id == R.id.button_off) {
				save_BoolPrefs(KEY_STARTUP, false);
			}		
		} else if (buttonGroup == segmentStartup2){
			if (id == R.id.button_on2) {
				save_BoolPrefs(KEY_STARTUP2, true);
			} else if (id == R.id.button_off2) {
				save_BoolPrefs(KEY_STARTUP2, false);
			}
		}else if (buttonGroup == segmentStartup3) {
			if (id == R.id.button_on3) {
				save_BoolPrefs(KEY_STARTUP3, true);
			} else if (id == R.id.button_off3) {
				save_BoolPrefs(KEY_STARTUP3, false);
			}
		}else if (buttonGroup == segmentStartup4) {
			if (id == R.id.button_on4) {
				save_BoolPrefs(KEY_STARTUP4, true);
			} else if (id == R.id.button_off4) {
				save_BoolPrefs(KEY_STARTUP4, false);
			}		
		} else if (buttonGroup == segmentBackground) {
			if (id == R.id.solid) {
				LogFlurryEvent("Solid Background");
				save_IntPrefs(KEY_BACKGROUND, 1);
				if (!isLoading) {
					AlertMe("Solid Background", "This will play the animation on a white background.\n\nUse this or 'Library' if you have no camera.",false);
				}
			} else if (id == R.id.snapshot) {
				LogFlurryEvent("Snapshot Background");
				save_IntPrefs(KEY_BACKGROUND, 2);
				if (!isLoading) {
					AlertMe("SnapShot Background", "This will allow you to take a photo of the spectator's hand and play the animation on top of that photo.",false);
				}
			} else if (id == R.id.library) {
				// Library mode is stored even if no picture is then chosen; with an empty path,
				// the next load shows the noimageset thumbnail.
				LogFlurryEvent("Library");
				
				if (!isLoading) {
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Library Background");
					alertDialog.setCancelable(false); 
					alertDialog.setMessage("Use this to set an image from your library as the background instead of taking a photo.\n\nMake sure you do select a photo otherwise you will get a 'No Image Set' background.");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",							
					new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog,int which) {
							myIntentVar = 2;
							
							Intent intent = new Intent();
							{
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);					
							}
						}
					});
					
					alertDialog.show(); 
				}
				save_IntPrefs(KEY_BACKGROUND, 3);
			}
		} else if (buttonGroup == segmentCamera) {
			if (id == R.id.ckdefault) {
				//this is for older phones
				LogFlurryEvent("Default Camera");
				save_IntPrefs(KEY_CAMERA, 1);
				if (!isLoading) {
					AlertMe("Default Camera", "This is the best mode for older devices with low memory.\n\nUse this if 'Quality' doesn't work.",false);
				}
			} else if (id == R.id.ckquality) {
				//for newer phones
				LogFlurryEvent("Quality Camera");
				save_IntPrefs(KEY_CAMERA, 2);
				if (!isLoading) {
					AlertMe("Quality Camera", "This is the best mode for newer devices.\n\nIf it doesn't work go back to 'Default' mode.",false);
				}
			} else if (id == R.id.cknative) {
				LogFlurryEvent("Native Camera");
				save_IntPrefs(KEY_CAMERA, 3);
				if (!isLoading) {
					AlertMe("Native Camera", "This will use the built in camera app of your device.\n\nIt adds an extra 'confirmation' step and you will need to delete your own photos.\n\nIt may also require that an SD card be installed.",false);
				}
			}
		}
	}
	
	/**
	 * Decodes an image file scaled down toward a target size. A first bounds-only pass reads its
	 * dimensions, and then a power-of-two sample size is chosen. For example, a 3000x4000 image
	 * with a 50x75 target scales by height: 4000/75 is 53, which rounds down to 32, giving about
	 * 94x125.
	 */
	public static Bitmap resizeBitMapImage(String filePath, int targetWidth, int targetHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		// Note the inJustDecodeBounds=true was added here to stop decodeFile returning an actual bitmap	
		BitmapFactory.decodeFile(filePath, options);
		
		// Work out what scaling needs doing
		double sampleSize = 0;
		// Scales along the axis whose size differs more from the target.
		Boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math.abs(options.outWidth - targetWidth);

		// Images smaller than 819 pixels in area keep a sample size of 0, which BitmapFactory
		// treats as 1, so they decode at full size.
		if (options.outHeight * options.outWidth * 2 >= 1638) {
			if (scaleByHeight ) {
				// Integer division rounds down, so 4000/75 gives 53.
				sampleSize = options.outHeight / targetHeight; 
			} else {
				sampleSize = options.outWidth / targetWidth;
			}
		
			// Rounds down to a power of two, so 53 becomes 32. A ratio of 0 gives the log of zero,
			// which is negative infinity, so the power is 0 and again means no scaling.
			sampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));
		}
		// Re-declare the options variable to decode fully
		options.inJustDecodeBounds = false;
		
		// Gives the decoder a 128-byte scratch buffer for the full decode.
		options.inTempStorage = new byte[128]; 
		
		// Keep doubling the sample size until decoding succeeds
		while (true) { 
	      try {
	    	options.inSampleSize = (int) sampleSize;
	        return BitmapFactory.decodeFile(filePath, options);
	      }
	      catch(Exception ex) {
	             sampleSize = sampleSize * 2;
	      }
	    }
	}
	
	/**
	 * Returns the display width in pixels, using getSize on API 13 and later.
	 */
	public static double ScWth(Context context) {
		
		int mywidth=0;		
		
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		Display display = windowManager.getDefaultDisplay();
	    
	    if (Build.VERSION.SDK_INT >= 13) {
	    		Point size = new Point();
	    		display.getSize(size);
	    		mywidth = size.x;
	    } else {
	    		//Pixel width of screen for the display
	    		mywidth = display.getWidth();
	    }
		
		return mywidth;
	}

	/* Get the screen height */
	public static double ScHgt(Context context) {
		
		int myheight=0;		
		
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		Display display = windowManager.getDefaultDisplay();
	    
	    if (Build.VERSION.SDK_INT >= 13) {
	    		Point size = new Point();
	    		display.getSize(size);
	    		myheight = size.y;
	    } else {
	    		//Pixel height of screen for the display
	    	    myheight = display.getHeight();
	    }

		return myheight;
	}
	
	/**
	 * Decodes the image for the stored finger style, rotates it by 90 degrees, mirrors it when
	 * left-handed, and shows it in the finger size preview. A style name that matches none of the
	 * branches leaves the preview unchanged.
	 */
	public void RotateScaleFinger() {
		
		Bitmap bMap = null;
		myFinger = get_StringPrefs(KEY_FINGER);
		
		if (myFinger.equalsIgnoreCase("light")) { 
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerlight);
		} if (myFinger.equalsIgnoreCase("red")) {
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerred);
		} if (myFinger.equalsIgnoreCase("brown")) {
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerbrown);
		} if (myFinger.equalsIgnoreCase("dark")) {
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerdark);
		} if (myFinger.equalsIgnoreCase("lightThin")) {
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerlightthin);
		} if (myFinger.equalsIgnoreCase("redThin")) {
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerredthin);
		} if (myFinger.equalsIgnoreCase("brownThin")) {
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerbrownthin);
		} if (myFinger.equalsIgnoreCase("darkThin")) {
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerdarkthin);
		} if (myFinger.equalsIgnoreCase("custom")) {
			String mycustomfingerpath = get_StringPrefs(KEY_CUSTOM_FINGER_PATH);
			if (mycustomfingerpath.equals("")) {
				
				if (leftHanded)
					bMap = BitmapFactory.decodeResource(getResources(), R.drawable.sharpie_left);
				else
					bMap = BitmapFactory.decodeResource(getResources(), R.drawable.sharpie);
			} else {
				// A custom file is decoded at full size; if it cannot be decoded, bMap stays null
				// and the preview is not changed.
				bMap = BitmapFactory.decodeFile(mycustomfingerpath);
				
			}
		}
	
		
		if (bMap != null) {
			
			try {
				Matrix mat = new Matrix();
					
				mat.reset();
				mat.setRotate(90);
				// Rotating by 90 degrees swaps the dimensions, so a 200x400 image becomes 400x200.
				Bitmap resizedBitmap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), mat, true);
			
				// For left-handed use, the rotated image is mirrored before it is shown rather
				// than shown directly.
				if (leftHanded) {
					flipImageViewBitmap(finger_sizer, resizedBitmap);
				} else {
					finger_sizer.setImageBitmap(resizedBitmap);
				}
				
	        } catch (OutOfMemoryError e) {
	        	showToast("RotateScaleFinger:OutOfMemoryError:\n" + e.getMessage(), false);
	        } catch (Exception e) {
	        	showToast("RotateScaleFinger:General Exception:\n" + e.getMessage(), false);
	        }	
		}
	}
	
	
	/**
	 * Builds a horizontally mirrored copy of the bitmap and puts it in the given view; a failure
	 * leaves the view as it was and shows a debug toast.
	 */
	private void flipImageViewBitmap(ImageView myImageView, Bitmap myBitmap) {
		
		try {
		    Matrix matrix = new Matrix();
		    matrix.preScale(-1.0f, 1.0f);   // minus is the direction, and one means the image size
		    Bitmap mirrorBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
		    
		    myImageView.setImageBitmap(mirrorBitmap);

		 
		} catch (Exception e) {
			showToast("Animate:flipImageViewBitmap:Unable to flip image:\n" + e.getMessage(), false);
		}	
		
	}	
	
	/**
	 * Sizes and places a view from fractions of the screen; on a 720-wide screen, percent_width
	 * 0.5 gives 360 pixels, and myObject is the view's resource id.
	 */
	public void moveIV(double percent_width, double percent_height,double percent_x, double percent_y, int myObject) {
		
		int width = (int)Math.round(ScWth(this) * percent_width);
		int height = (int)Math.round(ScHgt(this) * percent_height);
		int my_x = (int)Math.round(ScWth(this) * percent_x);
		int my_y = (int)Math.round(ScHgt(this) * percent_y);
		
		Log.d(TAG,"Object: " + myObject + "/Width: " + width + "/Height: " + height + "/x: " + my_x + "/y: " + my_y);
		
		//TODO: The AbsoluteLayout is DEPRECATED
		AbsoluteLayout.LayoutParams myParam = new AbsoluteLayout.LayoutParams(width, height, my_x, my_y);

		ImageView thisIV = (ImageView)findViewById(myObject);
		thisIV.setLayoutParams(myParam);
		
	}
}
