/*
 * Logs in through one of four social networks with a token and secret, then switches the app to
 * the new account. It builds login data from LoginModel, adds the zone when the configuration
 * needs one, and calls the matching GalrolixService login. Then it runs LogoutTask, stores the new
 * session as non-guest, checks the account, resets the database helper and, when guest mode is
 * allowed or the account is activated, starts a profile-list sync. The session id is returned.
 */
package com.galrolix.framework.controller;

import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.service.ro.LoginDataRO;
import com.galrolix.framework.utils.Resources;

public class LoginSocialNetworkTask extends BaseTask<String> {

    public enum Type {
        FACEBOOK,
        TWITTER,
        GOOGLEPLUS,
        LINKEDIN
    }

    private final Type type;
    private final String token;
    private final String secret;

    public LoginSocialNetworkTask(BaseActivity context, Type type, String token, String secret) {
        super(context);
        this.type = type;
        this.token = token;
        this.secret = secret;

        this.setProgressMessage(Resources.StringResources.LOGIN_PROGRESS);
        this.setWorkOnGuest(true);
        this.setProgressVisible(true);
        this.setProgressCancelable(false);
        this.setWorkWithoutZone(true);
    }

    @Override
    public String executeTask() throws Exception {
        Log.d("TEST", "LoginSocialNetworkTask - " + type);
        LoginDataRO loginData = LoginModel.getInstance().login(null, null);
        loginData.setServiceDataToken(this.token);
        loginData.setServiceDataSecret(this.secret);

        // The zone id is added only when zones are needed; otherwise loginData keeps whatever
        // LoginModel.login put there.
        if (GalrolixApp.getInstance().getConfiguration().isNeedZone()) {
            loginData.setZoneId(LoginModel.getInstance().getZoneId());
        }

        String sessionId = null;
        switch (type) {
            case FACEBOOK:
                sessionId = GalrolixService.loginFacebook(loginData);
                break;

            case TWITTER:
                sessionId = GalrolixService.loginTwitter(loginData);
                break;

            case GOOGLEPLUS:
                sessionId = GalrolixService.loginGoogleplus(loginData);
                break;

            case LINKEDIN:
                sessionId = GalrolixService.loginLinkedin(loginData);
                break;
        }

        // Read before LogoutTask runs: a user who was neither logged in nor a guest counts as a
        // first login, and CheckMyAccountTask then receives true.
        boolean wasLogged;
        if (!LoginModel.getInstance().isLogged() && !LoginModel.getInstance().isGuest()) {
            wasLogged = false;
        } else {
            wasLogged = true;
        }

        // This runs only after the network login has returned, so if a login call throws, the
        // earlier session is left as it was.
        new LogoutTask(LogoutTask.LogoutTaskMode.NONE).execute();

        LoginModel.getInstance().setGuest(false);
        LoginModel.getInstance().setSessionId(sessionId);

        CheckMyAccountTask checkMyAccountTask = new CheckMyAccountTask(!wasLogged, getContext());
        // The account check runs through execute before the database helper is reset, and is asked
        // to open the pending admin fragment.
        checkMyAccountTask.setOpenPendingAdminFragment(true);
        checkMyAccountTask.execute();

        DatabaseHelper.resetInstance(false);
        if (GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isAllowGuestMode() || LoginModel.getInstance().getStatus() == AccountRO.AccountStatusRO.ACTIVATED) {
            // The sync is started with executeAsync and its result is not used here.
            new SynchronizeProfileListsTask(false, context).executeAsync(null);
        }

        return sessionId;
    }
}
