/*
 * Lists suggested profiles for one fixed profile type key and renders them with suggested-profile
 * cells.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.adapter.cell.ProfileSuggestedCell;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetSuggestedProfileFromKeyTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.vo.ProfileList;

/**
 * Profile list view suggested with fixed key
 */
public class ProfileSuggestedListViewKey extends ProfileListView {
	private String profileTypeKey;
	
	public ProfileSuggestedListViewKey(String profileTypeKey, SlidePagerFragment baseFragment) {
		super(baseFragment, false);
		this.profileTypeKey = profileTypeKey;
	}
	
	@Override
	public BaseTask<ProfileList> getProfileListTask() {
		// A new task is built on every call from just the activity and the key, so inherited
		// paging values are not sent.
		return new GetSuggestedProfileFromKeyTask(getActivity(), profileTypeKey);
	}
	
	/**
	 * Overriding the cell class makes each row use ProfileSuggestedCell instead of the list's
	 * default cell.
	 */
	@Override
	public Class<? extends ProfileBaseCell> getProfileBaseCell() {
		return ProfileSuggestedCell.class;
	}
}
