// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player.exception): too many players at once.
package com.garlemex.sdk.player.exception;

public class TooManyPlayersExceptions extends Exception {

	public TooManyPlayersExceptions(String message) {
		super(message);
	}
}
