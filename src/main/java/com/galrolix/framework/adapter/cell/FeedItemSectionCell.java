/*
 * Shows a section header row in the feed list, whose only content is the item's title. The view is
 * found once in the constructor and reused each time bind runs on the recycled cell.
 */
package com.galrolix.framework.adapter.cell;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;

public class FeedItemSectionCell extends FeedItemCell {

	private GalrolixTextView tvSectionName;

	public FeedItemSectionCell(BaseActivity activity, LayoutInflater layoutInflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo) {
		super(activity, R.layout.feed_item_section_cell, layoutInflater, parent, imageModel, feedInfo);
		
		tvSectionName = (GalrolixTextView)getCellView().findViewById(R.id.tvSectionName);
	}
	
	@Override
	public void bind(FeedItem feedItem) {
		super.bind(feedItem);
		
		// The title is set as given, with no check for null or empty.
		tvSectionName.setText(feedItem.getTitle());
		
	}

}
