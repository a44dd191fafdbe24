/*
 * Stand-in for the Flurry analytics agent, whose service can't be reached here.
 * It keeps no session on a server: each session change and each event, with its
 * parameters, is written to the Android log under the tag "FlurryAgent".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void setContinueSessionMillis(long millis) {
		Log.i(TAG, "continue session millis: " + millis);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "start session: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "end session: " + context.getClass().getSimpleName());
	}

	public static void onEvent(String eventId) {
		Log.i(TAG, "event: " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event: " + eventId + " " + parameters);
	}
}
