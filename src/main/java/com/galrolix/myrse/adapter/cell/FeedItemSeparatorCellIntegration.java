/*
 * Builds a feed cell that shows a feed entry with the separator layout, passing the activity,
 * inflater, parent, image model and feed unchanged to the FeedItemCell constructor.
 */
package com.galrolix.myrse.adapter.cell;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.FeedItemCell;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.myrse.R;

public class FeedItemSeparatorCellIntegration extends FeedItemCell {

	public FeedItemSeparatorCellIntegration(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, FeedInfo feed) {
		super(activity, R.layout.feed_item_separator_cell_lpt, inflater, parent, imageModel, feed);
	}

}
