/*
 * Opens a guest session by building login data through LoginModel and sending it to
 * GalrolixService.loginGuest. A non-empty session id is stored, crash reporting details are
 * updated and the database helper is reset. If the server rejects guest login with
 * GalrolixClientAuthException, guest mode and guest auto-login are switched off in the
 * configuration, the login screen is shown, and null is returned.
 */
package com.galrolix.framework.controller;

import android.content.Context;

import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.galrolix.GalrolixClientAuthException;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.utils.WelcomeScreenManager;

public class LoginGuestTask extends Task<String> {

    public LoginGuestTask(Context context) {
        super(context);

        this.setProgressVisible(false);
        this.setErrorVisible(true);

        this.setProgressMessage(Resources.StringResources.WORKING_PROGRESS);
        this.setProgressCancelable(false);
        this.setWorkOnGuest(true);
        this.setWorkWithoutZone(true);
    }

    @Override
    public String executeTask() throws Exception {
        String sessionId = null;
        try {
            sessionId = GalrolixService.loginGuest(LoginModel.getInstance().login(null, null));
            // The guest flag is set even when the returned id is null or empty; in that case no
            // session id is stored.
            LoginModel.getInstance().setGuest(true);

            if (sessionId != null && !"".equals(sessionId)) {
                LoginModel.getInstance().setSessionId(sessionId);
                LoginModel.getInstance().setCrashAnalyticsDetails();
                // true is passed here, while the social login path passes false.
                DatabaseHelper.resetInstance(true);
            }

            // The welcome pop-up flag is cleared whenever loginGuest returns without throwing,
            // whatever id it gave.
            if (WelcomeScreenManager.getInstance() != null) {
                WelcomeScreenManager.getInstance().setPopUpOpened(false);
            }
        } catch (GalrolixClientAuthException ex) {
            GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().setAllowGuestMode(false);
            GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().setAutoLoginGuest(false);

            LoginActivity.showActivity(Util.getCurrentBaseActivity());
            sessionId = null;
        }
        return sessionId;
    }
}
