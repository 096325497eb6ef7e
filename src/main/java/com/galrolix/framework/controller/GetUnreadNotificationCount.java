/*
 * Reads the unread notification count for the current session id from GalrolixService; it is set
 * not to work for guests, may run without a zone, and shows neither progress nor errors.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;

public class GetUnreadNotificationCount extends BaseTask<Integer> {

    public GetUnreadNotificationCount(BaseActivity context) {
        super(context);
        setWorkOnGuest(false);
        setErrorVisible(false);
        setProgressVisible(false);
        setWorkWithoutZone(true);
    }

    @Override
    public Integer executeTask() throws Exception {
        return GalrolixService.getUnreadNotificationCount(LoginModel.getInstance().getSessionId());
    }
}
