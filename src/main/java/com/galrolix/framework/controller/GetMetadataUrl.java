/*
 * Fetches share metadata for an arbitrary URL with the current session id and returns the
 * service's ShareContentRO as is; the constructor sets no task flags, so BaseTask's defaults
 * apply.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ShareContentRO;

public class GetMetadataUrl extends BaseTask<ShareContentRO>{

    private String url;

    public GetMetadataUrl(BaseActivity baseActivity,String url) {
        super(baseActivity);
        this.url = url;
    }

    @Override
    public ShareContentRO executeTask() throws Exception {
        return GalrolixService.getMetadata(url, LoginModel.getInstance().getSessionId());
    }

}
