// Stand-in for the Garlemex music SDK (com.garlemex.sdk.model): an artist, read from the music server's JSON.
package com.garlemex.sdk.model;

import org.json.JSONObject;

public class Artist {

	private final JSONObject json;

	public Artist(JSONObject json) {
		this.json = json;
	}

	public String getName() {
		return json.optString("name", null);
	}

	public String getPictureUrl() {
		return json.optString("picture", null);
	}

	public String getSmallImageUrl() {
		return json.optString("picture_small", null);
	}

	public String getMediumImageUrl() {
		return json.optString("picture_medium", null);
	}

	public String getBigImageUrl() {
		return json.optString("picture_big", null);
	}
}
