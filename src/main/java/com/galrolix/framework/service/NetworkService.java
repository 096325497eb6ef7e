/*
 * Reacts to connectivity broadcasts: network info in the CONNECTED state triggers an XMPP login
 * check, while any other state or missing info logs the XMPP service out.
 */
package com.galrolix.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

import com.galrolix.framework.main.GalrolixApp;

public class NetworkService extends BroadcastReceiver {




	@Override
	public void onReceive(Context context, Intent intent) {

			// "networkInfo" is the key under which connectivity broadcasts carry the NetworkInfo.
			NetworkInfo info = intent.getParcelableExtra("networkInfo");
		    if(info != null && info.getState().equals(NetworkInfo.State.CONNECTED))
			{
				Log.d("Galrolix", "NETWORK XMPP Check");
				GalrolixApp.getInstance().checkLoginXmpp();
				try {
					Log.d("Galrolix", "NETWORK Synchro");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		    else {
			    GalrolixApp.getInstance().getXmppService().logout();
		    }
	}


}
