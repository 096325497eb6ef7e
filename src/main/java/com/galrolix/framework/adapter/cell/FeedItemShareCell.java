/*
 * Fills a shared-link card in a feed with the item's title, description, caption and thumbnail,
 * and makes the card start the item's action when tapped. The constructor looks up the child views
 * once, and bind() is then called for each item shown, so it must reset every view rather than
 * rely on what a previous item left behind. Thumbnail loading shares the listener and URL fields
 * of FeedItemCell, and each callback checks that it is still the latest one before it applies its
 * image.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.FeedActionTask;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class FeedItemShareCell extends FeedItemCell
{

    private RelativeLayout rlGroup;
    private ImageView ivMetadataImage;
    private TextView tvMetadataTitle;
    private TextView tvMetadataDescription;
    private TextView tvMetadataCaption;

    /**
     * The inflated view and its children are looked up once here, so each bind only swaps content
     * and does not search the view tree again.
     */
    public FeedItemShareCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo)
    {
        super(activity, R.layout.feed_item_share_cell, inflater, parent, imageModel, feedInfo);

        rlGroup = (RelativeLayout) getCellView().findViewById(R.id.rlGroup);
        ivMetadataImage = (ImageView) getCellView().findViewById(R.id.ivMetadataImage);
        tvMetadataTitle = (TextView) getCellView().findViewById(R.id.textViewMetadataTitle);
        tvMetadataDescription = (TextView) getCellView().findViewById(R.id.textViewMetadataDescription);
        tvMetadataCaption = (TextView) getCellView().findViewById(R.id.textViewMetadataCaption);
    }

    @Override
    public void bind(final FeedItem feedItem)
    {

        super.bind(feedItem);

        // Each optional text is hidden when its value is null, so a value set by an earlier bind
        // of this cell does not stay visible.
        if (feedItem.getTitle() != null) {
            tvMetadataTitle.setVisibility(View.VISIBLE);
            tvMetadataTitle.setText(feedItem.getTitle());
        }
        else {
            tvMetadataTitle.setVisibility(View.GONE);
        }

        if (feedItem.getContent() != null) {
            tvMetadataDescription.setText(feedItem.getContent());
            tvMetadataDescription.setVisibility(View.VISIBLE);
        }
        else {
            tvMetadataDescription.setVisibility(View.GONE);
        }

        if (feedItem.getDetail() != null) {
            tvMetadataCaption.setText(feedItem.getDetail());
            tvMetadataCaption.setVisibility(View.VISIBLE);
        }
        else {
            tvMetadataCaption.setVisibility(View.GONE);
        }

        if (feedItem.getThumbnailUrl() != null) {
            // The old drawable is cleared first, so the previous thumbnail is not shown while the
            // new one loads.
            ivMetadataImage.setImageDrawable(null);
            listener = new ImageLoader.ImageLoaderListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinished(BitmapDrawable bitmapDrawable) {
                    // Only the listener created by the latest bind may set the image; a load that
                    // finishes after the cell has been bound again finds a newer listener in the
                    // field and is ignored.
                    if(FeedItemShareCell.this.listener == this){
                        ivMetadataImage.setImageDrawable(bitmapDrawable);
                    }
                }
            };
            if(imageLoaderListener != null && currentImageUrl != null){
                ImageLoader.getInstance().removeListener(currentImageUrl, getActivity(),listener);
            }
            // The listener and URL are stored so the next bind can find the load that is still
            // pending.
            imageLoaderListener = listener;
            currentImageUrl = feedItem.getThumbnailUrl();
            ImageLoader.getInstance().load(currentImageUrl, getActivity(),imageLoaderListener);
            ivMetadataImage.setVisibility(View.VISIBLE);
        }
        else {
            ivMetadataImage.setVisibility(View.GONE);
        }

        // A new click listener is set on every bind, so a tap always acts on the item most
        // recently bound here.
        rlGroup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                try {
                    // The feed's next key is built from this item's feed id before the task runs.
                    // The action string is sent with "?false" appended. Any exception is only
                    // printed, so a failed tap does nothing the user can see.
                    feedInfo.setNextKey(FeedFragment.buildKey(feedItem.getFeedId()));
                    new FeedActionTask(feedItem, feedItem.getAction() + "?false", feedItem.getCurrentProfileId(), getActivity()).execute();
                    
                } catch (Exception e) { e.printStackTrace(); }
            }
        });
    }
}
