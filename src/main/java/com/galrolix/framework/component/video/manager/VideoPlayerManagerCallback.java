/*
 * Two-way link from the queued player messages to the manager: a message writes the state of the
 * player it acts on, and reads the current state to choose its next change.
 */
package com.galrolix.framework.component.video.manager;

import com.galrolix.framework.component.video.ui.MediaPlayerWrapper;

/**
 * Lets the player messages report the state of the player they act on back to the manager.
 */
public interface VideoPlayerManagerCallback {

	/**
	 * Ignored when the player is no longer the manager's current one.
	 */
	void setVideoPlayerState(MediaPlayerWrapper videoPlayer, SingleVideoPlayerManager.PlayerState playerState);

	SingleVideoPlayerManager.PlayerState getCurrentPlayerState();
}
