/*
 * Loads a profile list by key along one of three paths, checked in order: the session-based
 * service when usePrivateService is set, the local ProfileListModel when the user is logged in,
 * and otherwise the public service identified by application key, locale, Android device type and
 * framework version.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.LoginDataRO;
import com.galrolix.framework.service.ro.ProfileListRO;
import com.galrolix.framework.utils.Resources;

public class GetProfileListFromKeyTask extends BaseTask<ProfileList>{

    private final String profileListKey;
    /**
     * False after construction; only setUsePrivateService turns it on, and it takes precedence
     * over the login check.
     */
    private boolean usePrivateService;

    public GetProfileListFromKeyTask(String profileListKey, BaseActivity baseActivity){
        super(baseActivity);
        this.profileListKey = profileListKey;
        this.usePrivateService = false;
        setProgressVisible(false);
        setLoadingVisible(true);
        setWorkOnGuest(true);
        setWorkWithoutZone(true);
    }

    @Override
    public ProfileList executeTask() throws Exception {
        ProfileList result;
        if(usePrivateService){
            ProfileListRO profileListRO = GalrolixService.getProfileListFromKey(profileListKey, LoginModel.getInstance().getSessionId());
            result = ProfileListModel.getInstance().getListFromRO(profileListRO);
        }else if(LoginModel.getInstance().isLogged()) {
            // A logged-in user without the private flag gets the list from ProfileListModel by
            // key, with no service call made here.
            result = ProfileListModel.getInstance().getListFromKey(profileListKey);
        }else{
            // This path sends no session id, so the request is identified by app key, locale,
            // device type and framework version.
            ProfileListRO profileListRO = GalrolixService.getProfileListFromKey(profileListKey,
                    GalrolixApp.getInstance().getApplicationKey(),
                    Resources.StringResources.LOCALE(),
                    LoginDataRO.DeviceTypeRO.ANDROID,
                    GalrolixApp.getInstance().getFrameworkVersion());
            result = ProfileListModel.getInstance().getListFromRO(profileListRO);
        }
        return result;
    }

    /**
     * Takes effect only if called before the task runs, since executeTask reads the flag.
     */
    public void setUsePrivateService(boolean usePrivateService) {
        this.usePrivateService = usePrivateService;
    }
}
