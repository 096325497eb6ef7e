package com.galrolix.framework.component;

import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetProfileSubscribersTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.ro.FriendshipRO;

/**
 * Profile list view show the list of subscribers
 */
public class ProfileListViewSubscribers extends ProfileListView {
	/** Profile id parameter */
	protected Long profileId;	
	/** Display the classify profile or not */
	protected boolean displaySections;
	/** Filter on subscription key when I set it */
	protected FriendshipRO.SubscriptionStatusRO subscriptionStatus;
	/** Filter on profile type key when i set it */
	protected String profileTypeKey;
	protected SubscriptionModel.SortField sortField;
	
	/**
	 * Constructor.
	 * 
	 * @param profileId Id to get subscribers of
	 * @param displaySections true if classify profile, false otherwise
	 */
	public ProfileListViewSubscribers(Long profileId, boolean displaySections, FriendshipRO.SubscriptionStatusRO subscriptionStatus, String profileTypeKey, Long parentId, SubscriptionModel.SortField sortField, SlidePagerFragment baseFragment) {
		// The parent id is stored in the inherited field, unlike the subscribed view, which keeps
		// its own.
		super(baseFragment, true);		
		this.profileId = profileId;
		this.displaySections = displaySections;
		this.subscriptionStatus = subscriptionStatus;
		this.profileTypeKey = profileTypeKey;
		this.parentId = parentId;
		this.sortField = sortField;
	}
	
	public ProfileListViewSubscribers(Long profileId, String profileTypeKey, boolean displaySections, SlidePagerFragment baseFragment) {
		// Defaults to status YES, no parent filter and display-name order.
		this(profileId, displaySections, FriendshipRO.SubscriptionStatusRO.YES, profileTypeKey, null, SubscriptionModel.SortField.DISPLAY_NAME, baseFragment);
	}
	
	public ProfileListViewSubscribers(Long profileId, boolean displaySections, SlidePagerFragment baseFragment) {
		this(profileId, null, displaySections, baseFragment);
	}	

	/* (non-Javadoc)
	 * @see com.galrolix.framework.component.ProfileListView#getProfileListTask()
	 */
	@Override
	public BaseTask<ProfileList> getProfileListTask() {
		// The fragment must be non-null here, since its base activity is read for every fetch.
		GetProfileSubscribersTask getProfileSubscribersTask =  new GetProfileSubscribersTask(profileId, displaySections, subscriptionStatus, profileTypeKey, parentId, startIndex, nbResult, sortField, fragment.getBaseActivity());
		getProfileSubscribersTask.setAllowBackupCache(isAllowBackupCache());		
		return getProfileSubscribersTask;
	}

}
