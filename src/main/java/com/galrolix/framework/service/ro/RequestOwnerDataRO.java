/*
 * Both values are set once by the constructor, with no getter or setter to read or change them.
 */
package com.galrolix.framework.service.ro;

/**
 * Asks for the ownership of an existing page.
 */
public class RequestOwnerDataRO {

	private String email;
	private String message;

	public RequestOwnerDataRO(String email, String message) {
		this.email = email;
		this.message = message;
	}
}
