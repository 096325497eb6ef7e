/*
 * Wraps a MediaPlayer, registers itself for all of its events, and re-posts each event through a
 * main-looper Handler to one MainThreadMediaPlayerListener. A prepared flag, set on onPrepared and
 * cleared by stop, onError and release, gates every control, so start, pause and seekTo do nothing
 * before preparation. While the video plays, a self-rescheduling runnable reports the play time.
 * Calls are expected in the order setDataSource, prepareAsync, then start once
 * onVideoPreparedMainThread arrives; release ends the wrapper's use.
 */
package com.galrolix.framework.component.video.ui;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

/**
 * Wraps one MediaPlayer and reports its events to a single listener, always on the main thread.
 * While the player plays, the play time is reported every {@link #PLAY_TIME_PERIOD} ms.
 */
public abstract class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

	private static final String TAG = "MediaPlayerWrapper";

	/**
	 * The play time is reported at about 0, 500, 1000 ms and so on after start, as long as the
	 * video keeps playing.
	 */
	private static final int PLAY_TIME_PERIOD = 500;

	/**
	 * Player events, delivered on the main thread.
	 */
	public interface MainThreadMediaPlayerListener {
		void onVideoSizeChangedMainThread(int width, int height);

		void onVideoPreparedMainThread();

		void onVideoCompletionMainThread();

		void onErrorMainThread(int what, int extra);

		void onBufferingUpdateMainThread(int percent);

		void onVideoStoppedMainThread();

		void onVideoPlayTimeChanged(int positionInMilliseconds);
	}

	private final MediaPlayer mMediaPlayer;
	/**
	 * Bound to the main looper, so every listener call posted through it runs on the main thread,
	 * whatever thread the MediaPlayer reports on.
	 */
	private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
	private MainThreadMediaPlayerListener mListener;
	/**
	 * The controls check this flag so they never act on an unprepared player.
	 */
	private boolean mPrepared = false;

	private final Runnable mPlayTimeUpdater = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself only while prepared and playing, so a pause or the end of the
			// video ends the loop at its next run; start begins a new one.
			if (mPrepared && mMediaPlayer.isPlaying()) {
				if (mListener != null) {
					mListener.onVideoPlayTimeChanged(mMediaPlayer.getCurrentPosition());
				}
				mMainThreadHandler.postDelayed(this, PLAY_TIME_PERIOD);
			}
		}
	};

	protected MediaPlayerWrapper(MediaPlayer mediaPlayer) {
		mMediaPlayer = mediaPlayer;
		// MediaPlayer keeps one listener of each kind, so setting other listeners on it afterwards
		// would replace this wrapper.
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
	}

	public void setMainThreadMediaPlayerListener(MainThreadMediaPlayerListener listener) {
		mListener = listener;
	}

	public void setDataSource(String url) throws IOException {
		Log.d(TAG, "setDataSource " + url);
		mMediaPlayer.setDataSource(url);
	}

	public void setDataSource(AssetFileDescriptor assetFileDescriptor) throws IOException {
		mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
	}

	public void prepareAsync() {
		mMediaPlayer.prepareAsync();
	}

	/**
	 * A null surface lets the player run without showing its picture.
	 */
	public void setSurface(Surface surface) {
		mMediaPlayer.setSurface(surface);
	}

	public void start() {
		if (mPrepared) {
			mMediaPlayer.start();
			// Removing before posting keeps a single updater loop when start is called twice in a
			// row.
			mMainThreadHandler.removeCallbacks(mPlayTimeUpdater);
			mMainThreadHandler.post(mPlayTimeUpdater);
		}
	}

	public void pause() {
		if (mPrepared) {
			mMediaPlayer.pause();
		}
	}

	public void seekTo(int positionInMilliseconds) {
		if (mPrepared) {
			mMediaPlayer.seekTo(positionInMilliseconds);
		}
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	/**
	 * 0 until the player is prepared.
	 */
	public int getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * Stops a prepared player and reports it as stopped.
	 */
	public void stop() {
		// Reports stopped even when the player was never prepared; in that case the MediaPlayer
		// itself is left alone.
		mMainThreadHandler.removeCallbacks(mPlayTimeUpdater);
		if (mPrepared) {
			mMediaPlayer.stop();
			mPrepared = false;
		}
		if (mListener != null) {
			mListener.onVideoStoppedMainThread();
		}
	}

	/**
	 * After this the wrapper can't be used again; no event is reported any more.
	 */
	public void release() {
		mMainThreadHandler.removeCallbacks(mPlayTimeUpdater);
		mPrepared = false;
		// Posted events are still queued, but each reads the listener when it runs, finds null and
		// is dropped.
		mListener = null;
		mMediaPlayer.release();
	}

	// ///////////////////////////
	// MediaPlayer events, passed on on the main thread
	// ///////////////////////////

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Set before posting, so a start() called from onVideoPreparedMainThread finds the player
		// prepared.
		mPrepared = true;
		mMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the runnable runs, not when it is posted, so a
				// listener changed in between decides who hears the event.
				if (mListener != null) {
					mListener.onVideoPreparedMainThread();
				}
			}
		});
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mMainThreadHandler.removeCallbacks(mPlayTimeUpdater);
		mMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onVideoCompletionMainThread();
				}
			}
		});
	}

	@Override
	public boolean onError(MediaPlayer mp, final int what, final int extra) {
		Log.e(TAG, "onError what " + what + " extra " + extra);
		mMainThreadHandler.removeCallbacks(mPlayTimeUpdater);
		// After an error the controls do nothing until the player is prepared again.
		mPrepared = false;
		mMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onErrorMainThread(what, extra);
				}
			}
		});
		// Handled here, so the player does not also call onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, final int percent) {
		mMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onBufferingUpdateMainThread(percent);
				}
			}
		});
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
		mMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onVideoSizeChangedMainThread(width, height);
				}
			}
		});
	}
}
