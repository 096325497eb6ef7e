/*
 * Gives each MediaPlayerWrapper instance its own new Android MediaPlayer.
 */
package com.galrolix.framework.component.video.ui;

import android.media.MediaPlayer;

public class MediaPlayerWrapperImpl extends MediaPlayerWrapper {

	public MediaPlayerWrapperImpl() {
		super(new MediaPlayer());
	}
}
