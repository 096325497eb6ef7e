/*
 * Lists the passes a given provider holds for the current session and returns the service's list
 * without conversion; unlike the single-pass lookup, it does not run for guests.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.PassRO;

import java.util.List;

public class GetPassListTask extends BaseTask<List<PassRO>>{

    private String passProvider;

    public GetPassListTask(String passProvider,BaseActivity context){
        super(context);
        setWorkOnGuest(false);
        this.passProvider = passProvider;
    }

    @Override
    public List<PassRO> executeTask() throws Exception {
        return GalrolixService.getPassList(passProvider,LoginModel.getInstance().getSessionId());
    }

}
