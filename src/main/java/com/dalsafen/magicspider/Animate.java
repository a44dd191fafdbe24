/*
 * Runs a timed magic-trick animation of a spider, cockroach or butterfly. The animal is drawn as
 * numbered drawable frames on stacked image layers, with an animated finger, card and web, over a
 * white, stored-image or camera-photo background. onCreate reads preferences, sizes the finger and
 * card layers and registers the surface callbacks. Those callbacks either open the rear camera and
 * start its preview, or start the animation thread at once; a tap then captures the photo, frees
 * the camera and starts the thread, while the native camera path starts it from onActivityResult
 * through RunAfterIntent. The worker thread posts one frame step per tick to the UI thread, and
 * the counter iFrameCount is shared with the touch listener, where a double tap skips a hold and a
 * pinch cancels, and with onPause, which pushes it past the end. Finger, card and web positions
 * use a 320 by 480 design space scaled to the screen, while the animal layer is placed by
 * fractions of the screen.
 */
package com.dalsafen.magicspider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Animate extends Activity implements SurfaceHolder.Callback {
	
	
	// Variables used for Animation loops, Preferences, Touch Events, Camera objects 
	
	// Constants, Tags and Values set with User Preferences
	
	private SurfaceView sv;
	/**
	 * Camera held while the live preview runs, or null when none is held; the touch listener
	 * ignores gestures while this is set, so animation controls only work once the capture has
	 * released it.
	 */
	private Camera mCamera;
	/**
	 * Absolute path of the file the native camera app writes into; it is cleared after a
	 * successful result, so onDestroy only deletes a file whose capture did not complete.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Thumbnail taken from a small-photo result; it is saved and restored with the instance state.
	 */
	private Bitmap mImageBitmap;

	/**
	 * Set while a capture is running so a second tap cannot call takePicture again before the
	 * picture callback clears it.
	 */
	private boolean inProgress=false;
	/**
	 * Set by onPause; the next frame step then pushes iFrameCount to 1500, past every animal's end
	 * frame, so the worker loop stops.
	 */
	private boolean activityPaused=false;
	/**
	 * Gates TakePicture_click: while false a tap only starts autofocus. It becomes true when
	 * autofocus is off, when a mode that needs no focus pass is chosen, when focus cannot be used,
	 * or when a focus pass reports back.
	 */
	private boolean shutterEnabled=false;
	private boolean myFlash=false;
	private boolean mySound=false;
	private boolean myShowFinger=false;
	private boolean myVibrate=false;
	private boolean myCard=false;
	private boolean leftHanded=false;
	private boolean cardHalfWay=false;
	private boolean myDebug=false;
	private boolean myUseAutoFocus=false;
	private boolean useCaterpillar=false;
	private boolean useChrysalis=false;
	private boolean cardGone=false;
	private boolean pinchToCancel=false;
	/**
	 * True only while a hold frame whose delay is 99 is running; a quick double tap then jumps
	 * iFrameCount to goToNextFrame.
	 */
	private boolean continueWithDoubleTap=false;	
	/**
	 * True from launching the camera app until an OK result arrives, so the onPause caused by the
	 * camera app covering this screen does not finish the activity.
	 */
	private boolean myIntentRunning=false;
	
	/**
	 * Sleep between frame steps, set at the start of each run: 43 ms normally, about 23 steps per
	 * second, and 86 ms in native camera mode.
	 */
	private int ms_per_frame=43;
	
	/**
	 * Resting x of the finger in the 320-wide design space, worked out from fingersize and
	 * handedness when the animation starts.
	 */
	private int lfingerInX=0;

	/**
	 * Length in ms of each finger up or down stroke; strokes are queued four frames apart, about
	 * 172 ms at 43 ms per step, so each one ends before the next starts.
	 */
	private int lUpDownDuration=125;
	/**
	 * Upper and lower finger y in design units, derived from fingersize for the chosen animal when
	 * the animation starts.
	 */
	private int lUpDownTop=0;
	private int lUpDownBottom=0;
	/**
	 * Gesture state, one of IDLE, TOUCH or PINCH; a move event while in PINCH cancels the
	 * animation.
	 */
	private int touchState=0;
	
	private int resID=0;
	private int fingersize=0;
	private int cardsize=0;
	/**
	 * Finger and card layer sizes in real pixels, scaled from the design-unit preferences in
	 * onCreate.
	 */
	private int scaled_FingerSizeW=0;
	private int scaled_CardSizeW=0;
	private int scaled_CardSizeH=0;
	/**
	 * Design-space x where the finger is placed at the screen edge before it slides in; fixed per
	 * hand, with a small shift above fingersize 185.
	 */
	private int stageFinger=0;
	/**
	 * Animal from preferences: 1 cockroach, 2 spider, 3 butterfly. It selects the frame table, the
	 * frame-name prefix and the finger heights.
	 */
	private int SpiderType=0;
	/**
	 * Background type: 1 white, 2 camera, 3 stored image. SetSolidBackground changes it to 1 and
	 * saves that when the camera cannot be used.
	 */
	private int myBackground=0;
	/**
	 * Camera mode within background 2: 3 uses the camera app through an intent, 2 hides the
	 * background image layer after capture, and other values decode the captured JPEG into that
	 * layer.
	 */
	private int myCamera=0;
	/**
	 * Counts repeats of the current hold or fade frame; every hold case sets it back to 1 on
	 * leaving, so a new hold frame starts counting from 1.
	 */
	private int holdCount=0;
	/**
	 * Frame a double tap jumps to; set by the hold frame that enabled continueWithDoubleTap.
	 */
	private int goToNextFrame=0;
	/**
	 * Current animation frame. The worker thread reads it as its loop bound, while UI-thread steps
	 * advance it, hold it by decrementing, jump it forward, and set it to 1500 to stop.
	 */
	private int iFrameCount=0;
	
	private float cardLastX=0,cardLastY=0,TouchLastX=0,TouchLastY=0,myX=0,mydX=0,myY=0,mydY=0;

	private int myScreenWidth=0;
	private int myScreenHeight=0;
	
	/**
	 * Hold lengths for each animal's hold frames, read from preferences when the animation starts;
	 * each unit is about one second at normal speed, and 99 waits for a double tap.
	 */
	private int spider_delay1,spider_delay2,spider_delay3,spider_delay4,spider_delay5;
	private int butterfly_delay1,butterfly_delay2,butterfly_delay3,butterfly_delay4,butterfly_delay5;
	private int roach_delay1,roach_delay2,roach_delay3;
	
	/**
	 * Double-tap tracking: clickCount counts presses, and duration sums how long each press was
	 * held; both are cleared after the second release.
	 */
	private int clickCount=0;
	private long startTime=0;
	private long duration=0;
	float distCurrent=0;
    private static final int IDLE = 0;
    private static final int TOUCH = 1;
    private static final int PINCH = 2;
    /**
     * Limit in ms on the summed hold time of both presses for a double tap to count; presses of
     * 120 and 150 ms sum to 270 and qualify.
     */
    private static final int MAX_DURATION = 500;
    private static final boolean DEBUG = true;
	public static final int MEDIA_TYPE_IMAGE = 1;
	private static final String TAG = null;
	private static final String KAPIKEY = "YOUR_FLURRY_API_KEY";
	
	// Intent and Bitmap management attributes and types
    private static final int ACTION_TAKE_PHOTO_B = 1;
    /**
     * Request codes for startActivityForResult; onCreate launches the full-size request, and
     * onActivityResult handles both codes.
     */
    private static final int ACTION_TAKE_PHOTO_S = 2;
    	   
    /**
     * Bundle keys for the thumbnail bitmap and for whether the background layer was showing it.
     */
    private static final String BITMAP_STORAGE_KEY = "viewbitmap";
    private static final String IMAGEVIEW_VISIBILITY_STORAGE_KEY = "imageviewvisibility";	
	
    //File output format
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    private String myFlashMode="";
    private String image="";
    private String myFinger="";
    private String myCardVal="";
    
	/**
	 * Set once in onCreate by API level and used by getAlbumDir to find the folder for native
	 * camera photos.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	
    private Uri mCapturedImageURI = null;
    /**
     * Bundle keys that carry the photo path and URI across a recreation while the camera app is in
     * front.
     */
    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";
    private static final String CAPTURED_PHOTO_URI_KEY = "mCapturedImageURI";    

	
	// Preference elements
	private SharedPreferences myPrefs;
	private SharedPreferences.Editor myEditor;
	
	// User Preference Keys
    /**
     * Shared Preference keys
     */
    public static final String KEY_VERSION    = "version_key";
    public static final String KEY_STARTUP    = "startup_key";    
    public static final String KEY_CAMERA    = "camera_key";
    public static final String KEY_BACKGROUND        = "background_key";
    public static final String KEY_SPIDER        = "spider_key";    
    public static final String KEY_FLASH     = "flash_key";
    public static final String KEY_SOUND     = "sound_key";
    public static final String KEY_VIBRATE    = "vibrate_key";
    public static final String KEY_DEBUG = "debug_key";
    public static final String KEY_LEFTHANDED = "lefthanded_key";
    public static final String KEY_SHOWFINGER = "showfinger_key";
    public static final String KEY_FINGER     = "finger_key";
    public static final String KEY_CUSTOM_FINGER     = "customfinger_key";
    public static final String KEY_CUSTOM_FINGER_PATH     = "customfingerpath_key";
    /**
     * Sizes are stored in design units; 0 means unset, and onCreate then stores 330 for the finger
     * and 250 for the card.
     */
    public static final String KEY_FINGERSIZE    = "fingersize_key";
    public static final String KEY_CARDSIZE    = "cardsize_key";
    public static final String KEY_CARD     = "card_key";
    public static final String KEY_CARD_HALFWAY = "card_half_key";
    public static final String KEY_CARD_VAL = "card_val_key";
    public static final String KEY_STARTUP_IMAGE2 = "startup_image";
    public static final String KEY_STARTUP2 = "startup_key2";
    public static final String KEY_STARTUP_IMAGE = "startup_image";
    public static final String KEY_BACKGROUND_IMAGE = "background_image";    
    public static final String KEY_AUTOFOCUS     = "autofocus_key";
    public static final String KEY_FOCUSMODE     = "focusmode_key";    
    public static final String KEY_FLASHMODE     = "flashmode_key";
    public static final String KEY_BUTTERFLY1     = "butterfly1_key";
    public static final String KEY_BUTTERFLY2     = "butterfly2_key";
    public static final String KEY_BUTTERFLY3     = "butterfly3_key";
    public static final String KEY_BUTTERFLY4     = "butterfly4_key";
    public static final String KEY_BUTTERFLY5     = "butterfly5_key";
    public static final String KEY_ROACH1     = "roach1_key";
    public static final String KEY_ROACH2     = "roach2_key";
    public static final String KEY_ROACH3     = "roach3_key";
    public static final String KEY_SPIDER1     = "spider1_key";
    public static final String KEY_SPIDER2     = "spider2_key";
    public static final String KEY_SPIDER3     = "spider3_key";
    public static final String KEY_SPIDER4     = "spider4_key";
    public static final String KEY_SPIDER5     = "spider5_key";
    public static final String KEY_CATERPILLAR     = "caterpillar_key";
    public static final String KEY_CHRYSALIS     = "chrysalis_key";    
    
	/**
	 * Builds the screen before any surface exists: finds the layers, reads preferences, sizes and
	 * loads the finger and card layers, and registers the surface callbacks and the touch
	 * listener. In native camera mode it then launches the camera app. Each stage has its own
	 * catch, so a failure shows a debug toast and the later stages still run.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_animate);
          
		try {
			background_image = (ImageView) findViewById(R.id.backgroundLayer);
			imgChrysalis = (ImageView) findViewById(R.id.imgChrysalis);
			fade_image = (ImageView) findViewById(R.id.fadeLayer);
			spider_image = (ImageView) findViewById(R.id.spiderLayer);
			finger_image = (ImageView) findViewById(R.id.fingerLayer);
			card_image = (ImageView) findViewById(R.id.cardLayer);
			web_image = (ImageView) findViewById(R.id.webLayer);
			
			Log.d(TAG,"OnCreate");
			// Set preparation variables for later use
			myScreenWidth = (int) ScWth(this);
			// Screen size is read once here, and every later scale factor divides it by the 320 by
			// 480 design size.
			myScreenHeight = (int) ScHgt(this);
			mImageBitmap=null;
			
			if (Build.VERSION.SDK_INT >= 8) {
				mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
			} 
			else {
				mAlbumStorageDirFactory = new BaseAlbumDirFactory();
			}
			
			// Load user preferences
			myPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			
			// Get Preferences
			myBackground = get_IntPrefs(KEY_BACKGROUND);
			myCamera = get_IntPrefs(KEY_CAMERA);
			fingersize = get_IntPrefs(KEY_FINGERSIZE);
			cardsize = get_IntPrefs(KEY_CARDSIZE);
			leftHanded = get_BoolPrefs(KEY_LEFTHANDED);
			myUseAutoFocus = get_BoolPrefs(KEY_AUTOFOCUS);
	        useCaterpillar = get_BoolPrefs(KEY_CATERPILLAR);
	        useChrysalis = get_BoolPrefs(KEY_CHRYSALIS);
			myDebug = get_BoolPrefs(KEY_DEBUG);
			SpiderType = get_IntPrefs(KEY_SPIDER);
			myCard = get_BoolPrefs(KEY_CARD);
			cardHalfWay = get_BoolPrefs(KEY_CARD_HALFWAY);

		}
		catch (Exception ef)
		{
			showToast("Animate:onCreate:GetPrefs:\n" + ef.getMessage(),false);
			ef.printStackTrace();
		}
		
		try
		{
		// Set Finger Prep
			if (fingersize==0)
			{
				// An unset size reads as 0, so the default is written back and later reads,
				// including the animation's, see it.
				fingersize=330;
				save_IntPrefs(KEY_FINGERSIZE, 330);
			}
		
			// Example: fingersize 330 on a 720 px wide screen gives 330 * 2.25 = 742 px; the
			// finger layer is square, so this is also its height.
			scaled_FingerSizeW = (int)(fingersize * (myScreenWidth/320.0));
			Log.d(TAG,"scaled_FingerSizeW: " + scaled_FingerSizeW + "|scaled_FingerSizeH: " + scaled_FingerSizeW);
			// An x of 325 design units is 731 px on a 720 px screen, just past the right edge, so
			// the finger starts hidden.
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(scaled_FingerSizeW,scaled_FingerSizeW,(int)(325.0 * (myScreenWidth/320.0)),0);
			finger_image.setLayoutParams(params);
			// Loads the finger bitmap after the layout is set; it needs leftHanded, read above, to
			// decide whether to mirror.
			RotateScaleFinger();
			
			if (cardsize==0)
			{
				cardsize=250;
				save_IntPrefs(KEY_CARDSIZE, 250);
			}
		
			// Example for cardsize 250 on a 720 by 1280 screen: width 250 * 0.476 * 2.25 = 267 px,
			// height 250 * 1280 / 480 = 666 px.
			scaled_CardSizeW = (int)(cardsize * 0.476 * (myScreenWidth/320.0));	
			scaled_CardSizeH = (int)(cardsize * (myScreenHeight/480.0));	
			Log.d(TAG,"scaled_CardSizeW: " + scaled_CardSizeW + "|scaled_CardSizeH: " + scaled_CardSizeH);
	        // Card and web share one layout: x is 96 design units, 216 px on a 720 px screen, and
	        // y is minus the card height, so both start just above the top edge.
	        android.widget.AbsoluteLayout.LayoutParams params1 = new android.widget.AbsoluteLayout.LayoutParams(scaled_CardSizeW,scaled_CardSizeH,(int)(96.0 * (myScreenWidth/320.0)),-scaled_CardSizeH);
	        card_image.setLayoutParams(params1);
	        web_image.setLayoutParams(params1);
			RotateScaleCard();

		}
		catch (Exception ef)
		{
			showToast("Animate:onCreate:Prep:Finger:\n" + ef.getMessage(),false);
			ef.printStackTrace();
		}
		
		// Prepare camera and surface variables
		try
		{
	        sv=(SurfaceView)findViewById(R.id.surfaceView);
	        sHolder = sv.getHolder();
	        
	        // Before API 11 a surface used for camera preview has to be declared push-buffer type;
	        // later versions set this on their own.
	        if(Build.VERSION.SDK_INT<11) 
	        {
				sHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        }
	        
	        // Registering the callback moves the rest of the setup into surfaceCreated and
	        // surfaceChanged.
	        sHolder.addCallback(this);        
		}
		catch (Exception ef)
		{
			showToast("Animate:onCreate:Prep:SurfaceView:\n" + ef.getMessage(),false);
			ef.printStackTrace();
		}
		
		try
		{
			// Prepare touch capture and other builds
			// Ensure we don't have a touch event active

			distCurrent=1;
			// Both pinch distances start at 1; the touch handler overwrites them once two fingers
			// are down.
			dist0=1;
			
			// Gestures are read from the animal layer, and the listener only acts on them once no
			// camera is held.
			spider_image.setOnTouchListener(MyOnTouchListener);
			touchState = IDLE;
			
			// Without autofocus the shutter is ready at once
			if(!myUseAutoFocus)
			{
				shutterEnabled=true;
			}
			// Keep the screen on
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	 
		}
		catch (Exception ef)
		{
			showToast("Animate:onCreate:Prep:SizeLayers:\n" + ef.getMessage(),false);
			ef.printStackTrace();
		}
		
    	// Start camera if that is what is being used
        if (myBackground==2 && myCamera==3)
        {
			// In native camera mode the camera app is launched right away, and the animation
			// starts from onActivityResult after a successful capture.
			if(isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE))
			{
	        	// Set before launching so the onPause that follows does not finish this activity.
	        	myIntentRunning=true;
	        	myCameraIntent(ACTION_TAKE_PHOTO_B);
			} 
			else 
			{
				showToast("The Native Camera Intent is not available.",true);     
			}        	
        }
    }
	
    /* Called at the start of the visible lifetime. */
    @Override
    public void onStart(){
        // Analytics sessions and events are only used from API 9 on; the same check guards onStop
        // and LogFlurryEvent.
        Log.d(TAG, "OnStart");
        super.onStart();
        if (Build.VERSION.SDK_INT >= 9)
        {
	        // A return within 60 seconds continues the same analytics session.
	        FlurryAgent.setContinueSessionMillis(60000);
	    	FlurryAgent.onStartSession(this, KAPIKEY);
			LogFlurryEvent("Start Animate");
        }
    }
    
    /* Called at the start of the active lifetime. */
    @Override
    public void onResume(){
        super.onResume();
        Log.d(TAG, "OnResume");
        activityPaused=false;
        iFrameCount=0;

    }
    
    /**
     * Leaving the screen ends the trick: unless the camera app is in front, it stops the frame
     * loop, turns the flash off, frees the camera and finishes the activity.
     */
    @Override
    public void onPause() {
    	super.onPause();
    	Log.d(TAG, "OnPause");
		// Skip while the camera intent is running so the animation is not cancelled
        if (!myIntentRunning)
        {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    activityPaused=true;
		    Log.d(TAG, "onPause");
			pinchToCancel=true;
			LogFlurryEvent("Pinch");
		    // 1500 is past every animal's last frame, so the worker loop exits after its current
		    // sleep.
		    iFrameCount=1500;
		    
		    // Turn flash off and free the camera if it is used
		    if (myBackground==2 && myCamera!=3)
		    {
		    	if (mCamera!=null)
		    	{
		    		// The flash is switched off through the shared parameters before the camera is
		    		// released.
		    		parameters.setFlashMode("off");
		    		mCamera.setParameters(parameters);
		    		stopPreviewAndFreeCamera();
		    	}
		    }
		    // Force garbage collection in case of memory hole
		    System.gc();
		    finish();
        } 
    }
    
    /* Called at the end of the visible lifetime. */
    @Override
    public void onStop(){
        super.onStop();
        Log.d(TAG, "OnStop");
        if (Build.VERSION.SDK_INT >= 9)
        {
        // Flurry end session
        FlurryAgent.onEndSession(this);
        }
    }
    
    /* The final call you receive before your activity is destroyed. */
    @Override
    public void onDestroy(){
        // Clears the background and deletes a photo file left from a native capture;
        // handleBigCameraPhoto clears the path after a successful capture, so only the file of an
        // unfinished capture is removed.
        super.onDestroy();
        Log.d(TAG, "OnDestroy");        
        background_image.setBackgroundResource(0);
		try
		{
			// Delete the temporary photo file if there is one
			if (Build.VERSION.SDK_INT > 8)
			{
				// String.isEmpty needs API 9, so older versions use the other check.
				if(mCurrentPhotoPath!=null && !mCurrentPhotoPath.isEmpty())
				{
			        final File file = new File(mCurrentPhotoPath);
			        if (file.exists()) file.delete();			
				}
			}
			else
			{
				if(mCurrentPhotoPath!=null && mCurrentPhotoPath!="")
				{
			        final File file = new File(mCurrentPhotoPath);
			        if (file.exists()) file.delete();			
				}
			}

		}
		catch (Exception ef)
		{
			Log.d(TAG,"Animate-OnDestroy: No file to delete.");
			ef.printStackTrace();
		}
    }
    
    /**
     * Only an OK result goes on: it loads the photo into the background, clears myIntentRunning,
     * then restores the layers and starts the animation. Other results start nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch(requestCode) {
        case ACTION_TAKE_PHOTO_B:
            if (resultCode == RESULT_OK) {
                handleBigCameraPhoto();
                myIntentRunning=false;
                RunAfterIntent();
            }
            break;
        case ACTION_TAKE_PHOTO_S:
            if (resultCode == RESULT_OK) {
                handleSmallCameraPhoto(data);
                myIntentRunning=false;
                RunAfterIntent();
            }
            break;
        }
    }

    
    /**
     * Holder of the preview surface; surfaceChanged attaches the camera preview to it.
     */
    private SurfaceHolder sHolder=null;
  
    /**
     * Sets up the background when the surface appears: white or a stored image for backgrounds 1
     * and 3. For background 2 outside native mode it opens the rear camera, falling back to a
     * saved white background when there is no usable rear camera. Opening here means mCamera is
     * ready before surfaceChanged configures it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	// Check if camera is needed
    	if (myBackground==1)
    	{
    		SetLayers();
    		background_image.setBackgroundResource(R.color.white);
    	}
    	else if (myBackground==3)
    	{
    		SetLayers();
			// An empty value means no image was chosen, so a placeholder drawable is shown
			// instead.
			String myBackground_Image = get_StringPrefs(KEY_BACKGROUND_IMAGE);
			if (myBackground_Image.equals(""))
			{
		        int resID = getResources().getIdentifier("noimageset", "drawable",
		                getPackageName());
				background_image.setImageResource(resID);
			}
			else
			{
				// The stored image is decoded with a sample size suited to the screen to limit
				// memory.
				background_image.setImageBitmap(resizeBitMapImage(myBackground_Image,myScreenWidth,myScreenHeight));
			}
    	}
    	else
    	{
	        Log.d(TAG, "SurfaceCreated");
	        
	        // Check if camera should be started
	        if (myCamera!=3)
	        {
		    	try
		    	{       // Check if the device has a camera and open it. Catch error if unsuccessful.
		            if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
		            {
		                // Display no camera message
		                showToast("Your device does not have a camera.\nChanging to solid background.",true); 
		                SetSolidBackground();
		            }
		            else
		            {
		            	// Camera.getNumberOfCameras and getCameraInfo need API 9, so the camera
		            	// loop runs only on those versions.
		            	if (Build.VERSION.SDK_INT > 8)
		            	{
		            		CameraInfo cameraInfo = new CameraInfo();
		            		int cameraCount = Camera.getNumberOfCameras();
		            		// Each back camera found is opened, and each open releases the camera
		            		// held before, so with several back cameras only the last one opened
		            		// stays held.
		            		for ( int camIdx = 0; camIdx < cameraCount; camIdx++ )
		            		{
		            			Camera.getCameraInfo( camIdx, cameraInfo );
		            			if ( cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK )
		            			{
		            			Log.d(TAG, "Rear camera detected");
		            				if (safeCameraOpenWithID(camIdx)!=true)
		            				{
		            					Log.d("TAG", "Back camera but failed to open");
		            					showToast("Your camera failed to open.\nSwitching to solid background.", true);  
		            					SetSolidBackground();
		            				}
		            			}
		            			if ( cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT )
		            			{
		            				// A front camera only matters on a single-camera device, where
		            				// it means there is no rear camera.
		            				if (cameraCount==1)
		            				{
		            					Log.d("TAG", "Front camera detected");
		            					showToast("Your device does not have a rear facing camera.\nSwitching to solid background.", true);  
		            					SetSolidBackground();
		            				}
		            			}
		            		}
		            	}
		            	else
		            	{
		            		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
		            		{
		            			Log.d(TAG, "Pre FROYO - Rear camera detected");
		                		if (safeCameraOpen()!=true)
		                		{
		                			Log.d("TAG", "Version 8 - Back camera but failed to open");
		                			showToast("Your camera failed to open.\nSwitching to solid background.", true); 
		                			SetSolidBackground();
		                		}
				     			else
				     			{
				     				Camera.Parameters p = mCamera.getParameters();
				     				p.set("camera-id",0);
				     				mCamera.setParameters(p);
				     			}
		            		}
		            		else
		            		{
		            			// Display no camera message
		            			showToast("Your device does not have a camera.\nChanging to solid background.",true); 
		            			SetSolidBackground();
		            		}
		            	}
		            }
		        }
		        catch (Exception ef)
		        {
		        	// Display failed to connect to camera message
		        	showToast("Your camera failed to open.\nSwitching to solid background.", true); 
		        	SetSolidBackground();
		        	ef.printStackTrace();
		        }
	        }
    	}
    }

	/**
	 * Parameters built in surfaceChanged and reused later when onPause and surfaceDestroyed turn
	 * the flash off.
	 */
	private Parameters parameters;
	private String myFocusMode="";
	
	/**
	 * For live-camera backgrounds it builds the parameters in guarded stages, picture format and
	 * sizes, then focus mode, then flash, applies them and starts the preview. For white or image
	 * backgrounds it starts the animation thread instead. Each stage catches its own errors, so
	 * one failing stage does not stop the preview.
	 */
	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)  {
		if (myBackground==2 && myCamera!=3)
		{
			try {
				parameters = mCamera.getParameters();
				mCamera.setDisplayOrientation(90);
				List<Integer> formats = parameters.getSupportedPictureFormats();
			    // JPEG at full quality when supported, because the picture callback decodes the
			    // bytes with BitmapFactory.
			    if(formats.contains(ImageFormat.JPEG))
			    {
			        parameters.setPictureFormat(ImageFormat.JPEG);
			        parameters.setJpegQuality(100);
			    } 
			    else
			    {
			        parameters.setPictureFormat(ImageFormat.RGB_565);
			    }
			    // The preview is rotated 90 degrees above, so height and width are passed swapped
			    // to line up with the camera's sizes.
			    Camera.Size size = getBestPreviewSize(height,width, parameters);
			    Camera.Size pictureSize = getBestPictureSize(height,width, parameters);
				// If either size picker finds nothing, the camera keeps its default sizes.
				if ( size != null && pictureSize!= null) 
				{
				    parameters.setPreviewSize(size.width, size.height);
				    parameters.setPictureSize(pictureSize.width, pictureSize.height);
	
				    parameters.setPictureFormat(ImageFormat.JPEG); // available on older android versions as well.
				}
				parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
				parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			}
			catch (Exception e)
			{
				showToast("Animate:surfaceChanged/CameraPreviewSizep:General Exception:\n" + e.getMessage(),false);
				e.printStackTrace();
			}
			
			// Get all focus mode information from parameters
	    	try
	    	{
				if (myUseAutoFocus)
				{
				    if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) 
				    {
						List<String> focusModes = parameters.getSupportedFocusModes();
			        	// The saved focus mode name is matched against the camera's list. Edof,
			        	// fixed and infinity need no focus pass and enable the shutter at once;
			        	// the other modes leave it for a focus callback.
			        	myFocusMode = get_StringPrefs(KEY_FOCUSMODE);
			        	if (myFocusMode.equals("auto"))
			        	{
			        		if (focusModes.contains(Parameters.FOCUS_MODE_AUTO))
			        		{
				                //turn on auto focus
				                parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
				                showToast(myFocusMode,false);
			        		}
			        	}
			        	else if (myFocusMode.equals("continuous-picture"))
			        	{
			            	// Continuous modes need API 14; otherwise plain auto focus is used
			            	// when the camera offers it.
			            	if (Build.VERSION.SDK_INT >= 14 && focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			            	{
				                parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			        		}
			            	else if (focusModes.contains(Parameters.FOCUS_MODE_AUTO))
			            	{
			            		parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
			            	}
			            	showToast(myFocusMode,false);
			        	}
			        	else if (myFocusMode.equals("continuous-video"))
			        	{
			            	if (Build.VERSION.SDK_INT >= 14 && focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
			            	{
				                parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			        		}
			            	else if (focusModes.contains(Parameters.FOCUS_MODE_AUTO))
			            	{
			            		parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
			            	}
			            	showToast(myFocusMode,false);
			        	}
			        	else if (myFocusMode.equals("edof"))
			        	{
			        		if (focusModes.contains(Parameters.FOCUS_MODE_EDOF))
			        		{
			        			shutterEnabled=true;
				                parameters.setFocusMode(Parameters.FOCUS_MODE_EDOF);			        		
				                showToast(myFocusMode,false);
			        		}
			        	}
			        	else if (myFocusMode.equals("fixed"))
			        	{
			        		if (focusModes.contains(Parameters.FOCUS_MODE_FIXED))
			        		{
			        			shutterEnabled=true;
				                parameters.setFocusMode(Parameters.FOCUS_MODE_FIXED);			        		
				                showToast(myFocusMode,false);
			        		}
			        	}
			        	else if (myFocusMode.equals("infinity"))
			        	{
			        		if (focusModes.contains(Parameters.FOCUS_MODE_INFINITY))
			        		{
								shutterEnabled=true;
				                parameters.setFocusMode(Parameters.FOCUS_MODE_INFINITY);			        		
				                showToast(myFocusMode,false);
			        		}
			        	}
			        	else if (myFocusMode.equals("macro"))
			        	{
			        		if (focusModes.contains(Parameters.FOCUS_MODE_MACRO))
			        		{
				                parameters.setFocusMode(Parameters.FOCUS_MODE_MACRO);			        		
				                showToast(myFocusMode,false);
			        		}
			        	}		            
			        	else
			        	{
			                if (focusModes.contains(Parameters.FOCUS_MODE_AUTO)) 
			                {
			                	myFlashMode=Parameters.FLASH_MODE_AUTO;
				                parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
				                showToast("Default focus used as no other mode was found: " + myFlashMode,true);
			                }
			        	}
				    }
				    else
				    {
						// Without autofocus hardware, the preference is turned off for later runs
						// and the shutter is enabled for this one.
						save_BoolPrefs(KEY_AUTOFOCUS,false);
						showToast("This camera does not seem to support autofocus",true);
						shutterEnabled=true;
				    }
				}
	    	}
	    	catch (Exception e)
	    	{
	    		save_BoolPrefs(KEY_AUTOFOCUS,false);
				showToast("This camera does not seem to support autofocus",true);
				shutterEnabled=true;
	    		e.printStackTrace();
	    	}
	    	
	    	// Set the flash
	    	try
	    	{
	    		// Flash is applied off first and the parameters written, so the supported flash
	    		// list is read back from the camera. On a camera without flash that list is null,
	    		// and a branch that checks it throws into the catch below, which turns the flash
	    		// preference off.
	    		parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
	            // Check which flash modes are available
	            mCamera.setParameters(parameters);
	            List<String> pList = mCamera.getParameters().getSupportedFlashModes();
	        	myFlash = get_BoolPrefs(KEY_FLASH);
	        	myFlashMode = get_StringPrefs(KEY_FLASHMODE);
	        	if (myFlash)
	        	{
		        	if (myFlashMode.equals(Parameters.FLASH_MODE_TORCH) && pList.contains(myFlashMode))
		        	{
	            		parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
		                showToast(myFlashMode,false);
		        	}
		        	else if (myFlashMode.equals(Parameters.FLASH_MODE_OFF))
		        	{
		        		parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
		                showToast(myFlashMode,false);
		        	}
		        	else if (myFlashMode.equals(Parameters.FLASH_MODE_AUTO) && pList.contains(myFlashMode))
		        	{
		        		parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
		                showToast(myFlashMode,false);
		        	}
		        	else if (myFlashMode.equals(Parameters.FLASH_MODE_ON) && pList.contains(myFlashMode))
		        	{
		        		parameters.setFlashMode(Parameters.FLASH_MODE_ON);
		                showToast(myFlashMode,false);
		        	}
		        	else if (myFlashMode.equals(Parameters.FLASH_MODE_RED_EYE))
		        	{
		        		if (pList.contains(Parameters.FLASH_MODE_RED_EYE))
		        		{
			        		parameters.setFlashMode(Parameters.FLASH_MODE_RED_EYE);
			                showToast(myFlashMode,false);
		        		}
		        	}		            
		        	else
		        	{
		            	// Default flash is Torch, also for a chosen mode that this camera lacks
		                if (pList.contains(Parameters.FLASH_MODE_TORCH)) {
		                	myFlashMode=Parameters.FLASH_MODE_TORCH;
			                parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
			                showToast("Default Flash Used: " + myFlashMode,true);
		                }
		                else
		                {
		                	parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
		                	save_BoolPrefs(KEY_FLASH,false);
		                }
		        	}
	        	}
	    		
	    	}
	    	catch (Exception e)
	    	{
		        showToast("Animate:surfaceChanged/CameraSetFlash:General Exception:\n" + e.getMessage(),false);
	    		parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
	    		save_BoolPrefs(KEY_FLASH,false);
	    		e.printStackTrace();
	    	}
	    	
	    	// Start preview of camera
	    	try
	    	{
	            // The final parameters are written, the preview is attached and started, and one
	            // focus pass is started at once with a callback that does nothing.
	            mCamera.setParameters(parameters);
	            mCamera.setPreviewDisplay(sHolder);
	            mCamera.startPreview();
	            mCamera.autoFocus(new Camera.AutoFocusCallback()
	            {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
					}
	            
	            });
	    	}
	    	catch (Exception e)
	    	{
	    		showToast("Animate:surfaceChanged:StartPreview:\n" + e.getMessage(),false);
	    		e.printStackTrace();
	    	}
	    	
	    	// The hint matches the shutter state: while autofocus is still pending, the first tap
	    	// only focuses.
	    	if (myUseAutoFocus && !shutterEnabled)
	    	{
	            showToast("Touch the screen to focus\nthen again to take photo",true);
	    	}
	    	else
	    	{
	    		showToast("Touch the screen to take photo",true);
	    	}
	        
		}
		else if (myBackground!=2)
		{
			// Load a thread into a variable
			Log.d(TAG,"Start Spider1");
			// Non-camera backgrounds have no capture step, so the animation starts as soon as the
			// surface has a size. The native camera's photo starts it in RunAfterIntent instead.
			new Thread(animationRunnable).start();
		}
	}
      
    /**
     * Frees the camera when the surface goes away in live-camera mode; after a capture mCamera is
     * already null, so nothing is done then.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	if (myBackground==2 && myCamera!=3)
		{
	        Log.d(TAG, "SurfaceDestroyed");
	        if (mCamera != null)
	        {
	        	parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
	            mCamera.setParameters(parameters);            
	            Log.d(TAG, "Stopping Preview in SurfaceDestroyed");
	            mCamera.setPreviewCallback(null);
	            stopPreviewAndFreeCamera();
	        }
		}
    }
    
    // Use a picture callback method for the camera
    Camera.PictureCallback myPictureCallback_RAW = new Camera.PictureCallback() {
        // Raw-data callback passed to takePicture; it does nothing, and the JPEG callback below
        // does the work.
        @Override
        public void onPictureTaken (byte[] data, Camera camera) 
        {
        }
    };
        
    
    // Takes picture when user taps screen
    public void TakePicture_click(View view) 
    {
    	// Two-step shutter: while shutterEnabled is false a tap starts an autofocus pass whose
    	// callback enables the shutter, so the next tap captures. Once enabled, a tap takes one
    	// picture; the JPEG callback sets the background, releases the camera and starts the
    	// animation thread. inProgress blocks repeat captures until that callback runs.
    	if (shutterEnabled)
    	{
			if (mCamera != null && !inProgress)
			{
				inProgress=true;
			    Log.d(TAG, "TakePicture_Click");
			 
			    final Camera.PictureCallback mCall = new Camera.PictureCallback()
			    {
                    
			        @Override
                    public void onPictureTaken(byte[] data, Camera camera)
			        {
			        	// A null JPEG leaves a white background, and the post-capture steps below
			        	// still start the animation.
			        	if (data!=null)
			        	{
				            Log.d(Animate.TAG, "TakePicture_Click");
				            LogFlurryEvent("Picture Taken");
				            // Mode 2 does not decode the photo; it only takes the background image
				            // layer out of view.
				            if (myCamera==2)
				            {
				            	background_image.setVisibility(ImageView.INVISIBLE);
				            	background_image.setVisibility(ImageView.GONE);
				            	LogFlurryEvent("Mode 2 - Picture Saved");
				            }
				            else
				            {
				            	try
				            	{
	                            	// Get the dimensions of the View
	    	   			            int targetW = (int)ScWth(Animate.this);
	    	   			            int targetH = (int)ScHgt(Animate.this);
	
	    	   			            // Get the dimensions of the bitmap
	    	   			            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	    	   			            // A bounds-only decode reads the JPEG size without pixels. The
	    	   			            // sample factor is the smaller whole ratio of photo to screen,
	    	   			            // so both dimensions stay at least screen size: a 3264 by 2448
	    	   			            // JPEG on a 720 by 1280 screen gives min(4, 1) = 1, a full
	    	   			            // decode.
	    	   			            bmOptions.inJustDecodeBounds = true;
	    	   			            BitmapFactory.decodeByteArray(data,0,data.length, bmOptions);
	    	   			            int photoW = bmOptions.outWidth;
	    	   			            int photoH = bmOptions.outHeight;
	
	    	   			            // Determine how much to scale down the image
	    	   			            int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
	
	    	   			            showToast("scale: " + photoW+"|"+targetW + " H: " + photoH+"|"+targetH + " Scalefactor: " + (scaleFactor), false);        

	    	   			            // Decode the image file into a Bitmap sized to fill the view
	    	   			            bmOptions.inJustDecodeBounds = false;
	    	   			            bmOptions.inSampleSize = scaleFactor;
	    	   			            bmOptions.inPurgeable = true;
	    	   			            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0 , data.length, bmOptions);
                                    // A wider-than-tall result is rotated 90 degrees, matching the
                                    // 90-degree preview rotation set in surfaceChanged.
                                    if (bitmap.getWidth()>bitmap.getHeight())
                                    {
                                        android.graphics.Matrix matrix=new android.graphics.Matrix();
                                        matrix.postRotate(90);
                                        bitmap=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
                                    }
	    	   			            background_image.setImageBitmap(bitmap);
	    	   			            LogFlurryEvent("Mode 1 - Picture Saved");
				            	}
				            	catch (java.lang.OutOfMemoryError e) 
				                {
				            		showToast("TakePicture:Out of memory error.\nTry different camera mode",true);
				                    Log.d(TAG, "Animate:TakePicture:Set background image out of memory error: " + e.getMessage().toString());
				                    background_image.setBackgroundResource(R.color.white);
				            		e.printStackTrace();
				            		LogFlurryEvent("Mode 1 - OutOfMemoryError");
				                }
				            	catch (Exception e)
				            	{
				            		showToast("TakePicture:General Exception.\nTry different camera mode.",true);
				            		e.printStackTrace();
				                    Log.d(TAG, "Animate:TakePicture:General Exception: " + e.getMessage().toString());
				                    background_image.setBackgroundResource(R.color.white);
				            		LogFlurryEvent("Mode 1 - General Exception");
				            	}
				            }
			        	}
			        	else
			        	{
			        		showToast("Camera returned no image.",true);
			        		background_image.setBackgroundResource(R.color.white);
			        	}
			        	// These steps run after every outcome above: turn the flash off if it was
			        	// on, release the camera, restore the layer order and start the animation.
			        	try
			        	{
				            myFlash = get_BoolPrefs(KEY_FLASH);
				        	if (myFlash)
				        	{
				                Camera.Parameters p=mCamera.getParameters();
				                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				                mCamera.setParameters(p);
				        	}
				            // Releasing the camera leaves mCamera null, which switches the touch
				            // listener on for double tap and pinch.
				            stopPreviewAndFreeCamera();
				            inProgress=false;
				            if (myCamera==1)
				            {
				            	background_image.bringToFront();
				            	background_image.setVisibility(ImageView.VISIBLE);
				            }
				            // Each bringToFront moves its view to the top, so this order leaves
				            // the fade layer over everything, then the animal, web, card, finger
				            // and chrysalis beneath.
				            imgChrysalis.bringToFront();
				            finger_image.bringToFront();
				            card_image.bringToFront();
				            web_image.bringToFront();
				            spider_image.bringToFront();
				            fade_image.bringToFront();
							// The fade layer starts fully transparent, so fadeOut and fadeIn begin
							// from clear.
							fade_image.getBackground().setAlpha(0);
				            LogFlurryEvent("Starting Animation");
				            Log.d(TAG,"Start Spider Animation");
							new Thread(animationRunnable).start();
			        	}
			        	catch (Exception e)
			        	{
			        		showToast("Animate:TakePicture:PostCapture: General Exception:\n" + e.getMessage().toString(),true);
			        		e.printStackTrace();
			        	}
					}
	            };
	            
	            
	            mCamera.setPreviewCallback(null);
	            mySound = get_BoolPrefs(KEY_SOUND);
            	// The shutter callback is passed only when the sound preference is on; it does
            	// nothing itself.
            	if (mySound && myCamera!=3)
            	{
            		mCamera.takePicture(myShutterCallback, myPictureCallback_RAW, mCall);
            	}
            	else
            	{
            		mCamera.takePicture(null, myPictureCallback_RAW, mCall);
            	}
			}
    	}
    	else
    	{
    		if (myUseAutoFocus)
    		{
    			if (mCamera!=null)
    			{
	    			try
	    			{
	    				
	    			mCamera.autoFocus(myAutoFocusCallback);
	    			}
	    			catch (Exception e)
	    			{
	    				// Focus could not start, so as after a failed focus the next tap takes the picture
	    				shutterEnabled=true;
	    			}
    			}
    		}
    	}
    }
 
    // Autofocus routine
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback()
    {

		// Any finished focus pass enables the shutter, whether or not it succeeded.
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			shutterEnabled=true;
		}
    	
    };
    
    //Shutter callback
	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback(){

		// Empty shutter callback, passed to takePicture only when the sound preference is on.
		@Override
		public void onShutter() {
		}
		
	};

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //BACK KEY PRESS HANDLER
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "BACK key pressed");
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Log.d(TAG, "MENU key pressed");
        }
        // Logs, then lets the Activity handle the key, so Back leaves the screen.
        return super.onKeyDown(keyCode, event);
    }    
    
    /**
     * Saves the thumbnail, whether it was showing, and the pending photo path and URI, so a
     * recreation while the camera app is in front can still find the file.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the captured image state
        savedInstanceState.putParcelable(BITMAP_STORAGE_KEY, mImageBitmap);
        savedInstanceState.putBoolean(IMAGEVIEW_VISIBILITY_STORAGE_KEY, (mImageBitmap != null));
        savedInstanceState.putBoolean("taken", true);
        
        if (mCurrentPhotoPath!=null) {
            savedInstanceState.putString(CAPTURED_PHOTO_PATH_KEY, mCurrentPhotoPath);
        }
        if (mCapturedImageURI!=null) {
            savedInstanceState.putString(CAPTURED_PHOTO_URI_KEY, mCapturedImageURI.toString());
        }

        
        super.onSaveInstanceState(savedInstanceState);
    }
    
    /**
     * Restores the values written by onSaveInstanceState; the background layer is hidden when no
     * thumbnail was saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
       
        mImageBitmap = savedInstanceState.getParcelable(BITMAP_STORAGE_KEY);
        background_image.setImageBitmap(mImageBitmap);
        background_image.setVisibility(
                savedInstanceState.getBoolean(IMAGEVIEW_VISIBILITY_STORAGE_KEY) ? 
                        ImageView.VISIBLE : ImageView.INVISIBLE
        );
        if (savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            mCurrentPhotoPath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
        }
        if (savedInstanceState.containsKey(CAPTURED_PHOTO_URI_KEY)) {
            mCapturedImageURI = Uri.parse(savedInstanceState.getString(CAPTURED_PHOTO_URI_KEY));            
        }
    }
    
    /**
     * True when at least one activity handles the action as a default intent; checked before
     * launching the camera app so the launch has a target.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    
    /**
     * Shows the thumbnail bitmap that the camera app returns in the data extra for a request
     * without an output file.
     */
    private void handleSmallCameraPhoto(Intent intent) {
        Bundle extras = intent.getExtras();
        mImageBitmap = (Bitmap) extras.get("data");
        background_image.setImageBitmap(mImageBitmap);
        background_image.setVisibility(ImageView.VISIBLE);
    }

    /**
     * Loads the full-size photo into the background and asks the media scanner to index it, then
     * clears the path so onDestroy keeps the file.
     */
    private void handleBigCameraPhoto() {
        
        if (mCurrentPhotoPath != null) {
            setPic();
            galleryAddPic();
            mCurrentPhotoPath = null;
        }
        
    }

	// Adds the photo to the media database
	private void galleryAddPic() {
		    // Broadcasting the file URI asks the media scanner to add the photo to the gallery.
		    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    File f = new File(mCurrentPhotoPath);
		    Uri contentUri = Uri.fromFile(f);
		    mediaScanIntent.setData(contentUri);
	        this.sendBroadcast(mediaScanIntent);
	}   
    
    /**
     * Fixed folder name handed to the album-directory helper.
     */
    private String getAlbumName() {
        return "BorisCamera";
    }
    
    //Create folder
    private File getAlbumDir() {
        // Returns the album folder on mounted external storage, creating it if needed, or null
        // when storage is not mounted for writing or the folder cannot be made.
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        
            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());
        
            if (storageDir != null) {
                // mkdirs returns false both on failure and when the folder already exists, so
                // exists() tells the two apart.
                if (! storageDir.mkdirs()) {
                    if (! storageDir.exists()){
                        showToast("Could not create storage directory. Try a different camera mode.",true);
                        Log.d("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }
            
        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
            showToast("External storage is not mounted READ/WRITE. Try a different camera mode.",true);
        }
        
        return storageDir;
    }

    private File setUpPhotoFile() throws IOException {
        
        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();
        
        return f;
    }
    
    //Start android camera task
    private void myCameraIntent(int actionCode) {
        // Launches the camera app. For the full-size code it creates an empty file and passes its
        // URI as EXTRA_OUTPUT so the photo is written there; if the file cannot be made, the path
        // is cleared and the app is launched without an output, which handleBigCameraPhoto then
        // skips.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = null;
        
        switch(actionCode) {
        case ACTION_TAKE_PHOTO_B:
            try {
                f = setUpPhotoFile();
                mCurrentPhotoPath = f.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            } catch (IOException e) {
                e.printStackTrace();
                mCurrentPhotoPath = null;
            }
            break;

        default:
            break;			
        } // switch
        
        startActivityForResult(takePictureIntent, actionCode);
    }
    
	/**
	 * Same media-scanner broadcast as galleryAddPic, for the current photo path.
	 */
	protected void addPhotoToGallery() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(mCurrentPhotoPath);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
        
	}
	
    /**
     * Makes a uniquely named .jpg with a timestamped prefix in the album folder; when getAlbumDir
     * returns null, File.createTempFile falls back to the system temporary directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
        return imageF;
    }	
    
    /**
     * After a native capture, restores the same layer order and clear fade layer as the in-app
     * capture path, resets the frame counter and starts the animation.
     */
    private void RunAfterIntent()
    {
		background_image.bringToFront();
		imgChrysalis.bringToFront();
        finger_image.bringToFront();
        card_image.bringToFront();
        web_image.bringToFront();
        spider_image.bringToFront();
        fade_image.bringToFront();
		fade_image.getBackground().setAlpha(0);
        iFrameCount=0;
        new Thread(animationRunnable).start();
    	
    }
    
	
    /**
     * Stops the preview and releases the camera, leaving mCamera null, which the touch listener
     * and the pause and surface handlers check.
     */
    private void stopPreviewAndFreeCamera() {
        if (mCamera != null) {
 
            mCamera.stopPreview();
 
            mCamera.release();   
            mCamera = null;
        }
    }
    
	/**
	 * Opens the camera with the given index after releasing any held one; Camera.open(int) needs
	 * API 9, so older versions return false without opening.
	 */
	private boolean safeCameraOpenWithID(int id)
	{
	    boolean qOpened = false;
	    
	    if (Build.VERSION.SDK_INT > 8)
	    {
		    try {
		        releaseCamera();
		        mCamera = Camera.open( id );
		        if (mCamera!=null)
		        {
		        	qOpened=true;
		        }
		        else
		        {
		        	qOpened=false;
		        }
		    }
		    catch (Exception e)
		    {
		        Log.d(TAG, "failed to open Camera");
		    	e.printStackTrace();
		    }
	    }
	    
        return qOpened;
	}
    
    /**
     * Opens the default camera, the only choice before API 9, after releasing any held one; false
     * when the open throws or returns null.
     */
    private boolean safeCameraOpen() {
        boolean qOpened = false;
        try {
            releaseCamera();
            mCamera = Camera.open();
	        if (mCamera!=null)
	        {
	        	qOpened=true;
	        }
	        else
	        {
	        	qOpened=false;
	        }            
        } catch (Exception e) {
            Log.d(TAG, "failed to open Camera");
            e.printStackTrace();
        }

        return qOpened;    
    }
    
    /**
     * Detaches the preview callback and releases the camera without stopping the preview first;
     * used before each open.
     */
    private void releaseCamera() {
        if (mCamera != null){
            mCamera.setPreviewCallback(null);
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }
  

    // Preference management
    private String get_StringPrefs(String key)
    {
		// Preference readers with fixed defaults of empty string, 0 and false; callers treat these
		// defaults as unset, as onCreate does with a 0 size.
		String key_value = myPrefs.getString (key, "");
		Log.d(TAG,"Get Key: " + key + "/" + key_value);
    	return key_value;
    }
    
    private int get_IntPrefs(String key)
    {
		int key_value = myPrefs.getInt (key, 0);
		Log.d(TAG,"Get Key: " + key + "/" + key_value);
    	return key_value;
    }
    
    private boolean get_BoolPrefs(String key)
    {
		boolean key_value = myPrefs.getBoolean (key, false);
		Log.d(TAG,"Get Key: " + key + "/" + key_value);
    	return key_value;
    }

    /**
     * commit writes synchronously, so the value is stored before the next read.
     */
    private void save_IntPrefs(String key, int key_value)
    {
		myEditor = myPrefs.edit();
		myEditor.putInt(key, key_value);
		myEditor.commit();
		Log.d(TAG,"Save Key: " + key + "/" + key_value);
    }    
    
    private void save_BoolPrefs(String key, boolean key_value)
    {
		myEditor = myPrefs.edit();
		myEditor.putBoolean(key, key_value);
		myEditor.commit();
		Log.d(TAG,"Save Key: " + key + "/" + key_value);
    }    
    
    /**
     * Messages with showAll true always show; the rest only when the debug preference is on, which
     * keeps error details out of normal use.
     */
    private void showToast(String myMessage, boolean showAll)
    {
		if (showAll || myDebug)
		{
	        Toast.makeText(this,
	                myMessage,
	                Toast.LENGTH_LONG).show();		
		}
    }    
     
    // Layer Routines
    private void SetLayers()
    {
		// Sets the stacking order, bottom to top: background, chrysalis, finger, card, web,
		// animal, fade; each call moves its view to the top, so the last is uppermost. The fade
		// layer is then made transparent.
		background_image.bringToFront();
		imgChrysalis.bringToFront();
		finger_image.bringToFront();
		card_image.bringToFront();
		web_image.bringToFront();
		spider_image.bringToFront();
		fade_image.bringToFront();
		fade_image.getBackground().setAlpha(0);
    }
    
    /**
     * Sizes and places a layer by fractions of the screen. On 720 by 1280, width 0.625 and height
     * 0.7375 give 450 by 944 px, and x 0.1 gives 72 px, with y 0 at the top.
     */
    private void moveIV(double percent_width, double percent_height, double percent_x, double percent_y, int myObject)
    {
        int width = (int)Math.round(ScWth(Animate.this)*percent_width);
        int height = (int)Math.round(ScHgt(Animate.this)*percent_height);
        int my_x = (int)Math.round(ScWth(Animate.this)*percent_x);
        int my_y = (int)Math.round(ScHgt(Animate.this)*percent_y);
        Log.d(TAG,"Object: " + myObject + "/Width: " + width + "/Height: " + height + "/x: " + my_x + "/y: " + my_y);
        AbsoluteLayout.LayoutParams myParam = new AbsoluteLayout.LayoutParams(width,height,my_x,my_y);
        ImageView thisIV = (ImageView)findViewById(myObject);
		thisIV.setLayoutParams(myParam);
    }
    
    /**
     * Switches to the white background and saves it, so later launches use the solid background
     * rather than trying the camera again.
     */
    private void SetSolidBackground()
    {
		save_IntPrefs(KEY_BACKGROUND,1);
        myBackground=1;
		SetLayers();
		background_image.setBackgroundResource(R.color.white);
    }
    
    /**
     * Picks a supported picture size. Sizes with exactly the target's aspect ratio win, the
     * largest of them; otherwise the size whose width and height ratios are closest. With target
     * 1280 by 720, 1920 by 1080 gives ratios 1.5 and 1.5 and beats 2048 by 1536 at 1.6 and 2.13.
     * Null only when the camera lists no sizes.
     */
    private static Size getBestPictureSize(int width, int height, Camera.Parameters parameters) {
        double bestRatio = 0;
        double  bestDiff = Double.MAX_VALUE;
        Size result = null;
        Size diffResult = null;


        for (Size size : parameters.getSupportedPictureSizes()) {
            double wRatio = (double) size.width / (double) width;
            double hRatio = (double) size.height / (double) height;

            if (wRatio == hRatio) {
                if (hRatio > bestRatio) {
                    bestRatio = hRatio;
                    result = size;
                }
            } else {
                double diff = Math.abs(wRatio - hRatio);
                if (bestDiff > diff) {
                    bestDiff = diff;
                    diffResult = size;
                }
            }
        }

        if (result == null) {
            result = diffResult;
        }

        return result;
    }

    /**
     * Largest-area preview size that fits within both bounds, or null when none fits; with bounds
     * 1280 by 720, 1280 by 720 beats 640 by 480, and 1920 by 1080 is excluded.
     */
    private Size getBestPreviewSize(int width, int height,
    		Camera.Parameters parameters)
    {
    	Size result=null;

    	for (Size size : parameters.getSupportedPreviewSizes())
    	{
    		if (size.width <= width && size.height <= height)
    		{
    			if (result == null)
    			{
    				result=size;
    			}
    			else
    			{
    				int resultArea=result.width*result.height;
    				int newArea=size.width*size.height;

    				if (newArea > resultArea)
    				{
    					result=size;
    				}
    			}
    		}
    	}

    	return result;
    }     
    
    /**
     * Sends an analytics event only from API 9 on, matching the session calls in onStart and
     * onStop.
     */
    private void LogFlurryEvent(String myText)
    {
    	if (Build.VERSION.SDK_INT >= 9)
    	{
    		FlurryAgent.onEvent(myText);
    		Log.d(TAG,"FlurryEvent: " + myText);
    	}
    }

    // Contains animation code
	Runnable animationRunnable = new Runnable() { 
        // Worker body for one run: it sets the finger heights, entry x, frame limit and hold
        // delays for the chosen animal, then loops posting one frame step to the UI thread and
        // sleeping ms_per_frame. It finishes the activity when the counter reaches the limit or is
        // pushed past it. Each posted step runs that frame's actions, loads the drawable named by
        // prefix plus frame number, and advances the counter.
        @Override
        public void run() {
        	int lcountto=0;
        	// Settings for the cockroach
        	if (SpiderType==1)
        	{
        		// Finger heights fall as the finger grows: fingersize 330 gives 270 - 58 = 211, so
        		// the cockroach strokes run between 171 and 181.
        		int calc_Y=(int)(270.0-fingersize*(0.176));
                Log.d(TAG,"Calc_Y: "+ calc_Y + "|fingersize: " + fingersize);
                lUpDownTop=calc_Y-40;
                lUpDownBottom=calc_Y-30;
        		// The loop runs while the counter is below this, so without holds the cockroach
        		// takes about 401 * 43 ms, 17 seconds.
        		lcountto = 401;
        		roach_delay1 = get_IntPrefs(KEY_ROACH1);
        		roach_delay2 = get_IntPrefs(KEY_ROACH2);
        		roach_delay3 = get_IntPrefs(KEY_ROACH3);
        		
				// Entry x for the finger: left-handed it is -5 below size 185, else -(fingersize -
				// 180), for example -150 at 330; right-handed it is 320 - (fingersize - 5), for
				// example 175 at 150, else 140.
				if (leftHanded)
				{
					if (fingersize<185)
					{
						lfingerInX=-5;
					}
					else
					{
						lfingerInX = -(fingersize-180);
					}
				}
				else
				{
					if (fingersize<185)
					{
						lfingerInX=320-(fingersize-5);
			            Log.d(TAG,"Righthand <175: lfingerInX: " + lfingerInX);
					}
					else
					{
						lfingerInX=140;
			            Log.d(TAG,"Righthand >175: lfingerInX: " + lfingerInX);
					}
				}
        	}
        	// Settings for the spider
        	else if (SpiderType==2)
        	{
        		// The spider uses a base of 326: fingersize 330 gives 267, so its strokes run
        		// between 222 and 237.
        		int calc_Y=(int)(326.0-fingersize*(0.176));
                Log.d(TAG,"Calc_Y: "+ calc_Y + "|fingersize: " + fingersize + "|ScreenHeight: " + myScreenHeight);
                lUpDownTop=calc_Y-45;
                lUpDownBottom=calc_Y-30;
	            
        		// About 291 * 43 ms, 12.5 seconds, for the spider without holds.
        		lcountto=291;
                spider_delay1 = get_IntPrefs(KEY_SPIDER1);
                spider_delay2 = get_IntPrefs(KEY_SPIDER2);
                spider_delay3 = get_IntPrefs(KEY_SPIDER3);
                spider_delay4 = get_IntPrefs(KEY_SPIDER4);
                spider_delay5 = get_IntPrefs(KEY_SPIDER5);
    			
                Log.d(TAG,"fingersize: " + fingersize + "|myScreenWidth:" + myScreenWidth);
    			
				if (leftHanded)
				{
					if (fingersize<185)
					{
						lfingerInX=-5;
					}
					else
					{
						lfingerInX = -(fingersize-180);
					}
				}
				else
				{
					if (fingersize<185)
					{
						lfingerInX=320-(fingersize-5);
			            Log.d(TAG,"Righthand <175: lfingerInX: " + lfingerInX);
					}
					else
					{
						lfingerInX=140;
			            Log.d(TAG,"Righthand >175: lfingerInX: " + lfingerInX);
					}
				}
        	}
        	else // Settings for the butterfly and any other type
        	{
        		// Butterfly heights: fingersize 330 gives 211, so its strokes run between 196 and
        		// 211.
        		int calc_Y=(int)(270.0-fingersize*(0.176));
                Log.d(TAG,"Calc_Y: "+ calc_Y + "|fingersize: " + fingersize);
                lUpDownTop=calc_Y-15;
                lUpDownBottom=calc_Y;
        		lcountto = 960;
                butterfly_delay1 = get_IntPrefs(KEY_BUTTERFLY1);
                butterfly_delay2 = get_IntPrefs(KEY_BUTTERFLY2);
                butterfly_delay3 = get_IntPrefs(KEY_BUTTERFLY3);
                butterfly_delay4 = get_IntPrefs(KEY_BUTTERFLY4);
                butterfly_delay5 = get_IntPrefs(KEY_BUTTERFLY5);
                
				if (leftHanded)
				{
					if (fingersize<185)
					{
						lfingerInX=-5;
					}
					else
					{
						lfingerInX = -(fingersize-180);
					}
				}
				else
				{
					if (fingersize<185)
					{
						lfingerInX=320-(fingersize-5);
			            Log.d(TAG,"Righthand <175: lfingerInX: " + lfingerInX);
					}
					else
					{
						lfingerInX=140;
			            Log.d(TAG,"Righthand >175: lfingerInX: " + lfingerInX);
					}
				}
        	}

        	// Set all variables for counter looping
            iFrameCount=0;
            Log.d(TAG,"Thr 1: " + iFrameCount);
            // Native camera mode runs at half speed, so each hold unit also lasts about two
            // seconds.
            if(myCamera==3)
            {
            	ms_per_frame=86;
            }
            else
            {
            	ms_per_frame=43;
            }
            
            // Track options for intermediary animation control
        	myShowFinger = get_BoolPrefs(KEY_SHOWFINGER);
            holdCount=1;

            // The bound is checked on this thread against the value the posted UI steps write.
            while(iFrameCount<lcountto)
            {

                runOnUiThread(new Runnable() { public void run() {
                    /* Updated GUI Code*/
                    if(activityPaused)
                    {
                    	iFrameCount=1500;
                    }
                    
                    // Spider frame table; frames without a case only show their image.
                    if (SpiderType==2)
                    {
                        switch (iFrameCount) {

	            			// Split Pitch *****************************************************************
	            			// We split the jump pitch into pieces to allow us to change interval lengths on the fly
	            			
	                        case 1:
	                            // The first repeat of frame 1 gives the animal layer the full
	                            // screen.
	                            if (holdCount==1)
	                            {
	                        		moveIV(1, 1, 0, 0, R.id.spiderLayer);
	                            }
	                            
	                            // A delay of 99 also lets a double tap skip ahead to frame 2.
	                            if (spider_delay1==99)
	                            {
	                            	continueWithDoubleTap=true;
	                            	goToNextFrame=2;
	                            }
	                            
		                		// Hold pattern: holdCount counts up to delay*23 while the
		                		// decrement cancels this frame's increment, so the frame repeats. At 43 ms
		                		// per frame, 23 repeats take about 989 ms, so each delay step is
		                		// roughly one second, or two at 86 ms. A delay of 0, the unset
		                		// default, never holds. A delay of 99 holds for 2277 ticks, about
		                		// 98 s, unless a double tap jumps ahead.
		                		if (holdCount<(spider_delay1*23))
		                		{
		                			holdCount++;
		                    		// Ensure we only change iFrameCount if we are troopering in animation
		                    		if (iFrameCount!=2) { iFrameCount--; }
		                		}
		                		else
		                		{
		                			holdCount=1;
		                		}
		                		break;                		

	                        // Leaving a hold turns double tap off again. Resetting holdCount lets
	                        // the next hold or fade start counting from 1.
	                        case 2:
	                            // Shrinks and places the animal layer for the landing, based on
	                            // hand and finger size.
	                            spiderLayer_start();
                            	continueWithDoubleTap=false;
	                            holdCount=1;
	                            
	                            break;
	            			
	                        case 3:
	                            Go_Vibrate();
	                            break;
	            			
	                        // Second spider hold; leaving it buzzes with the second pattern.
	                        case 28:
		                        if (spider_delay2==99)
		                        {
	                            	continueWithDoubleTap=true;
	                            	goToNextFrame=29;
		                        }
		                        
		                		if (holdCount<(spider_delay2*23))
		                		{
		                			holdCount++;
		                    		// Ensure we only change iFrameCount if we are troopering in animation
		                    		if (iFrameCount!=29) { iFrameCount--; }
		                		}
		                		else
		                		{
		                			holdCount=1;
		                			Go_Vibrate2();
		                		}
	                            break;

	                        case 29:
	                        	
                            	continueWithDoubleTap=false;
	                        	holdCount=1;
	                        	break;
	                        	
	            			//SLEEP
	                        case 42:
		                        // Third spider hold; leaving it buzzes with the first pattern.
		                        if (spider_delay3==99)
		                        {
	                            	continueWithDoubleTap=true;
	                            	goToNextFrame=43;
		                        }
		                        
		                		if (holdCount<(spider_delay3*23))
		                		{
		                			holdCount++;
		                    		// Ensure we only change iFrameCount if we are troopering in animation
		                    		if (iFrameCount!=43) { iFrameCount--; }
		                		}
		                		else
		                		{
		                			holdCount=1;
		                			Go_Vibrate();
		                		}
		                        break;
		                    case 43:
		                        Log.d(TAG,"Thr 1: " + iFrameCount);		                	
                            	continueWithDoubleTap=false;
	                        	holdCount=1;
	                        	break;

	                        // Frame 84 puts the finger at the screen edge, stageFinger, in a 1 ms
	                        // move; frame 105 then slides it to lfingerInX over 430 ms, 21 steps
	                        // later, about 0.9 s at 43 ms.
	                        case 84:                        
	                            LogFlurryEvent("Staging Finger");
	                            if (leftHanded)
	                            {
		                            // Here we adjust for right or left hand use to position the finger on the web
									stageFinger = -(fingersize-7);
									if (fingersize>185)
									{
										stageFinger = -(fingersize-13);
									}
									if (myShowFinger)
									{
										animate_Finger_Scaled(-(fingersize+5),lUpDownBottom,stageFinger,lUpDownBottom,1);
									}
	                            }
	                            else
	                            {
	                            	// 313 and 307 are near the right edge of the 320-wide design
	                            	// space, so only a strip of the finger shows.
	                            	stageFinger=313;
	                            	if (fingersize>185)
	                            	{
	                            		stageFinger=307;
	                            	}
									if (myShowFinger)
									{
										animate_Finger_Scaled(325,lUpDownBottom,stageFinger,lUpDownBottom,1);
									}
	                            }
	                            break;
	
	                        case 105:
	                            if (leftHanded)
	                            {
		                            // Here we adjust for right or left hand use to position the finger on the web
									stageFinger = -(fingersize-7);
									if (fingersize>185)
									{
										stageFinger = -(fingersize-13);
									}
									if (myShowFinger)
									{
										animate_Finger_Scaled(stageFinger,lUpDownBottom,lfingerInX,lUpDownBottom,430);
									}
	                            }
	                            else
	                            {
	                            	stageFinger=313;
	                            	if (fingersize>185)
	                            	{
	                            		stageFinger=307;
	                            	}
									if (myShowFinger)
									{
	                                    animate_Finger_Scaled(stageFinger,lUpDownBottom,lfingerInX,lUpDownBottom,430);
									}
	                            }
	                            break;
	
	            			//UP AND DOWN ADJUSTMENTS ****************************************************
	            			
	                        case 115:
	            			// Six strokes alternate bottom to top and back, four frames apart,
	            			// with a buzz on each downward stroke at 119, 127 and 135.
	            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownBottom,lfingerInX,lUpDownTop,lUpDownDuration);}
	                            
	                            break;
	                        
	                        case 119:
	            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownTop,lfingerInX,lUpDownBottom,lUpDownDuration); }
	                            Go_Vibrate();
	            			break;
	                        
	                        case 123:
	            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownBottom,lfingerInX,lUpDownTop,lUpDownDuration); }
	            			break;
	                        
	                        case 127:
	            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownTop,lfingerInX,lUpDownBottom,lUpDownDuration); }
	                            Go_Vibrate();
	            			break;
	                        
	                        case 131:
	            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownBottom,lfingerInX,lUpDownTop,lUpDownDuration); }
	            			break;
	                        
	                        case 135:
	            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownTop,lfingerInX,lUpDownBottom,lUpDownDuration); }
	                            Go_Vibrate();
	            			break;
	            			
	                        case 140:
	                            LogFlurryEvent("Finger Out");
	            			// The finger slides back out past the edge over 430 ms, as long as its
	            			// entry.
	            			if (myShowFinger && leftHanded) { animate_Finger_Scaled(lfingerInX,lUpDownTop,-(fingersize+5),lUpDownBottom,430); }
	            			if (myShowFinger && !leftHanded) { animate_Finger_Scaled(lfingerInX,lUpDownTop,325,lUpDownBottom,430); }
	                        Go_Vibrate();
	            			break;
	            			
	
                        // Moves the animal layer to the top of the screen, slightly taller, with
                        // the same x offsets as spiderLayer_start.
                        case 149:
                            if (leftHanded)
                            {
                            	if (fingersize<185)
                            	{
                            		moveIV(0.625, 0.7375, (double)(fingersize-100-5)/320, 0, R.id.spiderLayer);
                            	}
                            	else
                            	{
		                    		moveIV(0.625, 0.7375, 0.3, 0, R.id.spiderLayer);
                            	}
                            }
                            else
                            {
                            	if (fingersize<185)
                            	{
		                    		double my_x=(double)(320-((fingersize-100-5)+200))/320;
		                    		moveIV(0.625, 0.7375, my_x, 0, R.id.spiderLayer);
                            	}
                            	else
                            	{
		                    		moveIV(0.625, 0.7375, 0.1, 0, R.id.spiderLayer);
                            	}
                            }
                            break;

                        case 209:                        
                            
                            // Placed only on the first repeat, since the hold runs this case many
                            // times.
                            if (holdCount==1)
                            {
		                    	moveIV(0.625, 0.7375, 0.1, 0, R.id.spiderLayer);
                            }

		                    if (spider_delay4==99)
	                        {
                            	continueWithDoubleTap=true;
                            	goToNextFrame=210;
	                        }
	                        
	                		if (holdCount<(spider_delay4*23))
	                		{
	                			holdCount++;
	                    		// Ensure we only change iFrameCount if we are troopering in animation
	                    		if (iFrameCount!=210) { iFrameCount--; }
	                		}
	                		else
	                		{
	                			holdCount=1;
	                			Go_Vibrate();
	                		}
	                		break;
	
	                        case 210:
                            	continueWithDoubleTap=false;
	                        	holdCount=1;
	                        	break;
                            
	
	                        case 211:
	                            // Card drop, only when the card option is on. For cardsize 250 the
	                            // card height is 119 design units, the left position 120 - 71 =
	                            // 48, and the start y -250, above the top.
	                            if (myCard==true)
	                            {
		                            int lCardHeight=(int)(cardsize*0.476);
		                        	int leftpos=(int)(120.0-(lCardHeight*0.6));
		                        	int lStartPoint;
		                        	if (cardsize>600)
		                        	{
		                        		lStartPoint=-(cardsize-35);
		                        	}
		                        	else if (cardsize>500)
		                        	{
		                        		lStartPoint=-(cardsize-30);
		                        	}
		                        	else if (cardsize>400)
		                        	{
		                        		lStartPoint=-(cardsize-30);
		                        	}
		                        	else if (cardsize>300)
		                        	{
		                        		lStartPoint=-(cardsize-20);
		                        	}
		                        	// Above 200
		                        	else if (cardsize>200)
		                        	{
		                        		lStartPoint=-(cardsize);
		                        	}
		                        	// 200 and below
		                        	else
		                        	{
		                        		lStartPoint=-(cardsize);
		                        	}
	                                int lDuration;
		                        	int lStopPoint;	                            
	                            	// Card stops halfway while the web carries on
	                            	if (cardHalfWay)
	                            	{
		                        		// For cardsize 250 the card takes 3100 + 120 * 1.8 = 3316
		                        		// ms to stop at y 140, while the web takes 5008 ms to
		                        		// reach 485, past the 480 design bottom.
		                        		lDuration=(int)(3100.0+((cardsize-130)*1.8));
		                        		lStopPoint=(int)(230.0-(cardsize*0.36));
		                        		int lWebDuration=(int)(4600.0+((cardsize-130)*3.4));
		                        		int lWebStopPoint=485;
	                            		animate_Card_Scaled(leftpos,lStartPoint,leftpos,lStopPoint,lDuration);
	                            		animate_Web_Scaled(leftpos,lStartPoint,leftpos,lWebStopPoint,lWebDuration);
	                            	}
	                            	// Card and web travel the full distance together
	                            	else
	                            	{
		                        		// Both take 4600 + 120 * 3.4 = 5008 ms for cardsize 250
		                        		// and end past the bottom edge.
		                        		lDuration=(int)(4600.0+((cardsize-130)*3.4));
		                        		lStopPoint=485;
	                            		animate_Card_Scaled(leftpos,lStartPoint,leftpos,lStopPoint,lDuration);
	                            		animate_Web_Scaled(leftpos,lStartPoint,leftpos,lStopPoint,lDuration);
	                            	}
	                            }
	                            break;
	                        case 236:
	                            Go_Vibrate2();
	                            break;
                                
	                        // The animal layer drops to the lower part of the screen, starting 29%
	                        // down.
	                        case 256:
		                    	moveIV(0.625, 0.70833, 0.1, 0.29166, R.id.spiderLayer);
	                            break;
	                        case 263:
	                            Go_Vibrate();
	                            break;

	                        // The layer returns to full screen for the final frames.
	                        case 289:
		                		moveIV(1,1,0,0,R.id.spiderLayer);
	                            break;
	                            
                            // Final hold; its first repeat logs completion once.
                            case 290:
                            	
		                        if (holdCount==1)
		                        {
		                        	Log.d(TAG,"Spider Completed");
		                        	LogFlurryEvent("Spider Completed");
		                        }

		                        if (spider_delay5==99)
		                        {
	                            	continueWithDoubleTap=true;
	                            	goToNextFrame=291;
		                        }
		                        
		                		if (holdCount<(spider_delay5*23))
		                		{
		                			holdCount++;
		                    		// Ensure we only change iFrameCount if we are troopering in animation
		                    		if (iFrameCount!=291) { iFrameCount--; }
		                		}
		                		else
		                		{
		                			holdCount=1;
		                		}                            	
	                        	break;

                            case 291:
                            	continueWithDoubleTap=false;
	                            holdCount=1;
	                            break;
                    	}
                        // Frame image name, such as redtop42; during a hold the counter is one
                        // lower here, so the previous frame's image stays up until the hold ends.
                        image="redtop"+iFrameCount;
                    }
                    
                    // Cockroach table; it follows the spider's hold, staging and stroke pattern at
                    // different frame numbers.
                    if (SpiderType==1)
                    {
                        switch (iFrameCount) {

	                        // Split Pitch *****************************************************************
	                        // We split the jump pitch into pieces to allow us to change interval lengths on the fly
	            			
	
                        case 1:
	                        if (holdCount==1)
	                        {
	                    		moveIV(1, 1, 0, 0, R.id.spiderLayer);
	                        }
	                        
	                        if (roach_delay1==99)
	                        {
                            	continueWithDoubleTap=true;
                            	goToNextFrame=2;
	                        }
	                        
	                		if (holdCount<(roach_delay1*23))
	                		{
	                			holdCount++;
	                    		// Ensure we only change iFrameCount if we are troopering in animation
	                    		if (iFrameCount!=2) { iFrameCount--; }
	                		}
	                		else
	                		{
	                			holdCount=1;
	                		}
	                		break;                		

                        case 2:
                            // Places the cockroach layer low on the screen for its landing.
                            cockroachLayer_start();
                            	continueWithDoubleTap=false;
	                            holdCount=1;
	                            
                            break;
	            			
                        case 7:
	                        Go_Vibrate();
	                        break;

                        case 83:
	                        Go_Vibrate();
	                        break;
	
	                        case 133:
	                            Go_Vibrate2();
	                            break;
	                        
	                        // Offsets by hand and finger size: my_x = (185 - fingersize) / 320,
	                        // 0.109 at fingersize 150, taken from 0.2 for the left hand and added
	                        // to 0.05 for the right.
	                        case 142:
	                            if (leftHanded)
	                            {
	                            	if (fingersize<185)
	                            	{
		                    			double my_x=(double)(185-fingersize)/320;
			                    		moveIV(0.675, 0.72083, 0.2-my_x, 0.27916, R.id.spiderLayer);
	                            	}
	                            	else
	                            	{
			                    		moveIV(0.675, 0.72083, 0.2, 0.27916, R.id.spiderLayer);
	                            	}
	                            }
	                            else
	                            {
	                            	if (fingersize<185)
	                            	{
		                    			double my_x=(double)(185-fingersize)/320;
			                    		moveIV(0.675, 0.72083, 0.05+my_x, 0.27916, R.id.spiderLayer);
	                            	}
	                            	else
	                            	{
			                    		moveIV(0.675, 0.72083, 0.05, 0.27916, R.id.spiderLayer);
	                            	}
	                            }
	                    		break;
	
	                        case 206:
	                            Go_Vibrate();
	                            break;
	            			
	                        // Moves the layer to the top and makes it taller, with the same
	                        // offsets as frame 142.
	                        case 214:
	                            if (leftHanded)
	                            {
	                            	if (fingersize<185)
	                            	{
		                    			double my_x=(double)(185-fingersize)/320;
			                    		moveIV(0.69375, 0.7875, 0.2-my_x, 0, R.id.spiderLayer);
	                            	}
	                            	else
	                            	{
			                    		moveIV(0.69375, 0.7875, 0.2, 0, R.id.spiderLayer);
	                            	}
	                            }
	                            else
	                            {
	                            	if (fingersize<185)
	                            	{
		                    			double my_x=(double)(185-fingersize)/320;
			                    		moveIV(0.69375, 0.7875, 0.05+my_x, 0, R.id.spiderLayer);
	                            	}
	                            	else
	                            	{
			                    		moveIV(0.69375, 0.7875, 0.05, 0, R.id.spiderLayer);
	                            	}
	                            }
	                            break;

	            			//FINGER INTERACTION ****************************************************
	            			
	                        case 215:                        
	                            LogFlurryEvent("Staging Finger");
	                            if (leftHanded)
	                            {
		                            // Here we adjust for right or left hand use to position the finger on the web
									stageFinger = -(fingersize-7);
									if (fingersize>185)
									{
										stageFinger = -(fingersize-13);
									}
									if (myShowFinger)
									{
										animate_Finger_Scaled(-(fingersize+5),lUpDownBottom,stageFinger,lUpDownBottom,1);
									}
	                            }
	                            else
	                            {
	                            	stageFinger=313;
	                            	if (fingersize>185)
	                            	{
	                            		stageFinger=307;
	                            	}
									if (myShowFinger)
									{
										animate_Finger_Scaled(325,lUpDownBottom,stageFinger,lUpDownBottom,1);
									}
	                            }
	                            
	                            break;
	
	                        // Unlike the spider's, the cockroach's finger slides in from the lower
	                        // height to the upper one.
	                        case 233:
	                            if (leftHanded)
	                            {
		                            // Here we adjust for right or left hand use to position the finger on the web
									stageFinger = -(fingersize-7);
									if (fingersize>185)
									{
										stageFinger = -(fingersize-13);
									}
									if (myShowFinger)
									{
										animate_Finger_Scaled(stageFinger,lUpDownBottom,lfingerInX,lUpDownTop,430);
									}
	                                
	                            }
	                            else
	                            {
	                            	stageFinger=313;
	                            	if (fingersize>185)
	                            	{
	                            		stageFinger=307;
	                            	}
									if (myShowFinger)
									{
										animate_Finger_Scaled(stageFinger,lUpDownBottom,lfingerInX,lUpDownTop,430);
									}
	                            }
	                            break;
	            			
	            			//UP AND DOWN ADJUSTMENTS ****************************************************
	            			
	                        case 243:
		            			// Five strokes alternate from the top, four frames apart; the exit
		            			// at 263 starts from the lower height where the last stroke ended.
		            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownTop,lfingerInX,lUpDownBottom,lUpDownDuration);}
	            			break;
	                        
	                        case 247:
		            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownBottom,lfingerInX,lUpDownTop,lUpDownDuration); }
	                            Go_Vibrate();
	            			break;
	                        
	                        case 251:
		            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownTop,lfingerInX,lUpDownBottom,lUpDownDuration); }
		            			break;
	                        
	                        case 255:
		            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownBottom,lfingerInX,lUpDownTop,lUpDownDuration); }
		            			Go_Vibrate2();
	                            break;
	                        
	                        case 259:
		            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownTop,lfingerInX,lUpDownBottom,lUpDownDuration); }
	            			break;
	            			
	                        case 263:
	                            LogFlurryEvent("Finger Out");
		            			if (myShowFinger && leftHanded) { animate_Finger_Scaled(lfingerInX,lUpDownBottom,-(fingersize+5),lUpDownBottom,430); }
		            			if (myShowFinger && !leftHanded) { animate_Finger_Scaled(lfingerInX,lUpDownBottom,325,lUpDownBottom,430); }
		            			Go_Vibrate();
	            			break;
                            
                            // Second cockroach hold; a double tap jumps to 329.
                            case 328:
		                        if (holdCount==1)
		                        {
			           				moveIV(0.69375, 0.7875, 0.05, 0, R.id.spiderLayer);
		                        }
		                        
		                        if (roach_delay2==99)
		                        {
	                            	continueWithDoubleTap=true;
	                            	goToNextFrame=329;
		                        }
		                        
		                		if (holdCount<(roach_delay2*23))
		                		{
		                			holdCount++;
		                    		// Ensure we only change iFrameCount if we are troopering in animation
		                    		if (iFrameCount!=239) { iFrameCount--; }
		                		}
		                		else
		                		{
		                			holdCount=1;
		                			Go_Vibrate2();
		                		}                            	
	                            break;
	
                            case 329:
                            	continueWithDoubleTap=false;
	                        	holdCount=1;
	                        	break;
	                        	
	                        case 348:
	                            Go_Vibrate();
	                            break;
	                        	
                            case 360:
		                    	moveIV(0.69375, 0.7875, 0, 0.27916, R.id.spiderLayer);
	                            break;
	                        case 371:
	                            Go_Vibrate2();
	                            break;	                        	
	                        	
                            case 399:
		                		moveIV(1,1,0,0,R.id.spiderLayer);
	                            break;
	                            
                            case 400:
		                        if (holdCount==1)
		                        {
		                        	Log.d(TAG,"Cockroach Completed");
		                        	LogFlurryEvent("Cockroach Completed");
		                        }
		                        
		                        if (roach_delay3==99)
		                        {
	                            	continueWithDoubleTap=true;
	                            	goToNextFrame=401;
		                        }
		                        
		                		if (holdCount<(roach_delay3*23))
		                		{
		                			holdCount++;
		                    		// Ensure we only change iFrameCount if we are troopering in animation
		                    		if (iFrameCount!=401) { iFrameCount--; }
		                		}
		                		else
		                		{
		                			holdCount=1;
		                		}                            	
	                        	break;
                            
                            case 401:
                            	continueWithDoubleTap=false;
	                            holdCount=1;
	                            break;
                    	}
                        image="roach"+iFrameCount;
                    }
                    
                    // Butterfly animation
                    else if (SpiderType==3)
                    {

	                    // Butterfly table: besides holds it uses forward jumps and fades. Frames 3
	                    // to 335 form the caterpillar section, skipped when that option is off.
	                    switch (iFrameCount) {

	                        // Split Pitch *****************************************************************
	                        // We split the jump pitch into pieces to allow us to change interval lengths on the fly
                    		
	                    case 1:
	                        if (holdCount==1)
	                        {
	                    		moveIV(1, 1, 0, 0, R.id.spiderLayer);
	                        }
	                        
	                        if (butterfly_delay1==99)
	                        {
                            	continueWithDoubleTap=true;
                            	goToNextFrame=2;
	                        }
	                        
	                		if (holdCount<(butterfly_delay1*23))
	                		{
	                			holdCount++;
	                    		// Ensure we only change iFrameCount if we are troopering in animation
	                    		if (iFrameCount!=2) { iFrameCount--; }
	                		}
	                		else
	                		{
	                			holdCount=1;
	                		}
	                		break;                		

	                    case 2:
	                		moveIV(0.671875, 0.68958, 0, 0.3104, R.id.spiderLayer);
                            	continueWithDoubleTap=false;
	                        	holdCount=1;
	                        	break;
	                        
	                    case 3:
	                    	// Setting 360 lands on frame 361 after this step's increment, straight
	                    	// into the second hold.
	                    	if (useCaterpillar)
	                    	{
	                    		Go_Vibrate();
	                    	}
	                    	else
	                    	{
	                    		// Skip the caterpillar section
	                    		iFrameCount=360;
	                    	}
	                    	break;
	                        
	        				case 50:
	                    	if (useCaterpillar)	{ Go_Vibrate2(); }
	                        break;
	        				case 100:
	        					if (useCaterpillar) { Go_Vibrate();  }
	        					break;

	        				case 150:
	        					if (useCaterpillar) { Go_Vibrate2(); }
	        					break;

	        				case 200:
	        					if (useCaterpillar) { Go_Vibrate();  }
	        					break;

	        				case 250:
	        					if (useCaterpillar) { Go_Vibrate2(); }
	        					break;

	        				case 300:
	        					if (useCaterpillar) { Go_Vibrate();  }
	        					break;
	        					
	                        // Fades to dark over 19 repeats of this frame.
	                        case 336:
	        					fadeOut();
	            			break;

	        				case 350:
	        					Go_Vibrate();
	        					break;
	        					
                        case 361:
		                        if (butterfly_delay2==99)
		                        {
	                            	continueWithDoubleTap=true;
	                            	goToNextFrame=362;
		                        }
		                        
		                		if (holdCount<(butterfly_delay2*23))
		                		{
		                			holdCount++;
		                    		// Ensure we only change iFrameCount if we are troopering in animation
		                    		if (iFrameCount!=362) { iFrameCount--; }
		                		}
		                		else
		                		{
		                			holdCount=1;
		                		}                            	
		                        break;
	
		                    case 362:
                            	continueWithDoubleTap=false;
	                        	holdCount=1;
	                    	// Jumping to 436 lands on 437 after the increment, skipping frames 363
	                    	// to 436.
	                    	iFrameCount=436;
	                    	break;
	     
	                    case 437:
	        					// Without the caterpillar the fade at 336 was skipped, so the
	        					// screen fades out here before the layer moves.
	        					if (useCaterpillar==false)
	        					{
	        						fadeOut();
	        					}
	        					
	                		moveIV(0.61875, 0.502, 0.3, 0.2, R.id.spiderLayer);
	        					
	                        break;
	                        
	                    // Fades back in after the layer has moved, hiding the change.
	                    case 439:
	        					fadeIn();
	                        Go_Vibrate();
	                        break;

	                        case 676:
	            				fadeOut();
	            			break;
	                        
                            case 697:
		                        if (butterfly_delay3==99)
		                        {
	                            	continueWithDoubleTap=true;
	                            	goToNextFrame=698;
		                        }
		                        
		                		if (holdCount<(butterfly_delay3*23))
		                		{
		                			holdCount++;
		                    		// Ensure we only change iFrameCount if we are troopering in animation
		                    		if (iFrameCount!=698) { iFrameCount--; }
		                		}
		                		else
		                		{
		                			holdCount=1;
		                		}                            	
	                        	break;
	                        
                            case 698:
                            	
                            	continueWithDoubleTap=false;

	                        	holdCount=1;
	                        	// Lands on 723 after the increment.
	                        	iFrameCount=722;
	                        	break;	
	
	            			//JUMP PITCH
	                    case 723:
	        				moveIV(.915625,.77916,.084375,.110416,R.id.spiderLayer);
	        				// The chrysalis layer is shown only with its option, 40% of the screen
	        				// in each direction and centred.
	        				if (useChrysalis==true)
	        				{
	        					moveIV(.4,.4,.3,.3,R.id.imgChrysalis);
	        					imgChrysalis.setVisibility(ImageView.VISIBLE);
	        				}
	                        break;
	                    case 724:
	        					fadeIn();
	                        Go_Vibrate();
	                        break;

	            			//FINGER INTERACTION ****************************************************
	                    case 800:
	                        if (leftHanded)
	                        {
	                            // Here we adjust for right or left hand use to position the finger on the web
								stageFinger = -(fingersize-7);
								if (fingersize>185)
								{
									stageFinger = -(fingersize-13);
								}
								if (myShowFinger)
								{
									animate_Finger_Scaled(-(fingersize+5),lUpDownTop,stageFinger,lUpDownTop,1);
								}
	                        }
	                        else
	                        {
	                            stageFinger=313;
	                            if (fingersize>185)
	                            {
	                                stageFinger=307;
	                            }
								if (myShowFinger)
								{
									animate_Finger_Scaled(325,lUpDownTop,stageFinger,lUpDownTop,1);
								}
	                        }

	                		break;
	                    case 819:
	                        if (leftHanded)
	                        {
	                            // Here we adjust for right or left hand use to position the finger on the web
								stageFinger = -(fingersize-7);
								if (fingersize>185)
								{
									stageFinger = -(fingersize-13);
								}
								if (myShowFinger)
								{
									animate_Finger_Scaled(stageFinger,lUpDownTop,lfingerInX,lUpDownTop,430);
								}
	                        }
	                        else
	                        {
	                        	stageFinger=313;
	                        	if (fingersize>185)
	                        	{
	                        		stageFinger=307;
	                        	}
								if (myShowFinger)
								{
                                    animate_Finger_Scaled(stageFinger,lUpDownTop,lfingerInX,lUpDownTop,430);
								}
	                        }
	                        break;

	            			//UP AND DOWN ADJUSTMENTS ****************************************************
	                    case 829:
		            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownTop,lfingerInX,lUpDownBottom,lUpDownDuration);}
	            			break;
	                        
	                    case 833:
		            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownBottom,lfingerInX,lUpDownTop,lUpDownDuration); }
	                        Go_Vibrate2();
	            			break;
	                        
	                    case 837:
		            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownTop,lfingerInX,lUpDownBottom,lUpDownDuration); }

		            			break;
	                        
	                    case 841:
		            			if (myShowFinger) { animate_Finger_Scaled(lfingerInX,lUpDownBottom,lfingerInX,lUpDownTop,lUpDownDuration); }
		            			Go_Vibrate();
	                        break;
	                        
	                    case 845:
		            			// The left-handed exit goes to a fixed -335 rather than the
		            			// size-based edge the other animals use.
		            			if (myShowFinger && leftHanded) { animate_Finger_Scaled(lfingerInX,lUpDownBottom,-335,lUpDownBottom,430); }
		            			if (myShowFinger && !leftHanded) { animate_Finger_Scaled(lfingerInX,lUpDownBottom,325,lUpDownBottom,430); }
	                        Go_Vibrate2();
	            			break;
	            			
	                    case 860:
	                    	// Lands on 916, skipping frames 861 to 915.
	                    	iFrameCount=915;
	                    	break;
	                        
	            			//JUMP PITCH *****************************************************************
	                        case 916:
		                    	moveIV(.79375,.9,.20625,.05,R.id.spiderLayer);
		                        break;
	   
	                        case 917:
		                        if (butterfly_delay4==99)
		                        {
	                            	continueWithDoubleTap=true;
	                            	goToNextFrame=918;
		                        }
		                        
		                		if (holdCount<(butterfly_delay4*23))
		                		{
		                			holdCount++;
		                    		// Ensure we only change iFrameCount if we are troopering in animation
		                    		if (iFrameCount!=918) { iFrameCount--; }
		                		}
		                		else
		                		{
		                			holdCount=1;
		                		}                            	
		                        break;

	                        case 918:
	                            
                            	continueWithDoubleTap=false;
	
	                        	holdCount=1;
	                        	break;

	                        case 950:
			                	Go_Vibrate2();
			                	break;
		                        
	        			// Check if this is last section of movement            	
		                    case 959:
		                    	
		                        if (holdCount==1)
		                        {
		                        	Log.d(TAG,"Butterfly Completed");
		                        	LogFlurryEvent("Butterfly Completed");
		                        }
		                        
		                        if (butterfly_delay5==99)
		                        {
	                            	continueWithDoubleTap=true;
	                            	goToNextFrame=960;
		                        }
		                        
		                		if (holdCount<(butterfly_delay5*23))
		                		{
		                			holdCount++;
		                    		// Ensure we only change iFrameCount if we are troopering in animation
		                    		if (iFrameCount!=960) { iFrameCount--; }
		                		}
		                		else
		                		{
		                			holdCount=1;
		                		}                            	
		                        break;
		                        
		                    case 960:
		                    	
                            	continueWithDoubleTap=false;

		                    	holdCount=1;
		                        break;
                        }
                        image="butterfly"+iFrameCount;
                    }

                    // Find the resource ID using the string
                    resID =
                		getResources().getIdentifier(
                    	image, "drawable", getPackageName());

                    // getIdentifier returns 0 when no drawable has the name, and the layer then
                    // keeps its last image.
                    if (resID!=0)
                    {
                		spider_image.setBackgroundResource(resID);            	
                    }
                    // Advances after the frame's actions, so a hold's decrement cancels it and a
                    // jump set above lands one frame past the value set.
                    iFrameCount++;
                }
            });
            // Sleeps right after posting, so the worker paces the UI steps without waiting for
            // them to run.
            SleepMilliSecs(ms_per_frame); // higher the number, the slower it goes
            }
            Log.d(TAG,"Animation Timeout");
            LogFlurryEvent("Animation Timeout");
            // Leaves the activity at the end of the run, whether the counter ran out or was pushed
            // to 1500.
            finish();
	    }
    };

	
    /**
     * Gesture handling on the animal layer once no camera is held: press and release pairs count
     * toward a double tap, a second finger marks a pinch that cancels on the next move, and
     * single-finger moves during the spider's card stage drag or dismiss the card. Every path
     * returns true, so the layer keeps receiving the event stream.
     */
    View.OnTouchListener MyOnTouchListener = new View.OnTouchListener()
    {
    	
		@Override
    	public boolean onTouch(View view, MotionEvent event)
    	{

			if (mCamera==null)
			{
		            // Get the action that was done on this touch event
		            switch (event.getAction() & MotionEvent.ACTION_MASK)  
		            {
		                // Each press starts its own timer; only the time held down is added to
		                // duration on release.
		                case MotionEvent.ACTION_DOWN:
		                {
		                	startTime = System.currentTimeMillis();
		                	clickCount++;
		                		touchState = TOUCH;
							
					            return true;
		                }
		                case MotionEvent.ACTION_UP:
		                {
		                	touchState = IDLE;
		                	long time=System.currentTimeMillis()-startTime;
		                    duration=duration+time;

		                    // The second release decides: it jumps only when both presses together
		                    // were held at most MAX_DURATION and a 99 hold is waiting, and the
		                    // counters reset either way.
		                    if (clickCount == 2) 
		                    {                    	
		    					if (duration <= MAX_DURATION && continueWithDoubleTap) //adjust maximum duration 
		    					{
						        	LogFlurryEvent("Double Tap");
	    	                		// Touch events run on the UI thread between frame steps, so
	    	                		// the next step runs the frame after the hold.
	    	                		iFrameCount=goToNextFrame;
									Go_Vibrate();
		    					}
		                    	
				                clickCount = 0;
				                duration = 0;
				                return true;
		                    }
		                    touchState = TOUCH;
				            return true;
		                }
		 
		                case MotionEvent.ACTION_MOVE:
		                {                	
        				Log.d(TAG,"Event.get(x):" + event.getX(0));
	                	
	                	
		                if (touchState == PINCH) 
		                {
		                    // Any move while two fingers are down cancels the run and finishes the
		                    // activity.
		                    float distx = event.getX(0) - event.getX(1);
		                    float disty = event.getY(0) - event.getY(1);
		                    distCurrent=(float) Math.sqrt(distx * distx + disty * disty);
		                    Log.d(TAG,"Pinch Gesture Detected");
	        				pinchToCancel=true;
        					iFrameCount=1500;
        					finish();
		                }
	                	else if (SpiderType==2)
	                	{
	                		// Ensure we are on the right frame for the spider
	                		if (iFrameCount>220 && cardHalfWay)
	                		{
	                			// Card handling starts after frame 220, once the card has dropped,
	                			// and only for the half-way card. Margins are 8% of the width and
	                			// 6% of the height, 57.6 and 76.8 px on 720 by 1280; a touch
	                			// inside one throws the card off for the rest of the run.
	                			float mySide=(float)(ScWth(Animate.this)*0.08);
	                			float myTop=(float)(ScHgt(Animate.this)*0.06);	                			
	                			// If we are in the margins then make the card go away
		        					if ((event.getRawX()<(mySide))||
		        						(event.getRawX()>(ScWth(Animate.this)-mySide))||
		        						(event.getRawY()<(myTop))||
		        						(event.getRawY()>(ScHgt(Animate.this)-myTop)))	        					
		                			{
		        						// Move it offscreen
		                                if (Build.VERSION.SDK_INT >= 11) 
		                                {
		                                	// View.setX needs API 11; older versions move the card
		                                	// through its layout parameters.
		                                	card_image.setX(-(cardsize+5));
		                                }
		                                else
		            					{
		            		            	AbsoluteLayout.LayoutParams params = (android.widget.AbsoluteLayout.LayoutParams) card_image.getLayoutParams();
		            		            	params.x = -(cardsize+5);
		            		            	card_image.setLayoutParams(params);
		            					}		
		            	            	card_image.setVisibility(ImageView.GONE);
		        						cardGone=true;
		                			}
	                			
	                			else
	                			{
		                			// Otherwise drag it to the center of the user's finger
			                		if (cardGone==false)
			                		{
	                        			try 
	                        			{
					                            // The drop animation keeps its end state through
					                            // fillAfter, so it is cleared before the card
					                            // follows the finger.
					                            card_image.clearAnimation();
												DragCard(event);
				                    		}
				                        	catch (Exception e)
				                        	{
				                        		e.printStackTrace();
				                        	}				                                
			                		}	                				
	                			}
	                		}
	                	}

						return true;
 
		                }

		                // A second finger starts a pinch and records the starting distance.
		                case MotionEvent.ACTION_POINTER_DOWN:
		                {                			 	
		                	touchState = PINCH;
		                	float distx = event.getX(0) - event.getX(1);
		                	float disty = event.getY(0) - event.getY(1);
		                	dist0=(float) Math.sqrt(distx * distx + disty * disty);

		                	return true;
		                }
		                case MotionEvent.ACTION_POINTER_UP:
                    		{                			 	
                            // not a "tap", so reset everything for next touch event
		                	touchState = TOUCH;
		                	return true;
		                	}               
                	default:
                	return true;
                }
			}
			
			// Return true even if camera ready so user does not mess up the count
			return true;
    	}		
    };
    
	
	
    // Rotate Scale Finger Routine
    private void RotateScaleFinger()
    {
		// Loads the finger bitmap named by the finger preference, rotates it 90 degrees and
		// mirrors it for left-handed use. A custom finger uses the stored file, or a built-in
		// image by hand when the path is empty; an unknown name loads nothing and leaves the layer
		// as it was.
		Bitmap bMap=null;
		myFinger = get_StringPrefs(KEY_FINGER);

		if (myFinger.equalsIgnoreCase("light"))
		{
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerlight);
		}
		if (myFinger.equalsIgnoreCase("red"))
		{
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerred);
		}
		if (myFinger.equalsIgnoreCase("brown"))
		{
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerbrown);
		}
		if (myFinger.equalsIgnoreCase("dark"))
		{
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerdark);
		}
		if (myFinger.equalsIgnoreCase("lightThin"))
		{
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerlightthin);
		}
		if (myFinger.equalsIgnoreCase("redThin"))
		{
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerredthin);
		}
		if (myFinger.equalsIgnoreCase("brownThin"))
		{
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerbrownthin);
		}
		if (myFinger.equalsIgnoreCase("darkThin"))
		{
			bMap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerdarkthin);
		}
		if (myFinger.equalsIgnoreCase("custom"))
		{
			String mycustomfingerpath = get_StringPrefs(KEY_CUSTOM_FINGER_PATH);
			if (mycustomfingerpath.equals(""))
			{	
				if (leftHanded)
				{
					bMap = BitmapFactory.decodeResource(getResources(), R.drawable.sharpie_left);
				}
				else
				{
					bMap = BitmapFactory.decodeResource(getResources(), R.drawable.sharpie);
				}
			}
			else
			{
				bMap = BitmapFactory.decodeFile(mycustomfingerpath);
			}
		}

		
		if (bMap!=null)
		{
			try
			{
				android.graphics.Matrix mat = new android.graphics.Matrix();
		        mat.reset();
		        mat.setRotate(90);
		        Bitmap resizedBitmap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), mat, true);
		        if ( leftHanded )
		        {
		        	// Lightweight method to reverse image 
		            flipImageViewBitmap(finger_image, resizedBitmap);
		        }
		        else
		        {
		        	finger_image.setImageBitmap(resizedBitmap);
		        }
			}
			catch (OutOfMemoryError e)
			{
	            showToast("RotateScaleFinger:OutOfMemoryError:\n" + e.getMessage(),false);
	            e.printStackTrace();
			}
			catch (Exception e)
			{
	            showToast("RotateScaleFinger:General Exception:\n" + e.getMessage(),false);
	            e.printStackTrace();
			}
		}
    }
    
    // Rotate Scale Card Routine
    private void RotateScaleCard()
    {
		// Loads the card drawable named in preferences and the web drawable, both rotated 90
		// degrees; nothing changes when the card drawable cannot be decoded.
		myCardVal = get_StringPrefs(KEY_CARD_VAL);

        int resID = getResources().getIdentifier(myCardVal, "drawable",
                getPackageName());
		
        int resID2=getResources().getIdentifier("web_only", "drawable",
                getPackageName());
        
		Bitmap bMap = BitmapFactory.decodeResource(getResources(), resID);
		Bitmap bMap2 = BitmapFactory.decodeResource(getResources(), resID2);
		if (bMap!=null)
		{
			try
			{
				android.graphics.Matrix mat = new android.graphics.Matrix();
		        mat.reset();
		        mat.setRotate(90);
		        Bitmap resizedBitmap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), mat, true);
		        Bitmap resizedBitmap2 = Bitmap.createBitmap(bMap2, 0, 0, bMap2.getWidth(), bMap2.getHeight(), mat, true);
		        card_image.setImageBitmap(resizedBitmap);
		        web_image.setImageBitmap(resizedBitmap2);
			}			
			catch (OutOfMemoryError e)
			{
	            showToast("RotateScaleCard:OutOfMemoryError:\n" + e.getMessage(),false);
	            e.printStackTrace();
			}
			catch (Exception e)
			{
	            showToast("RotateScaleCard:General Exception:\n" + e.getMessage(),false);
	            e.printStackTrace();
			}
		}
		
    }
    
  /**
   * Layers from the layout, found in onCreate; their stacking is set by SetLayers and the capture
   * paths.
   */
  private ImageView finger_image;
  private ImageView card_image;
  private ImageView web_image;
  private ImageView background_image;
  private ImageView spider_image;
  private ImageView fade_image;
  private ImageView imgChrysalis;
  
  /**
   * Finger distance recorded when the second finger went down.
   */
  float dist0;
 
  // Checks whether value lies strictly between the two bounds
