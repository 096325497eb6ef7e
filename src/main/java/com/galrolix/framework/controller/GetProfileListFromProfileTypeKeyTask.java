/*
 * Fetches one page of a profile list chosen by a profile type key and a set of optional filters,
 * and returns it as a ProfileList. The constructor only stores its arguments, filling in paging
 * defaults when they are missing. executeTask then passes them, with the current session id from
 * LoginModel, to GalrolixService and hands the ProfileListRO it gets back to ProfileListModel for
 * conversion.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileListRO;
import com.galrolix.framework.service.ro.ProfileSearchResultRO;

import java.util.Date;

public class GetProfileListFromProfileTypeKeyTask extends BaseTask<ProfileList> {

	private boolean displaySections;
	private String profileTypeKey;
	private Long locationProfileId;
	private String headerProfileListKey;
	private Integer nbResults;
	private Integer startIndex;
	private String parentProfileListKey;
	private String ownerProfileTypeKey;
	private Long parentId;
	private Long parent2Id;
	private String mySubscribedSubscriberTypeKey;
	private Long subscribedId;
	private Long subscriberId;
	private ProfileSearchResultRO.SortFieldRO sortField;
	private ProfileSearchResultRO.SortOrderRO sortOrder;
	private Date subscribersEventAfter;
	private Date subscribedEventAfter;
	
	public GetProfileListFromProfileTypeKeyTask(String profileTypeKey, String ownerProfileTypeKey, boolean displaySections, String parentProfileListKey, Integer startIndex, Integer nbResults, BaseActivity baseActivity, Long locationProfileId, Long parentId, String headerProfileListKey, Long parent2Id, String mySubscribedSubscriberTypeKey, Long subscribedId, Long subscriberId, ProfileSearchResultRO.SortFieldRO sortField, ProfileSearchResultRO.SortOrderRO sortOrder, Date subscribedEventAfter, Date subscribersEventAfter) {
		super(baseActivity);
		this.profileTypeKey = profileTypeKey;
		this.displaySections = displaySections;
		this.parentProfileListKey = parentProfileListKey;
		this.ownerProfileTypeKey = ownerProfileTypeKey;
		this.locationProfileId = locationProfileId;
		this.parentId = parentId;
		this.headerProfileListKey = headerProfileListKey;
		this.parent2Id = parent2Id;
		this.mySubscribedSubscriberTypeKey = mySubscribedSubscriberTypeKey;
		this.subscribedId = subscribedId;
		this.subscriberId = subscriberId;
		this.sortField = sortField;
		this.sortOrder = sortOrder;
		this.subscribedEventAfter = subscribedEventAfter;
		this.subscribersEventAfter = subscribersEventAfter;
		// A null page size becomes 20 and a null start becomes 0, so the service always gets
		// concrete paging values; for example, null and null ask for entries 0 to 19.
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
		this.setWorkOnGuest(true);
	}

	@Override
	public ProfileList executeTask() throws Exception {
        // The session id is read when the task runs, not when it is built, so a login or logout in
        // between changes the session the request uses. The other fields go to the service as
        // stored, nulls included.
        ProfileListRO profileListRO = GalrolixService.getProfileListForProfileTypeKey(profileTypeKey, ownerProfileTypeKey, displaySections, parentProfileListKey, startIndex, nbResults, LoginModel.getInstance().getSessionId(), locationProfileId, parentId, headerProfileListKey, parent2Id, mySubscribedSubscriberTypeKey, subscribedId, subscriberId, sortField, sortOrder, subscribersEventAfter, subscribedEventAfter);
        return ProfileListModel.getInstance().getListFromRO(profileListRO);
	}
}
