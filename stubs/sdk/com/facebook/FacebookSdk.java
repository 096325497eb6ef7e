// Stand-in for the Facebook SDK (com.facebook): there is no Facebook service here, so there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private FacebookSdk() {
	}

	/**
	 * Empty here; the real call initializes the SDK.
	 */
	public static void sdkInitialize(Context applicationContext) {
	}
}
