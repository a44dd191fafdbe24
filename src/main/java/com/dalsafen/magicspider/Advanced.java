/*
 * Lets the user view and edit thirteen integer timing values (five spider, three roach and five
 * butterfly keys) stored in the default SharedPreferences. onStart looks up the views, reads the
 * debug flag and rescales the layout from a 320 by 480 design to the actual screen. onResume then
 * fills each field from its key, so the lookups in onStart must come first. SaveChanges parses and
 * stores the fields in order and finishes the activity only when every field is non-empty. The
 * reset and recommended buttons fill the fields with fixed value sets without saving, and one
 * particular spider combination sets or clears a stored purchase flag.
 */
package com.dalsafen.magicspider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Views and preference handles are fields shared across the lifecycle callbacks; they stay null
 * until onStart assigns them.
 */
public class Advanced extends Activity {
	/**
	 * Key passed to FlurryAgent.onStartSession when a session opens in onStart.
	 */
	private static final String KAPIKEY = "YOUR_FLURRY_API_KEY";
	
	private static final boolean DEBUG = false; 
	private static final String TAG = null; 

	// keys used to store and retrieve variables in SharedPreferences
	public static final String 
	KEY_SPIDER1 = "spider1_key" 
	,KEY_SPIDER2 = "spider2_key"	
	,KEY_SPIDER3 = "spider3_key"
	,KEY_SPIDER4 = "spider4_key"
	,KEY_SPIDER5 = "spider5_key"
	,KEY_ROACH1 = "roach1_key"
	,KEY_ROACH2 = "roach2_key"
	,KEY_ROACH3 = "roach3_key"
	,KEY_BUTTERFLY1 = "butterfly1_key"
	,KEY_BUTTERFLY2 = "butterfly2_key"
	,KEY_BUTTERFLY3 = "butterfly3_key"
	,KEY_BUTTERFLY4 = "butterfly4_key"
	,KEY_BUTTERFLY5 = "butterfly5_key"
	,KEY_PURCHBUTT = "purchbutt_key" // purchase button flag
	,KEY_DEBUG = "debug_key"; // debug mode flag
	/**
	 * Loaded from KEY_DEBUG in onStart; when true, showToast shows a message even when the caller
	 * passes showAll as false.
	 */
	private boolean myDebug = false;
	
	// Screen ratio for resizing screen
    private int myScreenWidth = 0;
    private int myScreenHeight = 0;
    /**
     * Ratios of the actual screen size to the 320 by 480 design size, computed in onStart and
     * applied to every hard-coded position and size.
     */
    private double scaleFactorW = 0;
    private double scaleFactorH = 0;
	
	// defined EditText
	private EditText editText1,editText2,editText3,editText4,editText5,editText6,editText7,editText8,editText9,editText10,editText11,editText12,editText13;
	
	// defined Layout
	private AbsoluteLayout main_layout;
	/**
	 * Focus target used at the end of onResume.
	 */
	private LinearLayout myLinearFocus;
	
	// define and set button
	private Button btnReset		
	    ,btnRecommended;

	/**
	 * Default preferences, assigned in onStart; every get_ and save_ helper reads it, so none of
	 * them may run before onStart.
	 */
	private SharedPreferences myPrefs;
	private SharedPreferences.Editor myEditor;
	/**
	 * Scratch value reused by onResume and SaveChanges for each field in turn; it carries nothing
	 * from one call to the next.
	 */
	private Integer myInt = 0;
	
	/**
	 * Only inflates the layout. View lookups and preference loading happen in onStart, which
	 * Android runs after onCreate and again on each restart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_advanced);
				
	}

	@Override
	public void onPause() {
		super.onPause();

	    // System.gc only requests a collection; the runtime may run it later or not at all.
	    System.gc();

	}
	
    /**
     * The superclass is not called, so Back closes the screen only through the finish() at the end
     * of SaveChanges; when any field is empty the toast shows and the activity stays open.
     */
    @Override
    public void onBackPressed() {
    	SaveChanges();
    	
	} // end onBackPressed

