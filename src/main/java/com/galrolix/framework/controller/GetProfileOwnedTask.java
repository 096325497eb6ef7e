/*
 * Fetches a page of the profiles owned by one profile, optionally narrowed by profile type and
 * parent, and returns it as a ProfileList. Paging defaults to 20 results from 0, and the backup
 * cache starts off. If a caller turns the cache on with setAllowBackupCache before the task runs,
 * executeTask also stores the first page through ProfileListModel under the key from
 * buildCacheKey.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileListRO;

public class GetProfileOwnedTask extends BaseTask<ProfileList> {

	private boolean displaySections;
	private String profileTypeKey;
	private Long id;
	private Integer nbResults;
	private Integer startIndex;
	private Long parentId;
	private boolean allowBackupCache;
	
	public GetProfileOwnedTask(Long id, boolean displaySections, String profileTypeKey, Long parentId, Integer startIndex, Integer nbResults, BaseActivity context) {
		super(context);
		this.id = id;
		this.displaySections = displaySections;
		this.profileTypeKey = profileTypeKey;
		this.parentId = parentId;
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
		// A null id returns null without calling the service.
		if (id == null) {
			return null;
		}
		profileListRO = GalrolixService.getProfileOwned(id, displaySections, profileTypeKey, parentId, startIndex , nbResults, LoginModel.getInstance().getSessionId());
		// Only the first page (start 0) is stored. A null reply is replaced by an empty
		// ProfileListRO so there is still an object to key and store, and its updated value is
		// cleared first.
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
		// Paging is not part of the key. For example, id 5, sections true, type event and no
		// parent give list-owned-id:5-displaySections:true-profileTypeKey:event-parentId:null.
		String idPart = "-id:" + this.id;
		String displaySectionsPart = "-displaySections:" + this.displaySections;
		String profileTypeKeyPart = "-profileTypeKey:" + this.profileTypeKey;
		String parentIdPart = "-parentId:" + this.parentId;
		String cacheKey = "list-owned" + idPart + displaySectionsPart + profileTypeKeyPart + parentIdPart;
		return cacheKey;
	}
	
	public boolean isAllowBackupCache() {
		return allowBackupCache;
	}

	public void setAllowBackupCache(boolean allowBackupCache) {
		this.allowBackupCache = allowBackupCache;
	}
}
