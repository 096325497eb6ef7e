/*
 * Fetches a page of the subscribers of one profile, filtered by subscription status, profile type
 * and parent and sorted by the given field, and returns it as a ProfileList. The constructor
 * defaults paging to 20 results from 0 and leaves the backup cache off. With the cache enabled
 * through setAllowBackupCache, executeTask also stores the first page through ProfileListModel
 * under the key from buildCacheKey. The session id is read from LoginModel when the task runs.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.service.ro.ProfileListRO;

public class GetProfileSubscribersTask extends BaseTask<ProfileList> {

	private boolean displaySections;
	private String profileTypeKey;
	private Long id;
	private FriendshipRO.SubscriptionStatusRO subscriptionStatus;
	private Long parentId;
	private SubscriptionModel.SortField sortField;
	private Integer nbResults;
	private Integer startIndex;
	private boolean allowBackupCache;
	
	public GetProfileSubscribersTask(Long id, boolean displaySections, FriendshipRO.SubscriptionStatusRO subscriptionStatus, String profileTypeKey, Long parentId, Integer startIndex, Integer nbResults, SubscriptionModel.SortField sortField, BaseActivity context) {
		super(context);
		this.id = id;
		this.displaySections = displaySections;
		this.profileTypeKey = profileTypeKey;
		this.subscriptionStatus = subscriptionStatus;
        this.parentId = parentId;
        this.sortField = sortField;
		this.setWorkOnGuest(true);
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
		allowBackupCache = false;
	}

	@Override
	public ProfileList executeTask() throws Exception {
		ProfileListRO profileListRO;
		// A null id returns null without contacting the service.
		if (id == null) {
			return null;
		}
		profileListRO = GalrolixService.getProfileSubscribers(id, displaySections, profileTypeKey, parentId , subscriptionStatus, startIndex , nbResults, sortField, LoginModel.getInstance().getSessionId());
		// Only the first page is stored, and only when the cache is enabled. A null reply is
		// swapped for an empty ProfileListRO so something is stored for the key, and its updated
		// value is set to null before storing.
		if (startIndex == 0 && allowBackupCache) {
			if (profileListRO == null) {
				profileListRO = new com.galrolix.framework.service.ro.ProfileListRO();
			}
			profileListRO.setKey(buildCacheKey());
			profileListRO.setUpdated(null);
			ProfileListModel.getInstance().createListEntityFromRO(profileListRO);
		}
        return ProfileListModel.getInstance().getListFromRO(profileListRO);
	}

	
	@Override
	public String buildCacheKey() {
		// Sort field and paging are not in the key. The prefix list-subscribers keeps these
		// entries apart from the subscribed and owned lists built the same way, e.g.
		// list-subscribers-id:7-displaySections:false-profileTypeKey:null-parentId:3-subscriptionStatus:ACCEPTED.
		String idPart = "-id:" + this.id;
		String displaySectionsPart = "-displaySections:" + this.displaySections;
		String profileTypeKeyPart = "-profileTypeKey:" + this.profileTypeKey;
        String parentIdPart = "-parentId:" + this.parentId;
		String subscriptionStatusPart = "-subscriptionStatus:" + this.subscriptionStatus;
		String cacheKey = "list-subscribers" + idPart + displaySectionsPart + profileTypeKeyPart + parentIdPart + subscriptionStatusPart;
		return cacheKey;
	}

	public boolean isAllowBackupCache() {
		return allowBackupCache;
	}

	public void setAllowBackupCache(boolean allowBackupCache) {
		this.allowBackupCache = allowBackupCache;
	}
	

}