public static boolean isBetween(float bound1, float bound2, float value) 
{
    // True only when value lies strictly between the bounds, in either order: (10, 2, 5) is true,
    // while a value equal to a bound, or equal bounds, gives false.
    boolean resp = true;
    
    if (bound2 > bound1) 
    {
        if (value > bound1 && value < bound2) 
            resp = true;
        else 
            resp = false;
    }
    else 
    {
        if (value > bound2 && value < bound1){
            resp = true;
        }
        else {
            resp = false;
        }
    }
    return resp;
}      
 
/**
 * Moves the card so the touch point sits at a fixed place on it, 0.256 and 0.34 of cardsize in
 * scaled design units. For cardsize 250 on 720 by 1280 the card's corner is 144 px left of and 226
 * px above the finger, near the middle of a 267 px wide card.
 */
private void DragCard(MotionEvent event)
{
		if (myCard)
		{
			int cardX = (int)(event.getRawX()-cardsize*0.256*(myScreenWidth/320.0));
			int cardY = (int)(event.getRawY()-cardsize*0.34*(myScreenHeight/480.0));
			if (Build.VERSION.SDK_INT >= 11) 
			{
                card_image.setX(cardX);
            	card_image.setY(cardY);
            }
            else
			{
            	android.widget.AbsoluteLayout.LayoutParams params = (android.widget.AbsoluteLayout.LayoutParams) card_image.getLayoutParams();
            	params.x = cardX;
            	params.y = cardY;
            	card_image.setLayoutParams(params);
			}

	        // Toggle visibility to force a redraw
        	card_image.setVisibility(ImageView.GONE);
        	card_image.setVisibility(ImageView.VISIBLE);
		}
}    

