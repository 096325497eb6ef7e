/*
 * Resolves an array of profile ids into profile entities by running one GetProfileFromIdTask per
 * id in turn, inside this task's own execution, and collecting the results in input order.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.ProfileEntity;

import java.util.ArrayList;
import java.util.List;

public class GetProfilesFromIdsTask extends BaseTask<List<ProfileEntity>> {

    private final long[] profileIds;

    public GetProfilesFromIdsTask(long[] profileIds, BaseActivity baseActivity) {
        super(baseActivity);
        this.profileIds = profileIds;
        setProgressVisible(true);
        setLoadingVisible(false);
        setWorkOnGuest(true);
    }

    @Override
    public List<ProfileEntity> executeTask() throws Exception {
        List<ProfileEntity> profiles = null;
        // A null or empty array yields null rather than an empty list. Ids whose lookup returns
        // null are dropped, so the list can be shorter than the array, or even empty.
        if (profileIds != null && profileIds.length != 0) {
            profiles = new ArrayList<ProfileEntity>();
            for (long profileId : profileIds) {
                ProfileEntity profile = (new GetProfileFromIdTask(profileId, getContext())).execute();
                if (profile != null) {
                    profiles.add(profile);
                }
            }
        }
        return profiles;
    }
}
