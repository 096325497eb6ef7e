/*
 * Adds a fourth tile on top of the three-picture cell and always loads the thumbnail of the item's
 * fourth media, at index 3. The parent bind() chain runs first and handles tiles one to three,
 * then this class clears its own image, detaches its previous listener and starts a new load. The
 * shared imageLoaderListener and currentImageUrl are overwritten last here, so after bind they
 * point at the fourth tile. No click handler is attached to a fourth tile in this class.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class FeedItemPicture4Cell extends FeedItemPicture3Cell {
	protected RelativeLayout rlImage4;
	protected ImagePictoView wivPicture4;
	/**
	 * Per-tile record of the fourth tile's listener and URL, so the next bind can remove it.
	 */
	private ImageLoader.ImageLoaderListener picture4LoaderListener;
	private String picture4ImageUrl;

	public FeedItemPicture4Cell(final BaseActivity activity, int resource, LayoutInflater inflater, ViewGroup viewGroup, ImageModel imageModel, FeedInfo feedInfo) {
		super(activity, resource, inflater, viewGroup, imageModel, feedInfo);
		init();
	}

	public FeedItemPicture4Cell(final BaseActivity activity, LayoutInflater inflater, ViewGroup viewGroup, ImageModel imageModel, FeedInfo feedInfo) {
		this(activity, R.layout.feed_item_picture4_cell, inflater, viewGroup, imageModel, feedInfo);
	}

	@Override
	protected void init() {
		super.init();
		rlImage4 = (RelativeLayout) getCellView().findViewById(R.id.rlImage4);
		wivPicture4 = (ImagePictoView) getCellView().findViewById(R.id.wivPicture4);
	}

	@Override
	public void bind(final FeedItem feedItem) {
		super.bind(feedItem);

		// Clears the drawable left from a previously bound item so the tile stays blank until the
		// new thumbnail arrives.
		wivPicture4.setImageDrawable(null);

		ImageLoader.ImageLoaderListener feedItemImageLoaderListener = new ImageLoader.ImageLoaderListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				wivPicture4.setImageDrawable(bitmapDrawable);
			}
		};

		// On the first bind both fields are null and nothing is removed; on later binds the old
		// listener is removed under its old URL.
		if (picture4LoaderListener != null && picture4ImageUrl != null) {
			ImageLoader.getInstance().removeListener(picture4ImageUrl, getActivity(), picture4LoaderListener);
		}
		imageLoaderListener = feedItemImageLoaderListener;
		// The thumbnail URL for this tile comes from the fourth entry of the medias list.
		currentImageUrl = feedItem.getMedias().get(3).getThumbnailUrl();
		picture4LoaderListener = feedItemImageLoaderListener;
		picture4ImageUrl = currentImageUrl;
		ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);
	}
}