	/**
	 * Runs after onStart, so the views and myPrefs are already assigned when the fields are filled
	 * here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// A stored value above zero is shown as is; zero, a negative value or a missing key
		// (get_IntPrefs returns 0) shows "0", so a stored -4 under KEY_SPIDER1 appears as "0".
		myInt = get_IntPrefs(KEY_SPIDER1);
		if (myInt > 0) {
			editText1.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText1.setText("0", TextView.BufferType.EDITABLE);     			
	    }
		
		myInt = get_IntPrefs(KEY_SPIDER2);
		if (myInt > 0) {
			editText2.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText2.setText("0", TextView.BufferType.EDITABLE);     			
	    }
		
		myInt = get_IntPrefs(KEY_SPIDER3);
		if (myInt > 0) {
			editText3.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText3.setText("0", TextView.BufferType.EDITABLE);     			
	    }
		
		myInt = get_IntPrefs(KEY_SPIDER4);
		if (myInt > 0) {
			editText4.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText4.setText("0", TextView.BufferType.EDITABLE);   			
	    }
		
		myInt = get_IntPrefs(KEY_SPIDER5);
		if (myInt > 0) {
			editText5.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText5.setText("0", TextView.BufferType.EDITABLE);     			
	    }
		
		myInt = get_IntPrefs(KEY_ROACH1);
		if (myInt > 0) {
			editText6.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText6.setText("0", TextView.BufferType.EDITABLE);     			
	    }
		
		myInt = get_IntPrefs(KEY_ROACH2);
		if (myInt > 0) {
			editText7.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText7.setText("0", TextView.BufferType.EDITABLE);     			
	    }
		
		myInt = get_IntPrefs(KEY_ROACH3);
		if (myInt > 0) {
			editText8.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText8.setText("0", TextView.BufferType.EDITABLE);     			
	    }
		
		myInt = get_IntPrefs(KEY_BUTTERFLY1);
		if (myInt > 0) {
			editText9.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText9.setText("0", TextView.BufferType.EDITABLE);     			
	    }
		
		myInt = get_IntPrefs(KEY_BUTTERFLY2);
		if (myInt > 0) {
			editText10.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText10.setText("0", TextView.BufferType.EDITABLE);     			
	    }
		
		myInt = get_IntPrefs(KEY_BUTTERFLY3);
		if (myInt > 0) {
			editText11.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText11.setText("0", TextView.BufferType.EDITABLE);     			
	    }
		
		myInt = get_IntPrefs(KEY_BUTTERFLY4);
		if (myInt > 0) {
			editText12.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText12.setText("0", TextView.BufferType.EDITABLE);     			
	    }
		
		myInt = get_IntPrefs(KEY_BUTTERFLY5);
		if (myInt > 0) {
			editText13.setText(Integer.toString(myInt), TextView.BufferType.EDITABLE);
	    } else {
	    	editText13.setText("0", TextView.BufferType.EDITABLE);     			
	    }
		
		// Moves focus off the first field onto the layout container so no field starts focused.
		editText1.clearFocus();
		myLinearFocus.requestFocus();
	}
	
	/**
	 * Views are looked up here rather than in onCreate, so they are fetched again on every restart
	 * before onResume refills them.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// If API level greater than 8, enable Flurry
		if (Build.VERSION.SDK_INT >=9) {
			// Keeps a session alive across a pause of up to 60000 ms, so returning within a minute
			// continues the same session.
			FlurryAgent.setContinueSessionMillis(60000); // connection includes sub-sessions for one minute of timeout
			FlurryAgent.onStartSession(this, KAPIKEY);
			LogFlurryEvent("Start Advanced");
		}
    
		// Must be assigned before get_BoolPrefs on the next line and before any other preference
		// helper runs.
		myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Read on each start, so a debug flag changed elsewhere takes effect the next time this
		// screen starts.
		myDebug = get_BoolPrefs(KEY_DEBUG);

		main_layout = (AbsoluteLayout) findViewById(R.id.main_layout); 
		myLinearFocus = (LinearLayout) findViewById(R.id.linearLayout_focus);

        editText1 = (EditText)findViewById(R.id.spider_def1);
        editText2 = (EditText)findViewById(R.id.spider_def2);
		editText3 = (EditText)findViewById(R.id.spider_def3);
		editText4 = (EditText)findViewById(R.id.spider_def4);
		editText5 = (EditText)findViewById(R.id.spider_def5);
		editText6 = (EditText)findViewById(R.id.roach_def1);
        editText7 = (EditText)findViewById(R.id.roach_def2);
		editText8 = (EditText)findViewById(R.id.roach_def3);
		editText9 = (EditText)findViewById(R.id.butterfly_def1);
        editText10 = (EditText)findViewById(R.id.butterfly_def2);
		editText11 = (EditText)findViewById(R.id.butterfly_def3);
		editText12 = (EditText)findViewById(R.id.butterfly_def4);
		editText13 = (EditText)findViewById(R.id.butterfly_def5);
		
		btnReset = (Button)findViewById(R.id.btn_reset);
		btnRecommended = (Button)findViewById(R.id.btn_Recommended);

        // define scale factor for screen format
        myScreenWidth = (int) this.ScWth(this);
        myScreenHeight = (int) this.ScHgt(this);	
        // The design size is 320 by 480, and the 320.0 and 480.0 literals keep the division in
        // floating point. On a 480 by 800 screen scaleFactorW is 1.5 and scaleFactorH is about
        // 1.667.
        scaleFactorW = myScreenWidth / 320.0;
		scaleFactorH = myScreenHeight / 480.0;
		
    	// re-position absolutelayout
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) main_layout.getLayoutParams();
		// The layout is 433 design units tall; at scaleFactorH 1.667 this gives (int)721.7 = 721,
		// since the cast truncates toward zero.
		params.height = (int)(433 * scaleFactorH);  // scaled layout height
		main_layout.setLayoutParams(params);
		
		//re-position button component and set
		MoveButton(btnReset, (int)(135 * scaleFactorW), (int)(31 * scaleFactorH), (int)(20 * scaleFactorW), (int)(389 * scaleFactorH));
		// Both buttons are 135 by 31 design units on one row at y 389. The first ends at 20 + 135
		// = 155, so the second, starting at x 165, leaves a 10-unit gap.
		MoveButton(btnRecommended, (int)(135 * scaleFactorW), (int)(31 * scaleFactorH), (int)(165 * scaleFactorW), (int)(389 * scaleFactorH));
		
		//re-position EditText components
		MoveEditText(editText1, (int)(140 * scaleFactorW), (int)(166 * scaleFactorH)); 
		// Three columns at design x 140, 200 and 261 hold the spider, roach and butterfly fields.
		// Rows sit at y 166, 210, 255, 299 and 346, and the roach column uses only the first three
		// rows.
		MoveEditText(editText2, (int)(140 * scaleFactorW), (int)(210 * scaleFactorH)); 
		MoveEditText(editText3, (int)(140 * scaleFactorW), (int)(255 * scaleFactorH)); 
		MoveEditText(editText4, (int)(140 * scaleFactorW), (int)(299 * scaleFactorH)); 
		MoveEditText(editText5, (int)(140 * scaleFactorW), (int)(346 * scaleFactorH)); 
		MoveEditText(editText6, (int)(200 * scaleFactorW), (int)(166 * scaleFactorH)); 
		MoveEditText(editText7, (int)(200 * scaleFactorW), (int)(210 * scaleFactorH)); 
		MoveEditText(editText8, (int)(200 * scaleFactorW), (int)(255 * scaleFactorH)); 
		MoveEditText(editText9, (int)(261 * scaleFactorW), (int)(166 * scaleFactorH)); 
		MoveEditText(editText10, (int)(261 * scaleFactorW), (int)(210 * scaleFactorH)); 
		MoveEditText(editText11, (int)(261 * scaleFactorW), (int)(255 * scaleFactorH)); 
		MoveEditText(editText12, (int)(261 * scaleFactorW), (int)(299 * scaleFactorH)); 
		MoveEditText(editText13, (int)(261 * scaleFactorW), (int)(346 * scaleFactorH)); 
	}

	/**
	 * Shows a long toast when showAll is true or debug mode is on; otherwise the message is
	 * dropped.
	 */
	public void showToast(String myMessage, boolean showAll) {
		if (showAll || myDebug) Toast.makeText(this, myMessage , Toast.LENGTH_LONG).show();
	}

