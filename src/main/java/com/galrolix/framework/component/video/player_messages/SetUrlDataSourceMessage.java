/*
 * Wraps a video URL string as a data-source message for a media player wrapper, and gives that URL
 * to the player manager when the action runs.
 */
package com.galrolix.framework.component.video.player_messages;

import com.galrolix.framework.component.video.manager.SingleVideoPlayerManager;
import com.galrolix.framework.component.video.manager.VideoPlayerManagerCallback;
import com.galrolix.framework.component.video.ui.MediaPlayerWrapper;

/**
 * The player, callback and manager go to SetDataSourceMessage; only the URL is kept here.
 */
public class SetUrlDataSourceMessage extends SetDataSourceMessage {

	private final String mVideoUrl;

	public SetUrlDataSourceMessage(MediaPlayerWrapper videoPlayer, String videoUrl, VideoPlayerManagerCallback callback, SingleVideoPlayerManager videoPlayerManager) {
		super(videoPlayer, callback, videoPlayerManager);
		mVideoUrl = videoUrl;
	}

	@Override
	protected void performAction(SingleVideoPlayerManager videoPlayerManager) {
		// Passes the stored string as it is, with no check on null or format.
		videoPlayerManager.setDataSource(mVideoUrl);
	}
}
