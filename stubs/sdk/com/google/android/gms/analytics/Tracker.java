// Stand-in for Google Analytics (com.google.android.gms.analytics): a tracker whose hits stay in the process (logged only).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {

	private static final String TAG = "Tracker";

	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker() {
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.d(TAG, "hit not sent (stand-in): " + hit);
	}
}
