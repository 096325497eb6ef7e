// Stand-in for the Garlemex music SDK (com.garlemex.sdk.network.connect): the connection to the music server.
// The server can't be reached here: nobody gets signed in, and every request ends in a DeezerError.
package com.garlemex.sdk.network.connect;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garlemex.sdk.model.User;
import com.garlemex.sdk.network.connect.event.DialogListener;
import com.garlemex.sdk.network.request.DeezerRequest;
import com.garlemex.sdk.network.request.event.DeezerError;
import com.garlemex.sdk.network.request.event.RequestListener;

import java.io.IOException;

public class DeezerConnect {

	static final String NOT_AVAILABLE = "music server is not available";

	private String accessToken;

	public DeezerConnect(Context context, String appId) {
	}

	/** The signed-in user; nobody can sign in here, so always null. */
	public User getCurrentUser() {
		return null;
	}

	public void logout(Context context) {
		accessToken = null;
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onException(new DeezerError(NOT_AVAILABLE));
			}
		});
	}

	public String requestSync(DeezerRequest request) throws IOException, DeezerError {
		throw new DeezerError(NOT_AVAILABLE + " (" + request + ")");
	}

	public void requestAsync(final DeezerRequest request, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onException(new DeezerError(NOT_AVAILABLE + " (" + request + ")"), request != null ? request.getId() : null);
			}
		});
	}

	String getAccessToken() {
		return accessToken;
	}

	void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
