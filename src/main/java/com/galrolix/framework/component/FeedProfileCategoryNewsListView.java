/*
 * Shows a plain news feed for a profile category, with no headers, timeline timestamps, no margins
 * and a default empty-list text; setDatetimeType can change the timestamp style later.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.utils.Resources;

public class FeedProfileCategoryNewsListView  extends FeedProfileListView {

    @Override
    public int getLayoutId() { return R.layout.feeds; }

    public FeedProfileCategoryNewsListView(SlidePagerFragment fragment, Long profileId) {
        super(fragment, profileId);
        initFeedInfo();
    }

    public FeedProfileCategoryNewsListView(SlidePagerFragment fragment, String profile) {
        super(fragment, profile);
        initFeedInfo();
    }

    protected void initFeedInfo()
    {
        // Only a null empty_text gets FEED_EMPTY; a value that is already set stays as it is.
        if(empty_text == null) {
            this.empty_text = Resources.StringResources.FEED_EMPTY;
        }
        feedInfo.setMargined(false);
        feedInfo.setTimeType(FeedItemAdapter.FeedDatetimeType.Timeline);
    }

    /**
     * Left empty so this feed shows no profile headers.
     */
    @Override
    protected void bindInfoHeaders() {
    }

    /**
     * Replaces the Timeline default set in initFeedInfo.
     */
    public void setDatetimeType(FeedItemAdapter.FeedDatetimeType type) {
        feedInfo.setTimeType(type);
    }
}
