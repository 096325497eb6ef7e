package com.galrolix.framework.controller;

import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;

/**
 * Tâche destinée à récupérer l'URL Yuflow associée au compte de l'abonné
 */
public class GetAccountYuflowUrlTask extends Task<String> {

	@Override
	public String executeTask () throws Exception {
		String sessionId = LoginModel.getInstance().getSessionId();
		return GalrolixService.getAccountYuflowString(sessionId);
	}
}
