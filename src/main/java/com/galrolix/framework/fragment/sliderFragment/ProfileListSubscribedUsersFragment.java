/*
 * A slide-pager screen with one untitled page holding a ProfileListViewSubscribed for the user
 * profile type and a given profile id. init() takes the id from the fragment parameter, load()
 * fetches that profile, and bind() puts its display name in the navigation bar.
 */
package com.galrolix.framework.fragment.sliderFragment;

import com.galrolix.framework.component.ProfileListViewSubscribed;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;

import java.util.ArrayList;
import java.util.List;

public class ProfileListSubscribedUsersFragment extends SlidePagerFragment {
	
	//containt for fragment parameter
	protected Long profileId;
	
	protected Profile profile;
	
	@Override
	public void init() {
		// The parameter must be a Long or null; any other type fails this cast with a
		// ClassCastException.
		profileId = (Long) getParameter();
		super.init();
	}
	
	@Override
	public void load() throws Exception {
		super.load();
		profile = ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromIdTask(profileId, getBaseActivity()).execute());
	}
	
	@Override
	public void bind() {
		super.bind();
		// If load() produced no profile, the navigation bar title is left unchanged.
		if(profile != null)
			getBaseActivity().setNavigationBarTitle(profile.getDisplayName());
	}
	
	@Override
	protected List<PageElement> getPageElements() {
		List<PageElement> pages = new ArrayList<PageElement>();
		pages.add(new PageElement(null, new ProfileListViewSubscribed(profileId, GalrolixApp.PROFILE_TYPE_USER, true, this)));
		return pages;
	}
}
