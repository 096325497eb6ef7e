/*
 * Asks the server to send an account activation email for the current session; the task is flagged
 * not to run for guests and returns nothing.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.utils.Resources;

public class SendActivationEmailTask extends BaseTask<Void> {
    public SendActivationEmailTask(BaseActivity baseActivity) {
        super(baseActivity);
        setProgressMessage(Resources.StringResources.WORKING_PROGRESS);
        setWorkOnGuest(false);
    }

    @Override
    public Void executeTask() throws Exception {
        String sessionId = LoginModel.getInstance().getSessionId();
        GalrolixService.sendActivationEmail(sessionId);
        return null;
    }
}
