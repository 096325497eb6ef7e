/*
 * Fetches a page of scoring profiles as a list of ProfileInfoRO and turns it into a ProfileList
 * through ProfileListModel.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileInfoRO;

import java.util.List;

public class GetScoringProfileTask extends BaseTask<ProfileList> {

	private Integer nbResults = null;
	private Integer startIndex = null;
	
	public GetScoringProfileTask(Integer startIndex, Integer nbResults, BaseActivity context) {
		super(context);
		// Unlike the other list tasks, null paging values are not replaced with defaults here;
		// they are passed to the service as given.
		this.startIndex = startIndex;
		this.nbResults = nbResults;
		this.setWorkOnGuest(true);
	}

	@Override
	public ProfileList executeTask() throws Exception {
        List<ProfileInfoRO> profileInfoROs = GalrolixService.getScoringProfile(startIndex, nbResults, LoginModel.getInstance().getSessionId());
		return ProfileListModel.getInstance().getListFromListProfileInfoRO(profileInfoROs);
	}

}
