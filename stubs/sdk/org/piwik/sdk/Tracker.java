// Stand-in for the Piwik SDK (org.piwik.sdk): a tracker whose hits stay in the process (logged only).
package org.piwik.sdk;

import android.util.Log;

public final class Tracker {

	private static final String TAG = "PiwikTracker";

	private final TrackerConfig config;
	private String userId;

	Tracker(TrackerConfig config) {
		this.config = config;
	}

	public Tracker setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	/** Called by TrackHelper's builders. */
	public void track(String hit) {
		// A String here; Piwik's track takes a TrackMe.
		Log.d(TAG, "hit not sent (stand-in) to site " + config.siteId + ", uid=" + userId + ": " + hit);
	}
}
