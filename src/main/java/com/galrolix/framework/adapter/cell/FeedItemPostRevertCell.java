/*
 * Binds one feed post into a recycled list cell: an optional title, text, a thumbnail and an
 * optional video. In lists whose adapter type is FEED it shows the full linkified text and a "see
 * on web" action; in any other list the text is cut to a few lines and tapping the cell opens that
 * feed. A video item plays either in the embedded YouTube fragment or in the in-app
 * VideoPlayerView. The player's callbacks, onVideoStop and changeFullScreen switch the picto,
 * progress bar, background and player views between the stopped, prepared and fullscreen states.
 * Fullscreen state is kept in fullScreenVideo and shared with the current FeedFragment.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.layout.GalrolixRelativeLayout;
import com.galrolix.framework.component.video.manager.SingleVideoPlayerManager;
import com.galrolix.framework.component.video.manager.VideoPlayerManager;
import com.galrolix.framework.component.video.ui.MediaPlayerWrapper.MainThreadMediaPlayerListener;
import com.galrolix.framework.component.video.ui.VideoPlayerView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.controller.FeedActionTask;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.framework.fragment.FeedFragmentBase.Type;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.VideoPlayerModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;
import com.galrolix.framework.v2.imageloader.ImageLoader.ImageLoaderListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class FeedItemPostRevertCell extends FeedItemCell implements YouTubePlayer.OnInitializedListener{

	/**
	 * Line cap for the text in non-FEED lists; longer text is ellipsized at the end.
	 */
	private static final int MAX_LINES = 5;
	/**
	 * Set to true in bind when the adapter type is not FEED.
	 */
	protected boolean manageMaxLines = false;
	/**
	 * Current fullscreen state; changeFullScreen flips it, and setFullScreenVideo lets the
	 * fragment reset it without touching any views.
	 */
	protected boolean fullScreenVideo = false;
	/**
	 * Must be set before changeFullScreen leaves fullscreen, because that path casts it to
	 * SingleVideoPlayerManager.
	 */
	private VideoPlayerManager mVideoPlayerManager;
	/**
	 * Item from the last bind; the YouTube initialization callback reads its detail URL.
	 */
	private FeedItem feedItem;
	private YouTubePlayer player;
	private YouTubePlayerSupportFragment youTubePlayerFragment;
	private FrameLayout youtubeFrame;
	
	private GalrolixTextView tvTitle;
	private GalrolixTextView tvText;
	private GalrolixRelativeLayout brlImage;
	private ImagePictoView ivImg;
	private TextView tvAction;
	private ViewGroup vGroup;
	public GalrolixRelativeLayout playerBackground;
	public VideoPlayerView videoPlayer;
	// The listener of the item bound last; a recycled cell swaps it for the new item's.
	private MainThreadMediaPlayerListener playerListener;
	public ProgressBar progressBarVideo;
	
	
	private PictoView pictoVideo;
	
	public FeedItemPostRevertCell(BaseActivity activity, LayoutInflater layoutInflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo) {
		super(activity, getLayoutId(), layoutInflater, parent, imageModel, feedInfo);
		
		tvTitle = (GalrolixTextView)getCellView().findViewById(R.id.tvTitle);
		tvText = (GalrolixTextView)getCellView().findViewById(R.id.tvText);		
		brlImage = (GalrolixRelativeLayout)getCellView().findViewById(R.id.brlImage);
		ivImg = (ImagePictoView)getCellView().findViewById(R.id.ivImg);
		tvAction = (TextView)getCellView().findViewById(R.id.tvAction);
		vGroup = (ViewGroup)getCellView().findViewById(R.id.vGroup);		
		pictoVideo = (PictoView)getCellView().findViewById(R.id.pictoVideo);
		playerBackground = (GalrolixRelativeLayout)getCellView().findViewById(R.id.playerBackground);
		videoPlayer = (VideoPlayerView)getCellView().findViewById(R.id.videoPlayer);
		
		progressBarVideo = (ProgressBar)getCellView().findViewById(R.id.progressBarVideo);
		  
		// The action link is drawn underlined by adding the underline flag to the existing paint
		// flags.
		tvAction.setPaintFlags(tvAction.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		// A tap without text selection acts as a tap on the whole cell
		tvText.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Both ends are -1 when no text is selected, so a tap that ends a link or text
				// selection does not also trigger the cell click.
				int selectionStart = tvText.getSelectionStart();
				int seletionEnd = tvText.getSelectionEnd();				
				if(selectionStart == -1 && seletionEnd == -1) {
					vGroup.performClick();
				}
			}
			
		});
		youtubeFrame = (FrameLayout)getCellView().findViewById(R.id.youtube_frame);
	}
	
   	public void setmVideoPlayerManager(VideoPlayerManager mVideoPlayerManager) {
        this.mVideoPlayerManager = mVideoPlayerManager;
    }

	public static int getLayoutId() {
		return R.layout.feed_item_post_cell_wide;
	}
	
	@Override
	public void bind(final FeedItem feedItem) {
		super.bind(feedItem);

		// The YouTube fragment is looked up in the activity's fragment manager only once per cell,
		// and only when the configuration enables the player.
		if(GalrolixApp.getInstance().getConfiguration().isYoutubePlayerEnabled() && youTubePlayerFragment == null){
			youTubePlayerFragment = (YouTubePlayerSupportFragment)
			getActivity().getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
		}

        this.feedItem = feedItem;
        FeedItemAdapter adapter = (FeedItemAdapter) getAdapter();
		// FEED lists show the full content with clickable links; any other type shows the short
		// content, capped at MAX_LINES.
		if(adapter.getType() == Type.FEED) {
			tvText.setMaxLines(Integer.MAX_VALUE);			
			tvText.setEllipsize(null);
			tvText.setText(feedItem.getContent());
			tvText.setMovementMethod(LinkMovementMethod.getInstance());			
			// The "see on web" link appears only when the item has an action, and opens that
			// action inside the app.
			if(feedItem.getAction() != null) {
				tvAction.setText(Resources.StringResources.SEE_ON_WEB);
				tvAction.setVisibility(View.VISIBLE);
				tvAction.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseActivity.openLinkInApplication(Util.getCurrentBaseActivity(), feedItem.getAction(), true);
					}
				});
			} else {
				tvAction.setVisibility(View.GONE);
			}
		} else {
			manageMaxLines = true;			
			tvText.setMaxLines(MAX_LINES);			
			tvText.setEllipsize(TruncateAt.END);
			tvText.setText(feedItem.getContentShort());			
		}
		
		// An empty-named picto configuration is applied to the image, except for video items,
		// which get null instead.
		PictoConfiguration pictoConf = new PictoConfiguration("");
		
		if(feedItem.getTitle() != null && !feedItem.getTitle().equals("")) {
			tvTitle.setText(feedItem.getTitle());
			tvTitle.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		
		if(feedItem.hasVideo()) {
			pictoConf = null;
		}
		
		ivImg.applyPictoConf(pictoConf);
		if(feedItem.hasPicture()) {			
			ivImg.displayPicto();
			ivImg.setVisibility(View.VISIBLE);
			brlImage.setVisibility(View.VISIBLE);
		} else {
			ivImg.setVisibility(View.GONE);
			brlImage.setVisibility(View.GONE);
		}
		ivImg.applyPictoConf(pictoConf);
		
		// Only the newest listener may set the image, so a slow load finishing for an item this
		// recycled cell showed earlier is dropped.
		listener = new ImageLoaderListener() {

			@Override
			public void onStart() {
						
			}

			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				if(FeedItemPostRevertCell.this.listener == this) ivImg.setImageDrawable(bitmapDrawable);
			}
		};
		if(imageLoaderListener != null && currentImageUrl != null) ImageLoader.getInstance().removeListener(currentImageUrl, getActivity(), listener);
		imageLoaderListener = listener;
		// The thumbnail URL is recorded in the inherited fields so a later bind can unregister
		// this load.
		currentImageUrl = feedItem.getThumbnailUrl();
		ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);

		vGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedItemAdapter adapter = (FeedItemAdapter) getAdapter();
				if(adapter.getType() != Type.FEED) {
					try {						
						feedInfo.setNextKey(FeedFragment.buildKey(feedItem.getFeedId()));
						new FeedActionTask(
								feedItem, 
								"http://feed/" + feedItem.getFeedId().toString() + "?false", 
								feedItem.getCurrentProfileId(), 
								getActivity()).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		// A tap on a video's image is forwarded to the play picto. Otherwise a FEED list opens the
		// item's original URL, and any other list opens the feed.
		ivImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(feedItem.hasVideo()) {
					pictoVideo.performClick();
				} else {
					FeedItemAdapter adapter = (FeedItemAdapter) getAdapter();
					if(adapter.getType() == Type.FEED) {
						new FeedActionTask(feedItem, feedItem.getOriginalUrl(), feedItem.getCurrentProfileId(), getActivity()).executeAsync(null);
					} else {
						openFeed(feedItem);
					}					
				}
				
			}
		});
		
		// The YouTube frame is hidden at the start of every bind, so a recycled cell only shows it
		// when the new item needs it.
		youtubeFrame.setVisibility(View.GONE);
		if(feedItem.hasVideo()) {
			// A video item without a picture still shows the image area so the thumbnail and play
			// control have room.
			if(!feedItem.hasPicture()) {				
				brlImage.setVisibility(View.VISIBLE);
				ivImg.setVisibility(View.VISIBLE);
			}
			if(pictoVideo != null) {
				// The embedded YouTube player is used only when the detail URL is a YouTube link
				// and the configuration enables the player; every other video uses
				// VideoPlayerView.
				if(Util.checkIfUrlIsYoutube(feedItem.getDetail()) && GalrolixApp.getInstance().getConfiguration().isYoutubePlayerEnabled()) {
					if(youTubePlayerFragment == null) {
                        youTubePlayerFragment = (YouTubePlayerSupportFragment)
                                getActivity().getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
                    }
                    youtubeFrame.setVisibility(View.VISIBLE);
					// This cell is passed as the listener, so onInitializationSuccess or
					// onInitializationFailure receives the result.
					youTubePlayerFragment.initialize(GalrolixApp.getInstance().getYoutubeKey(), this);
				} else {
					pictoVideo.setVisibility(View.VISIBLE);
					pictoVideo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// If there are no media, or the first medium has no SD URL, the detail
							// page opens in a browser. Otherwise the progress bar shows until
							// onVideoPreparedMainThread hides it.
							if(feedItem.getMedias().isEmpty() || feedItem.getMedias().get(0).getUrlSD() == null){
								Util.openWebsite(feedItem.getDetail(), false);
							} else {

								progressBarVideo.setVisibility(View.VISIBLE);
								feedItem.play();
							}
						}
					});

					// The player starts in the stopped state: no background, and the video is tied
					// to this item's feed id.
					playerBackground.setVisibility(View.GONE);
					videoPlayer.setFeedItemId(feedItem.getFeedId());
					videoPlayer.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							changeFullScreen();
						}
					});

					videoPlayer.removeMediaPlayerListener(playerListener);
					videoPlayer.addMediaPlayerListener(playerListener = new MainThreadMediaPlayerListener() {
						@Override
						public void onVideoSizeChangedMainThread(int width, int height) {
						}

						@Override
						public void onVideoPreparedMainThread() {
							pictoVideo.setVisibility(View.INVISIBLE);
							progressBarVideo.setVisibility(View.GONE);
							playerBackground.setVisibility(View.VISIBLE);
							videoPlayer.setVisibility(View.VISIBLE);
						}

						@Override
						public void onVideoCompletionMainThread() {
							// At the end of a video the views go back to the stopped state and the
							// stored playback position for this feed is reset, so the next play
							// starts from the beginning.
							onVideoStop();
							VideoPlayerModel.getInstance().resetPosition(feedItem.getFeedId());

						}

						@Override
						public void onErrorMainThread(int what, int extra) {
						}

						@Override
						public void onBufferingUpdateMainThread(int percent) {
						}

						@Override
						public void onVideoStoppedMainThread() {
							onVideoStop();
						}

						@Override
						public void onVideoPlayTimeChanged(int positionInMilliseconds) {
						}
					});
				}
			}
		} else {
			if(pictoVideo != null) {
				pictoVideo.setVisibility(View.GONE);
				pictoVideo.setOnClickListener(null);
			}

		}
	}

	/**
	 * Returns to the stopped state: the play picto is shown again and the player shrinks to
	 * wrap_content. The player is made invisible, not gone, so it keeps its place in the layout.
	 */
	private void onVideoStop() {
		pictoVideo.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		videoPlayer.setLayoutParams(lp);
		videoPlayer.setVisibility(View.INVISIBLE);
		playerBackground.setVisibility(View.GONE);
	}

	/**
	 * Does the same as the cell click in non-FEED lists: it stores the next feed key and runs the
	 * action on the feed URL. A failure is printed to the log.
	 */
	private void openFeed(FeedItem feedItem){
		try {
			feedInfo.setNextKey(FeedFragment.buildKey(feedItem.getFeedId()));
			new FeedActionTask(
					feedItem,
					"http://feed/" + feedItem.getFeedId().toString() + "?false",
					feedItem.getCurrentProfileId(),
					getActivity()).execute();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer youTubePlayer, boolean wasRestored) {
		// A restored player is left as it is. A new one is stored, handed to the FeedFragment if
		// that is the adapter's fragment, kept out of fullscreen, and given the item's YouTube
		// video when a link can be extracted.
		if (!wasRestored) {
			
			player = youTubePlayer;
			FeedItemAdapter adapter = (FeedItemAdapter) getAdapter();
			if(adapter.getFragment() instanceof FeedFragment){
				((FeedFragment)adapter.getFragment()).setPlayer(player);
			}

			player.setFullscreenControlFlags(1);			
			player.addFullscreenControlFlag(2);
			player.setFullscreen(false);
			String link = Util.getYoutubeLink(feedItem.getDetail());
			if(link != null) {
				youTubePlayer.cueVideo(link);
			}			
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult youTubeInitializationResult) {
		// On failure the only feedback is a long toast; the frame stays visible.
		Toast.makeText(getActivity(), "FAILURE", Toast.LENGTH_LONG).show();
	}

	/**
	 * Toggles fullscreen. Entering fullscreen tells the current FeedFragment about this cell and
	 * calls goToFullScreen, but only when that fragment is a FeedFragment. Leaving fullscreen
	 * clears the fragment's cell, moves the player view back through the video manager and then
	 * restores the views.
	 */
	public void changeFullScreen() {

		if(fullScreenVideo){
			fullScreenVideo = false;
			if(getActivity().getCurrentFragment() instanceof FeedFragment){
				((FeedFragment)getActivity().getCurrentFragment()).setFullScreen(fullScreenVideo, null);
			}

			((SingleVideoPlayerManager)mVideoPlayerManager).changeView(videoPlayer);

			// After a 100 ms delay, the views are put back in the same prepared state that
			// onVideoPreparedMainThread sets.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pictoVideo.setVisibility(View.INVISIBLE);
							progressBarVideo.setVisibility(View.GONE);
							playerBackground.setVisibility(View.VISIBLE);
							videoPlayer.setVisibility(View.VISIBLE);
						}
					});
				}
			},100);

		}else{
			fullScreenVideo = true;
			if(getActivity().getCurrentFragment() instanceof FeedFragment) {
				((FeedFragment)getActivity().getCurrentFragment()).setFullScreen(fullScreenVideo, this);

				getActivity().goToFullScreen();
			}
		}
	}

	public void setFullScreenVideo(boolean fullScreenVideo){
		this.fullScreenVideo = fullScreenVideo;
	}
}
