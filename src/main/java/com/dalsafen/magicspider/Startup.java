/*
 * Shows a launch screen whose picture depends on saved preferences, and moves on to the Animate
 * activity when close_activity is called. onCreate opens the default shared preferences and reads
 * the debug, card and spider-type values. The spider type then picks the image key, which is
 * either a stored file path decoded at screen size or a bundled drawable. Type 2 also shows two
 * one-time tip dialogs. The preference getters fall back to defaults on error, and every error
 * message goes through showToast, which stays silent unless the debug flag is set.
 */
package com.dalsafen.magicspider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

public class Startup extends Activity {
	
	/**
	 * Read from KEY_SPIDER; 1, 2 and 3 each choose a branch in onCreate, while the unset default
	 * of -1 matches none and leaves the layout's own image.
	 */
	private int SpiderType = 0;
	/**
	 * Gates showToast; it stays false until onCreate reads KEY_DEBUG, so errors before that read
	 * produce no toast.
	 */
	private boolean myDebug = false;
	/**
	 * Read only when SpiderType is 2, to decide whether the tip dialogs appear.
	 */
	private boolean myFirst = false;
	/**
	 * In type 2, true selects the card image pair (KEY_STARTUP_IMAGE4 or "cardlocator") instead of
	 * the startup image pair.
	 */
	private boolean mySpiderCard = false;
	private static final boolean DEBUG = false;
    private static final String TAG = null;
    // constants used for shared preferences
    public static final String KEY_SPIDER    = "spider_key";
    public static final String KEY_DEBUG     = "debug_key";
    public static final String KEY_FIRST     = "first_spider";
    public static final String KEY_CARD      = "card_key";
    public static final String KEY_STARTUP   = "startup_key";
    public static final String KEY_STARTUP2  = "startup_key2";
    public static final String KEY_STARTUP3  = "startup_key3";
    public static final String KEY_STARTUP4  = "startup_key4";
    /**
     * These keys hold file paths passed to resizeBitMapImage; an empty string, which is also
     * get_StringPrefs' default, means no picture is stored and a drawable is used instead.
     */
    public static final String KEY_STARTUP_IMAGE   = "startup_image";
    public static final String KEY_STARTUP_IMAGE2  = "startup_image2";
    public static final String KEY_STARTUP_IMAGE3  = "startup_image3";
    public static final String KEY_STARTUP_IMAGE4  = "startup_image4";
    
    /**
     * A stored value of 1 selects the "widgets" drawable; any other value, including the -1
     * default, selects "startup".
     */
    public static final String KEY_STARTUP_INDEX1 = "startupIndex1_key";
    public static final String KEY_STARTUP_INDEX2 = "startupIndex2_key";
    public static final String KEY_STARTUP_INDEX3 = "startupIndex3_key";
    public static final String KEY_STARTUP_INDEX4 = "startupIndex4_key";
    
