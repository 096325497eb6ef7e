/*
 * Every field is set once by the constructor and has no getter or setter. location is kept by
 * reference, so later changes to that LocationRO show through.
 */
package com.galrolix.framework.service.ro;

/**
 * Asks for the creation of a page, under the parent profile parentId, at the given location.
 */
public class RequestOwnerCreationDataRO {

	private String email;
	private String message;
	private String pageName;
	private Long parentId;
	private LocationRO location;

	public RequestOwnerCreationDataRO(String email, String message, String pageName, Long parentId, LocationRO location) {
		this.email = email;
		this.message = message;
		this.pageName = pageName;
		this.parentId = parentId;
		this.location = location;
	}
}
