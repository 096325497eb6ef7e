// Stand-in for the Garlemex music SDK (com.garlemex.sdk.model): a track, read from the music server's JSON.
package com.garlemex.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Track implements PlayableEntity {

	private final JSONObject json;

	public Track(JSONObject json) {
		this.json = json;
	}

	@Override
	public long getId() {
		return json.optLong("id");
	}

	public String getTitle() {
		return json.optString("title", null);
	}

	/** In seconds. */
	public int getDuration() {
		return json.optInt("duration");
	}

	public Artist getArtist() {
		return new Artist(object("artist"));
	}

	public Album getAlbum() {
		return new Album(object("album"));
	}

	public JSONObject toJson() {
		return json;
	}

	private JSONObject object(String name) {
		JSONObject value = json.optJSONObject(name);
		return value != null ? value : new JSONObject();
	}

	/** The tracks of a {"data": [...]} list; an absent list has none. */
	static List<Track> listFrom(JSONObject list) {
		List<Track> tracks = new ArrayList<Track>();
		JSONArray data = list != null ? list.optJSONArray("data") : null;
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.optJSONObject(i);
				if (item != null) {
					tracks.add(new Track(item));
				}
			}
		}
		return tracks;
	}
}
