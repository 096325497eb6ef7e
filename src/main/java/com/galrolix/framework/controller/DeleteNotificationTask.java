/*
 * Deletes one notification by id on the service under the current session; the task always returns
 * null.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;

public class DeleteNotificationTask extends BaseTask {

    /**
     * Stored as a primitive long, so a notification id is always present.
     */
    private long notificationId;

    public DeleteNotificationTask(BaseActivity baseActivity, long notificationId) {
        super(baseActivity);

        this.notificationId = notificationId;
    }

    @Override
    public Object executeTask() throws Exception {

        GalrolixService.deleteNotification(notificationId, LoginModel.getInstance().getSessionId());
        return null;
    }

}
