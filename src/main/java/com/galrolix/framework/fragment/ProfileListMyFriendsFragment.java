/*
 * Lists the subscribers of a profile, using the logged-in user's own profile when none is given.
 * After the parent's init, init() forces the subscription filter to YES and the subscribe type to
 * subscribers, whatever the Bundle held.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;

import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.LoginModel;

public class ProfileListMyFriendsFragment extends ProfileListSubscribeFragment{
	@Override
	public void init() {
		super.init();
		subscriptionStatusFilter = SubscriptionStatus.YES;
		subscribeStatus = FIELD_SUBSCRIBERS;
		// A null or 0 id means no profile was given. The id then falls back to the logged-in
		// profile, and stays unchanged when nobody is logged in.
		if((profileId == null) || (profileId.longValue()==0)){
			if(LoginModel.getInstance().getMyProfile() != null){
				profileId = LoginModel.getInstance().getMyProfile().getProfileId();
			}
		}
	}
	
	
	public static ProfileListMyFriendsFragment createFragment(Long profileID , Boolean forceTalk) {
		ProfileListMyFriendsFragment fragment = new ProfileListMyFriendsFragment();
		fragment.setParameter(createParameter(profileID,forceTalk));
		return fragment;
	}
	
	/**
	 * Stores no list key. forceTalk is unboxed here, so it must not be null.
	 */
	public static Bundle createParameter(Long profileId, Boolean forceTalk) {
		return ProfileListFragment.createParameter(null,profileId,forceTalk.booleanValue(), 
				SubscriptionStatus.YES, FIELD_SUBSCRIBERS);
	}
}
