/*
 * Applies the same refresh rule as GetProfileFromIdTask but by string key: the local copy first,
 * the server when forced or when the copy is missing, undated or older than date. Here lastUpdated
 * is compared without GMT conversion, service exceptions propagate to the caller, and a profile
 * the server no longer returns is deleted without its messages. After a fetch, parent, owner,
 * public subscriptions, children and public friends each get a GetProfileFromIdTask.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileRO;

import java.util.Date;

public class GetProfileFromKeyTask extends BaseTask<ProfileEntity> {

    private final String key;
    private final Date date;
    /**
     * Set to true only by the boolean constructor; it forces a server fetch even for a fresh
     * cached profile.
     */
    private boolean update = false;

    public GetProfileFromKeyTask(String key, Date date, BaseActivity baseActivity) {
        super(baseActivity);
        this.key = key;
        this.date = date;
        setProgressVisible(false);
        setLoadingVisible(true);
        setWorkOnGuest(true);
    }

    public GetProfileFromKeyTask(String key, BaseActivity baseActivity) {
        this(key, null, baseActivity);
    }

    public GetProfileFromKeyTask(String key, boolean update, BaseActivity baseActivity) {
        this(key, null, baseActivity);
        this.update = update;
    }

    @Override
    public ProfileEntity executeTask() throws Exception {
        ProfileEntity result;
        result = ProfileModel.getInstance().getProfileEntity(key);
        // Example: with date null, update false and a cached entity that has a lastUpdated, the
        // server is skipped and the cached entity is returned.
        if (update || result == null || result.getLastUpdated() == null || (date != null && result.getLastUpdated().compareTo(date) < 0)) {
            ProfileRO profileRO = GalrolixService.getProfileFromKey(key, LoginModel.getInstance().getSessionId());
            ProfileEntity resultEntity = null;
            if (profileRO == null) {
                if (result != null) {
                    ProfileModel.getInstance().deleteProfile(result);
                }
            } else {
                if (result != null) {
                    // Keeps the locally stored phone, because the response's phone is replaced
                    // before saving.
                    profileRO.setPhone(result.getPhone());
                }
                ProfileModel.getInstance().saveProfile(profileRO);
                // The entity is read back by key after saving, so the result is what ProfileModel
                // stored.
                resultEntity = result = ProfileModel.getInstance().getProfileEntity(key);
            }
            // These follow-up tasks run only when the server returned a profile; a null response
            // skips them all.
            if (profileRO != null && profileRO.getParentId() != null) {
                GetProfileFromIdTask task = new GetProfileFromIdTask(profileRO.getParentId(), getContext());
                task.execute();
            }
            if (profileRO != null && profileRO.getOwnerId() != null) {
                GetProfileFromIdTask task = new GetProfileFromIdTask(profileRO.getOwnerId(), getContext());
                task.execute();
            }
            if (profileRO != null && profileRO.getPublicSubscribedIds() != null && !profileRO.getPublicSubscribedIds().isEmpty()) {
                for (Long publicSubscribedId : profileRO.getPublicSubscribedIds()) {
                    GetProfileFromIdTask task = new GetProfileFromIdTask(publicSubscribedId, getContext());
                    task.execute();
                }
            }
            if (profileRO != null && profileRO.getChildrenIds() != null && !profileRO.getChildrenIds().isEmpty()) {
                for (Long childrenId : profileRO.getChildrenIds()) {
                    GetProfileFromIdTask task = new GetProfileFromIdTask(childrenId, getContext());
                    task.execute();
                }
            }
            if (profileRO != null && profileRO.getPublicFriendIds() != null && !profileRO.getPublicFriendIds().isEmpty()) {
                for (Long publicSubscribersId : profileRO.getPublicFriendIds()) {
                    GetProfileFromIdTask task = new GetProfileFromIdTask(publicSubscribersId, getContext());
                    task.execute();
                }
            }
            // After a deletion resultEntity is null, so a profile the server no longer returns
            // yields null.
            result = resultEntity;
        }
        return result;
    }
}
