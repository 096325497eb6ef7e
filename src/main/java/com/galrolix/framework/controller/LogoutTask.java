/*
 * Signs the current user out locally and on the server, then optionally navigates. executeTask
 * first cancels synchronization. If a user is logged in, it sends the server logout asynchronously
 * with the current session id, calls LoginModel.logout() and the XMPP logout, clears the last sync
 * dates, reinitializes the database helper and clears the feed cache. The mode then chooses
 * between the login screen, the splash screen and no navigation.
 */
package com.galrolix.framework.controller;

import android.util.Log;

import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.FriendshipModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.SynchronizationModel;
import com.galrolix.framework.utils.Util;

public class LogoutTask extends Task<Void> {

	private LogoutTaskMode logoutTaskMode;

	public LogoutTask(LogoutTaskMode logoutTaskMode) {
		setProgressMessage(null);
		setProgressVisible(false);
		setErrorVisible(false);
		setWorkOnGuest(true);
		setWorkWithoutZone(true);
		this.logoutTaskMode = logoutTaskMode;
	}

	public Void executeTask() throws Exception {
		Log.d("TASK", "LogoutTask.executeTask");

		// Cancel the synchronization thread
		SynchronizationModel.getInstance().cancelSynchronization();

		// Log out model and service
		if (LoginModel.getInstance().isLogged()) {
			Log.d("TASK", "LogoutTask.executeTask --- LOGOUT SERVICE");
			// Logout the connection asynchronously with the current SessionId
			new LogoutServiceTask(LoginModel.getInstance().getSessionId()).executeAsync(null);
			LoginModel.getInstance().logout();
			// An XMPP logout failure is only printed, so the local cleanup after it still runs.
			try {
				GalrolixApp.getInstance().getXmppService().logout();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			GalrolixApp.getInstance().setLastContactSynchronizationDate(null);
			GalrolixApp.getInstance().setLastFeedSynchronizationDate(null);
			DatabaseHelper.initInstance();
			FeedModel.getInstance().clearFeedCache();
			FriendshipModel.getInstance().resetModel();
		} else {
			// Friendship state is reset even when no account is logged in.
			FriendshipModel.getInstance().resetModel();
			Log.d("TASK", "LogoutTask.executeTask --- NO ACCOUNT TO LOG OUT");
		}

		// Display the wanted activity
		switch (logoutTaskMode) {
		case SHOW_LOGIN:
			LoginActivity.showActivity(Util.getCurrentActivity(), true);
			break;

		case SHOW_SPLASH_SCREEN:
			SplashScreenActivity.showActivity(Util.getCurrentActivity());
			break;

		// NONE is the mode the login tasks pass, so they stay on the current screen.
		case NONE:
			break;
		}

		return null;
	}

	public static enum LogoutTaskMode {
		SHOW_LOGIN, SHOW_SPLASH_SCREEN, NONE
	}
}
