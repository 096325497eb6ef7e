// Stand-in for the Garlemex music SDK (com.garlemex.sdk.model): a playlist, read from the music server's JSON.
package com.garlemex.sdk.model;

import org.json.JSONObject;

import java.util.List;

public class Playlist {

	private final JSONObject json;

	public Playlist(JSONObject json) {
		this.json = json;
	}

	public String getTitle() {
		return json.optString("title", null);
	}

	public List<Track> getTracks() {
		return Track.listFrom(json.optJSONObject("tracks"));
	}
}
