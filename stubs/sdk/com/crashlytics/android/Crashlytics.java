// Stand-in for Crashlytics (com.crashlytics.android): crash reporting that reports nothing outside the process
// (messages and exceptions go to the log only).
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

	private static final String TAG = "Crashlytics";

	public Crashlytics() {
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	/**
	 * Only logs here; the real Crashlytics records the exception as a non-fatal report.
	 */
	public static void logException(Throwable throwable) {
		Log.w(TAG, "not reported (stand-in)", throwable);
	}

	public static void setString(String key, String value) {
	}

	public static void setLong(String key, long value) {
	}

	public static void setUserIdentifier(String identifier) {
	}

	public static void setUserName(String name) {
	}

	public static void setUserEmail(String email) {
	}
}
