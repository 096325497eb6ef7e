// Stand-in for the Garlemex music SDK (com.garlemex.sdk.model): a music service user, read from its JSON.
package com.garlemex.sdk.model;

import org.json.JSONObject;

public class User {

	private final JSONObject json;

	public User(JSONObject json) {
		this.json = json;
	}

	public long getId() {
		return json.optLong("id");
	}

	public String getName() {
		return json.optString("name", null);
	}

	public int getStatus() {
		return json.optInt("status");
	}
}
