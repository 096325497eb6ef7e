/*
 * Lists the profiles the signed-in user is subscribed to by passing through to
 * ProfileListViewSubscribed with a null first argument. The profile id is then filled from the
 * login state, but only for a logged-in user who is not a guest.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;

public class ProfileListViewMySubscribed extends ProfileListViewSubscribed {
	
	public ProfileListViewMySubscribed(String profileTypeKey, boolean displaySection, SlidePagerFragment baseFragment) {
		// Defaults to a subscription status of YES and no parent filter.
		this(displaySection, FriendshipRO.SubscriptionStatusRO.YES, profileTypeKey, null, baseFragment);
	}

	public ProfileListViewMySubscribed(boolean displaySection, SlidePagerFragment baseFragment) {
		// No profile type filter.
		this(null, displaySection, baseFragment);
	}

	public ProfileListViewMySubscribed(boolean displaySection, FriendshipRO.SubscriptionStatusRO subscriptionStatus, String profileTypeKey , Long parentId, SlidePagerFragment baseFragment) {
		super(null, displaySection, subscriptionStatus, profileTypeKey, parentId, baseFragment);
		this.emptyText = Resources.StringResources.PROFILE_LIST_MY_SUBSCRIBED_EMPTY_TEXT;

		// Parses the stored profile id string; a non-numeric value makes Long.parseLong throw
		// NumberFormatException out of the constructor.
		if (LoginModel.getInstance().isLogged() && !LoginModel.getInstance().isGuest())
			this.profileId = Long.parseLong(LoginModel.getInstance().getProfileId());
	}
	
}
