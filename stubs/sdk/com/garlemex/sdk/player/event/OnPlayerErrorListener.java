// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player.event): told of playback errors.
package com.garlemex.sdk.player.event;

public interface OnPlayerErrorListener {
	void onPlayerError(Exception exception, long timePosition);
}
