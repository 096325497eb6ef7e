/*
 * Asks the service for share metadata of an internal feed item, identified by feedID, with the
 * current session id, and returns the ShareContentRO unchanged.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ShareContentRO;

public class GetMetadataForInternalFeed extends BaseTask<ShareContentRO>{

    private String feedID;

    /**
     * The activity comes before the feed id here, and no task flags are set, so BaseTask's
     * defaults apply.
     */
    public GetMetadataForInternalFeed(BaseActivity baseActivity,String feedID) {
        super(baseActivity);
        this.feedID = feedID;
    }

    @Override
    public ShareContentRO executeTask() throws Exception {
        return GalrolixService.getMetadataForInternalFeed(feedID, LoginModel.getInstance().getSessionId());
    }

}
