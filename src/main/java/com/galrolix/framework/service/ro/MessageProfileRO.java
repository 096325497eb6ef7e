/*
 * Extends MessageRO with one ProfileInfoRO, carried alongside the inherited message data.
 */
package com.galrolix.framework.service.ro;

public class MessageProfileRO extends MessageRO {

	private ProfileInfoRO profile;

	public ProfileInfoRO getProfile() {
		return profile;
	}

	public void setProfile(ProfileInfoRO profile) {
		this.profile = profile;
	}
}
