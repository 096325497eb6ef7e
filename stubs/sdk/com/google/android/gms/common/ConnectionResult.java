// Stand-in for Google Play services (com.google.android.gms.common): why a GoogleApiClient failed to connect.
package com.google.android.gms.common;

public final class ConnectionResult {

	private ConnectionResult() {
	}
}
