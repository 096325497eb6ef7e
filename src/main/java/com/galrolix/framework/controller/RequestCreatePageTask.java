/*
 * Sends a request to create a page, made of a profile-type key, contact email, message, name,
 * optional parent id and optional location, under the current session.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Location;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.LocationRO;

public class RequestCreatePageTask extends BaseTask<Void> {

	private String profileTypeKey;
	private String email;
	private String message;
	private String name;
	private Long parentId;
	private LocationRO locationRO;

	public RequestCreatePageTask(BaseActivity context, String profileTypeKey, String email, String message, String name, Location location, Long parentId) {
		super(context);
		this.profileTypeKey = profileTypeKey;
		this.email = email;
		this.message = message;
		this.name = name;
		this.parentId = parentId;
		// The location is converted to its request object once, at construction. Without a
		// location, locationRO stays null and is passed to the service as null.
		if (location != null) {
			this.locationRO = new LocationRO();
			ProfileModel.getInstance().updateLocationROFromVO(locationRO, location);
		}
	}

	@Override
	public Void executeTask() throws Exception {
		GalrolixService.requestCreatePage(profileTypeKey, email, message, name, parentId, locationRO, LoginModel.getInstance().getSessionId());
		return null;
	}

}
