/*
 * Shows a feed item's text and a thumbnail loaded asynchronously, with a default drawable shown
 * while the image loads. Each bind detaches the previous image listener before loading, so a
 * reused cell does not keep its old request attached.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class FeedItemFunctionCell extends FeedItemCell {

    WebImageView wivFunction;
    TextView tvText;

    public FeedItemFunctionCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo) {
        super(activity, R.layout.feed_item_function_cell, inflater, parent, imageModel, feedInfo);
        wivFunction = (WebImageView) getCellView().findViewById(R.id.wivFunction);
        tvText = (TextView) getCellView().findViewById(R.id.tvText);
    }

    @Override
    public void bind(final FeedItem feedItem) {
        super.bind(feedItem);
        tvText.setText(feedItem.getContent());
        wivFunction.setImageDrawable(null);

        // A fresh listener per bind. It applies the bitmap only if it is still the cell's current
        // listener, so a late result for an item the cell no longer shows is ignored.
        listener = new ImageLoader.ImageLoaderListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                if (listener == this) {
                    wivFunction.setImageDrawable(bitmapDrawable);
                }
            }

        };
        wivFunction.setImageDrawable(Resources.DrawableResources.FUNCTION_DEFAULT());
        // The previous listener is removed from the previous URL before the fields are replaced
        // and the new load starts.
        if (imageLoaderListener != null && currentImageUrl != null) {
            ImageLoader.getInstance().removeListener(currentImageUrl, getActivity(), imageLoaderListener);
        }
        imageLoaderListener = listener;
        currentImageUrl = feedItem.getThumbnailUrl();
        ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);
    }
}
