/*
 * Maps a talk id to a profile, looking first in the local database through the profile DAO and
 * only then asking the server, whose answer is saved and read back by profile id. Unlike the other
 * profile tasks, it extends Task and takes a plain Context.
 */
package com.galrolix.framework.controller;

import android.content.Context;
import android.text.TextUtils;

import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileRO;

public class GetProfileFromTalkId extends Task<ProfileEntity> {

    private String talkId;

    public GetProfileFromTalkId(Context context, String talkId) {
        super(context);
        this.talkId = talkId;
        setWorkOnGuest(true);
        setWorkWithoutZone(true);
    }

    @Override
    public ProfileEntity executeTask() throws Exception {
        ProfileEntity profileEntity;
        // An empty or null talkId returns null with no database or network access.
        if(TextUtils.isEmpty(talkId))
            profileEntity = null;
        else {
            profileEntity = DatabaseHelper.getInstance().getProfileDao().selectByTalkId(talkId);
            if(profileEntity == null){
                ProfileRO profileRO = GalrolixService.getProfileFromTalkId(talkId, LoginModel.getInstance().getSessionId());
                ProfileModel.getInstance().saveProfile(profileRO);
                // Reading back after saveProfile returns the persisted entity rather than the
                // response object.
                profileEntity = DatabaseHelper.getInstance().getProfileDao().selectById(profileRO.getProfileId());
            }
        }

        return profileEntity;
    }
}
