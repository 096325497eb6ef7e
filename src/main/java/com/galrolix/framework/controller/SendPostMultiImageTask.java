/*
 * Publishes a post made of already uploaded media ids, aimed at targetId and authored by the
 * logged-in profile.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.Media2DataRO;

import java.util.ArrayList;

public class SendPostMultiImageTask extends BaseTask<Void> {

    public SendPostMultiImageTask(BaseActivity baseActivity, ArrayList<String> mediaIDs, Long targetId, String description) {
        super(baseActivity);
        setProgressVisible(false);
        setLoadingVisible(true);


        // The list is copied into an array at construction, so later changes to the caller's list
        // do not affect the post. Because the array is sized exactly, toArray fills and returns
        // that same array.
        String[] mIDs = new String[mediaIDs.size()];
        String[] mIDs1 = mediaIDs.toArray(mIDs);
        this.mediaIDs = mIDs1;
        this.targetId = targetId;
        this.description = description;

    }

    @Override
    public Void executeTask() throws Exception {
        String sessionId = LoginModel.getInstance().getSessionId();

        Media2DataRO dataRO = new Media2DataRO();
        dataRO.setDescription(description);
        dataRO.setMediaIds(mediaIDs);
        dataRO.setTargetId(targetId);

        // The author id is kept as a string and parsed here, so a non-numeric id throws
        // NumberFormatException before anything is sent.
        GalrolixService.createMediaPost(dataRO, Long.parseLong(LoginModel.getInstance().getProfileId()), sessionId);

        return null;
    }

    private String[] mediaIDs;
    private Long targetId;
    private String description;

}
