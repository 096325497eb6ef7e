// Stand-in for the Google Maps SDK (com.google.android.gms.maps): the map's gesture and control switches.
package com.google.android.gms.maps;

public final class UiSettings {

	/**
	 * These flags are only stored here, whereas the real settings switch the map's gestures and
	 * controls on or off.
	 */
	private boolean allGesturesEnabled = true;
	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled = true;
	private boolean rotateGesturesEnabled = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
		rotateGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}
}
