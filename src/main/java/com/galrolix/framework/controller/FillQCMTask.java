/*
 * Submits filled-in answers for the given profile list key, with the current session id, and
 * returns the service's QCMResultRO.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.QCMModel;
import com.galrolix.framework.model.vo.QCMData;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.QCMDataRO;
import com.galrolix.framework.service.ro.QCMResultRO;

public class FillQCMTask extends BaseTask {

	String profileListKey;
	QCMDataRO dataRO;

	public FillQCMTask(BaseActivity activity, String profileListKey, QCMData datas) {
		super(activity);
		this.profileListKey = profileListKey;
		// The conversion to the request object happens at construction, so executeTask only makes
		// the service call.
		dataRO = QCMModel.getInstance().getQCMDataROFromQCMData(datas);
	}

	@Override
	public QCMResultRO executeTask () throws Exception {
		return GalrolixService.fillQCM(LoginModel.getInstance().getSessionId(), profileListKey, dataRO);
	}
}
