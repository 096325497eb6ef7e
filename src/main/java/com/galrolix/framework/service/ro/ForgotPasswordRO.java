/*
 * Request body for a password reset, holding phone, email and nickname together with the
 * application key, country code and locale. There are only setters, and fields left unset are
 * dropped from the JSON, since gson leaves out nulls by default.
 */
package com.galrolix.framework.service.ro;

public class ForgotPasswordRO {

	private String phone;
	private String email;
	private String nickname;
	private String applicationKey;
	private String countryCode;
	private String locale;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setApplicationKey(String applicationKey) {
		this.applicationKey = applicationKey;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
}