	/**
	 * Closes the Flurry session opened in onStart under the same SDK check, so the start and end
	 * calls stay paired.
	 */
	@Override
	public void onStop()
	{
	   super.onStop();

		// If API level greater than 8, allow session to end
		if (Build.VERSION.SDK_INT >=9) {
			FlurryAgent.onEndSession(this);
		}
	}

	// returns boolean stored in SharedPreferences
 private boolean get_BoolPrefs(String key) {
	// Returns false when the key was never stored.
	boolean key_value = myPrefs.getBoolean(key, false); 
	return key_value;
  }

	/**
	 * Move Button componentes
	 * @param obj
	 * @param pos_w
	 * @param pos_h
	 * @param pos_x
	 * @param pos_y
	 */
	private void MoveButton(Button obj, int pos_w, int pos_h, int pos_x, int pos_y) {
		// The cast assumes the button's parent is an AbsoluteLayout; any other parent type gives a
		// ClassCastException. All four values are absolute pixels that the caller has already
		// scaled.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) obj.getLayoutParams();
		
		lp.x = pos_x;
		lp.y = pos_y;
		lp.width = pos_w;
		lp.height = pos_h;
		obj.setLayoutParams(lp);
	}
	
	/**
	 * Move EditText componentes
	 * @param obj
	 * @param pos_x
	 * @param pos_y
	 */
	private void MoveEditText(EditText obj, int pos_x, int pos_y) {
		// Moves the field only; its width and height keep the values from the layout.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) obj.getLayoutParams();
		
		lp.x = pos_x;
		lp.y = pos_y;
		obj.setLayoutParams(lp);
	}

