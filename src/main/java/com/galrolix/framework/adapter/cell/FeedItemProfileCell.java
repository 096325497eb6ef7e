/*
 * Binds a profile entry: the content shows as the display name and the detail as the text. The
 * detail2 value is a URL for an optional map image, and a function icon loads from the thumbnail
 * URL. Tapping the info area runs the item's action. Both image loads use the same inherited
 * fields, imageLoaderListener and currentImageUrl, so the icon load replaces the map load there.
 * The inherited listener field keeps track of the map's listener.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.controller.FeedActionTask;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.v2.imageloader.ImageLoader;
import com.galrolix.framework.v2.imageloader.ImageLoader.ImageLoaderListener;

public class FeedItemProfileCell extends FeedItemCell {

	protected static final String PROFILE = "http://profile/";
	
	private ImageView imageViewMap;
	private GalrolixTextView tvDisplayName;
	private GalrolixTextView tvText;
	private GalrolixTextView tvText2;
	
	private RelativeLayout rlInfo;
	private ImagePictoView wivFunction;

	/**
	 * Finds the child views once; bind reuses them each time the cell is recycled.
	 */
	public FeedItemProfileCell(BaseActivity activity, LayoutInflater layoutInflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo) {
		super(activity, R.layout.feed_item_profile_cell, layoutInflater, parent, imageModel, feedInfo);
		
		imageViewMap = (ImageView)getCellView().findViewById(R.id.imageViewMap);
		tvDisplayName = (GalrolixTextView)getCellView().findViewById(R.id.tvDisplayName);
		tvText = (GalrolixTextView)getCellView().findViewById(R.id.tvText);
		tvText2 = (GalrolixTextView)getCellView().findViewById(R.id.tvText2);
		wivFunction = (ImagePictoView)getCellView().findViewById(R.id.wivFunction);
		
		rlInfo = (RelativeLayout)getCellView().findViewById(R.id.rlInfo);
		
		
	}
	
	@Override
	public void bind(final FeedItem feedItem) {
		super.bind(feedItem);
		
		tvDisplayName.setText(feedItem.getContent());
		tvText.setText(feedItem.getDetail());
		
		// The map branch runs when detail2 is non-null and not blank; for example "  " trims to
		// length 0 and hides the map and the second text line.
		if(feedItem.getDetail2() != null && (feedItem.getDetail2() == null || feedItem.getDetail2().trim().length() != 0)) {
			imageViewMap.setImageDrawable(null);
			listener = new ImageLoaderListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onFinished(BitmapDrawable bitmapDrawable) {
					// Only the map listener still in the listener field updates the map, so a late
					// result for an earlier item is ignored.
					if(FeedItemProfileCell.this.listener == this) imageViewMap.setImageDrawable(bitmapDrawable);
				}
			};
			if(imageLoaderListener != null && currentImageUrl != null) ImageLoader.getInstance().removeListener(currentImageUrl, getActivity(), imageLoaderListener);
			imageLoaderListener = listener;
			currentImageUrl = feedItem.getDetail2();
			ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);			
			tvText2.setVisibility(View.VISIBLE);
		} else {
			imageViewMap.setImageDrawable(null);
			// Clearing the field makes any map load still pending for an earlier item fail the
			// check in onFinished.
			listener = null;
			tvText2.setVisibility(View.GONE);
		}
		
		rlInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The info area runs the item's own action URL asynchronously, not a feed URL.
				new FeedActionTask(feedItem,feedItem.getAction(), feedItem.getCurrentProfileId(), getActivity()).executeAsync(null);
			}
		});	
		
		GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(feedItem.getProfileType());
		
		wivFunction.setImageDrawable(null);		
		ImageLoaderListener listener = new ImageLoaderListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				wivFunction.setImageDrawable(bitmapDrawable);
			}
		};
		// When the map load was just registered, imageLoaderListener is the map listener and is
		// kept, so the map still arrives. In the other case the previous icon listener for
		// currentImageUrl is removed.
		if(imageLoaderListener != null && currentImageUrl != null && imageLoaderListener != this.listener) ImageLoader.getInstance().removeListener(currentImageUrl, getActivity(), imageLoaderListener);
		imageLoaderListener = listener;
		currentImageUrl = feedItem.getThumbnailUrl();
		ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);
		
		// The icon view is shown only when there is a thumbnail URL.
		if(feedItem.getThumbnailUrl() != null) {
			wivFunction.setVisibility(View.VISIBLE);
		} else {
			wivFunction.setVisibility(View.GONE);
		}
		
	}

}