//Spider layer resize landing
private void spiderLayer_start()
{

	// Landing spot for the spider: 62.5% wide, 70.8% high, starting 29.2% down. Below fingersize
	// 185 the x follows the size: (fingersize - 105) / 320 left-handed and (225 - fingersize) /
	// 320 right-handed, so 0.14 and 0.23 at 150.
	double l_Width = 0.625, l_Height = 0.7083333333333334, yOffset = 0.2916666666666667, x_Offset;
	
	if (leftHanded)
	{ 
		if (fingersize<185)
		{
			x_Offset = (double)(fingersize-100-5)/320;
    		moveIV(l_Width, l_Height, x_Offset,yOffset, R.id.spiderLayer);
		}
		else
		{
    		moveIV(l_Width, l_Height, 0.3,yOffset, R.id.spiderLayer);
		}
	}
	else
	{
		//Right
		if (fingersize<185)
		{
    		x_Offset=(double)(320-((fingersize-100-5)+200))/320;
    		moveIV(l_Width, l_Height, x_Offset,yOffset, R.id.spiderLayer);
		}
		else
		{
    		moveIV(l_Width, l_Height, 0.1,yOffset, R.id.spiderLayer);
		}
	}
}

//cockroach layer resize landing
private void cockroachLayer_start()
{
	// Cockroach landing: a wide low strip, 75% by 35% starting 65% down. Below fingersize 185 the
	// x moves by (185 - fingersize) / 320, giving 0.34 left-handed and 0.41 right-handed at
	// fingersize 150.
	if (leftHanded)
	{
		if (fingersize<185)
		{
			double my_x=(double)(185-fingersize)/320;
			moveIV(0.75, 0.35, 0.45-my_x, 0.65, R.id.spiderLayer);
		}
		else
		{
			moveIV(0.75, 0.35, 0.45, 0.65, R.id.spiderLayer);
		}
	}
	else
	{
		//Right
		if (fingersize<185)
		{
			// Shift by how far the finger size is below 185
			double my_x=(double)(185-fingersize)/320;
			moveIV(0.75, 0.35, 0.3+my_x, 0.65, R.id.spiderLayer);
		}
		else
		{
			moveIV(0.75, 0.35, 0.3, 0.65, R.id.spiderLayer);
		}
	}
    
}

