// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player.event): told of the playback position.
package com.garlemex.sdk.player.event;

public interface OnPlayerProgressListener {
	void onPlayerProgress(long timePosition);
}
