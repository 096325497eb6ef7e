/*
 * Resolves a badge to a profile on the server, saves it locally through ProfileModel and returns
 * the stored entity, then starts a GetProfileFromIdTask for each related profile. Unlike the id
 * and key lookups, the badge lookup always goes to the server, with no local-first check.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileRO;

public class GetProfileFromBadgeTask extends BaseTask<ProfileEntity> {

    private final String badge;

    public GetProfileFromBadgeTask(String badge, BaseActivity baseActivity) {
        super(baseActivity);
        this.badge = badge;
        setProgressVisible(false);
        setLoadingVisible(true);
        setWorkOnGuest(true);
        setErrorVisible(false);
    }

    @Override
    public ProfileEntity executeTask() throws Exception {
        ProfileRO profileRO = GalrolixService.getProfileFromBadge(badge,LoginModel.getInstance().getSessionId());
        ProfileEntity resultEntity = null;
        // A null response returns null without touching local storage or starting any follow-up
        // task.
        if (profileRO == null) {
            resultEntity = null;
        } else {
            // Saving must come before the next line, because the returned entity is read back from
            // local storage by profileId rather than built from the response.
            ProfileModel.getInstance().saveProfile(profileRO);
            resultEntity = ProfileModel.getInstance().getProfileEntity(profileRO.getProfileId());
            if (profileRO != null && profileRO.getParentId() != null) {
                // Parent, owner, each public subscription, each child and each public friend gets
                // its own task started with execute(); their results are not used here, and the
                // badge result is returned regardless of them.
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
                    GetProfileFromIdTask task =new GetProfileFromIdTask(publicSubscribersId, getContext());
                    task.execute();
                }
            }
        }
        return resultEntity;
    }
}
