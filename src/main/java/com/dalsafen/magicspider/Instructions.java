/*
 * Steps through instruction pages by swapping the background of the root AbsoluteLayout and tracks
 * the current page in instr_page, which starts at 1. Next advances up to page 5 and finishes past
 * it; Back goes down to page 1 and finishes below it. The website and FAQ buttons open pages in a
 * browser, but only while page 1 is showing. onCreate sizes and places the five buttons as screen
 * fractions through moveBtn.
 */
package com.dalsafen.magicspider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;

public class Instructions extends Activity {
	private static final boolean DEBUG = false;
	private static final String TAG = null;
    /**
     * Current page, 1 to 5 while showing; go_next and go_back keep it in step with the background,
     * and only page 1 enables the link buttons.
     */
    public int instr_page;
    AbsoluteLayout myLO;			// used to allow pictures and button movement

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instructions);

        // get the layout of this instruction screen.
		myLO = (AbsoluteLayout) findViewById(R.id.instructions);

        // No background is set for page 1 here; go_back sets instructions01 explicitly when
        // returning to it.
        instr_page = 1;

        // move and size the labels and buttons on screen
        // web site button
        moveBtn(0.7375, 0.09375, 0.1375, 0.3416, R.id.btnWebsite);
        // FAQ Button
        moveBtn(0.7375, 0.09375, 0.1375, 0.55,R.id.btn_FAQ);
        // Basic Instruction button
        moveBtn(0.7375, 0.09375, 0.1375, 0.7604, R.id.btn_Basic);
        // Go Back button
        moveBtn(0.5000, 0.09375, 0.0000,  0.866, R.id.btn_GoBack);
        // Go Next button
        moveBtn(0.5000, 0.09375, 0.5000, 0.866, R.id.btn_GoNext);
	}
	
    @Override
    public void onPause() {
    	super.onPause();
    }

	public void close_activity (View view) {
		finish();
		return;
	}

	/**
	 * Back and Next are each half the width, at x 0 and 0.5, so together they span the screen. On
	 * a 480x800 display both become 240x75 at y round(692.8) = 693.
	 */
	public void moveBtn(double  percent_width, double  percent_height,
						double  percent_x,double  percent_y, int myObject) {
		int width = (int) Math.round(ScWth(this) * percent_width);
		int height = (int) Math.round(ScHgt(this) * percent_height);
		int x = (int) Math.round(ScWth(this) * percent_x);
		int y = (int) Math.round(ScHgt(this) * percent_y);
		AbsoluteLayout.LayoutParams myParam = new AbsoluteLayout.LayoutParams(width, height, x, y);
		Button thisButton = (Button) findViewById(myObject);
		thisButton.setLayoutParams(myParam);
		return;
	}
    
    public static double ScWth (Context context) {   
   	 WindowManager windowManager = (WindowManager)
   	 context.getSystemService(Context.WINDOW_SERVICE);   
   	 Display display = windowManager.getDefaultDisplay();   
   	 return display.getWidth();
    } 
    
     public static double ScHgt (Context context) {   
    	 WindowManager windowManager = (WindowManager)
    	 context.getSystemService(Context.WINDOW_SERVICE);   
    	 Display display = windowManager.getDefaultDisplay();   
    	 return display.getHeight(); 
    }
    
 // launch an internet browser (only from the first page)
    public void goto_website (View view) {
    	// Presses on later pages do nothing: the buttons stay on screen, but their handlers check
    	// for page 1.
    	if (instr_page == 1) {
	        Uri webSite = Uri.parse("http://www.cardtrick.example/inst2099.htm");
	        Intent browserIntent = new Intent(Intent.ACTION_VIEW, webSite);
	        startActivity(browserIntent);
    	}
    }
    
    public void goto_faq (View view) {
    	if (instr_page == 1) {
	        Uri webSite = Uri.parse("http://www.cardtrick.example/faq.htm");
	        Intent browserIntent = new Intent(Intent.ACTION_VIEW, webSite);
	        startActivity(browserIntent);
    	}
    }
    
    /**
     * Increments first, then shows pages 2 to 5. A press on page 5 makes instr_page 6, which hits
     * the default case and finishes.
     */
    public void go_next (View view) {
    	instr_page++;
		switch(instr_page) {
		   case 2:
	        myLO.setBackgroundResource(R.drawable.instructions02);
	        break;
		   case 3:
	        myLO.setBackgroundResource(R.drawable.instructions03);
	        break;
		   case 4:
	        myLO.setBackgroundResource(R.drawable.instructions04);
	        break;
		   case 5:
	        myLO.setBackgroundResource(R.drawable.instructions05);
	        break;
		   default:
		    finish();
		    break;
		}
    }

    /**
     * Decrements first. Leaving page 1 gives 0, which is clamped and finishes; otherwise the
     * matching image is set, e.g. from page 3 the count becomes 2 and instructions02 is shown.
     * System.gc() then only requests a collection, which the VM may ignore.
     */
    public void go_back (View view) {
    	instr_page--;
    	if (instr_page <= 0) {
    		instr_page = 0;
    		finish();
    	} else {
    		switch(instr_page) {
    		   case 1:
    	        myLO.setBackgroundResource(R.drawable.instructions01);
    	        break;
    		   case 2:
    	        myLO.setBackgroundResource(R.drawable.instructions02);
    	        break;
    		   case 3:
    	        myLO.setBackgroundResource(R.drawable.instructions03);
    	        break;
    		   case 4:
    	        myLO.setBackgroundResource(R.drawable.instructions04);
    	        break;
    		   case 5:
    	        myLO.setBackgroundResource(R.drawable.instructions05);
    	        break;
    		}
    		System.gc();
    	}
    }
    
}
