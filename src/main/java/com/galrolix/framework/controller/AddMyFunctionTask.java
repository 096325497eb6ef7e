/*
 * Background task that sends one function entry for the logged-in profile to the service.
 * Afterwards it refreshes the account state and resets that profile's last-updated marker.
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

public class AddMyFunctionTask extends BaseTask<Void> {

	
	private final MyFunction myFunction;
	
	public AddMyFunctionTask(MyFunction myFunction, BaseActivity context){
		super(context);
		this.myFunction = myFunction;
		setLoadingVisible(true);
		setProgressVisible(false);
		setErrorVisible(true);
		setWorkOnGuest(false);
	}
	
	@Override
	public Void executeTask() throws Exception {
		MyProfileRO myProfile = LoginModel.getInstance().getMyProfile();
		MyFunctionRO myFunctionRO = MyFunctionModel.getInstance().getMyFunctionRO(myFunction);
		String sessionId = LoginModel.getInstance().getSessionId();
		Exception e = null;
		try {
			GalrolixService.addMyFunction(myFunctionRO, myProfile.getProfileId(), sessionId);
		} catch (Exception exc) {
			e = exc;
			throw e;
		} finally {
			new CheckMyAccountTask(getContext()).execute();
			ProfileModel.getInstance().initProfileLastUpdated(myProfile.getProfileId());

		}
		
		return null;
	}

}
