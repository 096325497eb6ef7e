/*
 * Sends a GET to a path on the backend replacement and parses the body as JSON, so tests can read
 * back what the app sent.
 */
package com.galrolix.myrse.menu;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Reads back what the backend replacement received, through its stub/ routes. */
final class Stub {

	private Stub() {
	}

	static JsonElement get(String wsHost, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(wsHost + path).openConnection();
		// The stream is closed by try-with-resources and the connection released in finally, even
		// when reading or parsing throws.
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			c.disconnect();
		}
	}
}
