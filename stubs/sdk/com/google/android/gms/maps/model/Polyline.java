// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): a polyline drawn on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<LatLng> points;
	private final int color;

	public Polyline(PolylineOptions options) {
		this.points = new ArrayList<LatLng>(options.points);
		this.color = options.color;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public int getColor() {
		return color;
	}
}
