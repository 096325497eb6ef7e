/*
 * Renews the logged-in user's session id in the background. It sends the notification id,
 * framework version, SIM country, locale and zone to the service, and returns the session id that
 * the service gives back. Errors and progress are hidden. The task may run for guests and without
 * a zone.
 */
package com.galrolix.framework.controller;

import android.content.Context;
import android.util.Log;

import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.LoginDataRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class RefreshSessionTask extends Task<String> {

    public RefreshSessionTask(Context context) {
        super(context);
        setErrorVisible(false);
        setProgressVisible(false);
        setWorkOnGuest(true);
        setWorkWithoutZone(true);
    }

    @Override
    public String executeTask() throws Exception {
        Log.d("TEST", "RefreshSessionTask.executeTask");
        // Without a login, no service call is made and null is returned.
        if (!LoginModel.getInstance().isLogged()) {
            return null;
        }

        LoginDataRO loginData = new LoginDataRO();
        loginData.setNotificationId(LoginModel.getInstance().getNotificationId());
        loginData.setDeviceVersion(GalrolixApp.getInstance().getFrameworkVersion());
        loginData.setCountryCode(Util.getSimCountryIso());
        loginData.setLocale(Resources.StringResources.LOCALE());
        loginData.setZoneId(LoginModel.getInstance().getZoneId());

        // The current session id is sent alongside the login data; the returned value is only
        // handed to the caller here, not stored.
        String sessionId = GalrolixService.refreshSession(LoginModel.getInstance().getSessionId(), loginData);

        // Locale and framework version are recorded only after the refresh returns; if
        // refreshSession throws, they stay unchanged.
        LoginModel.getInstance().setCurrentLanguage(loginData.getLocale());
        LoginModel.getInstance().setCurrentFramework(loginData.getDeviceVersion());
        return sessionId;
    }
}
