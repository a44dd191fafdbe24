/*
 * Lets the user choose a playing card and stores the choice as a string in the default shared
 * preferences under KEY_CARD_VAL. On creation it reads the stored card and derives its suit from
 * the string's ending, which sets the background and suitVal. It then sizes and places the buttons
 * as fractions of the screen through moveBtn. Suit buttons only change suitVal and the background,
 * while each card button turns suitVal into a card string, saves it and finishes. FlurryAgent
 * sessions begin in onStart and end in onStop, which also logs the stored card.
 */
package com.dalsafen.magicspider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class CardPicker extends Activity {
	private static final boolean DEBUG = false;
	private static final String TAG = null;
	
	/**
	 * Gates showToast: while it is false, the error toasts from the preference and analytics code
	 * are not displayed and only their stack traces are printed.
	 */
	private boolean myDebug = false;
    private SharedPreferences myPrefs;
    /**
     * Replaced with myPrefs.edit() on every save, so no pending edit carries over between saves.
     */
    private SharedPreferences.Editor myEditor;
    
    /**
     * Public preference key for the chosen card. Values look like "card_10h" (rank then suit
     * letter) or, from the blue and red buttons, "card_pb" (a suit-specific letter then b or r).
     */
    public static final String KEY_CARD_VAL = "card_val_key";

    private static final String KAPIKEY = "YOUR_FLURRY_API_KEY";

    /**
     * Root AbsoluteLayout: its background shows the current suit, and moveBtn's
     * AbsoluteLayout.LayoutParams take effect only for buttons that are its direct children.
     */
    AbsoluteLayout myLO;

    public String myCardValue = "";
    public String suit = "";
    /**
     * Suit code shared by the suit and card handlers: 1 clubs, 2 hearts, 3 spades, 4 diamonds, and
     * 0 until a suit is known. With 0, a card button saves nothing but still finishes.
     */
    public int suitVal = 0;

	/**
	 * Order matters: the layout must be set before findViewById, and myPrefs must be assigned
	 * before get_StringPrefs reads through it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardpicker);
        // get the layout of this activity.
		myLO = (AbsoluteLayout) findViewById(R.id.cardpicker);
		
		// get an object to the stored Preferences
        myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The suit comes from the stored value's ending: a last letter c, h, s or d, or a last
        // pair from the blue and red codes (bb/br clubs, pb/pr hearts, fb/fr spades, cb/cr
        // diamonds). Example: "card_cb" ends in 'b' and "cb", so it fails the clubs, hearts and
        // spades tests and lands on diamonds with suitVal 4. If nothing matches, no background is
        // set here and suitVal stays 0.
        myCardValue = get_StringPrefs(KEY_CARD_VAL);
        // setup the background picture needed.
        if (myCardValue.substring(myCardValue.length() - 1).equals("c") ||
            myCardValue.substring(myCardValue.length() - 2).equals("bb") ||
            myCardValue.substring(myCardValue.length() - 2).equals("br") )
        {
            myLO.setBackgroundResource(R.drawable.clubs);
            suit = "clubs";
            suitVal = 1;
        }
        else if (myCardValue.substring(myCardValue.length() - 1).equals("h") ||
            myCardValue.substring(myCardValue.length() - 2).equals("pb") ||
            myCardValue.substring(myCardValue.length() - 2).equals("pr") )
        {
            myLO.setBackgroundResource(R.drawable.hearts);
            suit = "hearts";
            suitVal = 2;
        }
        else if (myCardValue.substring(myCardValue.length() - 1).equals("s") ||
            myCardValue.substring(myCardValue.length() - 2).equals("fb") ||
            myCardValue.substring(myCardValue.length() - 2).equals("fr") )
        {
            myLO.setBackgroundResource(R.drawable.spades);
            suit = "spades";
            suitVal = 3;
        }
        else if (myCardValue.substring(myCardValue.length() - 1).equals("d") ||
            myCardValue.substring(myCardValue.length() - 2).equals("cb") ||
            myCardValue.substring(myCardValue.length() - 2).equals("cr") )
        {
            myLO.setBackgroundResource(R.drawable.diamonds);
            suit = "diamonds";
            suitVal = 4;
        }
        // move and size the labels and buttons on screen
        // The suit choice
        moveBtn(0.20, 0.08333, 0.10625, 0.1416666, R.id.btn_clubs);	// Clubs
        moveBtn(0.20, 0.08333, 0.303125, 0.1416666, R.id.btn_hearts);
        moveBtn(0.20, 0.08333, 0.50625, 0.1416666, R.id.btn_spades);
        moveBtn(0.20, 0.08333, 0.70625, 0.1416666, R.id.btn_diamonds);
        // Row 1 of card choice
        moveBtn(0.2625, 0.12500, 0.103125, 0.25, R.id.btn_A);
        // Card buttons are 0.2625 of the width each, at x 0.103125, 0.371875 and 0.640625, so a
        // row spans roughly 10% to 90% of the screen. Rows step down by about 0.13 of the height,
        // from 0.25 to 0.775.
        moveBtn(0.2625, 0.12500, 0.371875, 0.25, R.id.btn_2);
        moveBtn(0.2625, 0.12500, 0.640625, 0.25,R.id.btn_3);
        // Row 2 of card choice
        moveBtn(0.2625, 0.12500, 0.103125, 0.3791666, R.id.btn_4);
        moveBtn(0.2625, 0.12500, 0.371875, 0.3791666, R.id.btn_5);
        moveBtn(0.2625, 0.12500, 0.640625, 0.3791666, R.id.btn_6);
        // Row 3 of card choice
        moveBtn(0.2625, 0.12500, 0.103125, 0.5104166, R.id.btn_7);
        moveBtn(0.2625, 0.12500, 0.371875, 0.5104166, R.id.btn_8);
        moveBtn(0.2625, 0.12500, 0.640625, 0.5104166, R.id.btn_9);
        // Row 4 of card choice
        moveBtn(0.2625, 0.12500, 0.103125, 0.6458333, R.id.btn_10);
        moveBtn(0.2625, 0.12500, 0.371875, 0.6458333, R.id.btn_J);
        moveBtn(0.2625, 0.12500, 0.640625, 0.6458333, R.id.btn_Q);
        // Row 5 of card choice
        moveBtn(0.2625, 0.12500, 0.103125, 0.77500, R.id.btn_K);
        moveBtn(0.2625, 0.12500, 0.371875, 0.77500, R.id.btn_B);
        moveBtn(0.2625, 0.12500, 0.640625, 0.77500, R.id.btn_R);
	}
	
    /**
     * The session is only started on API level 9 or higher. The continue-session window is set to
     * 60000 ms, one minute, before starting, and the start itself is logged as an event.
     */
    @Override
    public void onStart() {
    	super.onStart();
        if (Build.VERSION.SDK_INT >= 9) {
            FlurryAgent.setContinueSessionMillis(60000L);
            FlurryAgent.onStartSession(this, KAPIKEY);
            LogFlurryEvent("Start CardPicker");
        }
    }
    
    /**
     * Logs a "CardPicker" event whose CardValue parameter is the value stored when the activity
     * stops, so right after a card press it carries the newly saved card. If logging throws, a
     * debug toast and a stack trace follow, and the session is still ended below.
     */
    @Override
    public void onStop() {
    	super.onStop();
        try{
        	Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("CardValue", get_StringPrefs(KEY_CARD_VAL));
        	FlurryAgent.logEvent("CardPicker",articleParams);
        } catch (Exception e) {
        	showToast("CardPicker:StoreCardVal: "+e.getMessage().toString(), false);    	
        	e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 9)
            FlurryAgent.onEndSession(this);
    }

    @Override
    public void onPause() {
    	super.onPause();
    }

	/**
	 * Leaves without saving, so the stored card keeps its previous value.
	 */
	public void close_activity (View view) {
		finish();
	}
	/**
	 * Uses the same API-level 9 check as the session calls in onStart and onStop.
	 */
	public void LogFlurryEvent(String myText) {
        if (Build.VERSION.SDK_INT >= 9)
            FlurryAgent.onEvent(myText);
    }

	/**
	 * Converts fractions of the screen into a pixel size and position for one button. Example on a
	 * 480x800 display with (0.2625, 0.125, 0.103125, 0.25): width 126, height 100, x round(49.5) =
	 * 50, y 200. The id must name a Button in the current layout, or the cast or setLayoutParams
	 * fails.
	 */
	public void moveBtn(double  percent_width, double  percent_height,
    					double  percent_x,double  percent_y,
    					int myObject){
    	int width = (int) Math.round(ScWth(this) * percent_width);
    	int height = (int) Math.round(ScHgt(this) * percent_height);
    	int x = (int) Math.round(ScWth(this) * percent_x);
    	int y = (int) Math.round(ScHgt(this) * percent_y);
    	// Use AbsoluteLayout here. 
    	AbsoluteLayout.LayoutParams myParam = new AbsoluteLayout.LayoutParams(width, height, x, y);
    	Button thisButton = (Button) findViewById(myObject);
    	thisButton.setLayoutParams(myParam);
    }
    
    /**
     * Suit handlers only change the background, suit and suitVal; nothing is saved until a card
     * button is pressed, so the last suit chosen decides the saved card.
     */
    public void clubs_click (View view) {
        myLO.setBackgroundResource(R.drawable.clubs);
        suit = "clubs";
        suitVal = 1;
        LogFlurryEvent("Clubs");
    }

    public void hearts_click (View view) {
        myLO.setBackgroundResource(R.drawable.hearts);
        suit = "hearts";
        suitVal = 2;
        LogFlurryEvent("Hearts");
    }

    public void spades_click (View view) {
        myLO.setBackgroundResource(R.drawable.spades);
        suit = "spades";
        suitVal = 3;
        LogFlurryEvent("Spades");
    }

    public void diamonds_click (View view) {
        myLO.setBackgroundResource(R.drawable.diamonds);
        suit = "diamonds";
        suitVal = 4;
        LogFlurryEvent("Diamonds");
    }

    /**
     * Card handlers share one pattern: suitVal picks the suit letter appended to the rank (c, h, s
     * or d), the string is saved under KEY_CARD_VAL, and the activity finishes whether or not
     * anything was saved.
     */
    public void ace_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_ac");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_ah");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_as");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_ad");
                break;
        }
        finish();
    }

    public void two_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_2c");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_2h");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_2s");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_2d");
                break;
        }
        finish();
    }

    public void three_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_3c");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_3h");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_3s");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_3d");
                break;
        }
        finish();
    }

    public void four_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_4c");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_4h");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_4s");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_4d");
                break;
        }
        finish();
    }

    public void five_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_5c");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_5h");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_5s");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_5d");
                break;
        }
        finish();
    }

    public void six_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_6c");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_6h");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_6s");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_6d");
                break;
        }
        finish();
    }

    public void seven_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_7c");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_7h");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_7s");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_7d");
                break;
        }
        finish();
    }

    public void eight_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_8c");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_8h");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_8s");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_8d");
                break;
        }
        finish();
    }

    public void nine_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_9c");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_9h");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_9s");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_9d");
                break;
        }
        finish();
    }

    /**
     * Ten uses two rank characters, e.g. "card_10h"; onCreate only inspects the end of the string,
     * so it still maps back to hearts.
     */
    public void ten_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_10c");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_10h");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_10s");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_10d");
                break;
        }
        finish();
    }

    public void jack_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_jc");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_jh");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_js");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_jd");
                break;
        }
        finish();
    }

    public void queen_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_qc");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_qh");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_qs");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_qd");
                break;
        }
        finish();
    }

    public void king_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_kc");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_kh");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_ks");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_kd");
                break;
        }
        finish();
    }

    /**
     * Blue and red use a suit-specific first letter (b, p, f, c) followed by b or r instead of a
     * rank and suit letter. These pairs are exactly the two-letter endings onCreate tests to
     * recover the suit.
     */
    public void blue_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_bb");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_pb");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_fb");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_cb");
                break;
        }
        finish();
    }

    public void red_click (View view) {
        switch (suitVal) {
            case 1: save_StringPrefs(KEY_CARD_VAL, "card_br");
                break;
            case 2: save_StringPrefs(KEY_CARD_VAL, "card_pr");
                break;
            case 3: save_StringPrefs(KEY_CARD_VAL, "card_fr");
                break;
            case 4: save_StringPrefs(KEY_CARD_VAL, "card_cr");
                break;
        }
        finish();
    }

    /**
     * Returns "" when the key is absent or the read throws, for example when a non-string is
     * stored under the key and getString raises ClassCastException; myPrefs must already be set.
     */
    public String get_StringPrefs(String key) {
        String key_value="";
        try{
            // read the stored value, empty if there is none
            key_value = myPrefs.getString(key,"");
        } catch (Exception e) {
        	showToast("Main: save_StringPrefs: "+key+": "+e.getMessage().toString(), false);    	
        	e.printStackTrace();
		}
        return key_value;
    }

    /**
     * Takes a fresh editor, puts one string and commits synchronously, so the value is stored
     * before the card handler calls finish(). The boolean result of commit is not checked, and any
     * exception ends in a debug toast and a stack trace.
     */
    public void save_StringPrefs(String key, String key_value) {
        try{
        	myEditor = myPrefs.edit();
        	myEditor.putString(key,key_value);
            myEditor.commit();
        } catch (Exception e) {
        	showToast("Main:save_StringPrefs: "+key+": "+e.getMessage().toString(), false);    	
        	e.printStackTrace();
		}
        return;
    }

    /**
     * Shows a long toast only when showAll is true or myDebug is set. Every call in this class
     * passes false, so display depends on myDebug alone.
     */
    public void showToast(String myMessage, boolean showAll) {    
	    if (showAll || myDebug)
		    Toast.makeText(this, myMessage, Toast.LENGTH_LONG).show();
        return;
    }

    /**
     * Width of the default display in pixels, queried fresh on each call; moveBtn calls it twice
     * per button.
     */
    public static double ScWth (Context anyContext) {   
		WindowManager windowManager = (WindowManager)
		anyContext.getSystemService(Context.WINDOW_SERVICE);   
		Display display = windowManager.getDefaultDisplay();   
		return display.getWidth(); 
	} 
    
	/**
	 * Height counterpart of ScWth; heights and y positions in moveBtn scale with it.
	 */
	public static double ScHgt (Context anyContext) {   
		WindowManager windowManager = (WindowManager)
		anyContext.getSystemService(Context.WINDOW_SERVICE);   
		Display display = windowManager.getDefaultDisplay();   
		return display.getHeight(); 
	}
	
}
