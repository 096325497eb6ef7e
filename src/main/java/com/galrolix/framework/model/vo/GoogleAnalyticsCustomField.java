package com.galrolix.framework.model.vo;

/**
 * A custom dimension sent with an analytics event: its index and its value.
 */
public class GoogleAnalyticsCustomField {

	private int propertyIdentifier;
	private Object value;

	public GoogleAnalyticsCustomField(int propertyIdentifier, Object value) {
		this.propertyIdentifier = propertyIdentifier;
		this.value = value;
	}

	public int getPropertyIdentifier() {
		return propertyIdentifier;
	}

	public Object getValue() {
		return value;
	}
}
