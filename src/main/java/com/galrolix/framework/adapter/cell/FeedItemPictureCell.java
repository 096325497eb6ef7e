/*
 * Base feed cell for picture items: it finds the first image tile and an info area, loads a
 * thumbnail into the tile, and opens a photo viewer on tap. Subclasses for two to four pictures
 * override init() and bind(), calling super first so this class always handles the first tile. The
 * thumbnail comes from the first media when the item has medias, otherwise from the item's own
 * thumbnail URL. openPhotoViewer() is shared by all tiles and picks between a media list viewer
 * and a single original image viewer.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class FeedItemPictureCell extends FeedItemCell {
    protected static final String ALBUM = "http://album/";
    protected RelativeLayout rlInfo;
    protected ImagePictoView wivPicture;
    /**
     * Listener and URL of the first tile's latest load, kept apart from the shared
     * imageLoaderListener and currentImageUrl because subclasses overwrite those with their own
     * tiles' values.
     */
    private ImageLoader.ImageLoaderListener picture1LoaderListener;
    private String picture1ImageUrl;

    public FeedItemPictureCell(final BaseActivity activity, int resource, LayoutInflater inflater, ViewGroup viewGroup, ImageModel imageModel, FeedInfo feedInfo) {
        super(activity, resource, inflater, viewGroup, imageModel, feedInfo);
        // Calls init() after the parent constructor has set up the cell view, which getCellView()
        // reads for the lookups.
        init();
    }

    public FeedItemPictureCell(final BaseActivity activity, LayoutInflater inflater, ViewGroup viewGroup, ImageModel imageModel, FeedInfo feedInfo) {
        this(activity, R.layout.feed_item_picture_cell, inflater, viewGroup, imageModel, feedInfo);
    }

    /**
     * Overridable lookup of this level's views; subclasses call super.init() so all earlier tiles
     * are found before their own.
     */
    protected void init() {
        wivPicture = (ImagePictoView) getCellView().findViewById(R.id.wivPicture);
        rlInfo = (RelativeLayout) getCellView().findViewById(R.id.rlInfo);
    }

    @Override
    public void bind(final FeedItem feedItem) {
        super.bind(feedItem);

        rlInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Tapping the info area opens the viewer at the first media, index 0.
            	openPhotoViewer(0, feedItem);
            }
        });

        wivPicture.displayPicto();

        // Cleared before choosing a source, so an item with neither medias nor a thumbnail URL
        // shows an empty tile rather than the previous item's image.
        wivPicture.setImageDrawable(null);
        // Medias take priority: an item with three medias loads medias[0].getThumbnailUrl() here
        // and ignores its own thumbnail URL.
        if (feedItem.getMedias() != null && !feedItem.getMedias().isEmpty()) {
            ImageLoader.ImageLoaderListener feedItemImageLoaderListener = new ImageLoader.ImageLoaderListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFinished(BitmapDrawable bitmapDrawable) {
                    wivPicture.setImageDrawable(bitmapDrawable);
                }
            };

            // Removes the listener from this tile's previous load before registering a new one;
            // the same step is repeated in the fallback branch below.
            if (picture1LoaderListener != null && picture1ImageUrl != null) {
                ImageLoader.getInstance().removeListener(picture1ImageUrl, getActivity(), picture1LoaderListener);
            }
            imageLoaderListener = feedItemImageLoaderListener;
            currentImageUrl = feedItem.getMedias().get(0).getThumbnailUrl();
            picture1LoaderListener = feedItemImageLoaderListener;
            picture1ImageUrl = currentImageUrl;
            ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);
        } else if (!TextUtils.isEmpty(feedItem.getThumbnailUrl())) {
            ImageLoader.ImageLoaderListener feedItemImageLoaderListener = new ImageLoader.ImageLoaderListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFinished(BitmapDrawable bitmapDrawable) {
                    wivPicture.setImageDrawable(bitmapDrawable);
                }
            };

            if (picture1LoaderListener != null && picture1ImageUrl != null) {
                ImageLoader.getInstance().removeListener(picture1ImageUrl, getActivity(), picture1LoaderListener);
            }
            imageLoaderListener = feedItemImageLoaderListener;
            currentImageUrl = feedItem.getThumbnailUrl();
            picture1LoaderListener = feedItemImageLoaderListener;
            picture1ImageUrl = currentImageUrl;
            ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);
        }
    }
    
    /**
     * Shared by every tile: position selects which media the viewer starts on, and it only matters
     * when the item has medias.
     */
    protected void openPhotoViewer(int position, final FeedItem feedItem){
    	if (feedItem.getMedias() != null && !feedItem.getMedias().isEmpty()) {
            // For example, a tap on the third tile passes position 2, so the viewer opens on the
            // third media of the list.
            PhotosViewerActivity.openPhotosViewerActivity(feedItem.getMedias(), position, getActivity());
        } else {
            // Without medias the viewer gets the single original URL and the position is dropped.
            PhotosViewerActivity.openPhotosViewerActivity(feedItem.getOriginalUrl(), getActivity());
        }
    }
}
