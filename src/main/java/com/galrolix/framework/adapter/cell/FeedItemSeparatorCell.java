/*
 * A separator row in the feed list that only inflates its layout; it has no views to look up and
 * no bind override.
 */
package com.galrolix.framework.adapter.cell;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;

public class FeedItemSeparatorCell extends FeedItemCell {

	/**
	 * Passes its separator layout to the base cell.
	 */
	public FeedItemSeparatorCell(BaseActivity activity, LayoutInflater layoutInflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo) {
		super(activity, R.layout.feed_item_separator_cell, layoutInflater, parent, imageModel, feedInfo);
	}

}