//Fade out
private void fadeOut()
{
    if(Build.VERSION.SDK_INT>=11) {

        // Uses the same holdCount counter and repeat trick as the hold frames. It takes 19
        // repeats with alpha = holdCount*10+55, from 75 at holdCount=2 up to 255 at holdCount=20,
        // then holdCount returns to 1 and the frame moves on. Below API 11 the frame is not held
        // and the fade layer's alpha is left as it was.
        if (holdCount<20)
        {
            holdCount++;
            iFrameCount--;

            if (holdCount<=20) {
                fade_image.getBackground().setAlpha(holdCount*10+55);
            }
        }
        else
        {
            holdCount=1;
        }
    }
}

private void fadeIn()
{
    if(Build.VERSION.SDK_INT>=11) {

        // Mirror of fadeOut with alpha = 255-(holdCount*10+55): 180 at holdCount=2 down to 0 at
        // holdCount=20, which leaves the fade layer fully clear.
        if (holdCount<20)
        {
            holdCount++;
            iFrameCount--;

            if (holdCount<=20) {
                fade_image.getBackground().setAlpha(255-(holdCount*10+55));
            }
        }
        else
        {
            holdCount=1;
        }
    }
}


/**
 * Pauses the worker thread between frame steps; an interruption only shows a debug toast and the
 * loop carries on.
 */
