/*
 * Asks the service to export the signed-in user's contacts for the given profile type key,
 * returning whatever the call yields; guests are refused and errors are shown.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;

public class ExportContactTask extends BaseTask<Void> {

    private String profileTypeKey;

    public ExportContactTask(BaseActivity context, String profileTypeKey) {
        super(context);

        this.profileTypeKey = profileTypeKey;
        setWorkOnGuest(false);

        setErrorVisible(true);
    }

    @Override
    public Void executeTask() throws Exception {

        return GalrolixService.exportContact(
                LoginModel.getInstance().getSessionId(),
                profileTypeKey);
    }
}
