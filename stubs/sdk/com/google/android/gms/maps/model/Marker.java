// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): a marker placed on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;
	private final String title;
	private final String snippet;
	private BitmapDescriptor icon;
	private final Runnable onRemove;
	private final Runnable onShowInfoWindow;
	private boolean infoWindowShown;

	/** Made by the map: onRemove takes the marker off it, onShowInfoWindow renders its window. */
	public Marker(MarkerOptions options, Runnable onRemove, Runnable onShowInfoWindow) {
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.icon = options.icon;
		this.onRemove = onRemove;
		this.onShowInfoWindow = onShowInfoWindow;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void showInfoWindow() {
		// Unlike the real marker, the flag never goes back to false here, not even on remove or
		// when another marker shows its window.
		infoWindowShown = true;
		onShowInfoWindow.run();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		onRemove.run();
	}
}
