/*
 * Fetches one pass by id from one named provider with the current session id; it is allowed for
 * guests, and GetPassByTypeTask calls its executeTask() directly while it tries each provider of a
 * type.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.PassRO;

public class GetPassTask extends BaseTask<PassRO>{

    private String passId;
    private String passProvider;

    public GetPassTask(String passId, String passProvider,BaseActivity context){
        super(context);
        setWorkOnGuest(true);
        this.passId = passId;
        this.passProvider = passProvider;
    }

    @Override
    public PassRO executeTask() throws Exception {
        return GalrolixService.getPass(passId,passProvider,LoginModel.getInstance().getSessionId());
    }

}
