/*
 * A quick-access score item showing the profile's media count and reporting the
 * ClickAlbumWithProfileType event. getScore and getTitle refresh the cached photosCount. A tap
 * opens the profile's album fragment only when that count is above zero.
 */
package com.galrolix.framework.component.quickaccess;

import android.content.Context;
import android.util.AttributeSet;

import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class QuickItemAccessPhoto extends QuickItemAccessScore {

    /**
     * This is set from getMediasCount by getScore and getTitle, and onClickAction reads this
     * cached value.
     */
    private int photosCount = 0;

    public QuickItemAccessPhoto(Context context, AttributeSet attrs, boolean isRounded) {
        super(context, attrs, isRounded);
    }

    public QuickItemAccessPhoto(Context context) {
        this(context, false);
    }

    public QuickItemAccessPhoto(Context context, boolean isRounded) {
        this(context, null, isRounded);
    }

    @Override
    protected String getScore() {
        photosCount = getPhotosCount();
        return Integer.toString(photosCount);
    }

    @Override
    protected void onClickAction() {
        // A count of zero opens nothing, and so does a count not yet refreshed by getScore or
        // getTitle.
        if (photosCount > 0) {
            AlbumFragment pafrag = AlbumFragment.createFragment(profile.getProfileId());
            Util.getCurrentBaseActivity().showFragment(pafrag, true, true);
        }
    }

    @Override
    protected boolean isVisible() {
        // The item is visible for any non-null profile; the media count itself is not checked
        // here.
        return profile != null;
    }

    @Override
    protected String getTitle() {
        photosCount = getPhotosCount();
        // The title is singular for 0 or 1 media and plural from 2; for example, 3 gives PHOTOS.
        return (photosCount > 1) ? Resources.StringResources.PHOTOS : Resources.StringResources.PHOTO;
    }

    private Integer getPhotosCount() {
        return profile.getMediasCount();
    }

    @Override
    protected GoogleAnalyticsModel.Event getGAIEvent() {
        return GoogleAnalyticsModel.Event.ClickAlbumWithProfileType;
    }

}
