/*
 * Keeps one MediaPlayerWrapper together with its state, the view showing it and that view's feed
 * item id. playNewVideo stops the old player and builds a new one with this manager as its
 * listener. It runs the data source message at once and starts preparing only if that left the
 * state at DATA_SOURCE_SET. The player's callbacks then update the state and are forwarded to
 * whichever view is current. stopAnyPlayback saves the position through VideoPlayerModel, and
 * onVideoPreparedMainThread reads it back.
 */
package com.galrolix.framework.component.video.manager;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.galrolix.framework.component.video.meta.MetaData;
import com.galrolix.framework.component.video.player_messages.Message;
import com.galrolix.framework.component.video.player_messages.SetUrlDataSourceMessage;
import com.galrolix.framework.component.video.ui.MediaPlayerWrapper;
import com.galrolix.framework.component.video.ui.MediaPlayerWrapperImpl;
import com.galrolix.framework.component.video.ui.VideoPlayerView;
import com.galrolix.framework.model.VideoPlayerModel;

/**
 * Plays one video at a time for the whole app. Each new video gets a new player; the previous one
 * is stopped and released first, and its position is kept in {@link VideoPlayerModel} under the
 * feed item id of its view, so the same video resumes there next time.
 * The player's events go to the view that currently shows it; the shown view can be swapped
 * (inline cell, full screen) while playback goes on. Call it on the main thread.
 */
