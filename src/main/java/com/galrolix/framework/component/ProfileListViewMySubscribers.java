/*
 * Shows the logged-in user's own subscribers. It passes a null profile id to the subscribers view
 * and then fills profileId from the login state. This happens once in the constructor and again
 * each time a list task is built. A guest or logged-out user leaves profileId as it was.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;

/**
 * Profile list view show the list of subscribers
 */
public class ProfileListViewMySubscribers extends ProfileListViewSubscribers {

	public ProfileListViewMySubscribers(boolean displaySections, FriendshipRO.SubscriptionStatusRO subscriptionStatus, String profileTypeKey, Long parentId, SubscriptionModel.SortField sortField, SlidePagerFragment baseFragment) {
		super(null, displaySections, subscriptionStatus, profileTypeKey, parentId, sortField, baseFragment);        
		// workOnGuest is turned off, so this view is not meant to run for guest sessions.
		workOnGuest = false;
		emptyText = Resources.StringResources.PROFILE_LIST_MY_SUBSCRIBERS_EMPTY_TEXT;
		if (LoginModel.getInstance().isLogged() && !LoginModel.getInstance().isGuest()) {
			// Long.parseLong throws NumberFormatException if the stored profile id is null or not
			// numeric.
			profileId = Long.parseLong(LoginModel.getInstance().getProfileId());
		}
	}
	
	public ProfileListViewMySubscribers(String profileTypeKey, boolean displaySections, SlidePagerFragment baseFragment) {
		// The defaults are status YES, no parent filter and sorting by display name.
		this(displaySections, FriendshipRO.SubscriptionStatusRO.YES, profileTypeKey, null, SubscriptionModel.SortField.DISPLAY_NAME, baseFragment);
	}
	
	public ProfileListViewMySubscribers(boolean displaySections, SlidePagerFragment baseFragment) {
		this(null, displaySections, baseFragment);
	}
	
	@Override
	public BaseTask<ProfileList> getProfileListTask() {
		if (LoginModel.getInstance().isLogged() && !LoginModel.getInstance().isGuest()) {
			// The id is read again here so that a login made after the view was built still yields
			// that user's list.
			profileId = Long.parseLong(LoginModel.getInstance().getProfileId());
		}		
		return super.getProfileListTask();
	}
}
