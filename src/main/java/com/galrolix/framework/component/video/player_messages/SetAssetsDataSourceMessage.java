/*
 * Wraps an asset file descriptor as a data-source message for a media player wrapper, and hands
 * that descriptor to the player manager when the message's action runs.
 */
package com.galrolix.framework.component.video.player_messages;

import android.content.res.AssetFileDescriptor;

import com.galrolix.framework.component.video.manager.SingleVideoPlayerManager;
import com.galrolix.framework.component.video.manager.VideoPlayerManagerCallback;
import com.galrolix.framework.component.video.ui.MediaPlayerWrapper;

/**
 * The media player, the callback and the manager all go to SetDataSourceMessage; this subclass
 * adds only the descriptor.
 */
public class SetAssetsDataSourceMessage extends SetDataSourceMessage {

	private final AssetFileDescriptor mAssetFileDescriptor;

	public SetAssetsDataSourceMessage(MediaPlayerWrapper videoPlayer, AssetFileDescriptor afd, VideoPlayerManagerCallback callback, SingleVideoPlayerManager videoPlayerManager) {
		super(videoPlayer, callback, videoPlayerManager);
		mAssetFileDescriptor = afd;
	}

	@Override
	protected void performAction(SingleVideoPlayerManager videoPlayerManager) {
		// Passes the same descriptor object given to the constructor.
		videoPlayerManager.setDataSource(mAssetFileDescriptor);
	}

}