public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData>, VideoPlayerManagerCallback,
		MediaPlayerWrapper.MainThreadMediaPlayerListener {

	private static final String TAG = "SingleVideoPlayerManager";

	public enum PlayerState {
		IDLE, SETTING_DATA_SOURCE, DATA_SOURCE_SET, PREPARING, STARTED, PAUSED, PLAYBACK_COMPLETED, STOPPED, ERROR
	}

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SingleVideoPlayerManager _instance;

	private PlayerItemChangeListener mPlayerItemChangeListener;

	private MediaPlayerWrapper mCurrentPlayer;
	private VideoPlayerView mCurrentView;
	/**
	 * Captured when playback starts, so the position is saved under this id even after the shown
	 * view has changed.
	 */
	private Long mCurrentFeedItemId;
	private PlayerState mCurrentPlayerState = PlayerState.IDLE;
	/**
	 * Kept so that a view switched to later can be sized at once; 0 means no size event has come
	 * yet.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	private SingleVideoPlayerManager() {
	}

	/**
	 * The listener given replaces the one of an earlier call.
	 */
	public static synchronized SingleVideoPlayerManager getInstance(PlayerItemChangeListener playerItemChangeListener) {
		if (_instance == null) {
			_instance = new SingleVideoPlayerManager();
		}
		_instance.mPlayerItemChangeListener = playerItemChangeListener;
		return _instance;
	}

	// ///////////////////////////
	// VideoPlayerManager
	// ///////////////////////////

	@Override
	public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl) {
		Log.d(TAG, "playNewVideo " + videoUrl + " " + currentItemMetaData);
		// The old player must be saved and released first, because stopAnyPlayback reads and
		// clears the current fields.
		stopAnyPlayback();

		MediaPlayerWrapper player = new MediaPlayerWrapperImpl();
		player.setMainThreadMediaPlayerListener(this);
		mCurrentPlayer = player;
		mCurrentView = videoPlayerView;
		mCurrentFeedItemId = videoPlayerView.getFeedItemId();
		mVideoWidth = 0;
		mVideoHeight = 0;
		// Reset so that the check below only sees a state set while running this player's message.
		mCurrentPlayerState = PlayerState.IDLE;
		videoPlayerView.setMediaPlayer(player);

		processMessage(new SetUrlDataSourceMessage(player, videoUrl, this, this));

		// Prepares only when the data source was set; after a failure onDataSourceError has set
		// ERROR, so preparing is skipped.
		if (mCurrentPlayerState == PlayerState.DATA_SOURCE_SET) {
			mCurrentPlayerState = PlayerState.PREPARING;
			player.prepareAsync();
		}

		// Called whether or not the data source succeeded.
		if (mPlayerItemChangeListener != null) {
			mPlayerItemChangeListener.onPlayerItemChanged(currentItemMetaData);
		}
	}

	@Override
	public void stopAnyPlayback() {
		if (mCurrentPlayer == null) {
			return;
		}
		Log.d(TAG, "stopAnyPlayback " + mCurrentPlayerState);
		MediaPlayerWrapper player = mCurrentPlayer;
		VideoPlayerView view = mCurrentView;
		// A player paused by the view still reads STARTED here, so its position is saved too; a
		// completed video is saved as 0 so it starts over, and other states leave the stored
		// position unchanged.
		if (mCurrentFeedItemId != null && mCurrentPlayerState == PlayerState.STARTED) {
			VideoPlayerModel.getInstance().addPosition(mCurrentFeedItemId, player.getCurrentPosition());
		} else if (mCurrentFeedItemId != null && mCurrentPlayerState == PlayerState.PLAYBACK_COMPLETED) {
			VideoPlayerModel.getInstance().addPosition(mCurrentFeedItemId, 0);
		}
		// Stopping reports onVideoStoppedMainThread to the view still attached.
		player.stop();
		player.release();
		mCurrentPlayerState = PlayerState.STOPPED;
		mCurrentPlayer = null;
		mCurrentView = null;
		mCurrentFeedItemId = null;
		// Detached last through the saved local, since the field is already cleared.
		if (view != null) {
			view.setMediaPlayer(null);
		}
	}

	// ///////////////////////////
	// Shown view
	// ///////////////////////////

	/**
	 * Shows the current video in the given view again (e.g. back from full screen).
	 */
	public void changeView(VideoPlayerView videoPlayerView) {
		moveToView(videoPlayerView);
	}

	/**
	 * Shows the current video in the full screen view.
	 */
	public void changeViewToFullScreen(VideoPlayerView fullScreenView) {
		moveToView(fullScreenView);
	}

	private void moveToView(VideoPlayerView videoPlayerView) {
		// Nothing to do without a player, or when the view already shows it.
		if (mCurrentPlayer == null || videoPlayerView == mCurrentView) {
			return;
		}
		if (mCurrentView != null) {
			// The old view is detached first, so that two views never hold the player at once.
			mCurrentView.setMediaPlayer(null);
		}
		mCurrentView = videoPlayerView;
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			videoPlayerView.mReadyForPlaybackIndicator.setmVideoSize(mVideoWidth, mVideoHeight);
			videoPlayerView.requestLayout();
		}
		videoPlayerView.setMediaPlayer(mCurrentPlayer);
	}

	// ///////////////////////////
	// Data source, used by the player messages
	// ///////////////////////////

	public void setDataSource(String videoUrl) {
		// Requires mCurrentPlayer, which playNewVideo sets before it runs the message.
		try {
			mCurrentPlayer.setDataSource(videoUrl);
		} catch (Exception e) {
			onDataSourceError(e);
		}
	}

	public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
		try {
			mCurrentPlayer.setDataSource(assetFileDescriptor);
		} catch (Exception e) {
			onDataSourceError(e);
		}
	}

	private void onDataSourceError(Exception e) {
		Log.e(TAG, "setDataSource failed: " + e.getMessage());
		mCurrentPlayerState = PlayerState.ERROR;
		if (mCurrentView != null) {
			// Reported to the view as an unknown error with an IO extra, through the same handler
			// as the player's own errors.
			mCurrentView.onErrorMainThread(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
	}

	private void processMessage(Message message) {
		// Runs the message's three steps in order on the calling thread, with no queue.
		message.polledFromQueue();
		message.runMessage();
		message.messageFinished();
	}

	// ///////////////////////////
	// VideoPlayerManagerCallback
	// ///////////////////////////

	@Override
	public void setVideoPlayerState(MediaPlayerWrapper videoPlayer, PlayerState playerState) {
		// States reported for a player other than the current one are ignored.
		if (videoPlayer == mCurrentPlayer) {
			mCurrentPlayerState = playerState;
		}
	}

	/**
	 * A started player that the view paused reads as PAUSED.
	 */
	@Override
	public PlayerState getCurrentPlayerState() {
		if (mCurrentPlayerState == PlayerState.STARTED && mCurrentPlayer != null && !mCurrentPlayer.isPlaying()) {
			return PlayerState.PAUSED;
		}
		return mCurrentPlayerState;
	}

	// ///////////////////////////
	// Events of the current player, passed on to the view that shows it
	// ///////////////////////////

	@Override
	public void onVideoSizeChangedMainThread(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		if (mCurrentView != null) {
			mCurrentView.onVideoSizeChangedMainThread(width, height);
		}
	}

	/**
	 * Resumes at the position kept for the feed item, then starts.
	 */
	@Override
	public void onVideoPreparedMainThread() {
		// A prepare event that arrives after stopAnyPlayback finds no player and does nothing.
		if (mCurrentPlayer == null) {
			return;
		}
		if (mCurrentFeedItemId != null) {
			int position = VideoPlayerModel.getInstance().getPosition(mCurrentFeedItemId);
			// A stored position of 0 or less starts from the beginning.
			if (position > 0) {
				mCurrentPlayer.seekTo(position);
			}
		}
		mCurrentPlayer.start();
		mCurrentPlayerState = PlayerState.STARTED;
		if (mCurrentView != null) {
			mCurrentView.onVideoPreparedMainThread();
		}
	}

	@Override
	public void onVideoCompletionMainThread() {
		// Lets stopAnyPlayback store 0 for this item.
		mCurrentPlayerState = PlayerState.PLAYBACK_COMPLETED;
		if (mCurrentView != null) {
			mCurrentView.onVideoCompletionMainThread();
		}
	}

	@Override
	public void onErrorMainThread(int what, int extra) {
		mCurrentPlayerState = PlayerState.ERROR;
		if (mCurrentView != null) {
			mCurrentView.onErrorMainThread(what, extra);
		}
	}

	@Override
	public void onBufferingUpdateMainThread(int percent) {
		if (mCurrentView != null) {
			mCurrentView.onBufferingUpdateMainThread(percent);
		}
	}

	@Override
	public void onVideoStoppedMainThread() {
		// Arrives during stopAnyPlayback's stop call, while mCurrentView is still set.
		if (mCurrentView != null) {
			mCurrentView.onVideoStoppedMainThread();
		}
	}

	@Override
	public void onVideoPlayTimeChanged(int positionInMilliseconds) {
		if (mCurrentView != null) {
			mCurrentView.onVideoPlayTimeChanged(positionInMilliseconds);
		}
	}
}
