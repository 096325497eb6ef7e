// Stand-in for the Garlemex music SDK (com.garlemex.sdk.network.connect): the connection to the music server.
// The server can't be reached here: its requests are answered from a small catalogue of albums and playlists,
// stubs/sdk/com/garlemex/sdk/catalogue.json (read from the working directory, as the build and the tests run it);
// an id it does not hold ends in a DeezerError. Signing in is a sign-in service: nobody gets signed in.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeezerConnect {

	static final String NOT_AVAILABLE = "sign-in is not available";
	static final String NOT_FOUND = "not found";
	static final String CATALOGUE = "stubs/sdk/com/garlemex/sdk/catalogue.json";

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

	/**
	 * The music server's JSON for a request: album/ID and playlist/ID with their tracks, track/ID, and the track lists
	 * artist/ID/top, artist/ID/radio (the artist's tracks) and playlist/ID/radio (the playlist's).
	 */
	public String requestSync(DeezerRequest request) throws IOException, DeezerError {
		String[] path = request.toString().split("/");
		String kind = path[0], id = path.length > 1 ? path[1] : "";
		try {
			JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
			Map<String, JSONObject> tracks = tracks(catalogue);
			JSONObject found = kind.equals("track") ? tracks.get(id) : null;
			JSONArray data = new JSONArray();
			for (JSONObject track : tracks.values()) {
				if ((kind.equals("artist") || kind.equals("album")) && track.getJSONObject(kind).getString("id").equals(id))
					data.put(track);
			}
			JSONArray list = kind.equals("album") || kind.equals("playlist") ? catalogue.getJSONArray(kind + "s") : new JSONArray();
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("id").equals(id))
					found = new JSONObject(list.getJSONObject(i).toString());
			}
			if (found != null && kind.equals("playlist")) {
				for (int i = 0; i < found.getJSONArray("tracks").length(); i++)
					data.put(tracks.get(found.getJSONArray("tracks").getString(i)));
			}
			if (found != null && path.length == 2) {
				return (kind.equals("track") ? found : found.put("type", kind).put("tracks", new JSONObject().put("data", data))).toString();
			}
			if (path.length == 3 && data.length() > 0) {
				return new JSONObject().put("data", data).toString();
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		throw new DeezerError(NOT_FOUND + " (" + request + ")");
	}

	public void requestAsync(final DeezerRequest request, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onComplete(requestSync(request), request.getId());
				} catch (Exception e) {
					listener.onException(e, request != null ? request.getId() : null);
				}
			}
		});
	}

	/** The catalogue's tracks by id, each with its artist and album as the server gives a track. */
	private static Map<String, JSONObject> tracks(JSONObject catalogue) throws JSONException {
		Map<String, JSONObject> tracks = new LinkedHashMap<String, JSONObject>();
		JSONArray albums = catalogue.getJSONArray("albums");
		for (int i = 0; i < albums.length(); i++) {
			JSONObject album = albums.getJSONObject(i);
			for (int j = 0; j < album.getJSONArray("tracks").length(); j++) {
				JSONObject track = album.getJSONArray("tracks").getJSONObject(j);
				tracks.put(track.getString("id"), new JSONObject(track.toString()).put("type", "track").put("artist", album.get("artist"))
						.put("album", new JSONObject().put("id", album.get("id")).put("title", album.get("title"))));
			}
		}
		return tracks;
	}

	String getAccessToken() {
		return accessToken;
	}

	void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
