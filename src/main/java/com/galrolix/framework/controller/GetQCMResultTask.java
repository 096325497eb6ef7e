/*
 * Fetches the result for the list with the given key from GalrolixService, using the current
 * session id, and converts it to a QCMResult through QCMModel.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.QCMModel;
import com.galrolix.framework.model.vo.QCMResult;
import com.galrolix.framework.service.GalrolixService;

public class GetQCMResultTask extends BaseTask {

	String profileListKey;
	
	public GetQCMResultTask(BaseActivity baseActivity, String profileListKey) {
		super(baseActivity);
		this.profileListKey = profileListKey;
	}

	@Override
	public QCMResult executeTask() throws Exception {
		return QCMModel.getInstance().getQCMResultFromQCMResultRO(GalrolixService.getQCMResult(LoginModel.getInstance().getSessionId(), profileListKey));
	}

}
