package com.galrolix.framework.component.video.manager;

import com.galrolix.framework.component.video.meta.MetaData;
import com.galrolix.framework.component.video.ui.VideoPlayerView;

/**
 * Plays videos in player views, one at a time.
 */
public interface VideoPlayerManager<T extends MetaData> {

	/**
	 * Stops whatever plays now and plays the given URL in the given view.
	 */
	void playNewVideo(T currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl);

	/**
	 * Stops and releases the current player, if any.
	 */
	void stopAnyPlayback();
}
