/*
 * Fetches a page of suggested profiles for the current session and converts the reply into a
 * ProfileList. Paging defaults to 20 results from 0.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileListRO;

public class GetSuggestedProfilesTask extends BaseTask<ProfileList> {

	private Integer nbResults;
	private Integer startIndex;
	
	public GetSuggestedProfilesTask(Integer startIndex, Integer nbResults, BaseActivity context) {
		super(context);
		this.setWorkOnGuest(false);
		if (nbResults == null) {
			this.nbResults = 20;
		} else {
			this.nbResults = nbResults;
		}
		if (startIndex == null) {
			this.startIndex = 0;
		} else {
			this.startIndex = startIndex;
		}
	}

	@Override
	public ProfileList executeTask() throws Exception {
		ProfileListRO profileListRO = GalrolixService.getSuggestedProfiles(startIndex, nbResults, LoginModel.getInstance().getSessionId());
		return ProfileListModel.getInstance().getListFromRO(profileListRO);
	}


	/**
	 * Returns null instead of a key, unlike the owned, subscribed and subscribers list tasks,
	 * which build one from their filters.
	 */
	@Override
	public String buildCacheKey() {
		return null;
	}


}
