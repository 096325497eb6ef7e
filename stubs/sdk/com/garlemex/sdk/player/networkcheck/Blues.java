// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player.networkcheck): a rule that tells whether the
// network is good enough to stream; subclasses check and report through accordion().
package com.garlemex.sdk.player.networkcheck;

import android.content.Context;

public abstract class Blues {

	private boolean networkAvailable;

	protected Blues() {
	}

	/** Checks the network now and reports the result through {@link #accordion(boolean)}. */
	public abstract void checkNetworkState(Context context);

	protected void accordion(boolean networkAvailable) {
		this.networkAvailable = networkAvailable;
	}

	/** The last state reported. */
	public boolean isNetworkAvailable() {
		return networkAvailable;
	}
}
