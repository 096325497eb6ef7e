// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player.networkcheck): streams over Wi-Fi or mobile data.
package com.garlemex.sdk.player.networkcheck;

import android.net.ConnectivityManager;

public class WifiAndMobileNetworkStateChecker extends NetworkTypesStateChecker {

	public WifiAndMobileNetworkStateChecker() {
		super(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE);
	}
}
