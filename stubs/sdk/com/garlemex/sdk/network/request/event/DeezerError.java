// Stand-in for the Garlemex music SDK (com.garlemex.sdk.network.request.event): an error from the music service.
package com.garlemex.sdk.network.request.event;

public class DeezerError extends Exception {

	public DeezerError(String message) {
		super(message);
	}
}
