/*
 * Loads one page of a parent profile's child profiles from the service and converts the result to
 * a ProfileList. The short constructor leaves paging to the defaults set by the long one.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileListRO;

public class GetChildrenProfilesTask extends BaseTask<ProfileList> {
	private Long profileId;
	private Boolean displaySections;
	private String profileTypeKey;
	private Integer startIndex;
	private Integer nbResults;

	public GetChildrenProfilesTask(BaseActivity activity, Long parentProfileId, String profileTypeKey, Boolean displaySections) {
		this(activity, parentProfileId, profileTypeKey, displaySections, null, null);
	}

	public GetChildrenProfilesTask(BaseActivity activity, Long parentProfileId, String profileTypeKey, Boolean displaySections, Integer startIndex, Integer nbResults) {
		super(activity);
		this.setWorkOnGuest(true);
		profileId = parentProfileId;
		this.profileTypeKey = profileTypeKey;
		// Null arguments fall back to defaults: sections off, start index 0 and 20 results per
		// page. The short constructor therefore requests items 0 to 19.
		if (displaySections == null) {
			this.displaySections = Boolean.FALSE;
		} else {
			this.displaySections = displaySections;
		}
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
	public ProfileList executeTask () throws Exception {
		ProfileList resultList = null;
		// Without a parent id no request is made and the task returns null.
		if (profileId == null) {
			resultList = null;
		} else {
			// The current session id is sent along with the parent id, type key, section flag and
			// paging values.
			String sessionId = LoginModel.getInstance().getSessionId();
			// récupération des données
			ProfileListRO rolist = GalrolixService.getChildrenProfiles(profileId, displaySections, profileTypeKey, startIndex, nbResults, sessionId);
			resultList = ProfileListModel.getInstance().getListFromRO(rolist);
		}
		return resultList;
	}
}
