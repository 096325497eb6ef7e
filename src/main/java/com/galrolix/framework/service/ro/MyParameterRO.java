/*
 * Named profile parameter with a display label, a value, a sort position and a type. Only name and
 * value can be changed after filling; label, orderNum and type are read only.
 */
package com.galrolix.framework.service.ro;

public class MyParameterRO {

	public enum MyParameterTypeRO {
		IDENTIFIER, NAME, EMAIL, URL, LOCATION, FACEBOOK, TEXTAREA, GOOGLEPLUS, LINKEDIN, TWITTER
	}

	private String name;
	private String label;
	private String value;
	/**
	 * Boxed, so it is null when no position was given, and comparing it needs a null check first.
	 */
	private Integer orderNum;
	private MyParameterTypeRO type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public MyParameterTypeRO getType() {
		return type;
	}
}
