// Stand-in for the Garlemex music SDK (com.garlemex.sdk.model): an album, read from the music server's JSON.
package com.garlemex.sdk.model;

import org.json.JSONObject;

import java.util.List;

public class Album {

	private final JSONObject json;

	public Album(JSONObject json) {
		this.json = json;
	}

	public String getTitle() {
		return json.optString("title", null);
	}

	public List<Track> getTracks() {
		return Track.listFrom(json.optJSONObject("tracks"));
	}

	public String getCoverUrl() {
		return json.optString("cover", null);
	}

	public String getImageUrl() {
		return json.optString("cover", null);
	}

	public String getSmallImageUrl() {
		return json.optString("cover_small", null);
	}

	public String getMediumImageUrl() {
		return json.optString("cover_medium", null);
	}

	public String getBigImageUrl() {
		return json.optString("cover_big", null);
	}
}
