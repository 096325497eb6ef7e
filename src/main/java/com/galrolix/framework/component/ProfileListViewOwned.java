package com.galrolix.framework.component;

import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetProfileOwnedTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.vo.ProfileList;

/**
 * Profile list view show the list of owned profiles
 */
public class ProfileListViewOwned extends ProfileListView {
	/** Profile id parameter */
	protected Long profileId;
	/** Display the classify profile or not */
	private boolean displaySections;
	/** Filter on profile type key when i set it */
	private String profileTypeKey;
	/** parent profile filter */
	private Long parentId;
	
	/**
	 * Constructor.
	 * 
	 * @param profileId Id to get owned profiles of
	 * @param displaySections true if classify profile, false otherwise
	 */
	public ProfileListViewOwned(Long profileId, boolean displaySections, String profileTypeKey, Long parentId, SlidePagerFragment baseFragment) {
		super(baseFragment, true);
		this.profileId = profileId;
		this.displaySections = displaySections;
		this.profileTypeKey = profileTypeKey;
		this.parentId = parentId;
	}
	
	public ProfileListViewOwned(Long profileId, String profileTypeKey, boolean displaySections, SlidePagerFragment baseFragment) {
		this(profileId, displaySections, profileTypeKey, null, baseFragment);
	}

	/* (non-Javadoc)
	 * @see com.galrolix.framework.component.ProfileListView#getProfileListTask()
	 */
	@Override
	public BaseTask<ProfileList> getProfileListTask() {
		// Paging uses the inherited startIndex and nbResult, so each call builds a fresh task for
		// the current page.
		GetProfileOwnedTask getProfileOwnedTask =  new GetProfileOwnedTask(profileId, displaySections, profileTypeKey, parentId, startIndex, nbResult, fragment.getBaseActivity());
		// Every task copies the view's backup-cache setting, because a new task is built per
		// request.
		getProfileOwnedTask.setAllowBackupCache(isAllowBackupCache());		
		return getProfileOwnedTask;
	}

}
