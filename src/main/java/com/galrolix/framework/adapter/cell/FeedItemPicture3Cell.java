/*
 * Adds a third tile to the two-picture cell, mapped to the item's third media at index 2. bind()
 * runs the parent chain first, so the first and second tiles are bound before this one. It then
 * sets the third tile's click handler and loads its thumbnail only when at least three medias
 * exist. Its own listener and URL fields let the next bind detach this tile's earlier request. The
 * inherited imageLoaderListener and currentImageUrl are overwritten here, so after bind they
 * describe the third tile.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class FeedItemPicture3Cell extends FeedItemPicture2Cell {
	protected RelativeLayout rlImage3;
	protected ImagePictoView wivPicture3;
	/**
	 * Listener and URL of the third tile's most recent load, used only to unregister it on the
	 * next bind.
	 */
	private ImageLoader.ImageLoaderListener picture3LoaderListener;
	private String picture3ImageUrl;

	public FeedItemPicture3Cell(final BaseActivity activity, int resource, LayoutInflater inflater, ViewGroup viewGroup, ImageModel imageModel, FeedInfo feedInfo) {
		super(activity, resource, inflater, viewGroup, imageModel, feedInfo);
		// Each constructor level calls init(), which dispatches to this override, so the view
		// lookups simply repeat and reassign the same fields.
		init();
	}

	public FeedItemPicture3Cell(final BaseActivity activity, LayoutInflater inflater, ViewGroup viewGroup, ImageModel imageModel, FeedInfo feedInfo) {
		this(activity, R.layout.feed_item_picture3_cell, inflater, viewGroup, imageModel, feedInfo);
	}

	@Override
	protected void init() {
		super.init();
		rlImage3 = (RelativeLayout) getCellView().findViewById(R.id.rlImage3);
		wivPicture3 = (ImagePictoView) getCellView().findViewById(R.id.wivPicture3);
	}

	@Override
	public void bind(final FeedItem feedItem) {
		super.bind(feedItem);

		rlImage3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The photo viewer opens at index 2; an item with only two medias ignores taps on
				// this tile.
				if(feedItem.getMedias().size() >= 3){
					openPhotoViewer(2, feedItem);
				}
			}
		});

		wivPicture3.displayPicto();

		if(feedItem.getMedias().size() >= 3){
			wivPicture3.setImageDrawable(null);

			ImageLoader.ImageLoaderListener feedItemImageLoaderListener = new ImageLoader.ImageLoaderListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFinished(BitmapDrawable bitmapDrawable) {
					wivPicture3.setImageDrawable(bitmapDrawable);
				}
			};

			// Unregisters the third tile's previous listener before assigning and loading the new
			// one, so each tile keeps at most one listener tracked in its fields.
			if (picture3LoaderListener != null && picture3ImageUrl != null) {
				ImageLoader.getInstance().removeListener(picture3ImageUrl, getActivity(), picture3LoaderListener);
			}
			imageLoaderListener = feedItemImageLoaderListener;
			currentImageUrl = feedItem.getMedias().get(2).getThumbnailUrl();
			picture3LoaderListener = feedItemImageLoaderListener;
			picture3ImageUrl = currentImageUrl;
			ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);
		}
	}
}
