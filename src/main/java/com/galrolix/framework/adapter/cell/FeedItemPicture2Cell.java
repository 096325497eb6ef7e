/*
 * Extends the single-picture feed cell with a second tile that shows and opens the item's second
 * media. Construction runs init() to find the extra views. bind() first lets the parent bind the
 * first tile, then wires the second tile's click and starts its thumbnail load. Each slot keeps
 * its own listener and URL so a later bind can unregister its previous request, while the shared
 * imageLoaderListener and currentImageUrl end up holding whichever slot loaded last.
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

public class FeedItemPicture2Cell extends FeedItemPictureCell {
	protected RelativeLayout rlImage2;
	protected ImagePictoView wivPicture2;
	/**
	 * Listener and URL of the last load started for the second tile, kept so the next bind can
	 * detach it from the loader.
	 */
	private ImageLoader.ImageLoaderListener picture2LoaderListener;
	private String picture2ImageUrl;

	public FeedItemPicture2Cell(final BaseActivity activity, int resource, LayoutInflater inflater, ViewGroup viewGroup, ImageModel imageModel, FeedInfo feedInfo) {
		super(activity, resource, inflater, viewGroup, imageModel, feedInfo);
		init();
	}

	public FeedItemPicture2Cell(final BaseActivity activity, LayoutInflater inflater, ViewGroup viewGroup, ImageModel imageModel, FeedInfo feedInfo) {
		this(activity, R.layout.feed_item_picture2_cell, inflater, viewGroup, imageModel, feedInfo);
	}

	@Override
	protected void init() {
		super.init();
		rlImage2 = (RelativeLayout) getCellView().findViewById(R.id.rlImage2);
		wivPicture2 = (ImagePictoView) getCellView().findViewById(R.id.wivPicture2);
	}

	@Override
	public void bind(final FeedItem feedItem) {
		super.bind(feedItem);

		rlImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 1 is the second media, so with fewer than two medias a tap on this tile
				// does nothing.
				if(feedItem.getMedias().size() >= 2){
					openPhotoViewer(1, feedItem);
				}
			}
		});

		wivPicture2.displayPicto();

		// With fewer than two medias no load is started for this tile.
		if(feedItem.getMedias().size() >= 2){
			wivPicture2.setImageDrawable(null);

			ImageLoader.ImageLoaderListener feedItemImageLoaderListener = new ImageLoader.ImageLoaderListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFinished(BitmapDrawable bitmapDrawable) {
					wivPicture2.setImageDrawable(bitmapDrawable);
				}
			};

			// Detaches the listener registered by the previous bind of this tile, under the URL it
			// was registered with, before a new one is added.
			if (picture2LoaderListener != null && picture2ImageUrl != null) {
				ImageLoader.getInstance().removeListener(picture2ImageUrl, getActivity(), picture2LoaderListener);
			}
			imageLoaderListener = feedItemImageLoaderListener;
			currentImageUrl = feedItem.getMedias().get(1).getThumbnailUrl();
			picture2LoaderListener = feedItemImageLoaderListener;
			picture2ImageUrl = currentImageUrl;
			ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);
		}
	}
}
