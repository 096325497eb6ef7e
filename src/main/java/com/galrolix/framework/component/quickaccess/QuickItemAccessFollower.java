/*
 * A quick-access score item showing how many public subscribers the bound profile has. getScore
 * and getTitle both refresh the cached followersCount from the profile. A tap opens a subscriber
 * list fragment only when that cached count is above zero. When the bound profile is the logged-in
 * user's own, the list gets the my-followers navigation title instead of this item's title.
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

public class QuickItemAccessFollower extends QuickItemAccessScore {
    
    /**
     * This is the value from the last getScore or getTitle call, and onClickAction reads this
     * cached copy rather than asking the profile again.
     */
    private int followersCount = 0;

    public QuickItemAccessFollower(Context context, AttributeSet attrs, boolean isRounded) {
	super(context, attrs, isRounded);
    }

    public QuickItemAccessFollower(Context context) {
	this(context, false);
    }

    public QuickItemAccessFollower(Context context, boolean isRounded) {
	this(context, null, isRounded);
    }

    @Override
    protected String getScore() {
	followersCount = getFollowersCount();
	return Integer.toString(followersCount);
    }

    @Override
    protected void onClickAction() {
	// A count of zero opens nothing, and so does a count never refreshed since construction, which
	// is still 0.
	if (followersCount > 0) {
	    // Instanciation du fragment
	    String titleNavigation;
	    // Guests and a missing login id fall back to the plain title. Otherwise the login id
	    // string is parsed to a Long and compared with the profile id.
	    if (!LoginModel.getInstance().isGuest() && LoginModel.getInstance().getProfileId() != null
		    && profile.getProfileId().equals(Long.valueOf(LoginModel.getInstance().getProfileId()))) {
		titleNavigation = getTitleNavigationForMyProfile();
	    } else {
		titleNavigation = getTitle();
	    }
	    ProfileListSubscribeFragment fragment = ProfileListSubscribeFragment.createFragment(null, profile.getProfileId(), false,
						      SubscriptionStatus.YES, "subscribed", null, true, false,
						      NavigationConfiguration.TypeNavigationConfiguration.NONE.toString(), titleNavigation);
	    Util.getCurrentBaseActivity().showFragment(fragment, true, true);
	}
    }

    @Override
    protected boolean isVisible() {
	// A null profile or a null public subscriber count hides the item.
	return profile != null && getFollowersCount() != null;
    }

    @Override
    protected String getTitle() {
	followersCount = getFollowersCount();
	// The title is singular for 0 or 1 and plural from 2; for example, 1 gives FOLLOWER and 2
	// gives FOLLOWERS.
	return (followersCount > 1) ? Resources.StringResources.FOLLOWERS : Resources.StringResources.FOLLOWER;
    }

    protected String getTitleNavigationForMyProfile() {
	return Resources.StringResources.MY_FOLLOWERS;
    }

    private Integer getFollowersCount() {
	return profile.getPublicSubscribersCount();
    }

    @Override
    protected GoogleAnalyticsModel.Event getGAIEvent() {
        return null;
    }

}
