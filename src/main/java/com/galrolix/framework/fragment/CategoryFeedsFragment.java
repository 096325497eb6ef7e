/*
 * Feed screen built on FeedProfileFragment with the feeds layout; it answers true to showOnlyPost
 * and gives the adapter the Section datetime type.
 */
package com.galrolix.framework.fragment;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;

public class CategoryFeedsFragment extends FeedProfileFragment {
	
	@Override
	protected FeedItemAdapter.FeedDatetimeType getFeedTimeType() {
		return FeedItemAdapter.FeedDatetimeType.Section;
	}
	
	@Override
	protected boolean showOnlyPost(){
		return true;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.feeds;
	}
}