private void SleepMilliSecs(long s)
{
    try {
    	Thread.sleep(s); 
	    
    }
    catch (InterruptedException e) {
		showToast("Animate:SleepMillisecs:InterruptedException:\n" + e.getMessage().toString(),false);
        e.printStackTrace();
    }
	catch (Exception e) {
		showToast("Animate:SleepMillisecs:General Exception:\n" + e.getMessage().toString(),false);
        e.printStackTrace();
    }
}

/**
 * Moves the finger between two design-space points. The layer is reset to the screen origin, so
 * the translation offsets act as absolute positions, and fillAfter holds the end point until the
 * next call. On 720 by 1280, (325, 211) becomes (731, 562).
 */
private void animate_Finger_Scaled(int startx,int starty,int endx,int endy,int duration)
{
	try
	{
		//Resize finger size based on screen size
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(scaled_FingerSizeW,scaled_FingerSizeW,0,0);
		finger_image.setLayoutParams(params);
		int new_startx = (int)(startx * (myScreenWidth/320.0));
		int new_starty = (int)(starty * (myScreenHeight/480.0));
		int new_endx = (int)(endx * (myScreenWidth/320.0));
		int new_endy = (int)(endy * (myScreenHeight/480.0));
		Log.d(TAG,"Move Finger: " + new_startx + "/" + new_starty + "/" + new_endx + "/" + new_endy);
		TranslateAnimation move = new TranslateAnimation(new_startx,new_endx, new_starty,new_endy);
		move.setDuration(duration);
		move.setFillAfter(true);
		finger_image.startAnimation(move);  
		finger_image.invalidate();
	}
	catch (Exception e) 
	{
		showToast("Animate:animate_Finger_Scaled:General Exception:\n" + e.getMessage().toString(),false);
        e.printStackTrace();
	}

}

