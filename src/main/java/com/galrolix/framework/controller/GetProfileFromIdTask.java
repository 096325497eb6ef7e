/*
 * Returns a profile by id from local storage and refreshes it from the server when forced, or when
 * the cached copy is missing, undated or older than a given date. A refresh either saves the
 * server copy, keeping the locally stored phone, or, when the server returns nothing, deletes the
 * local profile and its messages. After a save, the parent, location and owner profiles are loaded
 * by new tasks of this class.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileRO;

import java.util.Date;

public class GetProfileFromIdTask extends BaseTask<ProfileEntity> {

    private final Long profileId;
    private final Date date;
    /**
     * Set only by the boolean constructor; true forces a server fetch even when the cached copy is
     * fresh.
     */
    private boolean update = false;

    public GetProfileFromIdTask(Long profileId, Date date, BaseActivity baseActivity) {
        super(baseActivity);
        this.profileId = profileId;
        this.date = date;
        setProgressVisible(false);
        setLoadingVisible(true);
        setWorkOnGuest(true);
        setWorkWithoutZone(true);
    }

    public GetProfileFromIdTask(Long profileId, BaseActivity baseActivity) {
        this(profileId, null, baseActivity);
    }

    public GetProfileFromIdTask(Long profileId, boolean update, BaseActivity baseActivity) {
        this(profileId, null, baseActivity);
        this.update = update;
    }

    @Override
    public ProfileEntity executeTask() throws Exception {
        ProfileEntity result;
        result = ProfileModel.getInstance().getProfileEntity(profileId);
        Date resultLastUpdatedGMT = null;
        if(result != null){
            resultLastUpdatedGMT = DateModel.convertToGmt(result.getLastUpdated());
        }
        // Example: date 10:00 GMT and a cached lastUpdated that converts to 09:30 GMT give
        // compareTo < 0, so the server is queried; with date null, only update, a missing entity
        // or a missing timestamp trigger a fetch.
        if (update || result == null || resultLastUpdatedGMT == null || (date != null && resultLastUpdatedGMT.compareTo(date) < 0)) {
            ProfileRO profileRO = null;
            try {
                profileRO = GalrolixService.getProfileFromIdServer(profileId, LoginModel.getInstance().getSessionId());
            } catch (Exception e) {
                e.printStackTrace();
                // A failing service call is printed and the cached entity, possibly null, is
                // returned as it is, so service exceptions do not propagate from this task.
                return result;
            }
            ProfileEntity resultEntity = null;
            if (profileRO == null) {
                if (result != null) {
                    ProfileModel.getInstance().deleteProfile(result);
                    TalkModel.getInstance().deleteMessageFromProfile(result.getId());
                }
            } else {
                if (result != null) {
                    // The phone is copied from the cached entity onto the response, so saving the
                    // server copy does not replace the locally kept number.
                    profileRO.setPhone(result.getPhone());
                }
                ProfileModel.getInstance().saveProfile(profileRO);
                resultEntity = result = ProfileModel.getInstance().getProfileEntityFromRO(profileRO);
                if (profileRO.getParentId() != null) {
                    GetProfileFromIdTask task = new GetProfileFromIdTask(profileRO.getParentId(), getContext());
                    task.execute();
                }
                if (profileRO.getLocationProfileId() != null) {
                    GetProfileFromIdTask task = new GetProfileFromIdTask(profileRO.getLocationProfileId(), getContext());
					task.execute();
                }
                if (profileRO != null && profileRO.getOwnerId() != null) {
                    GetProfileFromIdTask task = new GetProfileFromIdTask(profileRO.getOwnerId(), getContext());
                    task.execute();
                }
            }
            // When the server had no profile, resultEntity is still null, so the caller gets null
            // after the deletion.
            result = resultEntity;
        }
        return result;
    }
}
