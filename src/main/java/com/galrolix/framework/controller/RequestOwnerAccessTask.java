/*
 * Asks the service to grant owner access to the profile with the given id, sending a contact email
 * and a message under the current session.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;

public class RequestOwnerAccessTask extends BaseTask<Void> {

	private Long profileId;
	private String email;
	private String message;

	public RequestOwnerAccessTask(BaseActivity context, Long profileId, String email, String message) {
		super(context);
		this.profileId = profileId;
		this.email = email;
		this.message = message;
	}

	@Override
	public Void executeTask() throws Exception {
		GalrolixService.requestOwnerAccess(profileId, email, message, LoginModel.getInstance().getSessionId());
		return null;
	}

}