	/**
	 * Screen width
	 * @param context
	 * @return
	 */
	private static double ScWth(Context context){
		// SDK 13 and above read the size through Display.getSize, and older levels use getWidth.
		// The int pixel width is widened to double, and onStart casts it back to int.
		int version = Build.VERSION.SDK_INT; 
		int width;
	    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    if(version >= 13){
	        Point size = new Point();
	        display.getSize(size);
	        width = size.x;
	    }else{
	        width = display.getWidth();  // deprecated
	    }
		return width;
	}
	
	/**
	 * Screen height
	 * @param context
	 * @return
	 */
	private static double ScHgt(Context context){
		// Same branch as ScWth, reading the y component or getHeight.
		int version = Build.VERSION.SDK_INT; 
		int height;
	    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    if(version >= 13){
	        Point size = new Point();
	        display.getSize(size);
	        height= size.y;
	    }else{
	        height= display.getHeight();  // deprecated
	    }
		return height;
	}
	
	/**
	 * Log a Flurry Analytics event
	 * @param String myText
	 */
	public void LogFlurryEvent(String myText) {
		// Same SDK 9 gate as the session calls, so events are sent only at levels where a session
		// can have been started.
		if (Build.VERSION.SDK_INT >=9) {
			FlurryAgent.onEvent(myText);
		}
	}
	
	/**
	 * Hide keyboard when the background is clicked.
	 * @param view
	 */
	public void background_click(View view) {
		// Any view's window token identifies the activity window, so passing editText1 hides the
		// keyboard whichever field has focus. This needs onStart to have assigned editText1.
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
	}
	
    // get an integer from SharedPreferences
    public int get_IntPrefs(String key) {
    	// Returns 0 for a missing key, so 0 also serves as the not-set value.
    	return myPrefs.getInt(key, 0);
    }

		/**
		 * Reports the values already in preferences, read before SaveChanges runs, so edits not
		 * yet saved are not part of this event.
		 */
		public void buttonBack_click(View view) {
			Map<String, String> articleParams = new HashMap<String, String>();
	    	// Values are joined with "|" in key order; stored spider values 5, 2, 2, 3 and 30 give
	    	// "5|2|2|3|30".
	    	String SpiderPauses = String.valueOf(get_IntPrefs(KEY_SPIDER1))+"|"+String.valueOf(get_IntPrefs(KEY_SPIDER2))+"|"+String.valueOf(get_IntPrefs(KEY_SPIDER3))+"|"+String.valueOf(get_IntPrefs(KEY_SPIDER4))+"|"+String.valueOf(get_IntPrefs(KEY_SPIDER5));
	    	String RoachPauses = String.valueOf(get_IntPrefs(KEY_ROACH1))+"|"+String.valueOf(get_IntPrefs(KEY_ROACH2))+"|"+String.valueOf(get_IntPrefs(KEY_ROACH3));
	    	String ButterflyPauses = String.valueOf(get_IntPrefs(KEY_BUTTERFLY1))+"|"+String.valueOf(get_IntPrefs(KEY_BUTTERFLY2))+"|"+String.valueOf(get_IntPrefs(KEY_BUTTERFLY3))+"|"+String.valueOf(get_IntPrefs(KEY_BUTTERFLY4))+"|"+String.valueOf(get_IntPrefs(KEY_BUTTERFLY5));
			articleParams.put("Spider_Pauses", SpiderPauses); 
			articleParams.put("Roach_Pauses", RoachPauses); 
			articleParams.put("Butterfly_Pauses", ButterflyPauses); 
			FlurryAgent.logEvent("Advanced Back/Save", articleParams);

    	// Saves and closes only when every field is non-empty.
    	SaveChanges();
	}
	
