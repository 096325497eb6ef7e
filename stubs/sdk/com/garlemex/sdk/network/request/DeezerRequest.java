// Stand-in for the Garlemex music SDK (com.garlemex.sdk.network.request): a request to the music server.
package com.garlemex.sdk.network.request;

public class DeezerRequest {

	private final String path;
	private String id;

	public DeezerRequest(String path) {
		this.path = path;
	}

	/** The tag handed back to the request listener. */
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return path;
	}
}
