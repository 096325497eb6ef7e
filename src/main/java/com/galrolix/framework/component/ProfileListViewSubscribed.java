package com.galrolix.framework.component;

import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetProfileSubscribedTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.ro.FriendshipRO;

/**
 * Profile list view show the list of subscriptions
 */
public class ProfileListViewSubscribed extends ProfileListView {
	/** Profile id parameter */
	protected Long profileId;	
	/** Display the classify profile or not */
	private boolean displaySections;
	/** Filter on subscription key when I set it */
	private FriendshipRO.SubscriptionStatusRO subscriptionStatus;
	/** Filter on profile type key when i set it */
	private String profileTypeKey;
	/** parent profile filter */
	private Long parentId;
	private SubscriptionModel.SortField sortField;
	
	/**
	 * Constructor.
	 * 
	 * @param profileId Id to get subscribed of
	 * @param displaySections true if classify profile, false otherwise
	 */
	public ProfileListViewSubscribed(Long profileId, boolean displaySections, FriendshipRO.SubscriptionStatusRO subscriptionStatus, String profileTypeKey, Long parentId, SlidePagerFragment baseFragment) {
		// Without an explicit sort field, results are ordered by display name.
		this(profileId, displaySections, subscriptionStatus, profileTypeKey, parentId, SubscriptionModel.SortField.DISPLAY_NAME, baseFragment);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param profileId Id to get subscribed of
	 * @param displaySections true if classify profile, false otherwise
	 */
	public ProfileListViewSubscribed(Long profileId, boolean displaySections, FriendshipRO.SubscriptionStatusRO subscriptionStatus, String profileTypeKey, Long parentId, SubscriptionModel.SortField sortField, SlidePagerFragment baseFragment) {
		super(baseFragment, true);
		this.sortField = sortField;
		this.profileId = profileId;
		this.displaySections = displaySections;
		this.subscriptionStatus = subscriptionStatus;
		this.profileTypeKey = profileTypeKey;
		this.parentId = parentId;
	}
	
	public ProfileListViewSubscribed(Long profileId, String profileTypeKey, boolean displaySections, SlidePagerFragment baseFragment) {
		// Defaults to subscriptions with status YES and no parent filter.
		this(profileId, displaySections, FriendshipRO.SubscriptionStatusRO.YES, profileTypeKey, null, baseFragment);
	}
	
	public ProfileListViewSubscribed(Long profileId, boolean displaySections, SlidePagerFragment baseFragment) {
		this(profileId, null, displaySections, baseFragment);
	}	

	/* (non-Javadoc)
	 * @see com.galrolix.framework.component.ProfileListView#getProfileListTask()
	 */
	@Override
	public BaseTask<ProfileList> getProfileListTask() {
		// The fragment must be non-null here, since its base activity is read for every fetch.
		GetProfileSubscribedTask getProfileSubscribedTask = new GetProfileSubscribedTask(profileId, displaySections, subscriptionStatus, profileTypeKey, parentId, startIndex, nbResult, sortField, fragment.getBaseActivity());
		getProfileSubscribedTask.setAllowBackupCache(isAllowBackupCache());		
		return getProfileSubscribedTask;
	}

}
