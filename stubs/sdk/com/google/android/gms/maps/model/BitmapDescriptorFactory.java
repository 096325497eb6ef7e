// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): makes marker icons.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Unlike the real factory, this one works before map initialization.
 */
public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0f;
	public static final float HUE_GREEN = 120.0f;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(null, hue);
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(image, HUE_RED);
	}
}