private TranslateAnimation moveCard;

/**
 * Same scaling and origin reset as animate_Finger_Scaled, for the card at its scaled size.
 */
private void animate_Card_Scaled(int startx,int starty,int endx,int endy,int duration)
{
	try
	{
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(scaled_CardSizeW,scaled_CardSizeH,0,0);
		card_image.setLayoutParams(params);
		int new_startx = (int) (startx * (myScreenWidth/320.0));
		int new_starty = (int) (starty * (myScreenHeight/480.0));
		int new_endx = (int) (endx * (myScreenWidth/320.0));
		int new_endy = (int) (endy * (myScreenHeight/480.0));
		Log.d(TAG,"Move Card: " + new_startx + "/" + new_starty + "/" + new_endx + "/" + new_endy);
		moveCard = new TranslateAnimation(new_startx,new_endx,new_starty,new_endy);
		moveCard.setDuration(duration);
		moveCard.setFillAfter(true);
		card_image.startAnimation(moveCard);  
		card_image.invalidate();
	}
	catch (Exception e) 
	{
		showToast("Animate:animate_Card_Scaled:General Exception:\n" + e.getMessage().toString(),false);
        e.printStackTrace();
	}

}

/**
 * Web counterpart of animate_Card_Scaled with the same size, so the web lines up with the card.
 */
