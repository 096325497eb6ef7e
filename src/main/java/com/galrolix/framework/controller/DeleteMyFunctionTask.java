/*
 * Deletes a function instance from the signed-in user's profile on the service. Afterwards it
 * refreshes the account and resets that profile's last-updated marker, and it does both even when
 * the delete fails.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.MyProfileRO;
import com.galrolix.framework.utils.Resources;

public class DeleteMyFunctionTask extends BaseTask<Void> {

    private final long myFunctionInstanceId;

    public DeleteMyFunctionTask(Long myFunctionInstanceId, BaseActivity baseActivity) {
        super(baseActivity);
        this.myFunctionInstanceId = myFunctionInstanceId;
        setProgressMessage(Resources.StringResources.SAVING_PROGRESS);
        setWorkOnGuest(false);
    }

    @Override
    public Void executeTask() throws Exception {

        MyProfileRO myProfileRO = LoginModel.getInstance().getMyProfile();
        String sessionId = LoginModel.getInstance().getSessionId();

        // The finally block runs the account check and the profile reset even when
        // deleteMyFunction throws; the exception still propagates after them.
        try {
            GalrolixService.deleteMyFunction(myFunctionInstanceId, myProfileRO.getProfileId(), sessionId);
        }
        finally {
            // The single-argument constructor sets appMustBeRestarted to true, so an ACTIVATED
            // account on a LoginActivity context also starts the menu.
            new CheckMyAccountTask(getContext()).execute();
            ProfileModel.getInstance().initProfileLastUpdated(myProfileRO.getProfileId());
        }

        return null;
    }
}
