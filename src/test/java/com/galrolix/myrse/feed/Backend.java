/*
 * An HTTP client that acts on the backend as another seeded user. The constructor logs in and
 * keeps the token. Later calls send it as a bearer header, write any JSON body, and parse the
 * answer, turning error statuses into exceptions.
 */
package com.galrolix.myrse.feed;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Another user of the backend replacement, acting on it directly over HTTP (as that user's own device would),
 * to set up what a test's user then finds in the app.
 */
class Backend {

	private final String wsHost;
	private final String token;

	/** Logs in on the backend at wsHost (".../api/") as this seeded user. */
	Backend(String wsHost, String email, String password) throws Exception {
		this.wsHost = wsHost;
		String body = "{\"applicationKey\":\"YOUR_APP_KEY\",\"username\":\"" + email + "\",\"password\":\"" + password + "\"}";
		// The login answer is a bare JSON string, which becomes the token used by every later
		// call.
		this.token = call("POST", "v1/login", body, null).getAsString();
	}

	/** Sends a request as this user; returns the answer's JSON (null when empty). */
	JsonElement call(String method, String path, String json) throws Exception {
		return call(method, path, json, token);
	}

	/**
	 * session is null only for the login call, which therefore goes out without an Authorization
	 * header.
	 */
	private JsonElement call(String method, String path, String json, String session) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(wsHost + path).openConnection();
		c.setRequestMethod(method);
		if (session != null)
			c.setRequestProperty("Authorization", "Bearer " + session);
		// A body, with its content type, is written only when json is given, so GET and DELETE
		// calls send none.
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = c.getResponseCode();
		// Statuses of 400 and above are read from the error stream, which may be null. Null gives
		// empty text.
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (status >= 400)
				throw new IllegalStateException(method + " " + path + " -> " + status + " " + text);
			// An empty answer gives null instead of a parse error.
			return text.isEmpty() ? null : JsonParser.parseString(text);
		}
	}
}
