/*
 * Shows a credits screen with one full-width button, sized at run time as a tenth of the screen
 * height and placed 79.1% of the way down. The button's handler opens the project website in a
 * browser through an ACTION_VIEW intent, and close_activity simply finishes.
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

public class Credits extends Activity {
	private static final boolean DEBUG = false;
	private static final String TAG = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credits);
		// move and size the button on screen
        moveBtn(1.0000, 0.10000, 0.00000, 0.79100, R.id.btnWebSite);
		
	}
	
    @Override
    public void onPause() {
    	super.onPause();
    }

	public void close_activity (View view) {
		finish();
	}
	
	 /**
	  * Converts screen fractions to pixels: on a 480x800 display the web button becomes 480x80 at
	  * (0, 633), since 800 * 0.791 = 632.8 rounds to 633.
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
	    
	    /**
	     * Leaves this activity running underneath the browser; startActivity throws
	     * ActivityNotFoundException if no app can handle the link.
	     */
	    public void goto_website (View view) {
	        Uri webSite = Uri.parse("http://www.cardtrick.example");
	        Intent browserIntent = new Intent(Intent.ACTION_VIEW, webSite);
	        startActivity(browserIntent); 
	    }
}
