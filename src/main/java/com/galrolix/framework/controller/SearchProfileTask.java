/*
 * Runs one page of a profile search against GalrolixService and turns the raw results into a
 * ProfileList. Every constructor leads to the 22-argument one, and each fills the parameters it
 * does not take with null or a default. executeTask picks a reduced guest search or the full
 * session-based search, depending on login state. When currentProfileList is set, each fetched
 * page is appended to it, so a caller can page through results by running new tasks against the
 * same list.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.LoginDataRO;
import com.galrolix.framework.service.ro.ProfileSearchResultRO;
import com.galrolix.framework.utils.Resources;

import java.util.Date;
import java.util.List;

public class SearchProfileTask extends BaseTask<ProfileList> {
    /**
     * Query-only search: goes through the three-argument overload with no profile type filter.
     */
    public SearchProfileTask(BaseActivity baseActivity, String query) {
        this(baseActivity, query, null);
    }

    public SearchProfileTask(BaseActivity baseActivity, String query, String profileTypeKeys) {
        // Resolves to the 14-argument overload, which fixes startIndex to 0 and nbResult to 20, so
        // this path always asks for the first page of 20.
        this(baseActivity, query, profileTypeKeys, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Also configures the task to run for guests and without a zone, and to show no loading,
     * progress or error display.
     */
    public SearchProfileTask(BaseActivity baseActivity, String query, String profileTypeKeys, Long parentId, String parentKey, String parentProfileListKey, Long subscriberId, Long subscribedId, Long parentSubscriberId, Long parentSubscribedId, Double latitude, Double longitude, Double myLatitude,
                             Double myLongitude, Long distanceMax, Integer startIndex, Integer nbResult,
                             Long topParentId, Long parent2Id, String parent2Key, ProfileSearchResultRO.SortFieldRO sortField, ProfileSearchResultRO.SortOrderRO sortOrder) {
        super(baseActivity);

        this.query = query;
        this.profileTypeKeys = profileTypeKeys;
        this.parentId = parentId;
        this.parentKey = parentKey;
        this.parent2Id = parent2Id;
        this.parent2Key = parent2Key;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.subscriberId = subscriberId;
        this.subscribedId = subscribedId;
        this.parentSubscriberId = parentSubscriberId;
        this.parentSubscribedId = parentSubscribedId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.myLatitude = myLatitude;
        this.myLongitude = myLongitude;
        this.distanceMax = distanceMax;
        this.startIndex = startIndex;
        this.nbResult = nbResult;
        // A null page size becomes 20; for example, the location overload called with nbResults
        // null still requests 20 results.
        if (this.nbResult == null) this.nbResult = 20;
        // topParentId and parentProfileListKey exclude each other: when topParentId is given, any
        // parentProfileListKey passed in is dropped and the field stays null.
        if (topParentId != null)
            this.topParentId = topParentId;
        else
            this.parentProfileListKey = parentProfileListKey;

        // Starts false; only setAllZones changes it, and it is sent only by the logged-in search.
        this.allZones = false;
        setWorkOnGuest(true);
        setLoadingVisible(false);
        setProgressVisible(false);
        setErrorVisible(false);
        setWorkWithoutZone(true);
    }

    /**
     * Location search for one profile type: maps to the 16-argument overload with every other
     * filter null, startIndex included.
     */
    public SearchProfileTask(BaseActivity baseActivity, String profileTypeKey, Double latitude, Double longitude, Integer nbResults) {
        this(baseActivity, null, profileTypeKey, null, null, null, null, null, null, latitude, longitude, null, null, null, null, nbResults);
    }

    public SearchProfileTask(BaseActivity baseActivity, String query, String profileTypeKeys, Long parentId, String parentKey, Long subscriberId, Long subscribedId, Long parentSubscriberId, Long parentSubscribedId, Double latitude, Double longitude, Double myLatitude, Double myLongitude, Long distanceMax) {
        // Fills in the first page: startIndex 0 and 20 results.
        this(baseActivity, query, profileTypeKeys, parentId, parentKey, subscriberId, subscribedId, parentSubscriberId, parentSubscribedId, latitude, longitude, myLatitude, myLongitude, distanceMax, 0, 20);
    }

    public SearchProfileTask(BaseActivity baseActivity, String query, String profileTypeKeys, Long parentId, String parentKey, Long subscriberId, Long subscribedId, Long parentSubscriberId, Long parentSubscribedId, Double latitude, Double longitude, Double myLatitude, Double myLongitude, Long distanceMax, Integer startIndex, Integer nbResult) {
        // Passes null for parentProfileListKey.
        this(baseActivity, query, profileTypeKeys, parentId, parentKey, null, subscriberId, subscribedId, parentSubscriberId, parentSubscribedId, latitude, longitude, myLatitude, myLongitude, distanceMax, startIndex, nbResult);
    }

    public SearchProfileTask(BaseActivity baseActivity, String query, String profileTypeKeys, Long parentId, String parentKey, String parentProfileListKey, Long subscriberId, Long subscribedId, Long parentSubscriberId, Long parentSubscribedId, Double latitude, Double longitude, Double myLatitude, Double myLongitude, Long distanceMax, Integer startIndex, Integer nbResult) {
        // Passes null for topParentId, parent2Id, parent2Key and both sort settings, so the main
        // constructor keeps parentProfileListKey.
        this(baseActivity, query, profileTypeKeys, parentId, parentKey, parentProfileListKey, subscriberId, subscribedId, parentSubscriberId, parentSubscribedId, latitude, longitude, myLatitude, myLongitude, distanceMax, startIndex, nbResult, null, null, null, null, null);
    }

    /**
     * No constructor sets this; it reaches the server only through the logged-in search.
     */
    public void setSubscribedIds(String subscribedIds) {
        this.subscribedIds = subscribedIds;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    /**
     * Changing it before execution shifts which page the logged-in search requests; the guest
     * search never sends it.
     */
    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * When set, executeTask appends each non-empty result page to this list.
     */
    private ProfileList currentProfileList = null;

    public ProfileList getCurrentProfileList() {
        return currentProfileList;
    }

    public void setCurrentProfileList(ProfileList currentProfileList) {
        this.currentProfileList = currentProfileList;
    }

    /**
     * When true, executeTask pauses 100 ms before contacting the server.
     */
    private boolean waitBeforeExecute = false;

    public boolean isWaitBeforeExecute() {
        return waitBeforeExecute;
    }

    public void setWaitBeforeExecute(boolean waitBeforeExecute) {
        this.waitBeforeExecute = waitBeforeExecute;
    }

    public Integer getNbResult() {
        return nbResult;
    }

    @Override
    public ProfileList executeTask() throws Exception {
        if (isWaitBeforeExecute())
            Thread.sleep(100);


        List<ProfileSearchResultRO> listRO;
        // Guests get a reduced search that sends only profile types, coordinates and page size,
        // plus app key, locale, device type and framework version. Query, parent, subscription,
        // distance, paging and sort filters are ignored on this path.
        if (!LoginModel.getInstance().isLogged()) {
            listRO = GalrolixService.searchProfiles(profileTypeKeys, latitude, longitude, nbResult, GalrolixApp.getInstance().getApplicationKey(), Resources.StringResources.LOCALE(), LoginDataRO.DeviceTypeRO.ANDROID, GalrolixApp.getInstance().getFrameworkVersion());
        } else {
            String sessionId = LoginModel.getInstance().getSessionId();
            // Logged-in path sends every filter, together with the session id and the current
            // time.
            listRO = GalrolixService.searchProfiles(query, profileTypeKeys, new Date(), sessionId, parentId, parentKey, parentProfileListKey, subscriberId, subscribedId, parentSubscriberId, parentSubscribedId, latitude, longitude, myLatitude, myLongitude, distanceMax, startIndex, nbResult, allZones, topParentId, parent2Id, parent2Key, sortField, sortOrder, subscribedIds);
        }


        ProfileList rlist = null;
        // The result stays null when the task was cancelled during the request or the server
        // returned no results, and no page is appended in those cases.
        if (!isCancelled() && listRO != null && !listRO.isEmpty()) {
            rlist = ProfileListModel.getInstance().getListFromListProfileSearchResultRO(listRO);
            if (currentProfileList != null)
                currentProfileList.addPage(rlist);
        }
        return rlist;
    }

    private String query;
    private String profileTypeKeys;
    private Long parentId;
    private String parentKey;
    private Long parent2Id;
    private String parent2Key;
    private ProfileSearchResultRO.SortFieldRO sortField;
    private ProfileSearchResultRO.SortOrderRO sortOrder;
    private Long subscriberId;
    private Long subscribedId;
    private Long parentSubscriberId;
    private Long parentSubscribedId;
    private Double latitude;
    private Double longitude;
    private Double myLatitude;
    private Double myLongitude;
    private Long distanceMax;
    private Integer startIndex;
    private Integer nbResult;
    private Long topParentId;
    private String subscribedIds;
    private Boolean allZones;
    private String parentProfileListKey;

    public Boolean getAllZones() {
        return allZones;
    }

    public void setAllZones(Boolean allZones) {
        this.allZones = allZones;
    }
}
