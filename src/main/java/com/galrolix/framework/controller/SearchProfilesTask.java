/*
 * Deprecated task that runs a paged company search for a text query and a location, and returns
 * the raw service result.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.SearchResultRO;

@Deprecated
public class SearchProfilesTask extends BaseTask<SearchResultRO> {
    @Deprecated
    public SearchProfilesTask(String query, String location, int index,
                              BaseActivity baseActivity) {
        super(baseActivity);
        this.query = query;
        this.location = location;
        this.index = index;
        setProgressVisible(false);
        setLoadingVisible(true);
        setWorkOnGuest(true);
    }

    @Deprecated
    @Override
    public SearchResultRO executeTask() throws Exception {
        // Read even though the task is also allowed to run for guests.
        String sessionId = LoginModel.getInstance().getSessionId();
        Integer loc = null;
        Integer sLoc = null;
        // Pages are ten items wide: index is multiplied by 10 to get the offset, so index 2
        // requests from offset 20. Both numeric location arguments are always null.
        SearchResultRO searchResultRO = GalrolixService.searchCompanies(query, location, index * 10, 10,
                sLoc, loc, sessionId);
        return searchResultRO;
    }

    private final String query;

    private final String location;

    private final int index;
}
