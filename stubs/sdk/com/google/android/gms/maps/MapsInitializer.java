// Stand-in for the Google Maps SDK (com.google.android.gms.maps): nothing to initialise for the stand-in renderer.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	/** Returns 0, the real API's success code. */
	public static int initialize(Context context) {
		// Ignores the context and does no initialisation, unlike the real call.
		return 0;
	}
}
