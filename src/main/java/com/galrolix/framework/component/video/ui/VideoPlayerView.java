/*
 * A TextureView that shows the picture of an attached MediaPlayerWrapper and forwards that
 * player's main-thread callbacks to registered listeners. The player and the Surface built from
 * the view's texture can arrive in either order. setMediaPlayer and onSurfaceTextureAvailable each
 * bind the surface when the other one is already present, and onSurfaceTextureDestroyed unbinds
 * and releases it. Video-size callbacks are stored in mReadyForPlaybackIndicator before a
 * relayout, so onMeasure can derive the height from the aspect ratio. Playback calls do nothing
 * while no player is attached.
 */
package com.galrolix.framework.component.video.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture of the player the manager attaches to it, and passes the player events to its
 * listeners. Playback controls act on the attached player; without one they do nothing.
 */
public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener,
		MediaPlayerWrapper.MainThreadMediaPlayerListener {

	private static final String TAG = "VideoPlayerView";

	/**
	 * Size of the video shown, known once the player reports it.
	 */
	public final ReadyForPlaybackIndicator mReadyForPlaybackIndicator = new ReadyForPlaybackIndicator();

	/**
	 * Kept free of nulls and duplicates by addMediaPlayerListener. Events reach listeners in the
	 * order they were added.
	 */
	private final List<MediaPlayerWrapper.MainThreadMediaPlayerListener> mMediaPlayerListeners = new ArrayList<MediaPlayerWrapper.MainThreadMediaPlayerListener>();

	/**
	 * Null until setMediaPlayer attaches one, so every playback method checks it first.
	 */
	private MediaPlayerWrapper mMediaPlayer;
	/**
	 * Set only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed. The player is
	 * bound to it only while both this and mMediaPlayer are set.
	 */
	private Surface mSurface;
	private Long mFeedItemId;

	public VideoPlayerView(Context context) {
		super(context);
		// The view listens to its own texture so that it can create and release mSurface itself.
		setSurfaceTextureListener(this);
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	/**
	 * Video width and height as the player reported them; (0, 0) until then.
	 */
	public static class ReadyForPlaybackIndicator {

		/**
		 * Starts at (0, 0), so isVideoSizeAvailable is false and onMeasure keeps the default size
		 * until the player reports a size.
		 */
		private Pair<Integer, Integer> mVideoSize = new Pair<Integer, Integer>(0, 0);

		public Pair<Integer, Integer> getmVideoSize() {
			return mVideoSize;
		}

		public void setmVideoSize(int width, int height) {
			mVideoSize = new Pair<Integer, Integer>(width, height);
		}

		public boolean isVideoSizeAvailable() {
			// Both sides must be positive. This also keeps onMeasure from dividing by a zero
			// width.
			return mVideoSize.first > 0 && mVideoSize.second > 0;
		}
	}

	// ///////////////////////////
	// Feed item and listeners
	// ///////////////////////////

	/**
	 * Id of the feed item this view plays; the manager keeps the playback position under it.
	 */
	public void setFeedItemId(Long feedItemId) {
		mFeedItemId = feedItemId;
	}

	public Long getFeedItemId() {
		return mFeedItemId;
	}

	/**
	 * Adds a listener once; null adds nothing.
	 */
	public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
		// contains compares with equals, so a listener equal to one already registered is skipped
		// rather than notified twice.
		if (listener != null && !mMediaPlayerListeners.contains(listener)) {
			mMediaPlayerListeners.add(listener);
		}
	}

	public void removeMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
		// Removing null, or a listener that was never added, leaves the list unchanged.
		mMediaPlayerListeners.remove(listener);
	}

	// ///////////////////////////
	// Player
	// ///////////////////////////

	/**
	 * Attaches the player whose picture this view shows; null detaches the current one.
	 */
	public void setMediaPlayer(MediaPlayerWrapper mediaPlayer) {
		// The old player is unbound first, so two players never target the surface at once.
		// Passing the same player again skips this step and simply rebinds it below.
		if (mMediaPlayer != null && mMediaPlayer != mediaPlayer && mSurface != null) {
			mMediaPlayer.setSurface(null);
		}
		mMediaPlayer = mediaPlayer;
		// With no surface yet, binding waits for onSurfaceTextureAvailable.
		if (mMediaPlayer != null && mSurface != null) {
			mMediaPlayer.setSurface(mSurface);
		}
	}

	public void play() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	public void seekTo(int positionInMilliseconds) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(positionInMilliseconds);
		}
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	public int getDuration() {
		// Returns 0 when no player is attached.
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
	}

	/**
	 * Once the video size is known, the height follows the video's aspect ratio within the space
	 * given.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measures first, so getMeasuredWidth holds the width the parent allows.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mReadyForPlaybackIndicator.isVideoSizeAvailable()) {
			int width = getMeasuredWidth();
			// Integer division keeps the video's aspect ratio. For example, a measured width of
			// 1080 with a 1920x1080 video gives 1080 * 1080 / 1920 = 607.
			int height = width * mReadyForPlaybackIndicator.getmVideoSize().second / mReadyForPlaybackIndicator.getmVideoSize().first;
			// resolveSize applies the parent's height spec: an exact spec wins, and an at-most
			// spec caps the computed height.
			setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
		}
	}

	// ///////////////////////////
	// Surface
	// ///////////////////////////

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// The Surface wraps the new texture. If a player was attached before the texture existed,
		// it is bound here.
		mSurface = new Surface(surfaceTexture);
		if (mMediaPlayer != null) {
			mMediaPlayer.setSurface(mSurface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		if (mMediaPlayer != null) {
			// The player is unbound before the surface is released, so it stops rendering into it
			// first.
			mMediaPlayer.setSurface(null);
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}

	// ///////////////////////////
	// Player events, passed on to the listeners
	// ///////////////////////////

	private List<MediaPlayerWrapper.MainThreadMediaPlayerListener> listeners() {
		// Dispatch loops over a copy, so a listener that adds or removes listeners inside its
		// callback cannot cause a ConcurrentModificationException.
		return new ArrayList<MediaPlayerWrapper.MainThreadMediaPlayerListener>(mMediaPlayerListeners);
	}

	@Override
	public void onVideoSizeChangedMainThread(int width, int height) {
		// The size is stored before requestLayout so that the next onMeasure sees it.
		mReadyForPlaybackIndicator.setmVideoSize(width, height);
		requestLayout();
		for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
			listener.onVideoSizeChangedMainThread(width, height);
		}
	}

	@Override
	public void onVideoPreparedMainThread() {
		for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
			listener.onVideoPreparedMainThread();
		}
	}

	@Override
	public void onVideoCompletionMainThread() {
		for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
			listener.onVideoCompletionMainThread();
		}
	}

	@Override
	public void onErrorMainThread(int what, int extra) {
		// The error is logged as well as forwarded, so it appears even when no listener is
		// registered.
		Log.e(TAG, "onErrorMainThread what " + what + " extra " + extra);
		for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
			listener.onErrorMainThread(what, extra);
		}
	}

	@Override
	public void onBufferingUpdateMainThread(int percent) {
		for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
			listener.onBufferingUpdateMainThread(percent);
		}
	}

	@Override
	public void onVideoStoppedMainThread() {
		for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
			listener.onVideoStoppedMainThread();
		}
	}

	@Override
	public void onVideoPlayTimeChanged(int positionInMilliseconds) {
		for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
			listener.onVideoPlayTimeChanged(positionInMilliseconds);
		}
	}
}
