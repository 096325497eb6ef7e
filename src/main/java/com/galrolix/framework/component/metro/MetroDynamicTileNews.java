/*
 * Shows the newest article on a tile. bind starts a GetFeedsTask in the background; on success the
 * first item's title goes into the text view and its thumbnail into the picto view. lastFeedId
 * remembers which item's image is on screen, so a rebind reloads the image only when a different
 * item comes first. A click opens a new instance of the fragment class from getFragmentClass.
 * Subclasses can change that fragment and the number of results requested.
 */
package com.galrolix.framework.component.metro;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.GetFeedsTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.FeedsFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.List;

public class MetroDynamicTileNews extends MetroDynamicTile {

    /**
     * Id of the item whose thumbnail is shown, 0 until an image first arrives; it is written only
     * in the image callback.
     */
    protected Long lastFeedId;

    public MetroDynamicTileNews(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastFeedId = 0L;
    }

    public MetroDynamicTileNews(Context context) {
        this(context, null);
    }

    @Override
    public void bind() {
        super.bind();

        showFirstFeed();
    }

    protected void showFirstFeed() {
        final FeedInfo feedInfo = new FeedInfo();
        feedInfo.setLoadComment(false);
        feedInfo.setIsGroup(false);
        feedInfo.setPost(false);
        feedInfo.setAllZones(false);
        feedInfo.setSubscribers(false);
        feedInfo.setPostKeys(GalrolixApp.POST_TYPE_ARTICLE);
        feedInfo.setExcludedPublic(false);
        // buildKey receives the configured feedInfo, so every setter above must run before this
        // line.
        feedInfo.setKey(FeedModel.buildKey("v2-tile-article", feedInfo));

        new GetFeedsTask(
                true,
                false,
                feedInfo,
                Util.getCurrentBaseActivity(),
                getNbResult()).executeAsync(new Task.ITaskListener<List<FeedItem>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<FeedItem> result) {
                // If no item is picked, the tile keeps its previous title and image.
                FeedItem feedItem = FeedModel.getInstance().getFirstFeedItem(result, null);
                if(feedItem != null) {
                    final Long feedId = feedItem.getFeedId();
                    String url = feedItem.getThumbnailUrl();
                    // Skips the load when there is no thumbnail or the same item is already shown.
                    // With lastFeedId 42 and a first item with id 42, the image is left alone, but
                    // the title below is still set.
                    if(!StringTools.stringIsEmpty(url) && feedId.longValue() != lastFeedId.longValue()) {
                        ImageLoader.getInstance().load(url, Util.getCurrentActivity(), new ImageLoader.ImageLoaderListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinished(BitmapDrawable bitmapDrawable) {
                                imagePictoView.setImageDrawable(bitmapDrawable);
                                // The id is updated only once the drawable arrives, so a rebind
                                // while a load is still pending requests the image again.
                                lastFeedId = feedId;
                            }
                        });
                    }

                    galrolixTextView.setText(feedItem.getTitle());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void onClick(View v) {
        BaseFragment<?> fragment = null;

        // newInstance needs an accessible no-argument constructor on the fragment class. If it
        // fails, the stack trace is printed and nothing opens.
        try {
            fragment = getFragmentClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if(fragment != null) {
            BaseActivity.showActivity(Util.getCurrentActivity(), fragment, false, false);
        }
    }


    protected Class<? extends BaseFragment<?>> getFragmentClass() {
        return FeedsFragment.class;
    }

    /**
     * One result by default; subclasses override this to fetch more.
     */
    protected Long getNbResult() {
        return new Long(1L);
    }
}
