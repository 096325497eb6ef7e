/*
 * Pairs a phone number with its type label; the label can be set but is not read back here.
 */
package com.galrolix.framework.model.vo;

/**
 * One phone number of a phone book contact; name is its type (mobile, work...).
 */
public class PhoneNumber {

	private String name;
	private String phone;

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
