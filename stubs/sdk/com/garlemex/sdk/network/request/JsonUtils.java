// Stand-in for the Garlemex music SDK (com.garlemex.sdk.network.request): turns the music server's JSON into models.
package com.garlemex.sdk.network.request;

import com.garlemex.sdk.model.Album;
import com.garlemex.sdk.model.PaginatedList;
import com.garlemex.sdk.model.Playlist;
import com.garlemex.sdk.model.Track;
import com.garlemex.sdk.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class JsonUtils {

	private JsonUtils() {
	}

	/**
	 * A {"data": [...]} list becomes a PaginatedList of tracks; an object becomes the model its
	 * "type" names (album, playlist, track, user), or stays a JSONObject.
	 */
	public static Object deserializeJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		JSONArray data = object.optJSONArray("data");
		if (data != null) {
			List<Track> tracks = new ArrayList<Track>();
			for (int i = 0; i < data.length(); i++) {
				tracks.add(new Track(data.getJSONObject(i)));
			}
			return new PaginatedList<Track>(tracks);
		}
		switch (object.optString("type")) {
		case "album":
			return new Album(object);
		case "playlist":
			return new Playlist(object);
		case "track":
			return new Track(object);
		case "user":
			return new User(object);
		default:
			return object;
		}
	}
}
