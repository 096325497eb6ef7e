// Stand-in for the Garlemex music SDK (com.garlemex.sdk.network.connect): keeps a signed-in session in the
// app's preferences between runs.
package com.garlemex.sdk.network.connect;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

	private static final String PREFERENCES = "garlemex-session";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	public SessionStore() {
	}

	/** Puts a saved session back into the connection; false when none was saved. */
	public boolean restore(DeezerConnect connect, Context context) {
		String accessToken = preferences(context).getString(KEY_ACCESS_TOKEN, null);
		if (accessToken == null) {
			return false;
		}
		connect.setAccessToken(accessToken);
		return true;
	}

	public boolean save(DeezerConnect connect, Context context) {
		if (connect.getAccessToken() == null) {
			return false;
		}
		return preferences(context).edit().putString(KEY_ACCESS_TOKEN, connect.getAccessToken()).commit();
	}

	public void clear(Context context) {
		preferences(context).edit().clear().commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
