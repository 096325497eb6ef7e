// Stand-in for Fabric (io.fabric.sdk.android): remembers that it was started; its kits send nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

	private static volatile Fabric singleton;

	private Fabric() {
	}

	/**
	 * Context and kits are ignored, unlike Fabric.
	 */
	public static Fabric with(Context context, Kit... kits) {
		if (singleton == null) {
			singleton = new Fabric();
		}
		return singleton;
	}

	public static boolean isInitialized() {
		return singleton != null;
	}
}
