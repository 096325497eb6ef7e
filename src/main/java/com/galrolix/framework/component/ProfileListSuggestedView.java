/*
 * Feeds the inherited profile list view with suggested profiles, creating a new fetch task for the
 * current page on each request. It also supplies the screen name reported to analytics.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetSuggestedProfilesTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.vo.ProfileList;

public class ProfileListSuggestedView extends ProfileListView {

	public ProfileListSuggestedView(final SlidePagerFragment baseFragment) {
		super(baseFragment, true);
	}
	
	@Override
	public void load() throws Exception {
		super.load();
	}
	
	@Override
	public BaseTask<ProfileList> getProfileListTask() {
		// A new task is created on each call, using whatever startIndex and nbResult the parent
		// holds at that moment, so paging state stays in ProfileListView.
		return new GetSuggestedProfilesTask(startIndex, nbResult, getActivity());
	}
	
	@Override
	public String getGoogleAnalyticName() {
		return "Suggested pages";
	}

}
