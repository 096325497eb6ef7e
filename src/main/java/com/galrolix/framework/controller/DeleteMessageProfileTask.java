/*
 * Deletes the messages tied to one profile id on the service under the current session, showing
 * the loading indicator; guests are refused.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;

public class DeleteMessageProfileTask extends BaseTask<Void> {

    private Long profileId;

    public DeleteMessageProfileTask(Long profileId, BaseActivity context) {
        super(context);

        this.profileId = profileId;
        setLoadingVisible(true);
        setWorkOnGuest(false);
    }

    @Override
    public Void executeTask() throws Exception {
        GalrolixService.deleteMessageProfile(profileId, LoginModel.getInstance().getSessionId());
        return null;
    }

}
