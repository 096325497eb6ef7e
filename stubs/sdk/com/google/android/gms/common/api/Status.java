// Stand-in for Google Play services (com.google.android.gms.common.api): the outcome of a Play services call.
package com.google.android.gms.common.api;

public final class Status {

	private final String statusMessage;

	public Status(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
