// Stand-in for the Google Maps SDK (com.google.android.gms.maps): the GoogleMap stand-in's screen projection.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

	private final VisibleRegion visibleRegion;

	Projection(VisibleRegion visibleRegion) {
		this.visibleRegion = visibleRegion;
	}

	public VisibleRegion getVisibleRegion() {
		// Returns the region fixed at construction, whereas the real Projection works it out from
		// the current camera.
		return visibleRegion;
	}
}
