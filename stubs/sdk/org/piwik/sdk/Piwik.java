// Stand-in for the Piwik SDK (org.piwik.sdk): hands out trackers that send nothing outside the process.
package org.piwik.sdk;

import android.content.Context;

public final class Piwik {

	private static Piwik instance;

	private Piwik() {
	}

	/**
	 * The context is ignored, unlike the SDK.
	 */
	public static synchronized Piwik getInstance(Context context) {
		if (instance == null) {
			instance = new Piwik();
		}
		return instance;
	}

	public Tracker newTracker(TrackerConfig config) {
		return new Tracker(config);
	}
}
