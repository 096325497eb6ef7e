/*
 * Write-only request: each field has a setter and none has a getter, so the class never reads what
 * it holds. Unlike SubscriptionDataRO, it carries no password or picture, only contact and locale
 * details.
 */
package com.galrolix.framework.service.ro;

/**
 * First step of a sign-up: checks that the e-mail and the nickname are still free.
 */
public class SubscriptionFirstStepRO {

	private String phone;
	private String email;
	private String nickname;
	private String countryCode;
	private String locale;
	private String applicationKey;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setApplicationKey(String applicationKey) {
		this.applicationKey = applicationKey;
	}
}