	/**
	 * Fields are checked and saved in order, and each one is committed on its own. An empty field
	 * shows a toast and returns at once, so fields before it stay saved and fields after it keep
	 * their old stored values.
	 */
	public void SaveChanges() {
		   	// Re-fetches each view by id so the fields point at the current layout's views before
		   	// they are read.
		   	editText1 = (EditText)findViewById(R.id.spider_def1);
            editText3 = (EditText)findViewById(R.id.spider_def3);
	   		editText2 = (EditText)findViewById(R.id.spider_def2);
			editText4 = (EditText)findViewById(R.id.spider_def4);
			editText5 = (EditText)findViewById(R.id.spider_def5);
			editText6 = (EditText)findViewById(R.id.roach_def1);
            editText7 = (EditText)findViewById(R.id.roach_def2);
			editText8 = (EditText)findViewById(R.id.roach_def3);
			editText9 = (EditText)findViewById(R.id.butterfly_def1);
            editText10 = (EditText)findViewById(R.id.butterfly_def2);
			editText11 = (EditText)findViewById(R.id.butterfly_def3);
			editText12 = (EditText)findViewById(R.id.butterfly_def4);
			editText13 = (EditText)findViewById(R.id.butterfly_def5);
	    	
	    	// length() counts characters, so text such as "-" passes this check. Integer.parseInt
	    	// then throws NumberFormatException for any text that is not a whole int, including
	    	// values above 2147483647, and the exception leaves this method.
	    	if (editText1.length() > 0) {
	    		myInt = Integer.parseInt(editText1.getText().toString());
	    		save_IntPrefs(KEY_SPIDER1, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}
	    	
	    	if (editText2.length() > 0) {
	    		myInt = Integer.parseInt(editText2.getText().toString());
	    		save_IntPrefs(KEY_SPIDER2, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}
	    	
	    	if (editText3.length() > 0) {
	    		myInt = Integer.parseInt(editText3.getText().toString());
	    		save_IntPrefs(KEY_SPIDER3, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}
	    	
	    	if (editText4.length() > 0) {
	    		myInt = Integer.parseInt(editText4.getText().toString());
	    		save_IntPrefs(KEY_SPIDER4, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}
	    	
	    	if (editText5.length() > 0) {
	    		myInt = Integer.parseInt(editText5.getText().toString());
	    		save_IntPrefs(KEY_SPIDER5, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}
	    	
	    	if (editText6.length() > 0) {
	    		myInt = Integer.parseInt(editText6.getText().toString());
	    		save_IntPrefs(KEY_ROACH1, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}
	    	
	    	if (editText7.length() > 0) {
	    		myInt = Integer.parseInt(editText7.getText().toString());
	    		save_IntPrefs(KEY_ROACH2, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}
	    	
	    	if (editText8.length() > 0) {
	    		myInt = Integer.parseInt(editText8.getText().toString());
	    		save_IntPrefs(KEY_ROACH3, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}
	    	
	    	if (editText9.length() > 0) {
	    		myInt = Integer.parseInt(editText9.getText().toString());
	    		save_IntPrefs(KEY_BUTTERFLY1, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}
	    	
	    	if (editText10.length() > 0) {
	    		myInt = Integer.parseInt(editText10.getText().toString());
	    		save_IntPrefs(KEY_BUTTERFLY2, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}
	    	
	    	if (editText11.length() > 0) {
	    		myInt = Integer.parseInt(editText11.getText().toString());
	    		save_IntPrefs(KEY_BUTTERFLY3, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}
	    	
	    	if (editText12.length() > 0) {
	    		myInt = Integer.parseInt(editText12.getText().toString());
	    		save_IntPrefs(KEY_BUTTERFLY4, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}
	    	if (editText13.length() > 0) {
	    		myInt = Integer.parseInt(editText13.getText().toString());
	    		save_IntPrefs(KEY_BUTTERFLY5, myInt);	    		
	    	} else {
	    		Toast.makeText(this, "All fields must have a number or zero (0)",Toast.LENGTH_SHORT).show();
	    		return;  // get out of method immediately
	    	}

	    	// Reached only after all thirteen values are stored.
	    	finish();
	}
	
	// save an integer in SharedPreferences
		public void save_IntPrefs(String key, int key_value) {
			// commit writes synchronously before it returns; if an exception occurs it is printed
			// and the caller continues.
			try {
				myEditor = myPrefs.edit();
				myEditor.putInt(key, key_value);
				myEditor.commit();  
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}

		
	// save a boolean in SharedPreferences
	public void save_BoolPrefs(String key, boolean key_value) {
		// Same pattern as save_IntPrefs; RecommendedValues uses it for KEY_PURCHBUTT.
		try {
			myEditor = myPrefs.edit();
			myEditor.putBoolean(key, key_value);
			myEditor.commit();  
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	

/**
 * Only fills the fields with defaults; they are stored when SaveChanges runs.
 */
public void buttonReset_click(View view) {
	ResetValues();
}
	
	/**
	 * Creates a custom alert dialog component.
	 *
	 * @param String title - Alert display name.
	 * @param String message - Plain text.
	 * @param boolean myTerminate - When true it closes the current window.
	 */
	private void AlertMe(String title, String message, boolean myTerminate) {

		        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(title);
				// Not cancelable, so Back or a tap outside cannot dismiss it; only OK closes it.
				alertDialog.setCancelable(false);
		        alertDialog.setMessage(message);
		        
		        // Setting OK Button
		        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
		        	
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	        
	            	// myTerminate is captured from the enclosing call, which needs it to be
	            	// effectively final; when true, OK also finishes the activity.
	            	if (myTerminate) Advanced.this.finish();
	            }
	        });
	
	        // show() returns at once without waiting for OK.
	        alertDialog.show();
	}

	// Attach handler to the Recommended button
	public void buttonRecom_click(View view) {
 	    	
 	    	AlertMe("Recommended Timing", "This is an advanced feature." + "\n\n" +
 	    								"The first and second pauses for the spider and first pause for the cockroach will require a double-tap of the screen to continue." + "\n\n" +
 	    								"This makes the effect more responsive in performance."
 	    			,false);

 	    	// Because the dialog does not block, this runs right away and the fields change while
 	    	// the dialog is still open.
 	    	RecommendedValues();
	}
	
    /**
     * The local variables shadow the fields but find the same views by id. Values are only written
     * to the fields; nothing is stored until SaveChanges.
     */
    public void ResetValues () {
		
		LogFlurryEvent("Default Timing");		
		
		//Set values
		EditText editText1 = (EditText)findViewById(R.id.spider_def1);
		// Default set: spider 5, 2, 2, 3, 30; roach 5, 3, 30; butterfly 5, 0, 0, 3, 30.
		editText1.setText("5", TextView.BufferType.EDITABLE);
		EditText editText2 = (EditText)findViewById(R.id.spider_def2);
		editText2.setText("2", TextView.BufferType.EDITABLE);
		EditText editText3 = (EditText)findViewById(R.id.spider_def3);
		editText3.setText("2", TextView.BufferType.EDITABLE);
		EditText editText4 = (EditText)findViewById(R.id.spider_def4);
		editText4.setText("3", TextView.BufferType.EDITABLE);
		EditText editText5 = (EditText)findViewById(R.id.spider_def5);
		editText5.setText("30", TextView.BufferType.EDITABLE);
		EditText editText6 = (EditText)findViewById(R.id.roach_def1);
		editText6.setText("5", TextView.BufferType.EDITABLE);
		EditText editText7 = (EditText)findViewById(R.id.roach_def2);
		editText7.setText("3", TextView.BufferType.EDITABLE);
		EditText editText8 = (EditText)findViewById(R.id.roach_def3);
		editText8.setText("30", TextView.BufferType.EDITABLE);
		EditText editText9 = (EditText)findViewById(R.id.butterfly_def1);
		editText9.setText("5", TextView.BufferType.EDITABLE);
		EditText editText10 = (EditText)findViewById(R.id.butterfly_def2);
		editText10.setText("0", TextView.BufferType.EDITABLE);
		EditText editText11 = (EditText)findViewById(R.id.butterfly_def3);
		editText11.setText("0", TextView.BufferType.EDITABLE);
		EditText editText12 = (EditText)findViewById(R.id.butterfly_def4);
		editText12.setText("3", TextView.BufferType.EDITABLE);
		EditText editText13 = (EditText)findViewById(R.id.butterfly_def5);
		editText13.setText("30", TextView.BufferType.EDITABLE);
		
	}
	
    /**
     * Reads the five spider fields through the field references before overwriting them. Two exact
     * five-value combinations set or clear KEY_PURCHBUTT; any other input only receives the
     * recommended set.
     */
    public void RecommendedValues () {
		
		// special spider values act as codes that unlock or lock the purchase feature
		if (this.editText1.getText().toString().equals("41")
				&& this.editText2.getText().toString().equals("84")
				&& this.editText3.getText().toString().equals("30")
				&& this.editText4.getText().toString().equals("47")
				&& this.editText5.getText().toString().equals("1")) {

							// Stores true under KEY_PURCHBUTT at once through commit. ResetValues
							// then fills the fields, and the recommended set below overwrites
							// them.
							LogFlurryEvent("Feature unLocked");
							save_BoolPrefs(KEY_PURCHBUTT, true); // Let's unlock the button

							//when unlocked, it will forcelly reset time values.
							ResetValues ();
							// A duration of 0 equals Toast.LENGTH_SHORT.
							Toast.makeText(this, "Feature unlocked",0).show();

		} else if (this.editText1.getText().toString().equals("41")
				&& this.editText2.getText().toString().equals("82")
				&& this.editText3.getText().toString().equals("24")
				&& this.editText4.getText().toString().equals("90")
				&& this.editText5.getText().toString().equals("0")) {
							
							// Stores false under KEY_PURCHBUTT, then runs the same reset and toast
							// as the unlock branch.
							LogFlurryEvent("Feature locked");
							save_BoolPrefs(KEY_PURCHBUTT, false); // lock the button again
							
				      		//when locked, it will forcelly reset time values.
				      		ResetValues ();											
							Toast.makeText(this, "Feature locked",0).show();

		}
    	
		// Runs for every input, including both special combinations.
		LogFlurryEvent("Recommended Timing");		
		
		// The recommended set differs from the defaults only in spider 1, spider 2 and roach 1,
		// which become 99; every other value matches ResetValues.
		EditText editText1 = (EditText)findViewById(R.id.spider_def1);
		editText1.setText("99", TextView.BufferType.EDITABLE);
		EditText editText2 = (EditText)findViewById(R.id.spider_def2);
		editText2.setText("99", TextView.BufferType.EDITABLE);
		EditText editText3 = (EditText)findViewById(R.id.spider_def3);
		editText3.setText("2", TextView.BufferType.EDITABLE);
		EditText editText4 = (EditText)findViewById(R.id.spider_def4);
		editText4.setText("3", TextView.BufferType.EDITABLE);
		EditText editText5 = (EditText)findViewById(R.id.spider_def5);
		editText5.setText("30", TextView.BufferType.EDITABLE);
		EditText editText6 = (EditText)findViewById(R.id.roach_def1);
		editText6.setText("99", TextView.BufferType.EDITABLE);
		EditText editText7 = (EditText)findViewById(R.id.roach_def2);
		editText7.setText("3", TextView.BufferType.EDITABLE);
		EditText editText8 = (EditText)findViewById(R.id.roach_def3);
		editText8.setText("30", TextView.BufferType.EDITABLE);
		EditText editText9 = (EditText)findViewById(R.id.butterfly_def1);
		editText9.setText("5", TextView.BufferType.EDITABLE);
		EditText editText10 = (EditText)findViewById(R.id.butterfly_def2);
		editText10.setText("0", TextView.BufferType.EDITABLE);
		EditText editText11 = (EditText)findViewById(R.id.butterfly_def3);
		editText11.setText("0", TextView.BufferType.EDITABLE);
		EditText editText12 = (EditText)findViewById(R.id.butterfly_def4);
		editText12.setText("3", TextView.BufferType.EDITABLE);
		EditText editText13 = (EditText)findViewById(R.id.butterfly_def5);
		editText13.setText("30", TextView.BufferType.EDITABLE);
		
	}

}
