/*
 * Template for a queued player message that sets a data source. Polling it from the queue marks
 * the player SETTING_DATA_SOURCE, runMessage hands the manager to the subclass's performAction,
 * and messageFinished moves on to DATA_SOURCE_SET. The calls are expected in that order, because
 * messageFinished only advances the state that polledFromQueue set.
 */
package com.galrolix.framework.component.video.player_messages;

import com.galrolix.framework.component.video.manager.SingleVideoPlayerManager;
import com.galrolix.framework.component.video.manager.VideoPlayerManagerCallback;
import com.galrolix.framework.component.video.ui.MediaPlayerWrapper;

/**
 * Base of the messages that give the player its data source. The subclasses only say which
 * source; the state changes around it are made here.
 */
public abstract class SetDataSourceMessage implements Message {

	/**
	 * Player, callback and manager are fixed at construction, so one message only ever acts on one
	 * player.
	 */
	private final MediaPlayerWrapper mVideoPlayer;
	private final VideoPlayerManagerCallback mCallback;
	private final SingleVideoPlayerManager mVideoPlayerManager;

	public SetDataSourceMessage(MediaPlayerWrapper videoPlayer, VideoPlayerManagerCallback callback, SingleVideoPlayerManager videoPlayerManager) {
		mVideoPlayer = videoPlayer;
		mCallback = callback;
		mVideoPlayerManager = videoPlayerManager;
	}

	@Override
	public void polledFromQueue() {
		mCallback.setVideoPlayerState(mVideoPlayer, SingleVideoPlayerManager.PlayerState.SETTING_DATA_SOURCE);
	}

	@Override
	public void runMessage() {
		performAction(mVideoPlayerManager);
	}

	/**
	 * A failed data source leaves the player in ERROR, which is kept.
	 */
	@Override
	public void messageFinished() {
		if (mCallback.getCurrentPlayerState() == SingleVideoPlayerManager.PlayerState.SETTING_DATA_SOURCE) {
			mCallback.setVideoPlayerState(mVideoPlayer, SingleVideoPlayerManager.PlayerState.DATA_SOURCE_SET);
		}
	}

	/**
	 * Runs between the two state changes; if it leaves the current state at anything other than
	 * SETTING_DATA_SOURCE, messageFinished keeps that state.
	 */
	protected abstract void performAction(SingleVideoPlayerManager videoPlayerManager);
}
