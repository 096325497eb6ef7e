/*
 * Loads one feed by id into FeedModel's cache under a caller-chosen key and returns the cached
 * content for that key as FeedItems. The server is called only when update is set or nothing is
 * cached under the key; otherwise the cached items come back without any network call.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FeedDataRO;
import com.galrolix.framework.service.ro.FeedWebRO;

import java.util.ArrayList;
import java.util.List;

public class GetFeedTask extends BaseTask<List<FeedItem>> {

	private FeedInfo feedInfo;
	private String key;
	private Boolean update;
	private Long feedId;


	/**
	 * The task shows the loading indicator rather than the progress one, hides errors and is
	 * allowed to run in guest sessions. update must be non-null, since executeTask unboxes it.
	 */
	public GetFeedTask(Boolean update, String key, Long feedId, FeedInfo feedInfo, BaseActivity context) {
		super(context);
		this.update = update;
		this.key = key;
		this.feedId = feedId;
		this.feedInfo = feedInfo;
		setProgressVisible(false);
		setLoadingVisible(true);
		setErrorVisible(false);
		setWorkOnGuest(true);
	}

	@Override
	public List<FeedItem> executeTask() throws Exception {
		FeedModel feedModel = FeedModel.getInstance();
		FeedDataRO.PostDisplayModeRO displayMode = feedModel.getPostDisplayModeROFromVO(feedInfo.getDisplayMode());
		if (this.update || feedModel.getFeedsSize(this.key) == 0) {
			List<FeedWebRO> feedWebROs = new ArrayList<FeedWebRO>();
			// The single fetched feed is wrapped in a list because updateListFeeds takes a list.
			// That list replaces whatever was cached under key.
			feedWebROs.add(GalrolixService.getFeed(
					this.feedId
					, LoginModel.getInstance().getSessionId()
					, this.feedInfo.getLoadComment()
					, this.feedInfo.getIsGroup()
					, displayMode
					));

			feedModel.updateListFeeds(this.key, feedWebROs);
		}

		// No profile id is passed, so items are built without a profile filter.
		List<FeedItem> feeds = feedModel.getFeedItems(this.key, null, this.feedInfo);
		return feeds;
	}
}
