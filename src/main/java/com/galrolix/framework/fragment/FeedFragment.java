/*
 * Shows one feed item with its comments and lets the user post a comment. createFragment packs the
 * feed id, a show-keyboard flag and an optional URL scheme into a Bundle. init reads the id, sets
 * up a source keyed "v2-feed-<id>" and swaps in a comment adapter; load fetches the item
 * synchronously, falling back to the cache; bind sends analytics, sets navigation and wires the
 * send button. After a comment is posted, refreshData reloads the feed and, through
 * mustScrollBottom, scrolls to the newest comment. The back key leaves video full screen before it
 * leaves the screen, using flags set by the YouTube player and by a post cell.
 */
package com.galrolix.framework.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.adapter.FeedItemCommentAdapter;
import com.galrolix.framework.adapter.cell.FeedItemPostRevertCell;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.controller.FeedActionTask;
import com.galrolix.framework.controller.GetFeedTask;
import com.galrolix.framework.controller.ShareTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.VideoPlayerModel;
import com.galrolix.framework.model.vo.Action;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.GoogleAnalyticsCustomField;
import com.galrolix.framework.utils.Util;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.List;

public class FeedFragment extends FeedFragmentBase<Bundle> implements
		YouTubePlayer.OnFullscreenListener {

	public static final String MUST_GO_DOWN = "mustgodown";
	public static final String FEED_ID = "FEED_ID";
	public static final String SHOW_KEYBOARD = "SHOW_KEYBOARD";
	public static final String URL_SCHEME = "URL_SCHEME";

	private Long feedId;
	private LinearLayout llMessage;
	private EditText etMessage;
	private Button btSend;
	/**
	 * Set when the user opens the keyboard or sends a comment, so the next successful refresh
	 * scrolls to the bottom; cleared by updateData.
	 */
	private boolean mustScrollBottom = false;
	public YouTubePlayer player;
	/**
	 * Full-screen state reported by the YouTube player through onFullscreen.
	 */
	private boolean fullscreen = false;
	/**
	 * Full-screen state set by a post cell through setFullScreen, stored together with that cell.
	 */
	private boolean fullScreen = false;
	private FeedItemPostRevertCell cell = null;

	@Override
	protected int getLayoutId() {
		return R.layout.feed;
	}
	
	@Override
	public void onPause(){
		Util.hideSoftKeyboard(getActivity(), etMessage);
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// The back key is always consumed. It first leaves YouTube full screen, else leaves the
		// cell's full screen, else closes the screen; when there is no YouTube player, any other
		// playback is stopped first. Other keys return false.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(player != null && fullscreen){
				player.setFullscreen(false);
			} else if(fullScreen && cell != null){
				cell.changeFullScreen();
			} else if(player != null){
				Util.getCurrentBaseActivity().backFinish();
			} else {
				getBaseActivity().getmVideoPlayerManager().stopAnyPlayback();
				Util.getCurrentBaseActivity().backFinish();
			}
			res = true;
		}
		return res;
	}
	
	@Override
	public void onStop(){
		super.onStop();
		 // Leaving the screen in landscape puts the activity back in portrait.
		 if( getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ) {
			 getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 }
		 YouTubePlayerSupportFragment playerFragment = (YouTubePlayerSupportFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
		 if(playerFragment!=null) {
			 // commitAllowingStateLoss is used because onStop may run after the state is saved,
			 // when a plain commit throws IllegalStateException.
			 getActivity().getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
		 }
	}

	@SuppressLint("NewApi")
	@Override
	public void init() {
		super.init();

		llMessage = (LinearLayout) getView().findViewById(R.id.llMessage);
		etMessage = (EditText) getView().findViewById(R.id.etMessage);
		btSend = (Button) getView().findViewById(R.id.btSend);
		if (getParameter() != null) {
			// feedId stays null when there is no parameter bundle.
			feedId = getParameter().getLong(FEED_ID);
		}

		mainLayout = (RelativeLayout) getView().findViewById(R.id.mainLayout);

		super.initSource("v2-feed-" + feedId.toString(),
				true,
				false,
				false, 
				false, 
				null,
				null,
				null,
				FeedItemAdapter.FeedDatetimeType.Header, 
				false, 
				null, 
				FeedFragmentBase.Type.FEED);
		// The end of the feed is set at once, since this screen shows a single item and addData
		// does nothing.
		this.setEndFeed(true);

		etMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showKeyBoard();
			}
		});

		// This comment adapter replaces the one from the base setup and reads the first entry of
		// feedInfos, so it is built after initSource.
		adapter = new FeedItemCommentAdapter(getBaseActivity(), feedInfos.get(0));

	}

	protected void initNavigation() {
		getBaseActivity().setShowBack(true);

		// With no items yet, only the back button is set and the navigation type is left as it
		// was.
		if (getFeedItems() == null || getFeedItems().size() == 0) {
			return;
		}

		final FeedItem feedItem = getFeedItems().get(0);
		final String type = feedItem.getWebType();
		final Action action = feedItem.getAction(Action.ActionType.SHARE);

		//Search for the share action
		if (action == null || TextUtils.isEmpty(type) || !type.startsWith(FEED_WEB_TYPE_BEGIN)) {
			// Share is offered only for items that have a SHARE action and a web type starting
			// with POST_SENT_; any other item gets no right button.
			getBaseActivity().setTypeNavigationConfiguration(
					NavigationConfiguration.TypeNavigationConfiguration.NONE);
		} else {

			rightButtonAction = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (feedId != null) {
						new ShareTask(getBaseActivity(), action.getUrl(), feedItem).executeAsync(null);
					}
				}

			};

			getBaseActivity().setTypeNavigationConfiguration(
					NavigationConfiguration.TypeNavigationConfiguration.ARTICLE);
		}
	}
	
	private static final String FEED_WEB_TYPE_BEGIN = "POST_SENT_";

	@Override
	public void load() throws Exception {

		List<FeedItem> feedItems;

		FeedInfo feedInfo = createFeedInfo();
		// GetFeedTask runs synchronously here. If it fails, the cached items for this feed id from
		// FeedModel are used, and the original exception is rethrown only when there are no cached
		// items.
		try {
			feedItems = (List<FeedItem>) new GetFeedTask(true, getKey(),
					feedId, feedInfo, getBaseActivity()).execute();
		} catch (Exception exc) {
			feedItems = FeedModel.getInstance().getFeedForFeedId(feedId);
			if (feedItems == null || feedItems.isEmpty()) {
				throw exc;
			}
		}
		setFeedsItems(feedItems);
	}

	@Override
	public void bind() {
		super.bind();
		adapter.setmVideoPlayerManager(getBaseActivity().getmVideoPlayerManager());

		// Navigation is set up in bind, after load has filled in the items it reads.
		initNavigation();

		final FeedItem feed = getFeedItems().get(0);

		// GoogleAnalytics
		if (feed != null) {
			// The view name is the analytics name plus the web type with its POST_SENT_ prefix
			// removed. For example, a web type of POST_SENT_VIDEO gives "Name (VIDEO)", and a null
			// type gives "Name ()".
			this.setAnalyticsViewName(feed.getAnalyticsName() + " (" + (feed.getWebType() == null ? "" : feed.getWebType().replace(FEED_WEB_TYPE_BEGIN, "")) + ")");
		}
	
		//analytics
		String[]scheme = getParameter().getStringArray(URL_SCHEME);
		// Only screens opened with a scheme send this extra event, using the first scheme as
		// custom field 2.
		if (scheme != null && scheme.length > 0) {
			 
			 GoogleAnalyticsCustomField customField = 
					 new GoogleAnalyticsCustomField(2, scheme[0]);
			 
			 GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(
					 getBaseActivity(), 
					 feed, 
					 GoogleAnalyticsModel.Category.SpecialAction, 
					 GoogleAnalyticsModel.Event.OpenSchemeFeedWithType,
					 GoogleAnalyticsModel.SocialAction.None,
					 customField); 
		 }
		
		
		//analytics
		 
		GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(
				 getBaseActivity(), 
				 feed, 
				 GoogleAnalyticsModel.Category.Navigation, 
				 GoogleAnalyticsModel.Event.OpenFeedWithType,
				 GoogleAnalyticsModel.SocialAction.None); 
		 

		
		// The comment box is hidden when the item has no COMMENT action.
		if (feed == null || feed.getAction(Action.ActionType.COMMENT) == null) {
			llMessage.setVisibility(View.GONE);
		}

		if (getParameter() != null) {

			if (getParameter().getBoolean(SHOW_KEYBOARD)) {
				showKeyBoard();
			}
		}
		btSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});

		autoplayVideo();
	}

	private void send() {
		if (getFeedItems() == null || getFeedItems().size() <= 0) {
			return;
		}
		final String text = etMessage.getText().toString().trim();
		// Blank or whitespace-only text sends nothing. The field is cleared before the request and
		// the text is put back on error, so a failed comment is not lost.
		if (text.equals("") == false) {
			mustScrollBottom = true;
			etMessage.setText("");
			mustScrollBottom = true;
			FeedItem feedItem = getFeedItems().get(0);
			new FeedActionTask(feedItem, feedItem.getAction(
					Action.ActionType.COMMENT).getUrl(), text, null, getBaseActivity())
					.executeAsync(new Task.ITaskListener<Void>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onSuccess(Void result) {
							Util.hideSoftKeyboard(getBaseActivity(), etMessage);
							refreshData();
						}

						@Override
						public void onError(Exception e) {
							etMessage.setText(text);
						}
					});
		}
	}

	private void autoplayVideo() {
		// After 100 ms, each POST item for whose feed id VideoPlayerModel reports true is told to
		// play.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				for (FeedItem item : getFeedItems()) {
					if (item.getType() == FeedItem.FeedItemType.POST) {
						if (VideoPlayerModel.getInstance().getStatus(
								item.getFeedId())) {
							item.play();
						}
					}
				}
			}
		}, 100);

	}

	public void setParameter(Long feedId, Boolean showKeyboard) {
		setParameter(feedId, showKeyboard, null);
	}
	
	/**
	 * URL_SCHEME is stored as a one-element array only when a scheme is given; otherwise bind
	 * reads a null array and skips the scheme event.
	 */
	public void setParameter(Long feedId, Boolean showKeyboard, String scheme) {
		Bundle bundle = new Bundle();
		bundle.putLong(FEED_ID, feedId);
		bundle.putBoolean(SHOW_KEYBOARD, showKeyboard);
		if (scheme != null) {
			String[] arrayString = new String[1];
			arrayString[0] = scheme;
			bundle.putStringArray(URL_SCHEME, arrayString);
		}
		this.setParameterFromObject(bundle);
	}

	public static FeedFragment createFragment(Long feedId, Boolean showKeyboard) {
		return createFragment(feedId, showKeyboard, null);
	}
	
	public static FeedFragment createFragment(Long feedId, Boolean showKeyboard, String scheme) {
		FeedFragment res = new FeedFragment();
		res.setParameter(feedId, showKeyboard, scheme);
		return res;
	}

	@Override
	public void refreshData() {
		// On success the new items go through dataUpdated and the pull-to-refresh indicator is
		// closed; the list scrolls down only if mustScrollBottom is set.
		new GetFeedTask(true, getKey(), feedId, createFeedInfo(), getBaseActivity())
				.executeAsync(new Task.ITaskListener<List<FeedItem>>() {

					@Override
					public void onCancel() {
						getBaseActivity().displayProgressBar(false);
					}

					@Override
					public void onError(Exception e) {
						getBaseActivity().displayProgressBar(false);
						lvFeeds.onRefreshComplete();
					}

					@Override
					public void onStart() {
						getBaseActivity().displayProgressBar(true);
					}

					@Override
					public void onSuccess(final List<FeedItem> result) {
						dataUpdated(result);
						lvFeeds.onRefreshComplete();
						if (mustScrollBottom) {
							scrollToBottom();
						}
					}
				});
	}

	public void showKeyBoard() {
		// Guests are sent to authentication instead of getting the keyboard.
		if (LoginModel.getInstance().isGuest()) {
			new AuthenticateTask(true, true, true, getBaseActivity())
					.execute(null);
		} else {
			mustScrollBottom = true;
			etMessage.requestFocusFromTouch();
			Util.showSoftKeyboard(getActivity(), etMessage);
			scrollToBottom();
		}
	}

	private void scrollToBottom() {
		etMessage.requestFocus();

		lvFeeds.setAutoScrollDown(true, true);

		// On va scroller en bas de la liste
		if (adapter.getCount() >= 1
				&& lvFeeds.getLastVisiblePosition() != adapter.getCount()) {
			// Scrolls only when the adapter has at least one item and the last visible position is
			// not already equal to the adapter count.
			lvFeeds.setSelection(lvFeeds.getCount());
			lvFeeds.getListView().smoothScrollToPosition(lvFeeds.getCount());
		}
	}

	@Override
	public void addData() {
		// This single-item screen never loads more pages.
		return;
	}

	@Override
	public void updateData() {
		// A refresh through updateData does not jump to the bottom.
		mustScrollBottom = false;
		this.setEndFeed(true);
		refreshData();
	}

	/**
	 * Builds the cache key for a feed id without needing a fragment instance, from "v2-feed-<id>"
	 * and a FeedInfo with comments on and group, post and subscribers off.
	 */
	public static String buildKey(Long feedId) {
		FeedInfo feedInfo = new FeedInfo();
		feedInfo.setLoadComment(true);
		feedInfo.setIsGroup(false);
		feedInfo.setPost(false);
		feedInfo.setSubscribers(false);
		
		return FeedModel.buildKey("v2-feed-" + feedId.toString(),
				feedInfo);
	}
	
	/**
	 * FeedInfo for this fragment's own requests: comments on, with the group flag and time type
	 * taken from the fragment.
	 */
	private FeedInfo createFeedInfo() {
		FeedInfo feedInfo = new FeedInfo();
		feedInfo.setLoadComment(true);
		feedInfo.setIsGroup(isGroup());
		feedInfo.setTimeType(this.getDatetimeType());
		
		return feedInfo;
	}

	public void setPlayer(YouTubePlayer player) {
		this.player = player;
		// Registering here keeps fullscreen in step with the player, and the back key relies on
		// that flag.
		this.player.setOnFullscreenListener(this);
	}

	@Override
	public void onFullscreen(boolean isFullscreen) {
		this.fullscreen = isFullscreen;
	}
	
	public void setFullScreen(boolean fullScreen, FeedItemPostRevertCell cell){
		this.fullScreen = fullScreen;
		this.cell = cell;
	}

}
