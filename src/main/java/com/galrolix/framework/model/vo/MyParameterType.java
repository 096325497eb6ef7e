/*
 * Lists the kinds a parameter can have; only LOCATION gets special handling in MyParameter.
 */
package com.galrolix.framework.model.vo;

public enum MyParameterType {
	IDENTIFIER,
	NAME,
	EMAIL,
	URL,
	LOCATION,
	FACEBOOK,
	TEXTAREA,
	GOOGLEPLUS,
	LINKEDIN,
	TWITTER
	
}
