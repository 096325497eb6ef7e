/*
 * Shows one article item of a feed with its text, an optional thumbnail and a video badge, on top
 * of the date header handled by FeedItemCell. bind picks the text, starts an asynchronous
 * thumbnail load through the shared ImageLoader, sets the badge, and forwards taps on the image
 * and badge to the wrapper. The wrapper opens an ArticleViewerFragment for the item when the cell
 * belongs to a FeedItemAdapter. The listener and imageLoaderListener fields read here are kept by
 * the base cell across binds.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.fragment.ArticleViewerFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class FeedItemArticleCell extends FeedItemCell{
    private GalrolixTextView tvText;
    private ImagePictoView ivImg;
    private PictoView pictoVideo;
    private RelativeLayout rlWrapper;
    
    /**
     * Static because it is evaluated as an argument to super(...), before the instance exists; the
     * returned layout fills the stub of the base cell.
     */
    private static int getLayoutId() {
    	return R.layout.feed_item_article_cell;
    }

    public FeedItemArticleCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo) {
        super(activity, getLayoutId(), inflater, parent, imageModel, feedInfo);
        // These views come from the article layout that FeedItemCell has already inflated into its
        // stub, so the lookups have to follow super().
        tvText = (GalrolixTextView) getCellView().findViewById(R.id.tvText);
        ivImg = (ImagePictoView) getCellView().findViewById(R.id.ivImg);
        pictoVideo = (PictoView) getCellView().findViewById(R.id.pictoVideo);
        rlWrapper = (RelativeLayout) getCellView().findViewById(R.id.rlWrapper);
    }

    @Override
    public void bind(final FeedItem feedItem) {
    	// Runs first so the date header is set for the new item before the article views.
    	super.bind(feedItem);
    	
        String title = feedItem.getTitle();
        // Falls back to the content when the title is null or empty; a title of "" therefore shows
        // the content.
        if (title != null && !title.isEmpty()){
        	tvText.setText(title);
        }
        else tvText.setText(feedItem.getContent());

        if(feedItem.getThumbnailUrl2() != null){
            ivImg.displayPicto();

            // A fresh listener is made on each bind and kept in listener; the identity check in
            // onFinished drops results that arrive after the cell has been bound again.
            listener = new ImageLoader.ImageLoaderListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFinished(BitmapDrawable bitmapDrawable) {
					if(listener == this) {
						ivImg.setImageDrawable(bitmapDrawable);
					}
				}
			};
			// Clears the old bitmap at once so a reused cell does not show the previous item's
			// picture while the new one loads.
			ivImg.setImageDrawable(null);
			if(imageLoaderListener != null) {
				ImageLoader.getInstance().removeListener(feedItem.getThumbnailUrl2(), getActivity(), imageLoaderListener);
				imageLoaderListener = listener;
			}
			ImageLoader.getInstance().load(feedItem.getThumbnailUrl2(), getActivity(), listener);
        } else {
            // Clearing listener makes any load still running for an earlier bind fail the identity
            // check, so its bitmap is not applied.
            listener = null;
            ivImg.setImageDrawable(null);
        }
		// The badge is shown only for a video item; for a picture-only item the image still
		// forwards its clicks to the wrapper.
		if(!feedItem.hasPicture() && !feedItem.hasVideo()) {
			pictoVideo.setVisibility(View.GONE);
		} else  {
			if(feedItem.hasVideo()) {
				pictoVideo.setVisibility(View.VISIBLE);
				pictoVideo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rlWrapper.performClick();
					}
				});
				ivImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rlWrapper.performClick();
					}
				});
			} else {
				pictoVideo.setVisibility(View.GONE);
				ivImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rlWrapper.performClick();
					}
				});
			}
		}
		// Every tap on the image or the badge reaches this handler through performClick, so
		// opening the article is handled in one place.
		rlWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Under any other adapter the tap does nothing.
				if(getAdapter() instanceof FeedItemAdapter) {
					ArticleViewerFragment fragment = ArticleViewerFragment.createFragment(null,
							FeedItemArticleCell.this.feedInfo.getKey(), feedItem.getFeedId(),
							FeedItemArticleCell.this.feedInfo.getRelatedArticlesCategoryProfileTypeKey());
					BaseActivity.showActivity(getActivity(),
							fragment, false, false, true);
				}
			}
		});
    }
}
