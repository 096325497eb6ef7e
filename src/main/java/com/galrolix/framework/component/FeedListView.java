/*
 * Shows a paged feed in a pull-to-refresh list inside a slide page, fills it from the feed cache
 * and then the server, and autoplays the video of the most visible post. The page is set up in
 * three steps: init builds the list and loading footer, load reads the cache on the calling
 * thread, and bind attaches headers and the adapter, starts a background server fetch and restores
 * the saved scroll position. Reaching the bottom calls addData and pulling down calls updateData;
 * both pass their results through dataUpdated. The footer marks that more pages may exist, and
 * calculate decides which post plays once scrolling stops.
 */
package com.galrolix.framework.component;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.adapter.FeedItemAdapter.FeedDatetimeType;
import com.galrolix.framework.adapter.FeedItemAdapter.FeedPostDisplayMode;
import com.galrolix.framework.adapter.cell.FeedItemPostCell;
import com.galrolix.framework.component.media.AsyncTask;
import com.galrolix.framework.component.pulltorefresh.GalrolixPullToRefreshListView;
import com.galrolix.framework.component.video.utils.PlayerObjectData;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetFeedTask;
import com.galrolix.framework.controller.GetFeedsTask;
import com.galrolix.framework.controller.Task.ITaskListener;
import com.galrolix.framework.fragment.FeedFragmentBase.Type;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.VideoPlayerModel;
import com.galrolix.framework.model.vo.Action.ActionType;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedListView extends SlidePageView {
	private static final String TAG = "FeedListView";
	/**
	 * When set, used instead of a new GetFeedsTask by both getFeedItemsTask and refreshData, so
	 * the same task instance serves every such call.
	 */
	protected BaseTask<List<FeedItem>> customFeedTask;
	protected GalrolixPullToRefreshListView lvFeeds;
	protected FeedItemAdapter adapter;
	/**
	 * When non-null, checkEmptyList shows this text in place of the empty-feed text.
	 */
	protected String error = null;
	/**
	 * When true, updateData also shows the loading page message while its request runs.
	 */
	protected boolean update;
	/**
	 * While true, load rereads the cache on every call and bind builds a new adapter each time,
	 * even if items are already held.
	 */
	protected boolean reloadOnResume = true;
	/**
	 * One-shot flag: forces the next load to read the cache, and load clears it afterwards.
	 */
	protected boolean loadFromTabTap = false;
	protected FeedInfo feedInfo;
	/**
	 * Set together with cell by setFullScreen; onKeyDown and calculate only use cell while this is
	 * true.
	 */
	private boolean fullScreen = false;
	private FeedItemPostCell cell = null;
	/**
	 * Mirrors the value given to setEmptyText; getEmptyText reads the inherited emptyText instead.
	 */
	protected String empty_text = Resources.StringResources.FEED_EMPTY;
	/**
	 * Loading footer inflated in init; the scroll listener only pages while some footer is
	 * attached, so removing it ends paging.
	 */
	protected View footer;
	protected View headerView;
	protected View footerView;
	/**
	 * Gates the cache load, the server load and pull-to-refresh; when false the list mode is
	 * DISABLED.
	 */
	protected boolean isFeedsEnabled = true;
	/**
	 * True while an addData or updateData request runs; it stops the scroll listener from starting
	 * another page.
	 */
	protected boolean loading = false;
	private Parcelable lvFeedsState;					// saves state when other selected
	/**
	 * Pull mode captured together with lvFeedsState and restored only when that state exists.
	 */
	private Mode listViewMode;	
	/**
	 * Written by the scroll listener and reread inside calculate's posted runnable, so a pass
	 * queued just before scrolling resumes does nothing.
	 */
	public int mScrollState = SCROLL_STATE_IDLE;

	/**
	 * These three fields are set together when a post starts playing and cleared together; the
	 * position counts list headers and is -1 when nothing plays.
	 */
	View currentlyPlayingView=null;
	FeedItem currentlyPlayingItem=null;
	int currentlyPlayingListViewPosition=-1;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds this
     * view; calculate posts its work here.
     */
    Handler handler = new Handler();

	/**
	 * Every other constructor funnels into this one; displayMode is always passed as null.
	 */
	public FeedListView(SlidePagerFragment fragment, String key, Boolean loadComment, Boolean isGroup,
                        Boolean post, Boolean media, Boolean allZones, Boolean subscribers, String[] postKeys,
                        String[] excludedPostKeys, Boolean excludedPublic, String groupKey, FeedDatetimeType timeType, Boolean margined,
                        ActionType scoringType, Type type, Boolean external, boolean video) {
		super(fragment);
		initSource(key, loadComment, isGroup, post, media, allZones, subscribers, postKeys, excludedPostKeys, excludedPublic,
				groupKey, timeType, null, margined, scoringType, type, external, video);
	}

	/**
	 * Same as the full constructor with video off.
	 */
	public FeedListView(SlidePagerFragment fragment, String key, Boolean loadComment, Boolean isGroup,
                        Boolean post, Boolean media, Boolean allZones, Boolean subscribers, String[] postKeys,
                        String[] excludedPostKeys, Boolean excludedPublic, String groupKey, FeedDatetimeType timeType, Boolean margined,
                        ActionType scoringType, Type type, Boolean external) {
		this(fragment, key, loadComment, isGroup, post, media, allZones, subscribers, postKeys, excludedPostKeys, excludedPublic,
				groupKey, timeType, margined, scoringType, type, external, false);
	}

	/**
	 * Forces media and allZones to false, external to null and video off.
	 */
	public FeedListView(SlidePagerFragment fragment, String key, Boolean loadComment, Boolean isGroup, Boolean post, Boolean subscribers,
						String[] postKeys, String[] excludedPostKeys, boolean excludedPublic, String groupKey, FeedDatetimeType timeType, Boolean margined, ActionType scoringType,
						Type type) {
		this(fragment, key, loadComment, isGroup, post, false, false, subscribers, postKeys, excludedPostKeys, excludedPublic, groupKey,
				timeType, margined, scoringType, type, null, false);
	}

	public FeedListView(SlidePagerFragment fragment, String key, Boolean loadComment, Boolean isGroup, Boolean post, Boolean subscribers,
						String[] postKeys, String[] excludedPostKeys, boolean excludedPublic, String groupKey, FeedDatetimeType timeType, Boolean margined, ActionType scoringType,
						Type type, Boolean external) {
		this(fragment, key, loadComment, isGroup, post, false, false, subscribers, postKeys, excludedPostKeys, excludedPublic, groupKey,
				timeType, margined, scoringType, type, external, false);
	}

	/**
	 * Passes excludedPublic as null, while the overload with a primitive excludedPublic passes its
	 * value.
	 */
	public FeedListView(SlidePagerFragment fragment, String key, Boolean loadComment, Boolean isGroup, Boolean post, Boolean subscribers,
						String[] postKeys, String[] excludedPostKeys, String groupKey, FeedDatetimeType timeType, Boolean margined, ActionType scoringType,
						Type type, Boolean external) {
		this(fragment, key, loadComment, isGroup, post, false, false, subscribers, postKeys, excludedPostKeys, null, groupKey, timeType,
				margined, scoringType, type, external, false);
	}

	public FeedListView(SlidePagerFragment fragment, String key, Boolean loadComment, Boolean isGroup, Boolean post, Boolean subscribers,
						String[] postKeys, String[] excludedPostKeys, String groupKey, FeedDatetimeType timeType, Boolean margined, ActionType scoringType,
						Type type, Boolean external, boolean withVideo) {
		this(fragment, key, loadComment, isGroup, post, false, false, subscribers, postKeys, excludedPostKeys, null, groupKey, timeType,
				margined, scoringType, type, external, withVideo);
	}

	public FeedListView(SlidePagerFragment fragment, String key, Boolean loadComment, Boolean isGroup, Boolean post, Boolean subscribers,
			String[] postKeys, String[] excludedPostKeys, String groupKey, FeedDatetimeType timeType, Boolean margined, ActionType scoringType,
			Type type) {
		// Passes excludedPublic as false and external as null.
		this(fragment, key, loadComment, isGroup, post, false, false, subscribers, postKeys, excludedPostKeys, false, groupKey, timeType,
				margined, scoringType, type, null, false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.feeds;
	}

	@Override
	public void init() {

		lvFeeds = (GalrolixPullToRefreshListView) getView().findViewById(R.id.lvFeeds);
		// Drawable.setAlpha takes 0 to 255, so the integer resource is read as an opacity on that
		// scale.
		lvFeeds.getBackground().setAlpha(Util.getAppContext().getResources().getInteger(R.integer.feed_content_background_transparency));
		lvFeeds.setDivider(null);
		
		lvFeeds.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Starting at -1 makes the first onScroll always count as a change, since real values
			// are never negative.
			private int lastFirstVisibleItem = -1;
			private int lastVisibleItemCount = -1;
			private int lastTotalItemCount = -1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.d("TAGG", "STATE====="+scrollState);
				mScrollState = scrollState;
				// Autoplay is only re-evaluated once the list comes to rest and there are items to
				// look at.
				if(scrollState == SCROLL_STATE_IDLE && feedInfo !=null && feedInfo.feedItems != null && !feedInfo.feedItems.isEmpty()) {
					calculate();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
				// onScroll fires repeatedly with the same values; the check skips repeats, so one
				// arrival at the bottom starts at most one page.
				if(firstVisibleItem != lastFirstVisibleItem || visibleItemCount != lastVisibleItemCount || totalItemCount != lastTotalItemCount) {
					lastFirstVisibleItem = firstVisibleItem;
					lastVisibleItemCount = visibleItemCount;
					lastTotalItemCount = totalItemCount;
					Log.d("TAGG", "OnScroll====="+firstVisibleItem+"  "+visibleItemCount+"   "+totalItemCount);
					// A page is requested only when no request is running, items exist, a footer
					// is attached (the feed has not ended) and the adapter is set.
					if (!loading && feedInfo.feedItems != null && lvFeeds.getFooterViewsCount() != 0 && lvFeeds.getAdapter() != null) {
						// Example: first visible 7 and 5 visible rows with 12 in total gives 7 + 5
						// = 12, so the last row is on screen and the next page loads.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							addData();
						}
					}
				}
			}
		});

		// Only the left and right margins change; top and bottom are kept, and layout params of
		// other types are left alone.
		if (feedInfo.margined) {
			int margin = (int) Util.getCurrentBaseActivity().getResources().getDimension(R.dimen.feed_margined);
			LayoutParams lp = lvFeeds.getLayoutParams();
			if (lp instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
				llp.setMargins(margin, llp.topMargin, margin, llp.bottomMargin);
				lvFeeds.setLayoutParams(llp);
			} else if (lp instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
				rlp.setMargins(margin, rlp.topMargin, margin, rlp.bottomMargin);
				lvFeeds.setLayoutParams(rlp);
			}
		}

		// Inflated without attaching, so displayBottomProgressBar decides when it is in the list;
		// it is shown at once so the empty list reads as loading.
		footer = fragment.getInflater().inflate(R.layout.loading_footer, lvFeeds, false);
		displayBottomProgressBar(true);
	}

	/**
	 * Builds a new FeedInfo from the filter arguments and resets the empty-feed text.
	 */
	public void initSource(String key, Boolean loadComment, Boolean isGroup, Boolean post, Boolean media, Boolean allZones,
                           Boolean subscribers, String[] postKeys, String[] excludedPostKeys, Boolean excludedPublic,
                           String groupKey, FeedDatetimeType timeType, FeedPostDisplayMode displayMode, Boolean margined, ActionType scoringType, Type type, Boolean external, boolean video) {
		feedInfo = new FeedInfo();
		feedInfo.external = external;
		feedInfo.video = video;
		feedInfo.loadComment = loadComment;
		feedInfo.isGroup = isGroup;
		feedInfo.timeType = timeType;
		feedInfo.post = post;
		feedInfo.media = media;
		feedInfo.allZones = allZones;
		feedInfo.subscribers = subscribers;
		feedInfo.postKeys = postKeys;
		feedInfo.excludedPostKeys = excludedPostKeys;
		feedInfo.excludedPublic = excludedPublic;
		feedInfo.groupKey = groupKey;
		feedInfo.scoringType = scoringType;
		feedInfo.type = type;
		feedInfo.margined = margined;
		feedInfo.displayMode = displayMode;
		// The key is built last because buildKey receives feedInfo and can read the fields set
		// above.
		feedInfo.key = FeedModel.buildKey(key, feedInfo);
		empty_text = Resources.StringResources.FEED_EMPTY;
	}

	public void setMediaEnabled(boolean enabled) {
		feedInfo.media = enabled;
	}

	/**
	 * Runs on the caller's thread; only a non-empty cached list replaces the current items, so an
	 * empty cache keeps what was shown, and the adapter is left for bind to create.
	 */
	private void loadFromCache() {
		Log.d(TAG, "Load from cache begin : " + feedInfo.feedItems);
		List<FeedItem> feeds = FeedModel.getInstance().getFeedItems(feedInfo.getKey(), null, feedInfo);
		Log.d(TAG, "Load from cache end : " + feedInfo.feedItems + " - " + feeds);

		if (feeds != null && !feeds.isEmpty()) {
			FeedModel.getInstance().setCurrentListFeeds(feeds);
			feedInfo.feedItems = feeds;
		}

		if (getActivity() != null) {
			// List and page-message changes are posted to the UI thread, since this may run off
			// it.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					checkEmptyList();
					displayBottomProgressBar(false);
				}
			});
		}
	}

	/**
	 * Blocks on the fetch and is started by bind on a background thread; an exception is logged
	 * and treated as no result, which leaves the list and its footer unchanged.
	 */
	private void loadFromServer() {
		List<FeedItem> feedItemList = null;
		try {
			feedItemList = getFeedItemsTask().execute();
		} catch (Exception e1) {
			Log.e("FeedListView", e1.toString());
		}

		final List<FeedItem> feedItems = feedItemList;
		if (Util.getCurrentBaseActivity() != null) {
			Util.getCurrentBaseActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// With && above ||, the last test is (new first id non-null and ids differ).
					// Example: current first id 42 and fetched first id 42 keeps the list; 43
					// replaces it. An empty current list, or a null first id there, also accepts
					// the new items.
					if (feedItems != null && !feedItems.isEmpty() && (feedInfo.feedItems == null || feedInfo.feedItems.isEmpty()
                            || feedInfo.feedItems.get(0).getFeedId() == null || feedItems.get(0).getFeedId() != null
                            && feedInfo.feedItems.get(0).getFeedId().intValue() != feedItems.get(0).getFeedId().intValue())) {

						feedInfo.feedItems = feedItems;
						// The adapter may not exist yet if bind was skipped because the fragment
						// had no activity.
						if (adapter == null) {
							adapter = new FeedItemAdapter(fragment.getBaseActivity(), feedInfo);
							lvFeeds.setAdapter(adapter);
							adapter.setmVideoPlayerManager(fragment.getBaseActivity().getmVideoPlayerManager());
						} else {
							adapter.setItems(feedItems);
						}
						checkEmptyList();
						displayBottomProgressBar(false);
					}
				}
			});
		}
	}

	@Override
	public void load() throws Exception {
		// Cache is read on a tab tap, when reloading on resume, or when no items are held yet.
		if (loadFromTabTap || reloadOnResume || feedInfo.feedItems == null || feedInfo.feedItems.size() == 0) {

			if (isFeedsEnabled) {
				// execute load from cache synchronously
				loadFromCache();
			}

			loadFromTabTap = false;
		}
	}

	@Override
	public void bind() {

		// The ivHeader null check means the header image is created and added only once across
		// repeated binds.
		if (headerAdResourceId != null && ivHeader == null) {
			createHeaderImageView(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			if (ivHeader != null) {
				lvFeeds.addHeaderView(ivHeader);
			}
		}

		if (headerAdClass != null) {
			if (ivHeader == null) {
				createBannerView(headerAdClass);
				if (ivHeader != null)
					lvFeeds.addHeaderView(ivHeader);
			} else {
				refreshHeader();
			}
		}

		if (header2AdClass != null) {
			if (ivHeader2 == null) {
				createBannerView2(header2AdClass);
				lvFeeds.addHeaderView(ivHeader2);
			} else {
				refreshHeader();
			}
		}

		if(fragment != null && fragment.getBaseActivity() != null) {
			// A new adapter is built on each bind while reloadOnResume is true, otherwise only the
			// first time.
			if (reloadOnResume || adapter == null) {
				adapter = new FeedItemAdapter(fragment.getBaseActivity(), feedInfo);
				lvFeeds.setAdapter(adapter);
				adapter.setmVideoPlayerManager(fragment.getBaseActivity().getmVideoPlayerManager());
			}
			checkEmptyList();
			// Clearing the end-of-feed flag re-adds the footer, so paging can resume after a
			// refresh that finds new items.
			lvFeeds.setOnRefreshListener(new OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					setEndFeed(false);
					updateData();
				}
			});
			lvFeeds.setDefaultText(Resources.StringResources.LAST_UPDATE(FeedModel.getInstance().getLastUpdateFeedDateLocal(feedInfo.key)));
			if (isFeedsEnabled) {
				// The server fetch runs off the UI thread because loadFromServer blocks on the
				// request.
				AsyncTask.execute(new Runnable() {

					@Override
					public void run() {
						loadFromServer();
					}
				});
				lvFeeds.setMode(Mode.PULL_FROM_START);
			} else {
				lvFeeds.setMode(Mode.DISABLED);
			}
			// Runs after the adapter is set so the saved scroll position applies to a filled list,
			// and it schedules an autoplay pass.
			restoreState();
		}
	}

    /**
     * Converts visible list rows to item indexes, stops the playing post if it has mostly left the
     * screen, then starts the first visible post with media that is over half visible. Example:
     * one header, rows 3 to 6 visible and 10 items give indexes 2 to 5.
     */
    private void calculate() {
        // A zero delay still defers the work to a later turn of the handler's looper, which is why
        // the scroll state is checked again inside.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mScrollState == SCROLL_STATE_IDLE) {
                    int firstVisiblePosition = lvFeeds.getFirstVisiblePosition();
                    int lastVisiblePosition = lvFeeds.getLastVisiblePosition();

                    int footerNumber = lvFeeds.getFooterViewsCount();
                    int headerNumber = lvFeeds.getListView().getHeaderViewsCount();


                    Log.d("POST", "Position+++++++ " + firstVisiblePosition + " " + lastVisiblePosition + " header:" + headerNumber + " footer:" + footerNumber);

                    // item indexes in feedItems, without the list headers
                    int start = firstVisiblePosition - headerNumber < 0 ? 0 : firstVisiblePosition - headerNumber;
                    // end can point past the items when footer rows are visible; it is clamped
                    // below.
                    int end = lastVisiblePosition - headerNumber;

                    ArrayList<PlayerObjectData> playerObjects = new ArrayList<PlayerObjectData>();
                    HashMap<Long,FeedItem> postItems = new HashMap<Long, FeedItem>();
                    if(feedInfo.feedItems != null) {
                        // Example: one header, last visible row 6 and 4 items: 6 >= 1 + 4, so end
                        // becomes 3, the last item.
                        if(lastVisiblePosition >= headerNumber + feedInfo.feedItems.size()) {
                            end = feedInfo.feedItems.size() - 1;
                        }

                        Log.d("POST", "+++++++ SIZE:"+feedInfo.feedItems.size());
                        for (int i = start; i <= end && i < feedInfo.feedItems.size(); i++) {
                            Log.d("POST", "+++++++ "+i+" "+feedInfo.feedItems.get(i).getType());
                            Log.d("POST", "+++++++ POST:" + feedInfo.feedItems.get(i).getType().equals(FeedItem.FeedItemType.POST));
                            if (feedInfo.feedItems.get(i).getType().equals(FeedItem.FeedItemType.POST)) {
                                Log.d("POST", "+++++++ POST TRUE:");
                                // Child views are indexed from the first visible row. Example:
                                // item 2 with one header and first visible row 3 is child 2 + 1 -
                                // 3 = 0.
                                int listItemViewPosition = i + headerNumber - firstVisiblePosition;
                                View itemView = lvFeeds.getListView().getChildAt(listItemViewPosition);
                                FeedItem playingItem = feedInfo.feedItems.get(i);
                                // The stored position is i + headerNumber, the same scale as the
                                // visible positions it is later compared against.
                                playerObjects.add(new PlayerObjectData(itemView, playingItem, playingItem.getVisibilityPercents(itemView), listItemViewPosition + firstVisiblePosition, playingItem.getType()));
                            }
                        }
                    }

                    if(currentlyPlayingItem != null ) {
                        Log.d("POST", "+++++++ Playing item:" + currentlyPlayingItem.getContent());

                        // Stopping below 45 while starting needs over 50: a post that starts at 51
                        // percent keeps playing until it drops under 45 or leaves the visible
                        // rows.
                        if(currentlyPlayingItem.getVisibilityPercents(currentlyPlayingView) < 45
						|| currentlyPlayingListViewPosition < firstVisiblePosition
                        || currentlyPlayingListViewPosition > lastVisiblePosition) {
                            Log.d("POST", "+++++++ Playing item STOP");
                            fragment.getBaseActivity().getmVideoPlayerManager().stopAnyPlayback();
                            // Hides the post's video spinner, since playback stops here.
                            currentlyPlayingView.findViewById(R.id.progressBarVideo).setVisibility(View.GONE);
                            currentlyPlayingItem = null;
                            currentlyPlayingView = null;
                            currentlyPlayingListViewPosition = -1;
                        } else if (fullScreen) {
                            cell.setFullScreenVideo(fullScreen);
                            cell.changeFullScreen();
                        }
                    }

                    // A new post is chosen only when nothing is playing, including right after the
                    // stop above.
                    if(currentlyPlayingItem == null) {
                        Log.d("POST", "+++++++ Playing item size:" + playerObjects.size());
                        if(playerObjects.size()>0){
                            for (PlayerObjectData p : playerObjects) {
                                Log.d("POST", "+++++++ Playing item p:" + p.type);
                                Log.d("POST", "+++++++ Playing item p:" + p.playingItem.getContent());
                                // Only posts over 50 percent visible are recorded as visible, and
                                // only those checked before the loop breaks.
                                if(p.visibility > 50) {
                                    postItems.put(p.playingItem.getFeedId(), p.playingItem);
                                    Log.d("POST", "+++++++ Playing item visibility > 50:");
                                    // A post without media, or one the video model reports as in
                                    // scope, is recorded as visible but not started.
                                    if(p.playingItem.getMedias().size()>0 && !VideoPlayerModel.getInstance().checkIfInScope(p.playingItem.getFeedId())) {
                                        Log.d("POST", "+++++++ Playing item medias > 0:");
                                        p.playingItem.play();
                                        currentlyPlayingItem = p.playingItem;
                                        currentlyPlayingView = p.playingView;
                                        currentlyPlayingListViewPosition = p.listViewPosition;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Publishes the visible posts; while a post keeps playing, nothing was
                    // collected, so this map is empty.
                    VideoPlayerModel.getInstance().setVisibleItems(postItems);
                }
            }
        }, 0);
    }

	/**
	 * Forgets the playing post without stopping playback, so the next calculate pass can start
	 * another one.
	 */
	public void invalidatePlayerView() {
		currentlyPlayingItem = null;
		currentlyPlayingView = null;
		currentlyPlayingListViewPosition = -1;
		VideoPlayerModel.getInstance().setVisibleItems(new HashMap<Long, FeedItem>());
	}

	/**
	 * Shows a message if there is empty text and either no items or no adapter; an error text wins
	 * over the empty text. With a null empty text the message is always hidden.
	 */
	protected void checkEmptyList() {
		Log.d(TAG, "CheckEmptyList" + feedInfo.feedItems + " - " + adapter);
		if (getEmptyText() != null && (feedInfo.feedItems == null || feedInfo.feedItems.isEmpty() || adapter == null)) {
			if (error != null) {
				fragment.displayPageMessage(this, error);
			} else {
				fragment.displayPageMessage(this, getEmptyText());
			}
		} else {
			fragment.hidePageMessage(this);
		}
	}

	/**
	 * Adding happens only when no footer is attached and removal only when one is, so repeated
	 * calls are harmless; before init inflates the footer it does nothing.
	 */
	protected void displayBottomProgressBar(boolean visible) {
		if (footer != null) {
			if (visible) {
				if (lvFeeds.getFooterViewsCount() == 0) {
					lvFeeds.addFooterView(footer);
				}
			} else {
				if (lvFeeds.getFooterViewsCount() > 0) {
					lvFeeds.removeFooterView(footer);
				}
			}
		}
	}

	/**
	 * Replaces the whole list with the result, records it as the current list in FeedModel,
	 * creates and attaches the adapter if needed and refreshes the last-update text. Callers run
	 * it from task listeners.
	 */
	protected void dataUpdated(List<FeedItem> result) {
		feedInfo.feedItems = result;
		FeedModel.getInstance().setCurrentListFeeds(feedInfo.feedItems);
		if(adapter == null) {
			adapter = new FeedItemAdapter(Util.getCurrentBaseActivity(), feedInfo);
		}
		if (lvFeeds.getAdapter() == null) {
			lvFeeds.setAdapter(adapter);
		}
		adapter.setItems(feedInfo.feedItems);
		adapter.notifyDataSetChanged();
		lvFeeds.setDefaultText(Resources.StringResources.LAST_UPDATE(
						FeedModel.getInstance().getLastUpdateFeedDateLocal(feedInfo.key)));
	}

	/**
	 * Loads the next page; currentTaskInProgress is non-null while a page request runs, so a
	 * second call does nothing until the first finishes or is cancelled.
	 */
	public void addData() {

		if (currentTaskInProgress == null) {
			Log.d(TAG, "addData");
			GetFeedsTask getFeedsTask = new GetFeedsTask(false, true, feedInfo, fragment.getBaseActivity());
			getFeedsTask.setLoadingVisible(false);
			currentTaskInProgress = getFeedsTask;
			getFeedsTask.executeAsync(new ITaskListener<List<FeedItem>>() {

				@Override
				public void onStart() {
					loading = true;
					displayBottomProgressBar(true);
				}

				@Override
				public void onCancel() {
					loading = false;
					currentTaskInProgress = null;
				}

				@Override
				public void onSuccess(List<FeedItem> result) {
					loading = false;
					// The footer stays only if a non-empty page arrived; an empty page marks the
					// end of the feed.
					displayBottomProgressBar(result != null && !result.isEmpty());

					if (result != null && !result.isEmpty()) {
						dataUpdated(result);
					} else {
						setEndFeed(true);
					}
					checkEmptyList();
					currentTaskInProgress = null;
				}

				@Override
				public void onError(Exception e) {
					loading = false;
					// A NullPointerException removes the footer and so ends paging; other errors
					// keep it, so the next scroll to the bottom retries.
					displayBottomProgressBar(!(e instanceof NullPointerException));
					currentTaskInProgress = null;
				}
			});
		}
	}

	/**
	 * Pull-to-refresh and tap-to-top reload; it jumps to the top first and, unlike addData, does
	 * not record itself in currentTaskInProgress.
	 */
	public void updateData() {
		if (lvFeeds.getFirstVisiblePosition() != 0) {
			lvFeeds.setSelection(0);
		}
		GetFeedsTask getFeedsTask = new GetFeedsTask(true, false, feedInfo, fragment.getBaseActivity());
		getFeedsTask.setLoadingVisible(false);
		getFeedsTask.executeAsync(new ITaskListener<List<FeedItem>>() {

			@Override
			public void onStart() {
				loading = true;
				if (update) {
					fragment.displayPageMessage(FeedListView.this, Resources.StringResources.LOADING_PROGRESS);
				}
				displayBottomProgressBar(true);
			}

			@Override
			public void onCancel() {
				loading = false;
				displayBottomProgressBar(false);
				// onRefreshComplete ends the pull-to-refresh indicator whether the request is
				// cancelled, succeeds or fails.
				lvFeeds.onRefreshComplete();
			}

			@Override
			public void onSuccess(List<FeedItem> result) {
				loading = false;
				lvFeeds.onRefreshComplete();
				// The branches below set the footer again: shown after new items, removed when the
				// result is empty.
				displayBottomProgressBar(result != null);
				if (result != null && !result.isEmpty()) {
					dataUpdated(result);
					checkEmptyList();
					displayBottomProgressBar(true);
				} else {
					setEndFeed(true);
					displayBottomProgressBar(false);
					checkEmptyList();
				}

				// Returns to the top after the list contents change.
				lvFeeds.setSelection(0);
			}

			@Override
			public void onError(Exception e) {
				loading = false;
				lvFeeds.onRefreshComplete();
				displayBottomProgressBar(false);
				checkEmptyList();
			}
		});

	}

	@Override
	public void refreshData() {
		BaseTask<List<FeedItem>> feedTask;
		if (customFeedTask != null) {
			feedTask = customFeedTask;
		} else {
			feedTask = new GetFeedsTask(false, false, feedInfo, fragment.getBaseActivity());
		}
		try {
			feedTask.executeAsync(new ITaskListener<List<FeedItem>>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onSuccess(List<FeedItem> result) {
					dataUpdated(result);
				}

				@Override
				public void onError(Exception e) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshItem(Long feedId) {

		GetFeedTask task = new GetFeedTask(true, "feed-update", feedId, feedInfo, fragment.getBaseActivity());
		task.executeAsync(new ITaskListener<List<FeedItem>>() {

			@Override
			public void onSuccess(List<FeedItem> result) {
				FeedModel feedModel = FeedModel.getInstance();
				// Reads the response stored under the same tag the task was given above.
				List<FeedWebRO> feedWebROs = feedModel.getFeedWebROs("feed-update");
				if (feedWebROs != null && !feedWebROs.isEmpty()) {
					feedModel.replaceFeed(feedInfo.key, feedWebROs.get(0));
					dataUpdated(feedModel.getFeedItems(feedInfo.key, null, feedInfo));
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * The end-of-feed flag and the footer stay in step: an ended feed has no footer, so the scroll
	 * listener stops paging.
	 */
	protected void setEndFeed(Boolean endFeed) {
		feedInfo.endFeed = endFeed;
		if (feedInfo.endFeed) {
			displayBottomProgressBar(false);
		} else {
			displayBottomProgressBar(true);
		}
	}

	@Override
	public void saveState() {
		if (lvFeeds != null && feedInfo.feedItems != null && !feedInfo.feedItems.isEmpty()) {
			listViewMode = lvFeeds.getCurrentMode();
			lvFeedsState = lvFeeds.getListView().onSaveInstanceState();
		}
	}

	@Override
	public void restoreState() {
		if (lvFeedsState != null) {
			lvFeeds.getListView().onRestoreInstanceState(lvFeedsState);
			lvFeeds.setMode(listViewMode);
		}
		// Posted to the list view so calculate runs on a later UI turn, after the restored
		// position has taken effect.
		lvFeeds.getListView().post(new Runnable(){
			@Override
			public void run() {
				calculate();
			}
		});
	}

	/**
	 * Without a custom task, each call builds a new GetFeedsTask.
	 */
	public BaseTask<List<FeedItem>> getFeedItemsTask() {
		return customFeedTask != null ? customFeedTask : new GetFeedsTask(true, false, feedInfo, fragment.getBaseActivity());
	}

	public void setCustomFeedTask(BaseTask<List<FeedItem>> customFeedTask) {
		this.customFeedTask = customFeedTask;
	}

	public List<FeedItem> getFeedItems() {
		return feedInfo.feedItems;
	}

	public void setFeedsItems(List<FeedItem> feedItems) {
		this.feedInfo.feedItems = feedItems;
	}

	public String getKey() {
		return feedInfo.key;
	}

	public Boolean getLoadComment() {
		return feedInfo.loadComment;
	}

	public Boolean isGroup() {
		return feedInfo.isGroup;
	}

	public void setNextKey(String nextKey) {
		feedInfo.nextKey = nextKey;
	}

	public String getNextKey() {
		return feedInfo.nextKey;
	}

	public ActionType getScoringType() {
		return feedInfo.scoringType;
	}

	public Type getType() {
		return feedInfo.type;
	}

	public String[] getPostKey() {
		return feedInfo.postKeys;
	}

	public String[] getExcludedPostKey() {
		return feedInfo.excludedPostKeys;
	}

	public boolean getExcludedPublic() {
		return feedInfo.excludedPublic;
	}

	public Boolean getSubscribers() {
		return feedInfo.subscribers;
	}

	public Boolean getAllZones() {
		return feedInfo.allZones;
	}

	public Boolean getPost() {
		return feedInfo.post;
	}

	public FeedDatetimeType getDatetimeType() {
		return feedInfo.timeType;
	}

	protected boolean isMargined() {
		return false;
	}

	@Override
	public String getEmptyText() {
		return emptyText;
	}

	@Override
	public void setEmptyText(String empty_text) {
		this.empty_text = empty_text;
		this.emptyText = empty_text;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && fullScreen && cell != null) {
			cell.changeFullScreen();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * The cell is kept so onKeyDown and calculate can toggle its full-screen state.
	 */
	public void setFullScreen(boolean fullScreen, FeedItemPostCell cell) {
		this.fullScreen = fullScreen;
		this.cell = cell;
	}

	public void setReloadOnResume(boolean reloadOnResume) {
		this.reloadOnResume = reloadOnResume;
	}

	@Override
	public void scrollToTop() {
		if (lvFeeds != null) {
			if (lvFeeds.getFirstVisiblePosition() == 0) {
				fragment.displayPageMessage(this, Resources.StringResources.LOADING_PROGRESS);
				updateData();
			} else {
				lvFeeds.scrollToFirst();
			}
		}
	}

	public FeedInfo getFeedInfo() {
		return feedInfo;
	}

}
