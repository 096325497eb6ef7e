/*
 * Binds one feed post (title, text, thumbnail, action link and an inline video player) to a
 * recycled list cell and wires its taps. The constructor without a layout id inflates the layout
 * chosen by getLayoutId and looks up the child views; bind then fills them for one item and swaps
 * in fresh player and image-loader listeners, so callbacks from the item shown earlier no longer
 * reach the cell. Taps either open the post through FeedActionTask, play the video inline, or open
 * a web page. changeFullScreen moves the player between the list and full screen through whichever
 * fragment is current, tracking the mode in fullScreenVideo. setmVideoPlayerManager must be called
 * before play-time callbacks or full-screen toggles, since both cast and use that manager.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.FeedListView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.layout.GalrolixRelativeLayout;
import com.galrolix.framework.component.video.manager.SingleVideoPlayerManager;
import com.galrolix.framework.component.video.manager.VideoPlayerManager;
import com.galrolix.framework.component.video.ui.MediaPlayerWrapper;
import com.galrolix.framework.component.video.ui.VideoPlayerView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.controller.FeedActionTask;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.fragment.FeedProfileFragment;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.VideoPlayerModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class FeedItemPostCell extends FeedItemCell {

	/**
	 * Line cap for the post text in every list type except FEED; longer text is cut with an ending
	 * ellipsis.
	 */
	private static final int    MAX_LINES = 5;
	/**
	 * Read once, when the class loads, from the app's style configuration, so the layout choice is
	 * fixed for the process and GalrolixApp must already have its instance by then.
	 */
	private static final boolean isRevert = GalrolixApp.getInstance().getConfiguration().getStyleConfiguration().getStyleFeedConfiguration().isPostImageRevert();

	protected GalrolixTextView tvTitle;
	protected GalrolixTextView tvText;
	protected GalrolixTextView tvReadMore;
	protected GalrolixRelativeLayout brlImage;
	protected ImagePictoView ivImg;
	protected TextView tvAction;
	protected ViewGroup vGroup;
	
	protected PictoView pictoVideo;

	/**
	 * Current display mode of the player: flipped by changeFullScreen and set directly through
	 * setFullScreenVideo.
	 */
	protected boolean fullScreenVideo = false;
	/**
	 * Set to true only when bind clamps the text; nothing here sets it back to false.
	 */
	protected boolean manageMaxLines = false;

	public GalrolixRelativeLayout playerBackground;
	public VideoPlayerView player;
	public ProgressBar progressBarVideo;
	
	/**
	 * Supplied from outside; used to stop playback when a post is opened, and cast to
	 * SingleVideoPlayerManager for state logging and full-screen view changes.
	 */
	private VideoPlayerManager mVideoPlayerManager;
	// The listener of the item bound last; a recycled cell swaps it for the new item's.
	private MediaPlayerWrapper.MainThreadMediaPlayerListener playerListener;

	public void setmVideoPlayerManager(VideoPlayerManager mVideoPlayerManager) {
		this.mVideoPlayerManager = mVideoPlayerManager;
	}

	/**
	 * Unlike the other constructor, this one does not call instantiateView itself.
	 */
	public FeedItemPostCell(BaseActivity activity, int layoutId, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo) {
		super(activity, layoutId, inflater, parent, imageModel, feedInfo);
	}

	public FeedItemPostCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo) {
		super(activity, FeedItemPostCell.getLayoutId(), inflater, parent, imageModel, feedInfo);
		instantiateView();
	}

	public static int getLayoutId() {
		// When isRevert is true this picks feed_item_post_cell_wide, otherwise
		// feed_item_post_cell_wide_revert.
		return isRevert ? R.layout.feed_item_post_cell_wide : R.layout.feed_item_post_cell_wide_revert;
	}

	public void instantiateView() {
		tvTitle = (GalrolixTextView)    getCellView().findViewById(R.id.tvTitle);
		tvText = (GalrolixTextView)     getCellView().findViewById(R.id.tvText);
		tvReadMore = (GalrolixTextView) getCellView().findViewById(R.id.tvReadMore);
		brlImage = (GalrolixRelativeLayout) getCellView().findViewById(R.id.brlImage);
		ivImg = (ImagePictoView)     getCellView().findViewById(R.id.ivImg);
		tvAction = (TextView)        getCellView().findViewById(R.id.tvAction);
		vGroup = (ViewGroup)         getCellView().findViewById(R.id.vGroup);
		pictoVideo = (PictoView)     getCellView().findViewById(R.id.pictoVideo);

		playerBackground = (GalrolixRelativeLayout) getCellView().findViewById(R.id.playerBackground);
		player  = (VideoPlayerView) getCellView().findViewById(R.id.player);
		progressBarVideo = (ProgressBar) getCellView().findViewById(R.id.progressBarVideo);

		// Adds the underline flag to the paint flags the views already have, so the action and
		// Read more labels look like links.
		tvAction.setPaintFlags(tvAction.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvReadMore.setPaintFlags(tvReadMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int selectionStart = tvText.getSelectionStart();
				int seletionEnd = tvText.getSelectionEnd();
				// Both selection bounds being -1 means the text has no selection; only then is the
				// tap passed on to vGroup as a tap on the post, and otherwise it is left to the
				// text view.
				if(selectionStart==-1 && seletionEnd==-1){
					vGroup.performClick();
				}
			}
		});
		
		tvReadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					// Read more does exactly what tapping the post does.
					vGroup.performClick();
			}
		});
	}

	/**
	 * Sets content and visibility for title, text and action views of this cell.
	 *
	 * @param feedItem	The feeditem that contains content to show in this cell.
	 */
	@Override
	public void bind(final FeedItem feedItem) {
		super.bind(feedItem);

		// Hidden on every bind, so a recycled cell never shows the previous item's video until
		// this item's player reports it is prepared.
		playerBackground.setVisibility(View.GONE);

		player.setFeedItemId(feedItem.getFeedId());

		if(activity!=null){
			if(activity.getVideoPlayerListener()!=null){
				player.addMediaPlayerListener(activity.getVideoPlayerListener());
			}
		}

		// Drops the listener added for the previous item before adding a new one. On the first
		// bind playerListener is still null.
		player.removeMediaPlayerListener(playerListener);
		player.addMediaPlayerListener(playerListener = new MediaPlayerWrapper.MainThreadMediaPlayerListener() {

			@Override
			public void onVideoSizeChangedMainThread(int width, int height) {
				Log.d("VideoPlayer", "onVideoSizeChangedMainThread - width:"+width+" -  - height:"+height + " - isFullscreenVideoPlaying:"+getActivity().isFullscreenVideoPlaying());
			}

			@Override
			public void onVideoPreparedMainThread() {
				Log.d("VideoPlayer", "onVideoPreparedMainThread");
				// Once prepared, the play picto and spinner give way to the player and its
				// background.
				pictoVideo.setVisibility(View.INVISIBLE);
				progressBarVideo.setVisibility(View.GONE);

				playerBackground.setVisibility(View.VISIBLE);
				player.setVisibility(View.VISIBLE);
			}

			@Override
			public void onVideoCompletionMainThread() {
				Log.d("VideoPlayer", "onVideoCompletionMainThread");
				pictoVideo.setVisibility(View.VISIBLE);
				// On completion the player returns to wrap-content size and is hidden behind the
				// play picto again; the same reset happens on stop.
				ViewGroup.LayoutParams lp = player.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				player.setLayoutParams(lp);

				player.setVisibility(View.INVISIBLE);
				playerBackground.setVisibility(View.GONE);
				// Only completion clears this feed's entry in VideoPlayerModel and invalidates the
				// list's player view; a stop keeps it.
				VideoPlayerModel.getInstance().resetPosition(feedItem.getFeedId());
				invalidateVideoView();
			}

			@Override
			public void onErrorMainThread(int what, int extra) {
				Log.d("VideoPlayer", "onErrorMainThread");

			}

			@Override
			public void onBufferingUpdateMainThread(int percent) {
				Log.d("VideoPlayer", "onBufferingUpdateMainThread: " + percent + "%");

			}

			@Override
			public void onVideoStoppedMainThread() {
				Log.d("VideoPlayer", "onVideoStoppedMainThread");
				pictoVideo.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams lp = player.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				player.setLayoutParams(lp);

				player.setVisibility(View.INVISIBLE);
				playerBackground.setVisibility(View.GONE);
			}

			@Override
			public void onVideoPlayTimeChanged(int positionInMilliseconds) {
				Log.d("VideoPlayer", "onVideoPlayTimeChanged: " + positionInMilliseconds + "ms");
				Log.d("VideoPlayer", "CurrentPlayerState: " + ((SingleVideoPlayerManager)mVideoPlayerManager).getCurrentPlayerState());
			}
		});



		FeedItemAdapter adapter = ((FeedItemAdapter)getAdapter());
		// FEED lists show the whole text with clickable links and an optional See on web action;
		// every other list type clamps the text to MAX_LINES.
		if (adapter.getType() == FeedFragmentBase.Type.FEED){
			tvText.setMaxLines(Integer.MAX_VALUE);
			tvText.setEllipsize(null);
			tvText.setText(feedItem.getContent());
			tvText.setMovementMethod(LinkMovementMethod.getInstance());
			if(feedItem.getAction() != null){
				tvAction.setText(Resources.StringResources.SEE_ON_WEB);
				tvAction.setVisibility(View.VISIBLE);
				tvAction.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseActivity.openLinkInApplication(Util.getCurrentBaseActivity(), feedItem.getAction(), true);
					}
				});
			} else{
				tvAction.setVisibility(View.GONE);
			}
		} else {
			manageMaxLines = true;
			tvText.setMaxLines(MAX_LINES);
			tvText.setEllipsize(TextUtils.TruncateAt.END);
			tvText.setText(feedItem.getContent());
			tvText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				
				@Override
				public	void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// Read more appears whenever the text held by the laid-out layout differs,
					// ignoring case, from the item's full content, and is hidden when they match.
					if(!tvText.getLayout().getText().toString().equalsIgnoreCase(feedItem.getContent().toString())){
						tvReadMore.setVisibility(View.VISIBLE);
					} else{
						tvReadMore.setVisibility(View.GONE);
					}
				}
			});
		}

		// The empty-name picto config is kept only for video items; for the rest, null is applied.
		PictoConfiguration pictoConf = new PictoConfiguration("");

		if(feedItem.getTitle()!=null && !feedItem.getTitle().equals("")){
			tvTitle.setText(feedItem.getTitle());
			tvTitle.setVisibility(View.VISIBLE);
		}else{
			tvTitle.setVisibility(View.GONE);
		}

		if(!feedItem.hasVideo()){
			pictoConf = null;
		}
		ivImg.applyPictoConf(pictoConf);
		if(feedItem.hasPicture()){
			ivImg.displayPicto();
			ivImg.setVisibility(View.VISIBLE);
			brlImage.setVisibility(View.VISIBLE);
		} else {
			ivImg.setVisibility(View.GONE);
			brlImage.setVisibility(View.GONE);
		}
		// Clears the thumbnail left by the previous item so it does not show while the new one
		// loads.
		ivImg.setImageDrawable(null);
		ivImg.applyPictoConf(pictoConf);

		listener = new ImageLoader.ImageLoaderListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				// Only the newest listener may set the image, so a slow load for an item this cell
				// showed earlier cannot overwrite the current thumbnail.
				if (listener == this) {
					ivImg.setImageDrawable(bitmapDrawable);
				}
			}
		};

		// Detaches the previous listener from the previous URL before switching both fields to
		// this item.
		if(imageLoaderListener != null && currentImageUrl != null){
			ImageLoader.getInstance().removeListener(currentImageUrl, getActivity(), imageLoaderListener);
		}

		imageLoaderListener = listener;
		currentImageUrl = feedItem.getThumbnailUrl();
		ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);

		vGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedItemAdapter adapter = ((FeedItemAdapter)getAdapter());
				if (adapter.getType() != FeedFragmentBase.Type.FEED)  {
					try{

						// Saved before stopAnyPlayback, while isPlaying still reflects the running
						// video.
						VideoPlayerModel.getInstance().addStatus(feedItem.getFeedId(), player.isPlaying());
						mVideoPlayerManager.stopAnyPlayback();
						invalidateVideoView();
						feedInfo.setNextKey(FeedFragment.buildKey(feedItem.getFeedId()));
						FeedActionTask task = new FeedActionTask(feedItem, "http://feed/" + feedItem.getFeedId().toString() + "?false", feedItem.getCurrentProfileId(), getActivity());
						task.execute();
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});

		ivImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For video items the image acts as the play button. Otherwise, FEED lists run the
				// task on the original URL asynchronously, and other lists open the post.
				if(feedItem.hasVideo()){
					pictoVideo.performClick();
				}else{
					FeedItemAdapter adapter = ((FeedItemAdapter)getAdapter());
					if (adapter.getType() == FeedFragmentBase.Type.FEED)  {
						FeedActionTask task = new FeedActionTask(feedItem, feedItem.getOriginalUrl(), feedItem.getCurrentProfileId(), getActivity());
						task.executeAsync(null);
					} else {
						openFeed(feedItem);
					}
				}
			}
		});

		player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap on the player toggles between inline and full screen.
				changeFullScreen();
			}
		});

		if(feedItem.hasVideo()){
			// A video without a picture still needs the image container visible to hold the play
			// picto.
			if(!feedItem.hasPicture()){
				brlImage.setVisibility(View.VISIBLE);
				ivImg.setVisibility(View.VISIBLE);
			}
			if (pictoVideo != null) {
				pictoVideo.setVisibility(View.VISIBLE);

				pictoVideo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// If media is a youtube stream manage differently another case
						if(Util.checkIfUrlIsYoutube(feedItem.getDetail())){
							try{
								feedInfo.setNextKey(FeedFragment.buildKey(feedItem.getFeedId()));
								FeedActionTask task = new FeedActionTask(feedItem, "http://feed/" + feedItem.getFeedId().toString() + "?false", feedItem.getCurrentProfileId(), getActivity());
								task.execute();
							} catch(Exception e){
								e.printStackTrace();
							}
						}else if(!feedItem.getMedias().isEmpty() && ((Media) feedItem.getMedias().get(0)).getUrlSD()!=null){
							progressBarVideo.setVisibility(View.VISIBLE);
							feedItem.play();
						}else{
							Util.openWebsite(feedItem.getDetail(), false);
						}
					}
				});
			}
		} else {
			if (pictoVideo != null) {
				pictoVideo.setVisibility(View.GONE);
				// Cleared so a recycled cell cannot start the previous item's video.
				pictoVideo.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Asks the visible list to invalidate its player view: the FeedListView of the current slide
	 * page, or a FeedProfileFragment; any other fragment gets nothing.
	 */
	private void invalidateVideoView() {

		if (getActivity().getCurrentFragment() instanceof SlidePagerFragment) {
			if(((SlidePagerFragment) getActivity().getCurrentFragment()).getCurrentPageElement().getPageView() instanceof FeedListView){
				((FeedListView) ((SlidePagerFragment) getActivity().getCurrentFragment()).getCurrentPageElement().getPageView()).invalidatePlayerView();
			}
		} else if (getActivity().getCurrentFragment() instanceof FeedProfileFragment) {
			((FeedProfileFragment) getActivity().getCurrentFragment()).invalidatePlayerView();
		}
	}
	

	/**
	 * Same open path as tapping the post, without saving status or stopping playback; any
	 * exception is printed and swallowed.
	 */
	private void openFeed(FeedItem feedItem) {
		try{
			feedInfo.setNextKey(FeedFragment.buildKey(feedItem.getFeedId()));
			FeedActionTask task = new FeedActionTask(feedItem, "http://feed/" + feedItem.getFeedId().toString() + "?false", feedItem.getCurrentProfileId(), getActivity());
			task.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the mode, telling the current container which cell, if any, holds the full-screen
	 * player; null is passed when leaving full screen.
	 */
	public void changeFullScreen() {
		if (fullScreenVideo) {
			fullScreenVideo = false;

			if (getActivity().getCurrentFragment() instanceof SlidePagerFragment) {
				if(((SlidePagerFragment) getActivity().getCurrentFragment()).getCurrentPageElement().getPageView() instanceof FeedListView){
					((FeedListView) ((SlidePagerFragment) getActivity().getCurrentFragment()).getCurrentPageElement().getPageView()).setFullScreen(fullScreenVideo, null);
				}
			} else if (getActivity().getCurrentFragment() instanceof FeedProfileFragment) {
				((FeedProfileFragment) getActivity().getCurrentFragment()).setFullScreen(fullScreenVideo, null);
			}

			((SingleVideoPlayerManager)mVideoPlayerManager).changeView(player);
			// After handing this cell's player to the manager, waits 100 ms and then, on the UI
			// thread, shows the inline player and hides the picto and spinner as if the video had
			// just been prepared.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
				pictoVideo.setVisibility(View.INVISIBLE);
				progressBarVideo.setVisibility(View.GONE);

				playerBackground.setVisibility(View.VISIBLE);
				player.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 100);
		} else {
			// Entering full screen passes this cell to the container and calls goToFullScreen; if
			// the current fragment is neither kind, only the flag changes.
			fullScreenVideo = true;

			if (getActivity().getCurrentFragment() instanceof SlidePagerFragment) {
				if(((SlidePagerFragment) getActivity().getCurrentFragment()).getCurrentPageElement().getPageView() instanceof FeedListView){
					((FeedListView) ((SlidePagerFragment) getActivity().getCurrentFragment()).getCurrentPageElement().getPageView()).setFullScreen(fullScreenVideo, this);
					FeedListView view = (FeedListView) ((SlidePagerFragment) getActivity().getCurrentFragment()).getCurrentPageElement().getPageView();
					view.setFullScreen(fullScreenVideo, this);
					getActivity().goToFullScreen();
				}
			} else if (getActivity().getCurrentFragment() instanceof FeedProfileFragment) {
				((FeedProfileFragment) getActivity().getCurrentFragment()).setFullScreen(fullScreenVideo, this);
				getActivity().goToFullScreen();
			}
		}
	}
	
	/**
	 * Lets a container set the mode without toggling, so the next changeFullScreen takes the
	 * matching branch.
	 */
	public void setFullScreenVideo(boolean fullScreenVideo){
		this.fullScreenVideo = fullScreenVideo;
	}
}