private void animate_Web_Scaled(int startx,int starty,int endx,int endy,int duration)
{
	try
	{
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(scaled_CardSizeW,scaled_CardSizeH,0,0);
		web_image.setLayoutParams(params);
		int new_startx = (int) (startx * (myScreenWidth/320.0));
		int new_starty = (int) (starty * (myScreenHeight/480.0));
		int new_endx = (int) (endx * (myScreenWidth/320.0));
		int new_endy = (int) (endy * (myScreenHeight/480.0));
		Log.d(TAG,"Move Card: " + new_startx + "/" + new_starty + "/" + new_endx + "/" + new_endy);
		TranslateAnimation move = new TranslateAnimation(new_startx,new_endx,new_starty,new_endy);
		move.setDuration(duration);
		move.setFillAfter(true);
		web_image.startAnimation(move);
		web_image.invalidate();
	}
	catch (Exception e) 
	{
		showToast("Animate:animate_Card_Scaled:General Exception:\n" + e.getMessage().toString(),false);
        e.printStackTrace();
	}

}


/**
 * Reads the vibrate preference on every call. The pattern alternates off and on times from an
 * immediate start: a 150 ms buzz, then two 50 ms pulses 200 ms apart, played once.
 */
private void Go_Vibrate()
{
	myVibrate = get_BoolPrefs(KEY_VIBRATE);
	if (myVibrate)
	{
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    Log.d(TAG, "Vibrate");
	    long[] pattern = { 0, 150, 200, 50, 200, 50 };
	    v.vibrate(pattern, -1);
	}
}

