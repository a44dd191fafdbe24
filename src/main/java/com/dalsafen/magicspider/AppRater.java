/*
 * Counts app launches in the default shared preferences and offers a rating dialog once both the
 * launch count and the time since the first launch reach their thresholds. Each launch adds one to
 * the stored count and stamps the first-launch time if none is stored, then commits. Choosing
 * "Rate" or "No, thanks" sets the stop flag, so later launches return early.
 */
package com.dalsafen.magicspider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Counts the launches and, after enough launches and days, asks the user to rate the app.
 * Main resets "dontshowagain", "launch_count" and "date_firstlaunch" on first use and after an update.
 */
public class AppRater {

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	/**
	 * One day in milliseconds, 86,400,000; it is a long, so multiplying by the int day count
	 * cannot overflow.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Once the flag is set, nothing is counted or shown again.
		if (prefs.getBoolean("dontshowagain", false)) return;

		SharedPreferences.Editor editor = prefs.edit();

		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch was recorded, so this launch becomes the start of the
		// waiting period.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		// The count is saved before the check, so it persists whether or not the dialog appears.
		editor.commit();

		// Both must hold: for example, a first launch at time T prompts on the seventh or a later
		// launch made at or after T plus 259,200,000 ms.
		if (launch_count >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT * DAY_MILLIS) {
			showRateDialog(mContext, editor);
		}
	}

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		String appName = mContext.getString(R.string.app_name);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Rate " + appName);
		builder.setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!");
		builder.setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + mContext.getPackageName())));
				editor.putBoolean("dontshowagain", true);
				editor.commit();
			}
		});
		// Only dismisses, leaving the flag unset; the count keeps rising, so the dialog returns on
		// the next launch.
		builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
			}
		});
		builder.show();
	}
}
