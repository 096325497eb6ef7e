/*
 * Creates a profile on the service from the given data under the current session and returns the
 * Long the service gives back; guests are refused and errors are shown.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.MyProfileDataRO;

public class CreateProfileTask extends BaseTask<Long>{
	
	private MyProfileDataRO dataRO;

	public CreateProfileTask(MyProfileDataRO dataRO, BaseActivity context) {
		super(context);
		
		this.dataRO = dataRO;
		setWorkOnGuest(false);
		setErrorVisible(true);
	}
	
	@Override
	public Long executeTask() throws Exception {
		return GalrolixService.createProfile(dataRO, LoginModel.getInstance().getSessionId());
	}
}
