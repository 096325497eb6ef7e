/*
 * Calls a server function instance by id under the current session and returns the service's
 * string response, which ExecuteFunctionTask shows as a toast; guests are allowed and a working
 * progress message is set.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.utils.Resources;

public class ExecuteRestFunctionTask extends BaseTask<String> {

    /**
     * Set by unboxing the constructor's Long, so a null id throws NullPointerException at
     * construction.
     */
    private long functionInstanceId;

    public ExecuteRestFunctionTask(Long functionInstanceId, BaseActivity baseActivity) {
        super(baseActivity);
        this.functionInstanceId = functionInstanceId;
        setProgressMessage(Resources.StringResources.WORKING_PROGRESS);
        setWorkOnGuest(true);
    }

    @Override
    public String executeTask() throws Exception {
        String sessionId = LoginModel.getInstance().getSessionId();
        return GalrolixService.executeFunctionInstance(functionInstanceId, sessionId);
    }
}
