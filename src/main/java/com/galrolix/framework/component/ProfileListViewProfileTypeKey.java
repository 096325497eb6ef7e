/*
 * Builds the task that loads one page of profiles for a profile type key. It picks either a
 * free-text search or a plain listing. Callers set the fields through the constructors and setters
 * before a task is requested. getProfileListTask reads them on every call, together with the
 * inherited paging values (startIndex, nbResult) and filter values (query, parentId, parent2Id,
 * subscriberId, subscribedId). Each call returns a new task, so setter changes apply only to tasks
 * built afterwards.
 */
package com.galrolix.framework.component;

import android.text.TextUtils;

import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetProfileListFromProfileTypeKeyTask;
import com.galrolix.framework.controller.SearchProfileTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.ro.ProfileSearchResultRO;

import java.util.Date;

/**
 * Profile list view show the list of profiles of a profile type key
 */
public class ProfileListViewProfileTypeKey extends ProfileListView {
    private String headerProfileListKey;
    private String ownerProfileTypeKey;
    private String parentProfileListKey;
    /** Display the classify profile or not */
    private boolean displaySections;
    private Long locationProfileId;
    private String mySubscribedSubscriberTypeKey;

    /**
     * When true, which is the default, every task build overwrites parentId with the fragment's
     * filter profile id. A value given to setParentId is therefore lost unless this flag is set to
     * false first.
     */
    private boolean getParentIdFromFragment = true;

    private String parent2Key = null;
    private String parentKey = null;

    private Long parentSubscribedId = null;
    private Long parentSubscriberId = null;

    private Double latitude = null;
    private Double longitude = null;

    private Double myLatitude = null;
    private Double myLongitude = null;
    private Long distanceMax = null;

    private Long topParentId = null;
    private Boolean allZones = null;
    private String subscribedIds;

    private ProfileSearchResultRO.SortFieldRO sortField;
    private ProfileSearchResultRO.SortOrderRO sortOrder;
    private Date subscribedEventAfter;
    private Date subscribersEventAfter;

    /**
     * Only this constructor sets mySubscribedSubscriberTypeKey. The other constructors leave it
     * null, and the listing task then receives null for it.
     */
    public ProfileListViewProfileTypeKey(String profileTypeKey, String ownerProfileTypeKey, String mySubscribedSubscriberTypeKey, boolean displaySections,
                                         SlidePagerFragment baseFragment) {
        super(baseFragment, true);
        this.ownerProfileTypeKey = ownerProfileTypeKey;
        // profileTypeKey is an inherited field, since this class does not declare one.
        this.profileTypeKey = profileTypeKey;
        this.displaySections = displaySections;
        this.mySubscribedSubscriberTypeKey = mySubscribedSubscriberTypeKey;
    }

    public ProfileListViewProfileTypeKey(String profileTypeKey, String ownerProfileTypeKey, boolean displaySections, SlidePagerFragment baseFragment) {
        super(baseFragment, true);
        this.ownerProfileTypeKey = ownerProfileTypeKey;
        this.profileTypeKey = profileTypeKey;
        this.displaySections = displaySections;
    }

    public ProfileListViewProfileTypeKey(String profileTypeKey, boolean displaySections, SlidePagerFragment baseFragment) {
        this(profileTypeKey, null, displaySections, baseFragment);
    }

    @Override
    public BaseTask<ProfileList> getProfileListTask() {
        BaseTask task;
        // If there is no fragment, parentId keeps whatever value was last set.
        if (fragment != null && getParentIdFromFragment) {
            parentId = fragment.getFilterProfileId();
        }

        // Search is chosen only when the search filter is shown and the query is non-empty.
        // TextUtils.isEmpty treats null and "" alike. For example, showSearchFilter true with
        // query "" still builds the listing task.
        if (showSearchFilter && !TextUtils.isEmpty(query)) {
            SearchProfileTask searchTask = new SearchProfileTask(getActivity(), query, profileTypeKey, parentId,
                                                                    parentKey, parentProfileListKey, subscriberId,
                                                                    subscribedId, parentSubscriberId, parentSubscribedId,
                                                                    latitude, longitude, myLatitude,myLongitude,
                                                                    distanceMax, startIndex, nbResult, topParentId,
                                                                    parent2Id, parent2Key, sortField, sortOrder);
            task = searchTask;
            // allZones, the loading indicator and subscribedIds apply only on the search path.
            searchTask.setAllZones(allZones);
            searchTask.setLoadingVisible(true);
            searchTask.setSubscribedIds(subscribedIds);
        } else {
            // The listing path ignores the query and the search-only location and distance values.
            // It sends locationProfileId, headerProfileListKey and the two event dates instead.
            task = new GetProfileListFromProfileTypeKeyTask(profileTypeKey, ownerProfileTypeKey, displaySections,
                                                            parentProfileListKey, startIndex, nbResult, getActivity(),
                                                            locationProfileId, parentId, headerProfileListKey, parent2Id,
                                                            mySubscribedSubscriberTypeKey, subscribedId, subscriberId,
                                                            sortField, sortOrder, subscribedEventAfter, subscribersEventAfter);
        }

        return task;
    }

    /**
     * Used only by the listing task, never by the search.
     */
    public void setSubscribedEventAfter(Date value){
        subscribedEventAfter = value;
    }

    /**
     * Used only by the listing task, never by the search.
     */
    public void setSubscribersEventAfter(Date value){
        subscribersEventAfter = value;
    }

    public String getParentProfileListKey() {
        return parentProfileListKey;
    }

    public void setParentProfileListKey(String parentProfileListKey) {
        this.parentProfileListKey = parentProfileListKey;
    }

    public void setLocationProfileId(Long locationProfileId) {
        this.locationProfileId = locationProfileId;
    }

    /**
     * This value survives until the next task build only if setGetParentIdFromFragment(false) has
     * been called.
     */
    @Override
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setGetParentIdFromFragment(boolean getParentIdFromFragment) {
        this.getParentIdFromFragment = getParentIdFromFragment;
    }

    /**
     * The sort field and sort order are passed unchanged to whichever task is built.
     */
    public void setSortField(ProfileSearchResultRO.SortFieldRO sortField) {
        this.sortField = sortField;
    }
    public void setSortOrder(ProfileSearchResultRO.SortOrderRO sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void setParent2Id(Long parent2Id) {
        this.parent2Id = parent2Id;
    }

    /**
     * Passed only to the search task.
     */
    public void setSubscribedIds(String subscribedIds) {
        this.subscribedIds = subscribedIds;
    }

}
