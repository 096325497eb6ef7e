/*
 * A quick-access score item showing how many profiles the bound profile is subscribed to, with a
 * hook for counting only one profile type. getProfileTypeKey returns null here, so the count comes
 * from getSubscribedUsersCount. A subclass that returns a key switches the count to
 * getSubscribedCount for that key and also passes the key to the list fragment. getScore and
 * getTitle cache the count in followingsCount, and a tap opens the subscription list only when
 * that count is above zero. The list uses a my-followings title when the profile belongs to the
 * logged-in user.
 */
package com.galrolix.framework.component.quickaccess;

import android.content.Context;
import android.util.AttributeSet;

import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.ProfileListSubscribeFragment;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class QuickItemAccessFollowing extends QuickItemAccessScore {

    /**
     * This is protected so subclasses can read it; it holds the value from the last getScore or
     * getTitle call.
     */
    protected int followingsCount = 0;

    public QuickItemAccessFollowing(Context context, AttributeSet attrs, boolean isRounded) {
	super(context, attrs, isRounded);
    }

    public QuickItemAccessFollowing(Context context) {
	this(context, false);
    }

    public QuickItemAccessFollowing(Context context, boolean isRounded) {
	this(context, null, isRounded);
    }

    @Override
    protected String getScore() {
	followingsCount = getFollowingsCount();
	return Integer.toString(followingsCount);
    }

    @Override
    protected void onClickAction() {
	// The zero-count guard and the own-profile title rule work the same way as in the follower
	// item.
	if (followingsCount > 0) {
	    // Instanciation du fragment
	    String titleNavigation;
	    if (!LoginModel.getInstance().isGuest() && LoginModel.getInstance().getProfileId() != null
		    && profile.getProfileId().equals(Long.valueOf(LoginModel.getInstance().getProfileId()))) {
		titleNavigation = getTitleNavigationForMyProfile();
	    } else {
		titleNavigation = getTitle();
	    }
	    // The type key, which is null in this class, is the first fragment argument, and the
	    // string argument here is subscribers where the follower item passes subscribed.
	    ProfileListSubscribeFragment fragment = ProfileListSubscribeFragment.createFragment(getProfileTypeKey(),
	            profile.getProfileId(), false, SubscriptionStatus.YES, "subscribers", null,
	            true, false, NavigationConfiguration.TypeNavigationConfiguration.NONE.toString(), titleNavigation);
	    Util.getCurrentBaseActivity().showFragment(fragment, true, true);
	}
    }

    @Override
    protected boolean isVisible() {
	return profile != null && getFollowingsCount() != null;
    }

    @Override
    protected String getTitle() {
        followingsCount = getFollowingsCount();
	// The title is singular for 0 or 1 and plural from 2.
	return (followingsCount > 1) ? Resources.StringResources.FOLLOWINGS : Resources.StringResources.FOLLOWING;
    }

    protected String getTitleNavigationForMyProfile() {
    	    return Resources.StringResources.MY_FOLLOWINGS;
    }

    protected Integer getFollowingsCount() {
    	// With a key, Integer.valueOf always yields a non-null value, so isVisible then depends
    	// only on the profile. Without a key, the users count can be null, and a null count hides
    	// the item.
    	return getProfileTypeKey() == null ? profile.getSubscribedUsersCount() : Integer.valueOf(profile.getSubscribedCount(getProfileTypeKey()));
    }

    /**
     * Returning null selects the subscribed users count; an override that returns a key changes
     * both the count and the fragment's first argument.
     */
    protected String getProfileTypeKey() {
	return null;
    }
    
    @Override
    protected GoogleAnalyticsModel.Event getGAIEvent() {
        return null;
    }

}
