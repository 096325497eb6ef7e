/*
 * Changes the account password. The old and new values go to the change-password service along
 * with the current session id. LoginModel stores the new password only after that call returns
 * without throwing, so a failed call leaves the stored password unchanged.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ChangePasswordRO;
import com.galrolix.framework.utils.Resources;

public class ChangePasswordTask extends BaseTask<Void> {

    // PRIVATE ATTRIBUTES

    private final String oldPassword;
    private final String newPassword;

    // CONSTRUCTOR

    public ChangePasswordTask(String oldPassword, String newPassword, BaseActivity baseActivity) {
        super(baseActivity);

        // Retrieve old password and new password
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;

        // Not allowed on guest sessions, and labeled with the saving message for its progress
        // display.
        setWorkOnGuest(false);
        setProgressMessage(Resources.StringResources.SAVING_PROGRESS);
    }

    // PUBLIC METHODS

    @Override
    public Void executeTask() throws Exception {

        // Retrieve session id
        final String sessionId = LoginModel.getInstance().getSessionId();

        // Build change password request object
        ChangePasswordRO requestObject = new ChangePasswordRO();
        requestObject.setPasswordOld(oldPassword);
        requestObject.setPasswordNew(newPassword);

        // Call change password service
        GalrolixService.changePassword(requestObject, sessionId);

        // Store new password
        LoginModel.getInstance().setPassword(newPassword);

        return null;
    }
}