    /**
     * Must be set before any get_ or save_ helper runs, since they all dereference it.
     */
    private SharedPreferences myPrefs;
    private SharedPreferences.Editor myEditor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_startup);
		
		// One try covers all setup, so an exception stops the remaining steps and leaves whatever
		// image was already set.
		try {
	        //
	        // open the shared preferences
	        //
			myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	            
	        //
	        // get saved values 
	        //
	        // read the StartupImage
	        //
	        myDebug     = get_BoolPrefs(KEY_DEBUG);
	        mySpiderCard    = get_BoolPrefs(KEY_CARD);
	        SpiderType  = get_IntPrefs(KEY_SPIDER);
	        
	        // The spider type picks the preference key and the fallback drawable; types 1 and 2
	        // fall back through an index key, type 3 goes straight to "startup3".
	        if (SpiderType==2){
		        myFirst    = get_BoolPrefs(KEY_FIRST);
		        // show() does not block, so both dialogs are created at once and the second one
		        // appears on top; clearing KEY_FIRST keeps the tips from showing on later
		        // launches.
		        if (myFirst){
		        	AlertMe("TIP: RESET/ABORT feature","After taking a photo of the hand, you can 'RESET/ABORT' the effect by 'PINCHING' the screen over the spider to return to the menu at any time.", false);
		        	save_BoolPrefs(KEY_FIRST, false);
		        	AlertMe("Spider Pauses","When the spider comes on screen the first time it is meant to pause twice before the finger comes in.\n\nThis allows you time to deliver your lines during presentation.\n\nYou can remove these pauses if you want in 'Settings/Advanced Timing...'\n\nIf the entire animation lags, see our FAQ page on how to speed them up.", false);
		        	save_BoolPrefs(KEY_FIRST, false);
		        }
		        if (mySpiderCard){
					ImageView startup_image      = (ImageView)findViewById(R.id.startup_image);
					String myStartup_Image4   = get_StringPrefs(KEY_STARTUP_IMAGE4);
					if (!"".equals(myStartup_Image4)){
						// Full screen pixels serve as the decode target; on a 1080x1920 screen the
						// bitmap is sampled against 1080 by 1920.
						int myWidth  = (int)Startup.ScWth(this);
						int myHeight = (int)Startup.ScHgt(this);
						startup_image.setImageBitmap(resizeBitMapImage(myStartup_Image4,myWidth,myHeight));
					} else {
						int resID = getResources().getIdentifier("cardlocator", "drawable", getPackageName());
				    	startup_image.setImageResource(resID);
					}
			        
		        } else {
			        //
			        // get current StartupImage1
			        //
					ImageView startup_image      = (ImageView)findViewById(R.id.startup_image);
					String myStartup_Image   = get_StringPrefs(KEY_STARTUP_IMAGE);
					if (!"".equals(myStartup_Image)){
						int myWidth  = (int)Startup.ScWth(this);
						int myHeight = (int)Startup.ScHgt(this);
						startup_image.setImageBitmap(resizeBitMapImage(myStartup_Image,myWidth,myHeight));
					} else {
				        int myStartupIndex   = get_IntPrefs(KEY_STARTUP_INDEX1);
				        int resID;
						if (myStartupIndex==1){
							resID = getResources().getIdentifier("widgets", "drawable", getPackageName());
						} else {
					    	resID = getResources().getIdentifier("startup", "drawable", getPackageName());
						}
				    	startup_image.setImageResource(resID);
					}
		        }
	        } else if(SpiderType==1){
		        //
		        // get current StartupImage2
		        //
				ImageView startup_image      = (ImageView)findViewById(R.id.startup_image);
				String myStartup_Image2   = get_StringPrefs(KEY_STARTUP_IMAGE2);
				if (!"".equals(myStartup_Image2)){
					int myWidth  = (int)Startup.ScWth(this);
					int myHeight = (int)Startup.ScHgt(this);
					startup_image.setImageBitmap(resizeBitMapImage(myStartup_Image2,myWidth,myHeight));
				} else {
			        int myStartupIndex2   = get_IntPrefs(KEY_STARTUP_INDEX2);
			        int resID;
					if (myStartupIndex2==1){
						resID = getResources().getIdentifier("widgets", "drawable", getPackageName());
					} else {
				    	resID = getResources().getIdentifier("startup", "drawable", getPackageName());
					}
			    	startup_image.setImageResource(resID);
				}
	        } else if(SpiderType==3){
		        //
		        // get current StartupImage3
		        //
				ImageView startup_image         = (ImageView)findViewById(R.id.startup_image);
				String myStartup_Image3         = get_StringPrefs(KEY_STARTUP_IMAGE3);
				if (!"".equals(myStartup_Image3)){
					int myWidth  = (int)Startup.ScWth(this);
					int myHeight = (int)Startup.ScHgt(this);
					startup_image.setImageBitmap(resizeBitMapImage(myStartup_Image3,myWidth,myHeight));
				} else {
			        int resID = getResources().getIdentifier("startup3", "drawable", getPackageName());
			    	startup_image.setImageResource(resID);
				}
	        }
        } catch(Exception e) {
        	showToast("Startup:OnCreate:General Exception: " + e.getMessage().toString(),false);
        	e.printStackTrace();
        }
        
	}
	
	/**
	 * Shows a long toast when myDebug is on or showAll is true; every call in this class passes
	 * false, so messages appear only in debug mode.
	 */
	public void showToast(String myMessage, boolean showAll){
		// if myDebug or showAll then show
		if ((myDebug)||(showAll)){
			Toast.makeText(Startup.this, myMessage, Toast.LENGTH_LONG).show();
		}
	}
	
    @Override  
    public void onPause() {  
        super.onPause();  
    } 
	
	/**
	 * Takes a View so it can serve as a click handler; finish() after startActivity removes this
	 * screen, so Back from Animate does not return here.
	 */
	public void close_activity(View view){
    	try {
    		Intent nextScreen = new Intent(getApplicationContext(), Animate.class);
            startActivity(nextScreen);
        	finish();
        } catch(Exception e) {
        	showToast("Startup:close_activity:General Exception: " + e.getMessage().toString(),false);
        	e.printStackTrace();
        }
	}
	
	// load shared preference values
    public String get_StringPrefs(String key){
        // Returns "" when the key is missing or the read throws.
        String key_value = "";
        
        try {
        	key_value = myPrefs.getString(key, "");
        } catch(Exception e) {
        	showToast("Startup: save_StringPrefs: " + key + ": " + e.getMessage().toString(),false);
        	e.printStackTrace();
        }
        return key_value;
    }

    // load shared preference values
    public int get_IntPrefs(String key){
    	// Returns -1 when the key is missing or the read throws, which callers treat as "no choice
    	// saved".
    	int key_value = -1;
        
        try {
        	key_value= myPrefs.getInt(key, -1);
        } catch(Exception e) {
        	showToast("Startup: get_IntPrefs: " + key + ": " + e.getMessage().toString(),false);
        	e.printStackTrace();
        }
        return key_value;
    }

    // load shared preference values
    public boolean get_BoolPrefs(String key){
    	// Returns false when the key is missing or the read throws.
    	boolean key_value = false;
        
        try {
        	key_value= myPrefs.getBoolean(key, false);
        } catch(Exception e) {
        	showToast("Startup: get_BoolPrefs: " + key + ": " + e.getMessage().toString(),false);
        	e.printStackTrace();
        }
        return key_value;
    }
    
    // save shared preference nodes
    public void save_BoolPrefs(String key, boolean key_value){
        try {
    		// commit() writes synchronously, so the new value is stored before the method returns.
    		myEditor = myPrefs.edit();
			myEditor.putBoolean(key,key_value);
			myEditor.commit();
		} catch(Exception e) {
        	showToast("Main: save_BoolPrefs: " + key + ": " + e.getMessage().toString(),false);
        	e.printStackTrace();
        }      
    }


