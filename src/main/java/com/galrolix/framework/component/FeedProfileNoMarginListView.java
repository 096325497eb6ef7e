/*
 * Profile feed variant that uses the plain feeds layout, turns margins off and shows date and time
 * as sections. Its empty bindInfoHeaders adds no info headers, so only the feed is shown.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.fragment.SlidePagerFragment;

public class FeedProfileNoMarginListView extends FeedProfileListView {
	
	@Override
    public int getLayoutId() {
		return R.layout.feeds;
	}
	
	public FeedProfileNoMarginListView(SlidePagerFragment fragment, Long profileId) {
		super(fragment, profileId);
		// Runs after the parent constructor, so feedInfo is set up before any load or bind.
		initFeedInfo();
	}
	
	public FeedProfileNoMarginListView(SlidePagerFragment fragment, String profileKey) {
		super(fragment, profileKey);
		initFeedInfo();
	}
	
	protected void initFeedInfo() {
		feedInfo.setMargined(false);
		feedInfo.setTimeType(FeedItemAdapter.FeedDatetimeType.Section);
	}

	/**
	 * Left empty, so bind() adds no header views, and applyMargin then finds an empty
	 * scrollableHeaders list.
	 */
	@Override
	protected void bindInfoHeaders() {
	}

    public void setDatetimeType(FeedItemAdapter.FeedDatetimeType type) {
        feedInfo.setTimeType(type);
    }
}
