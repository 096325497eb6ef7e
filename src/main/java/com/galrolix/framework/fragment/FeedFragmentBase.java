/*
 * Shows one or more feed sources in a pull-to-refresh list, with endless scrolling and a loading
 * footer. Each source is a FeedInfo in feedInfos, and feedSourceCurrent picks the active one;
 * every getter and the stored items, end flag and pending key read through that index. init
 * prepares the list view and the footer, subclasses add sources with initSource, and bind wires
 * the adapter and listeners. Subclasses load data through addData, refreshData and updateData and
 * hand results back through dataUpdated. onPause saves the scroll position and onResume sets a
 * flag, and bind consumes both.
 */
package com.galrolix.framework.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.adapter.cell.BaseCell;
import com.galrolix.framework.component.EndlessScrollListener;
import com.galrolix.framework.component.ErrorMessageView;
import com.galrolix.framework.component.pulltorefresh.GalrolixPullToRefreshListView;
import com.galrolix.framework.controller.GetFeedTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.vo.Action;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public abstract class FeedFragmentBase<T> extends BaseFragment<T> {
	protected GalrolixPullToRefreshListView lvFeeds;
	protected EndlessScrollListener endlessScrollListener;
	protected View footer;
	protected FeedItemAdapter adapter;

	protected List<FeedInfo> feedInfos;
	/**
	 * Index into feedInfos for the active source; switchFeedSource only accepts values inside the
	 * list.
	 */
	protected int feedSourceCurrent = 0;
	protected boolean isFeedsEnabled;

	/**
	 * Set by switchFeedSource and consumed by the next dataUpdated, which sets the adapter on the
	 * list again.
	 */
	protected boolean needResetViews = false;
	protected ErrorMessageView errorMessageView;
	protected ViewGroup mainLayout;
	/**
	 * First visible row saved in onPause; bind scrolls back to it once, then clears it.
	 */
	protected Integer lastPositionListView;
	/**
	 * Set in onResume when onCreateView is true; bind then calls updateData once and clears it.
	 */
	protected boolean update;
	/**
	 * When null, bind shows no empty message and checkEmptyList hides it instead of showing it.
	 */
	protected String empty_text = Resources.StringResources.FEED_EMPTY;
	/**
	 * Headers added through addScrollableHeader, kept so that the next init can detach them from
	 * the list.
	 */
	protected List<View> scrollableHeaders;

	public BaseFragment<?> getFragment() {
		return getBaseActivity().getCurrentFragment();
	}

	protected boolean canBeEmpty() {
		return false;
	}

	protected boolean isMargined() {
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void init() {
		Log.d("TEST", "FeedFragmentBase.init");
		setReloadOnResume(true);
		lvFeeds = (GalrolixPullToRefreshListView) getView().findViewById(R.id.lvFeeds);
		
		lvFeeds.getBackground().setAlpha(Util.getAppContext().getResources().getInteger(R.integer.feed_content_background_transparency));
		
		lvFeeds.setDivider(null);
		// Pull-to-refresh stays off until the first dataUpdated switches it to PULL_FROM_START.
		lvFeeds.setMode(PullToRefreshBase.Mode.DISABLED);

		boolean keep = GalrolixApp.getInstance().getConfiguration().isKeepFeedsOnResume();

		// Sources survive a re-init only when the configuration keeps feeds on resume and a list
		// already exists; otherwise initSource calls fill a fresh list.
		if (!keep || feedInfos == null) {
			feedInfos = new ArrayList<FeedInfo>();
		}

		LayoutInflater inflater = (LayoutInflater) getBaseActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate a "Loading..." footer view. We add this to the ListView at
		// the end to try and catch the scroll down.
		footer = inflater.inflate(R.layout.loading_footer, lvFeeds, false);
				
		// Detaches the headers of a previous init before the list is replaced, so they are not
		// shown twice.
		if(scrollableHeaders != null && !scrollableHeaders.isEmpty()){
			for(View view : scrollableHeaders){
				lvFeeds.removeView(view);
			}
			scrollableHeaders.clear();
		}
		
		scrollableHeaders = new ArrayList<View>();

		Log.d("TEST", "FeedFragmentBase.init end");
		// Set last; canBeReload and the nextKey merge in onResume both depend on it.
		isFeedsEnabled = true;
	}

	/**
	 * Appends a new source at the end of feedInfos, so its index is the position later passed to
	 * switchFeedSource. excludedPublic and allZones are not set here and keep FeedInfo's defaults.
	 */
	public void initSource(String keyStart, Boolean loadComment, Boolean isGroup, Boolean post, Boolean subscribers, String[] postKeys,
			String[] excludedPostKeys, String groupKey, FeedItemAdapter.FeedDatetimeType timeType, Boolean margined,
			Action.ActionType scoringType,Type type) {
		FeedInfo feedInfo = new FeedInfo();
		feedInfo.loadComment = loadComment;
		feedInfo.isGroup = isGroup;
		feedInfo.timeType = timeType;
		feedInfo.post = post;
		feedInfo.subscribers = subscribers;
		feedInfo.postKeys = postKeys;
		feedInfo.excludedPostKeys = excludedPostKeys;
		feedInfo.groupKey = groupKey;
		feedInfo.scoringType = scoringType;
		feedInfo.type = type;
		feedInfo.margined = margined;

		// The key is built after every field is filled, because buildKey reads the FeedInfo as
		// well as keyStart.
		feedInfo.key = FeedModel.buildKey(keyStart, feedInfo);
		feedInfos.add(feedInfo);
	}
	
	/**
	 * Showing attaches the footer if the list has none, or else re-shows its rlBeSup part; hiding
	 * only hides rlBeSup, so the footer view stays attached.
	 */
	protected void displayBottomProgressBar(boolean display){
		if(display){
			footer.setVisibility(View.VISIBLE);
			if (lvFeeds.getFooterViewsCount() == 0)
				lvFeeds.addFooterView(footer);
			else{
				((RelativeLayout) footer.findViewById(R.id.rlBeSup)).setVisibility(View.VISIBLE);   //if progress bar was already existing, display it untill the end of feed
			}
		}else{
			((RelativeLayout) footer.findViewById(R.id.rlBeSup)).setVisibility(View.GONE);
		}
	}

	public Action.ActionType getScoringType() {
		return feedInfos.get(feedSourceCurrent).scoringType;
	}
	
	public Type getType() {
		return feedInfos.get(feedSourceCurrent).type;
	}
	
	public String[] getPostKeys() {
		return feedInfos.get(feedSourceCurrent).postKeys;
	}
	
	public String[] getExcludedPostKeys() {
		return feedInfos.get(feedSourceCurrent).excludedPostKeys;
	}
	
	public boolean getExcludedPublic() {
		return feedInfos.get(feedSourceCurrent).excludedPublic;
	}
	
	public Boolean getSubscribers() {
		return feedInfos.get(feedSourceCurrent).subscribers;
	}
	
	public Boolean getPost() {
		return feedInfos.get(feedSourceCurrent).post;
	}
	
	public Boolean getAllZones() {
		return feedInfos.get(feedSourceCurrent).allZones;
	}

	public FeedItemAdapter.FeedDatetimeType getDatetimeType() {
		return feedInfos.get(feedSourceCurrent).timeType;
	}

	@Override
	public void bind() {
		Log.d("TEST", "FeedFragmentBase.bind");
		// An empty current source shows empty_text before the adapter is set up, unless canBeEmpty
		// is true or empty_text is null.
		if ((feedInfos.get(feedSourceCurrent).feedItems == null || feedInfos.get(feedSourceCurrent).feedItems.isEmpty()) && !canBeEmpty() && empty_text != null) {
			showMessage(empty_text);
		} 

		if (adapter == null) {
			// The adapter is created once, from the first source; later binds only swap in the
			// current source's items.
			adapter = new FeedItemAdapter(getBaseActivity(), feedInfos.get(0));
		} else {
			adapter.setItems(feedInfos.get(feedSourceCurrent).feedItems);
		}
		
		adapter.setFeedItemBaseCell(getFeedItemBaseCell());

		// A pull clears the end flag, which shows the footer spinner again, and resets the scroll
		// listener's loading state before reloading.
		lvFeeds.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				setEndFeed(false);
				endlessScrollListener.setLoading(false);
				FeedFragmentBase.this.updateData();
			}
		});

		// Created once and reused across binds; when the list reaches its end it asks for the next
		// page only while the current source has not reached its end.
		if (endlessScrollListener == null) {
			endlessScrollListener = new EndlessScrollListener(new EndlessScrollListener.Listener() {
				@Override
				public void end() {
					if (!feedInfos.get(feedSourceCurrent).endFeed) {
						addData();
					}
				}

				@Override
				public void scrollEnded() {
				}
			});
		}
		lvFeeds.setOnScrollListener(endlessScrollListener);

		// If there is no already a footer view, we add one. So only one is
		// added.
		if (lvFeeds.getFooterViewsCount() == 0) {
			lvFeeds.addFooterView(footer);
		}
		
		// Under ten items no further page is expected soon. For example, 7 items hides the spinner
		// while the footer stays attached.
		if (feedInfos.get(feedSourceCurrent).feedItems == null || feedInfos.get(feedSourceCurrent).feedItems.size() < 10) {
			displayBottomProgressBar(false);
		}

		if (lvFeeds.getAdapter() == null) {
			lvFeeds.setAdapter(adapter);
		}

		lvFeeds.setDefaultText(Resources.StringResources.LAST_UPDATE(FeedModel.getInstance().getLastUpdateFeedDateLocal(feedInfos.get(feedSourceCurrent).key)));

		// Restores the row saved in onPause and clears it, so later binds keep the user's scroll.
		if (lastPositionListView != null) {
			lvFeeds.setSelectionFromTop(lastPositionListView, 0);
			lastPositionListView = null;
		}

		if (update) {
			updateData();
			update = false;
		}

		Log.d("TEST", "FeedFragmentBase.bind end");
	}

	/**
	 * Stores the result in the current source, then refreshes the adapter, the last-update text
	 * and the pull mode. The empty check and the error view update are queued to run on the UI
	 * thread instead of running inline.
	 */
	protected void dataUpdated(final List<FeedItem> result) {
		Log.d("TEST", "FeedFragmentBase.dataUpdated");
		feedInfos.get(feedSourceCurrent).feedItems = result;

		// After a source switch the adapter is set again, so the list rebuilds its rows for the
		// new source.
		if (lvFeeds.getAdapter() == null || needResetViews) {
			needResetViews = false;
			lvFeeds.setAdapter(adapter);
		}
		
		lvFeeds.post(new Runnable() {
			
			@Override
			public void run() {
				checkEmptyList(result);
			}
		});
		
		
		Util.getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (errorMessageView != null) {
					if (feedInfos.get(feedSourceCurrent).feedItems == null || feedInfos.get(feedSourceCurrent).feedItems.size() <= 0) {
						errorMessageView.setVisibility(View.VISIBLE);
					} else {
						errorMessageView.setVisibility(View.GONE);
					}
				}
				
			}
		});

		adapter.setItems(feedInfos.get(feedSourceCurrent).feedItems);
		lvFeeds.setDefaultText(Resources.StringResources.LAST_UPDATE(FeedModel.getInstance().getLastUpdateFeedDateLocal(feedInfos.get(feedSourceCurrent).key)));
		lvFeeds.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		Log.d("TEST", "FeedFragmentBase.dataUpdated end");
	}

	/**
	 * Does nothing once the fragment has no activity. Otherwise it hides the activity progress
	 * bar. When canBeEmpty is false, an empty or null result shows empty_text, or hides the
	 * message if empty_text is null, and a non-empty result hides it.
	 */
	protected void checkEmptyList(List<FeedItem> result) {
		Log.d("TEST", "FeedFragmentBase.checkEmptyList");
		if(getBaseActivity() != null){
			getBaseActivity().displayProgressBar(false);

			if (result == null || result.isEmpty()) {
				if (empty_text != null) {
					if (!canBeEmpty())
						showMessage(empty_text);
				} else if (!canBeEmpty())
					hideMessage();
			} else if (!canBeEmpty())
				hideMessage();
		}
	}

	public List<FeedItem> getFeedItems() {
		return feedInfos.get(feedSourceCurrent).feedItems;
	}
	
	public void setFeedsItems(List<FeedItem> feedItems) {
		feedInfos.get(feedSourceCurrent).feedItems = feedItems;
	}

	public String getKey() {
		return feedInfos.get(feedSourceCurrent).key;
	}

	public Boolean getLoadComment() {
		return feedInfos.get(feedSourceCurrent).loadComment;
	}

	public Boolean isGroup() {
		return feedInfos.get(feedSourceCurrent).isGroup;
	}
	
	public void setNextKey(String nextKey) {
		feedInfos.get(feedSourceCurrent).nextKey = nextKey;
	}

	public String getNextKey() {
		return feedInfos.get(feedSourceCurrent).nextKey;
	}

	/**
	 * update is set before super.onResume runs.
	 */
	@Override
	public void onResume() {
		Log.d("TEST", "FeedFragmentBase.onResume");
		if (onCreateView) {
			update = true;
		}
		super.onResume();

		// A pending nextKey names stored feed data whose first entry's actions are copied onto the
		// entry with the same feed id in the current feed. The key is then cleared so this merge
		// runs once.
		if (isFeedsEnabled && feedInfos != null && feedInfos.size() > 0 && feedInfos.get(feedSourceCurrent).nextKey != null) {
			FeedModel feedModel = FeedModel.getInstance();
			List<FeedWebRO> news = feedModel.getFeedWebROs(feedInfos.get(feedSourceCurrent).nextKey);
			if (news != null && !news.isEmpty()) {
				FeedWebRO ro = news.get(0);
				if (ro != null) {
					FeedWebRO feedWebRO = feedModel.findFeedRo(feedInfos.get(feedSourceCurrent).key, ro.getFeedId());
					// Nothing is merged when the feed id is absent from the current feed.
					if (feedWebRO != null) {
						feedWebRO.setActions(ro.getActions());
					}
				}
			}
			feedInfos.get(feedSourceCurrent).nextKey = null;
		}
		Log.d("TEST", "FeedFragmentBase.onResume end");
	}

	/**
	 * Fetches one item under the fixed key "feed-update". On success the first stored entry
	 * replaces its match in the current feed, the item list is rebuilt and dataUpdated redraws it.
	 * An empty answer changes nothing, and errors are only printed.
	 */
	@Override
	public void refreshItem(final Long id) {
		Log.d("TEST", "FeedFragmentBase.refreshItem");
		GetFeedTask updateFeed = new GetFeedTask(true, "feed-update", id, feedInfos.get(feedSourceCurrent), getBaseActivity());
		updateFeed.executeAsync(new Task.ITaskListener<List<FeedItem>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onSuccess(List<FeedItem> result) {
				Log.d("TEST", "FeedFragmentBase.updateFeed Successs");
				FeedModel model = FeedModel.getInstance();

				List<FeedWebRO> news = model.getFeedWebROs("feed-update");

				if (news != null && !news.isEmpty()) {
					FeedWebRO ro = news.get(0);
					model.replaceFeed(feedInfos.get(feedSourceCurrent).key, ro);
					result = model.getFeedItems(feedInfos.get(feedSourceCurrent).key, null, feedInfos.get(feedSourceCurrent));
					dataUpdated(result);
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * true hides the footer spinner and false shows it; the scroll listener reads this flag before
	 * paging.
	 */
	protected void setEndFeed(Boolean endFeed) {
		feedInfos.get(feedSourceCurrent).endFeed = endFeed;
		if (feedInfos.get(feedSourceCurrent).endFeed) {
			displayBottomProgressBar(false);
		} else {
			displayBottomProgressBar(true);
		}
	}

	@Override
	public boolean canBeReload() {
		return isFeedsEnabled;
	}

	@Override
	public void onPause() {
		super.onPause();
		lastPositionListView = lvFeeds.getFirstVisiblePosition();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only when both the request code and the result code equal 90.
		if (requestCode == 90) {
			if (resultCode == 90) {
				updateData();
			}
		}
	}
	
	public int getFeedSourceCurrent() {
		return feedSourceCurrent;
	}
	/**
	 * Returns false and changes nothing for an index outside feedInfos; with two sources, 2 or -1
	 * is refused. Otherwise the adapter takes the new source's date type, needResetViews is set so
	 * that dataUpdated re-sets the adapter, and the source is refreshed and reloaded.
	 */
	public boolean switchFeedSource(int position) {
		if (position >= 0 && position < feedInfos.size()) {
			feedSourceCurrent = position;
			adapter.setTimeType(feedInfos.get(position).timeType);
			needResetViews = true;
			lvFeeds.setSelection(1);
			refreshData();
			updateData();
			return true;
		}
		return false;
	}
	
	public String getEmptyText() {
		return empty_text;
	}
	public void setEmptyText(String empty_text) {
		this.empty_text = empty_text;
	}
	
	protected void addScrollableHeader(View viewHeader) {
		// A second bind of the same view (a load that ends after a refresh) leaves the header in place.
		if (viewHeader != null && viewHeader.getParent() == null) {
			// List headers need AbsListView layout params: full width, with height set by their
			// content.
			viewHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			scrollableHeaders.add(viewHeader);
			lvFeeds.addHeaderView(viewHeader);
		}
	}
	
	protected List<View> getScrollableHeaders() {
		return scrollableHeaders;
	}
	
	/**
	 * The base returns null, which bind passes as is to the adapter; subclasses override it to
	 * choose a cell class.
	 */
	protected Class<? extends BaseCell<FeedItem>> getFeedItemBaseCell() {
		return null;
	}

	/**
	 * Called by the scroll listener for the next page, and only while the current source has not
	 * ended.
	 */
	public abstract void addData();

	@Override
	public abstract void refreshData();

	/**
	 * Called on pull-to-refresh, on the first bind after a resume, after an activity result of
	 * 90/90, and on a source switch.
	 */
	public abstract void updateData();

	/**
	 * Copied into FeedInfo.type by initSource and read back through getType.
	 */
	public enum Type {
		FEEDS,
		FEED,
		FEEDS_GROUP;
	}
}
