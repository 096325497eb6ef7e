// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player.event): told when a player changes state.
package com.garlemex.sdk.player.event;

public interface OnPlayerStateChangeListener {
	void onPlayerStateChange(PlayerState state, long timePosition);
}
