/*
 * Request body for a password change, with only setters, since gson reads the two private fields
 * directly when it writes the JSON.
 */
package com.galrolix.framework.service.ro;

public class ChangePasswordRO {

	private String passwordOld;
	private String passwordNew;

	public void setPasswordOld(String passwordOld) {
		this.passwordOld = passwordOld;
	}

	public void setPasswordNew(String passwordNew) {
		this.passwordNew = passwordNew;
	}
}
