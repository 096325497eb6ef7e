/*
 * Holds the values a client sets before a login or session refresh request. Only username,
 * deviceVersion, locale and zoneId can be read back. The other fields, including password,
 * applicationKey and the service data token and secret, have a setter and no getter, so the class
 * itself never reads them.
 */
package com.galrolix.framework.service.ro;

/**
 * Credentials and device details sent to log in or to refresh a session.
 */
public class LoginDataRO {

	/**
	 * ANDROID is the only value, so setDeviceType can take nothing else but null.
	 */
	public enum DeviceTypeRO {
		ANDROID
	}

	private String applicationKey;
	private String username;
	private String password;
	private String notificationId;
	private DeviceTypeRO deviceType;
	private String deviceVersion;
	private String countryCode;
	private String locale;
	/**
	 * Boxed, so it stays null until setZoneId is called rather than defaulting to 0.
	 */
	private Long zoneId;
	private String serviceDataToken;
	private String serviceDataSecret;

	public void setApplicationKey(String applicationKey) {
		this.applicationKey = applicationKey;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public void setDeviceType(DeviceTypeRO deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public Long getZoneId() {
		return zoneId;
	}

	public void setZoneId(Long zoneId) {
		this.zoneId = zoneId;
	}

	public void setServiceDataToken(String serviceDataToken) {
		this.serviceDataToken = serviceDataToken;
	}

	public void setServiceDataSecret(String serviceDataSecret) {
		this.serviceDataSecret = serviceDataSecret;
	}
}
