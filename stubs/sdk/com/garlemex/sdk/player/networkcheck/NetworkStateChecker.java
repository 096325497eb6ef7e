// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player.networkcheck): a rule that tells whether the
// network is good enough to stream; subclasses check and report through setNetworkAvailable().
package com.garlemex.sdk.player.networkcheck;

import android.content.Context;

public abstract class NetworkStateChecker {

	private boolean networkAvailable;

	protected NetworkStateChecker() {
	}

	/** Checks the network now and reports the result through {@link #setNetworkAvailable(boolean)}. */
	public abstract void checkNetworkState(Context context);

	protected void setNetworkAvailable(boolean networkAvailable) {
		this.networkAvailable = networkAvailable;
	}

	/** The last state reported. */
	public boolean isNetworkAvailable() {
		return networkAvailable;
	}
}
