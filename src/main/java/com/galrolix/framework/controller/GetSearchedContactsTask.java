/*
 * Fetches a page of searched contacts, optionally sectioned and narrowed by profile type, and
 * converts the service reply into a ProfileList. It uses the session id current at run time.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;

public class GetSearchedContactsTask extends BaseTask<ProfileList> {

	private boolean displaySections;
	private String profileTypeKey;
	private Integer nbResults;
	private Integer startIndex;
	
	public GetSearchedContactsTask(boolean displaySections, String profileTypeKey, Integer startIndex, Integer nbResults, BaseActivity context) {
		super(context);
		this.setWorkOnGuest(false);
		this.displaySections = displaySections;
		this.profileTypeKey = profileTypeKey;
        // Null paging falls back to 20 results starting at 0.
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
		String sessionId = LoginModel.getInstance().getSessionId();
		return ProfileListModel.getInstance().getListFromRO(GalrolixService.getSearchedContacts(startIndex, nbResults, displaySections, profileTypeKey, sessionId));
	}

	
}
