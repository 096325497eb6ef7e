/*
 * Reports the network as available when any one of the chosen ConnectivityManager network types is
 * connected, and as unavailable otherwise. The outcome is stored through setNetworkAvailable from
 * the base checker. Two checkers holding the same types in the same order are equal and hash
 * alike, so they can stand in sets or maps as one rule.
 */
package com.garlemex.sdk.player.networkcheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

/**
 * Network rules which verifies that some networks are connected.
 *
 */
public class NetworkTypesStateChecker extends NetworkStateChecker {

    private final int[] networkTypes;

    /**
     *
     * @param networkTypes is the list of {@link android.net.ConnectivityManager} network type
     *                     we check.
     */
    public NetworkTypesStateChecker(final int... networkTypes) {
        super();
        // The varargs array is kept as passed, so a caller-supplied array changed later changes
        // the check, equals and hashCode.
        this.networkTypes = networkTypes;
    }

    @Override
    public void checkNetworkState(final Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types are tried in the given order, so the first connected one decides. With no types,
        // the state is always false.
        for (int networkType: networkTypes) {
            // getNetworkInfo returns null for a type the device does not support. Such a type is
            // skipped rather than ending the check.
            final NetworkInfo info = connMgr.getNetworkInfo(networkType);
            if (info != null) {
                if (info.isConnected()) {
                    // As soon as a not null and connected network type matches,
                    // the state is reported as true
                    setNetworkAvailable(true);
                    return;
                }
            }
        }
        // Otherwise the state is reported as false
        setNetworkAvailable(false);
    }

    @Override
    public boolean equals(final Object obj) {
        // Equal when both hold the same types in the same order; {1,0} differs from {0,1}. Matches
        // hashCode, so equal rules hash alike.
        return this == obj || obj instanceof NetworkTypesStateChecker
                && Arrays.equals(this.networkTypes, ((NetworkTypesStateChecker) obj).networkTypes);
    }

    @Override
    public int hashCode() {
        // Follows the array's content and order. An empty list of types hashes to 1, the same for
        // every checker built with no types.
        return Arrays.hashCode(this.networkTypes);
    }
}
