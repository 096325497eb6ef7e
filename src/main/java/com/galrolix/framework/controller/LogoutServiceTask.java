/*
 * Ends a server session by session id, swallowing any failure so the caller never sees an error
 * from the network call.
 */
package com.galrolix.framework.controller;

import android.text.TextUtils;

import com.galrolix.framework.service.GalrolixService;

public class LogoutServiceTask extends Task<Void> {

	private String sessionId;

	public LogoutServiceTask(String sessionId) {
		setWorkWithoutZone(true);
		setWorkOnGuest(true);
		this.sessionId = sessionId;
	}

	public Void executeTask() throws Exception {
		// Null, empty or whitespace-only ids skip the service call, and the task returns null in
		// every case.
		if (sessionId != null
				&& !TextUtils.isEmpty(sessionId.trim())) {
			try {
				GalrolixService.logout(sessionId);
			} catch (Exception e) {
			}
		}
		return null;
	}

}
