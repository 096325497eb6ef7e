// Stand-in for Google Play services location (com.google.android.gms.location): how often updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	long interval = 3600000L;
	int priority = PRIORITY_BALANCED_POWER_ACCURACY;

	public LocationRequest() {
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
