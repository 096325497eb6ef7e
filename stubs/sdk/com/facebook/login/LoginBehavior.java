// Stand-in for the Facebook SDK (com.facebook.login): how the login screen is shown.
package com.facebook.login;

public enum LoginBehavior {
	NATIVE_WITH_FALLBACK,
	NATIVE_ONLY,
	KATANA_ONLY,
	WEB_ONLY,
	WEB_VIEW_ONLY,
	DEVICE_AUTH
}
