/*
 * Pairs a profile with an action kind, PROFILE or ALBUM, as a mutable holder. Both fields stay
 * null until set.
 */
package com.galrolix.framework.model.vo;

import com.galrolix.framework.dao.entity.ProfileEntity;

public class WebViewAction {
	private ProfileEntity profile;
	private WebViewActionType type;

	public ProfileEntity getProfile() {
		return profile;
	}

	public void setProfile(ProfileEntity profile) {
		this.profile = profile;
	}

	public WebViewActionType getType() {
		return type;
	}

	public void setType(WebViewActionType type) {
		this.type = type;
	}

	public enum WebViewActionType {
		PROFILE,
		ALBUM
	}
}
