// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): a support fragment whose player
// renders nothing (there is no YouTube app) but keeps the cued video and full-screen state the app sets.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/** Hands a new player to the listener on the main thread, as the real one does once connected. */
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		// The developer key is ignored and success always follows, whereas the real fragment
		// connects to the YouTube app and can report failure.
		final YouTubePlayer player = new Player();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
			}
		});
	}

	private static final class Player implements YouTubePlayer {
		private int fullscreenControlFlags;
		private boolean fullscreen;
		private String cuedVideoId;
		private OnFullscreenListener onFullscreenListener;

		@Override
		public void setFullscreenControlFlags(int flags) {
			fullscreenControlFlags = flags;
		}

		@Override
		public void addFullscreenControlFlag(int flag) {
			fullscreenControlFlags |= flag;
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			if (this.fullscreen != fullscreen) {
				this.fullscreen = fullscreen;
				if (onFullscreenListener != null) {
					onFullscreenListener.onFullscreen(fullscreen);
				}
			}
		}

		@Override
		public void cueVideo(String videoId) {
			// Only stored, so nothing loads or plays, unlike the real player.
			cuedVideoId = videoId;
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			onFullscreenListener = listener;
		}
	}
}
