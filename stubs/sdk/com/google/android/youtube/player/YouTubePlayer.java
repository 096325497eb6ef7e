// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the player interface.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	/**
	 * Empty here; the real Provider declares initialize(developerKey, listener).
	 */
	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	void setFullscreenControlFlags(int flags);

	void addFullscreenControlFlag(int flag);

	void setFullscreen(boolean fullscreen);

	void cueVideo(String videoId);

	void setOnFullscreenListener(OnFullscreenListener listener);
}