/**
 * Reversed emphasis: pulses of 50, 150 and 50 ms, so the two cues can be told apart.
 */
private void Go_Vibrate2()
{
	myVibrate = get_BoolPrefs(KEY_VIBRATE);
	if (myVibrate)
	{
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    Log.d(TAG, "Vibrate2");
	    long[] pattern = { 0, 50, 200, 150, 200, 50 };
	    v.vibrate(pattern, -1);
	}
}

// Screen width in pixels
private static double ScWth(Context context)
{
	// Display.getSize needs API 13; older versions use the deprecated width and height getters.
	WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	Display display = windowManager.getDefaultDisplay();
	int width;
	if (Build.VERSION.SDK_INT >= 13)
	{
		Point size = new Point();
		display.getSize(size);
		width = size.x;
	}
	else
	{
		width = display.getWidth();
	}
	return width;
}

// Screen height in pixels
private static double ScHgt(Context context)
{
	WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	Display display = windowManager.getDefaultDisplay();
	int height;
	if (Build.VERSION.SDK_INT >= 13)
	{
		Point size = new Point();
		display.getSize(size);
		height = size.y;
	}
	else
	{
		height = display.getHeight();
	}
	return height;
}

// Decode an image file with a power of two sample size near the target dimensions
private static Bitmap resizeBitMapImage(String filePath, int targetWidth, int targetHeight)
{
	// Picks a power-of-two sample size from whichever dimension is further from the target. A 4000
	// by 3000 file for 720 by 1280 differs by 3280 in width and 1720 in height, so width is used:
	// 4000 / 720 = 5, rounded down to 4. Images whose outHeight * outWidth * 2 is below 1638 keep
	// 0, which BitmapFactory treats as 1.
	BitmapFactory.Options options = new BitmapFactory.Options();
	options.inJustDecodeBounds = true;
	BitmapFactory.decodeFile(filePath, options);
	double sampleSize = 0;
	boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math.abs(options.outWidth - targetWidth);
	if (options.outHeight * options.outWidth * 2 >= 1638)
	{
		if (scaleByHeight)
		{
			sampleSize = options.outHeight / targetHeight;
		}
		else
		{
			sampleSize = options.outWidth / targetWidth;
		}
		// When the quotient is 0, an image smaller than the target, the log is negative infinity
		// and the result is 0, a full-size decode.
		sampleSize = (int) Math.pow(2.0, Math.floor(Math.log(sampleSize) / Math.log(2.0)));
	}
	options.inJustDecodeBounds = false;
	options.inTempStorage = new byte[128];
	while (true)
	{
		try
		{
			options.inSampleSize = (int) sampleSize;
			return BitmapFactory.decodeFile(filePath, options);
		}
		catch (Exception e)
		{
			// A decode that throws is retried with double the sample size.
			sampleSize = sampleSize * 2;
		}
	}
}

// Mirror the bitmap horizontally and show it in the ImageView
private void flipImageViewBitmap(ImageView myImageView, Bitmap myBitmap)
{
	// preScale(-1, 1) mirrors the bitmap left to right before it is shown.
	try
	{
		Matrix matrix = new Matrix();
		matrix.preScale(-1.0f, 1.0f);
		Bitmap mirrorBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
		myImageView.setImageBitmap(mirrorBitmap);
	}
	catch (Exception e)
	{
		showToast("Animate:flipImageViewBitmap:Unable to flip image:\n" + e.getMessage(),false);
		e.printStackTrace();
	}
}

// Load the captured photo scaled to the screen into the background
private void setPic()
{
	// Decodes the native camera's photo file with the same sample-factor rule as the in-app
	// capture, rotates a wider-than-tall result 90 degrees and shows it. A 3264 by 2448 photo for
	// 720 by 1280 gives min(4, 1) = 1. Any failure shows a message and closes the activity.
	try
	{
		int targetW = myScreenWidth;
		int targetH = myScreenHeight;

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		int scaleFactor = 1;
		if (targetW > 0 || targetH > 0)
		{
			scaleFactor = Math.min(photoW/targetW, photoH/targetH);
		}

		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		if (bitmap.getWidth()>bitmap.getHeight())
		{
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
		}
		background_image.setImageBitmap(bitmap);
		background_image.setVisibility(ImageView.VISIBLE);
	}
	catch (OutOfMemoryError ex)
	{
		showToast("SetPic: Picture was too big for device's memory. Try a different camera mode.\n" + ex.getMessage(),true);
		ex.printStackTrace();
		System.gc();
		finish();
	}
	catch (Exception e)
	{
		showToast("SetPic: General Exception loading image:\n" + e.getMessage(),true);
		e.printStackTrace();
		System.gc();
		finish();
	}
}

}
