/*
 * Contract for a list item that starts its video in a given VideoPlayerView through a
 * VideoPlayerManager, and stops that playback through the same kind of manager.
 */
package com.galrolix.framework.component.video.manager;

import com.galrolix.framework.component.video.meta.MetaData;
import com.galrolix.framework.component.video.ui.VideoPlayerView;

/**
 * An item of a list that can play its video in a {@link VideoPlayerView}.
 */
public interface VideoItem {

	void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager);

	void stopPlayback(VideoPlayerManager videoPlayerManager);
}
