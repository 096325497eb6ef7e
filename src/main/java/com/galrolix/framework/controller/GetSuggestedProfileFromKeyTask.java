/*
 * Asks the service for profiles suggested for a profile type key, given the current time and, if
 * one is known, the device location, and returns them as a ProfileList.
 */
package com.galrolix.framework.controller;

import android.location.Location;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileListRO;
import com.galrolix.framework.utils.LocationService;

import java.util.Date;

public class GetSuggestedProfileFromKeyTask extends BaseTask<ProfileList> {

	private final String profileTypeKey;
	
	public GetSuggestedProfileFromKeyTask(BaseActivity baseActivity, String profileTypeKey) {
		super(baseActivity);
		this.profileTypeKey = profileTypeKey;
        this.setProgressVisible(false);
        this.setLoadingVisible(true);
        this.setWorkOnGuest(true);
        this.setWorkWithoutZone(true);
	}

	@Override
	public ProfileList executeTask() throws Exception {
        // The time sent is taken when the task runs, not when it is built.
        Date now = new Date();
        Double latitude = null;
        Double longitude = null;
        // Latitude and longitude are sent only together. When LocationService has no current
        // location, both stay null and the request goes out without a position.
        Location location = LocationService.getInstance().getCurrentLocation();
        if (location != null) {
        	latitude = location.getLatitude();
        	longitude = location.getLongitude();
        }
        ProfileListRO profileListRO = GalrolixService.getSuggestedProfiles(profileTypeKey, now, latitude, longitude, LoginModel.getInstance().getSessionId());
        return ProfileListModel.getInstance().getListFromRO(profileListRO);
	}


}
