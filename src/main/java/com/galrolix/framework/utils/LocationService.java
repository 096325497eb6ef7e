package com.galrolix.framework.utils;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.galrolix.framework.component.PermissionManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Process-wide singleton that connects to Google Play services and caches the latest fused
 * location for callers to poll.
 */
public class LocationService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	/** The Constant UPDATE_TIME. */
	private static final long UPDATE_TIME = 30 * 1000;
	/** The Constant UPDATE_DISTANCE. */
	private static final long UPDATE_DISTANCE = 100;
	/** The instance. */
	private static LocationService _instance = null;
	/** The googleApiClient. */
	private GoogleApiClient googleApiClient;
	/** The location request. */
	private LocationRequest locationRequest;
	/** The current location. */
	private Location currentLocation = null;

	/**
	 * Gets the single instance of LocationService.
	 *
	 * @return single instance of LocationService
	 */
	public synchronized static LocationService getInstance() {
		if (_instance == null) {
			_instance = new LocationService();
		}
		return _instance;
	}

	/**
	 * Instantiates a new location service.
	 */
	private LocationService() {
	}

	/**
	 * Get the GoogleApiClient
	 * 
	 * @return the google api client
	 */
	private GoogleApiClient getGoogleApiClient() {
		if (googleApiClient == null) {
			googleApiClient = new GoogleApiClient.Builder(Util.getAppContext()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
		}
		return googleApiClient;
	}

	/**
	 * Gets the location request.
	 * 
	 * @return the location request
	 */
	private LocationRequest getLocationRequest() {
		// Built lazily once; the interval and priority are fixed at first use.
		if (locationRequest == null) {
			locationRequest = new LocationRequest();
			locationRequest.setInterval(UPDATE_TIME);
			locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		}
		return locationRequest;
	}

	/**
	 * Start requesting if permission is authorize.
	 */
	public void start() {
		// Connecting only starts the process; onConnected does the actual work, so
		// getCurrentLocation stays null until a fix arrives.
		getGoogleApiClient().connect();
	}

	/**
	 * Return last location.
	 *
	 * @return the current location
	 */
	public Location getCurrentLocation() {
		// May be null before the first connection, when no last location exists, or after a null
		// update.
		return currentLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			Log.d("Galrolix", String.format("onLocationChanged : %f - %f", location.getLatitude(), location.getLongitude()));
		}
		// A null location overwrites the previous value, so callers must null-check.
		currentLocation = location;
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	@Override
	public void onConnected(Bundle arg0) {
		// The last known location is read and updates are registered only when this permission
		// check passes; otherwise the location is never refreshed after connection.
		if (PermissionManager.checkPermission(745)) {
			currentLocation = LocationServices.FusedLocationApi.getLastLocation(getGoogleApiClient());
			LocationServices.FusedLocationApi.requestLocationUpdates(getGoogleApiClient(), getLocationRequest(), this);
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {
	}
	
}
