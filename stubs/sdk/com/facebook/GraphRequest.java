// Stand-in for the Facebook SDK (com.facebook): a Graph API request. The Graph API can't be reached here, so the
// callback gets no object and an error response.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final GraphJSONObjectCallback callback;

	private GraphRequest(GraphJSONObjectCallback callback) {
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					// Always a null object with an error here; the real request queries the Graph
					// API over the network.
					callback.onCompleted(null, new GraphResponse(new FacebookException("Facebook Graph API is not available")));
				}
			}
		});
	}
}
