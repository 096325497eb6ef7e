/*
 * Task that submits one service data record for the current session and then starts an account
 * check.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ServiceDataRO;

public class AddServiceDataTask extends BaseTask<Void> {

	private ServiceDataRO serviceData;
	
	public AddServiceDataTask(BaseActivity context, ServiceDataRO serviceData) {
		super(context);
		this.serviceData = serviceData;
		setWorkOnGuest(false);
		setProgressVisible(true);
		setProgressCancelable(false);
	}

	@Override
	public Void executeTask() throws Exception {
		// A null record makes this a no-op. The account check starts only after addServiceData
		// returns without throwing.
		if(serviceData!=null){
			GalrolixService.addServiceData(serviceData, LoginModel.getInstance().getSessionId());
			new CheckMyAccountTask(getContext()).execute();
		}
		return null;
	}

}