//////////////////////////////////////////////////
// set imageview to percent of screen size 
//////////////////////////////////////////////////
    
    public void moveIV(double percent_width
    		          ,double percent_height
    		          ,double percent_x
    		          ,double percent_y
    		          ,int myObject){
		
		try {

			// Each fraction scales the screen size, so on a 1080x1920 screen percent_width 0.5
			// gives 540 and percent_y 0.25 gives y 480. The params take effect only if the view's
			// parent is an AbsoluteLayout.
			int width  = (int) Math.round(ScWth(this) * percent_width);
			int height = (int) Math.round(ScHgt(this) * percent_height);
			int x      = (int) Math.round(ScWth(this) * percent_x);
			int y      = (int) Math.round(ScHgt(this) * percent_y);

			AbsoluteLayout.LayoutParams myParam = new AbsoluteLayout.LayoutParams(width,height,x,y); 
			ImageView thisIV = (ImageView)findViewById(myObject);
			thisIV.setLayoutParams(myParam);			
		} catch(Exception e) {
        	showToast("Startup:moveIV:General Exception: " + e.getMessage().toString(),false);
        	e.printStackTrace();
        }
    }

// determine screen size
    public static double ScWth(Context context){ 

    	// Reports the default display's current width in pixels, so the value changes with
    	// orientation.
    	WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	Display display = windowManager.getDefaultDisplay();
    	
    	return display.getWidth();
    }
    
    public static double ScHgt(Context context){ 

    	WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	Display display = windowManager.getDefaultDisplay();
    	
    	return display.getHeight();
    }
    
//////////////////////////////////////////////////
// common alerts
//////////////////////////////////////////////////
    private void AlertMe(String title, String message, final boolean myTerminate){

    // Not cancelable, so only OK dismisses the dialog; with myTerminate true, OK also finishes
    // this activity.
    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    alertDialog.setTitle(title);
    alertDialog.setCancelable(false);
    alertDialog.setMessage(message);
    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int which){
        	if (myTerminate)
        		finish();
        }});

    alertDialog.show();
	}
    
    
//////////////////////////////////////////////////
//resize images to the size of the imageview area
//////////////////////////////////////////////////
public static Bitmap resizeBitMapImage(String filePath, int targetWidth, int targetHeight) {
	
	
    BitmapFactory.Options options = new BitmapFactory.Options();
    // This first pass reads only outWidth and outHeight and allocates no pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);
    double inSampleSize = 0;
    // Scales along whichever side differs more from its target; a 4000x3000 image against
    // 1080x1920 differs by 2920 in width and 1080 in height, so width is used.
    Boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math.abs(options.outWidth - targetWidth);
    // Below this pixel threshold inSampleSize stays 0, which BitmapFactory treats as 1, so the
    // image decodes at full size.
    if (options.outHeight * options.outWidth * 2 >= 1638) {
            inSampleSize = scaleByHeight ? options.outHeight / targetHeight : options.outWidth / targetWidth;
            // Integer division and then rounding down to a power of two: for the example,
            // 4000/1080 is 3, floor(log2 3) is 1, so the sample size is 2.
            inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(inSampleSize) / Math.log(2d)));
    }
    options.inJustDecodeBounds = false;
    options.inTempStorage = new byte[128];
    // If decoding throws an Exception, the sample size doubles and decoding is tried again.
    while (true) {
    	try {
			options.inSampleSize = (int)inSampleSize;
			return BitmapFactory.decodeFile(filePath, options);
    	} catch (Exception ex) {
			
			inSampleSize*=2;
		}
    }
  }	
	

}
