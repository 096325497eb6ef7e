// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player.event): the states of a player.
package com.garlemex.sdk.player.event;

public enum PlayerState {
	INITIALIZING,
	READY_TO_PLAY,
	STARTED_TO_PLAY,
	PLAYING,
	PAUSED,
	PLAYBACK_COMPLETED,
	WAITING_FOR_DATA,
	WAITING_FOR_NETWORK,
	STOPPED,
	RELEASED
}
