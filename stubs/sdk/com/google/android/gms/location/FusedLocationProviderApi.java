// Stand-in for Google Play services location (com.google.android.gms.location): the fused location provider,
// here read from the device's android.location.LocationManager (so Robolectric's ShadowLocationManager can feed it).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

	FusedLocationProviderApi() {
	}

	/** The newest last-known location over all providers, or null when there is none. */
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = locationManager(client);
		Location best = null;
		for (String provider : manager.getAllProviders()) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	/** Listens to every enabled provider except the passive one, on the main thread. */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		LocationManager manager = locationManager(client);
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		for (String provider : manager.getProviders(true)) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				// Only the interval is used here; the request's priority is ignored, whereas the
				// real fused provider chooses its sources by it.
				manager.requestLocationUpdates(provider, request.interval, 0f, forward, Looper.getMainLooper());
			}
		}
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
