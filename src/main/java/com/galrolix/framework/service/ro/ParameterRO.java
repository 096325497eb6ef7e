/*
 * Read-only name and value pair with no setters; both stay null unless filled from outside.
 */
package com.galrolix.framework.service.ro;

public class ParameterRO {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
