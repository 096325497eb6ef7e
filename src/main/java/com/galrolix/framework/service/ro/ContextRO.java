/*
 * Answer holding the current and default zone ids; either one stays null when the server omits it.
 */
package com.galrolix.framework.service.ro;

public class ContextRO {

	private Long currentZoneId;
	private Long defaultZoneId;

	public Long getCurrentZoneId() {
		return currentZoneId;
	}

	public Long getDefaultZoneId() {
		return defaultZoneId;
	}
}
