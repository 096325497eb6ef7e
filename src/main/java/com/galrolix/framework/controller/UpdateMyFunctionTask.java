/*
 * Saves the user's edited function to the server after converting it through MyFunctionModel.
 * Afterwards it always reloads the account and marks the own profile for update, whether or not
 * the save succeeded.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.MyFunctionModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.MyFunction;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.MyFunctionRO;
import com.galrolix.framework.service.ro.MyProfileRO;

public class UpdateMyFunctionTask extends BaseTask<Void> {   
    
    private final MyFunction myFunction;

    public UpdateMyFunctionTask(MyFunction myFunction, BaseActivity activity){
        super(activity);
        this.myFunction = myFunction;
        setLoadingVisible(true);
		this.setProgressVisible(false);
		this.setErrorVisible(true);
		this.setWorkOnGuest(false);
    }

    @Override
    public Void executeTask() throws Exception{
        MyProfileRO myProfileRO = LoginModel.getInstance().getMyProfile();
        // The own profile must already be loaded, because myProfileRO is dereferenced both in the
        // call and in the finally block.
        MyFunctionRO myFunctionRO = MyFunctionModel.getInstance().getMyFunctionRO(myFunction);
        String sessionId = LoginModel.getInstance().getSessionId();

        try{
            GalrolixService.updateMyFunction(myFunctionRO, myProfileRO.getProfileId(), sessionId);
        } catch(Exception e){
            throw e;
        } finally{
            new CheckMyAccountTask(getContext()).execute();
            ProfileModel.getInstance().initProfileLastUpdated(myProfileRO.getProfileId());
        }
        return null;
    }  
}
