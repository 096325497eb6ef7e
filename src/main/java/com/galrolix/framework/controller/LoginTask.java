/*
 * Logs in with the given credentials, then replaces any earlier session and refreshes account
 * state. executeTask records whether a user or guest was already signed in, fills a missing zone
 * from LoginModel when the configuration needs one, and calls the login service. Once that call
 * returns, it logs the old session out and stores the new username and session id. It then runs
 * CheckMyAccountTask, resets the database helper and may start profile list synchronization in the
 * background. Any exception in these steps is logged, and the task returns null instead of
 * throwing.
 */
package com.galrolix.framework.controller;

import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.service.ro.LoginDataRO;
import com.galrolix.framework.utils.Resources;

public class LoginTask extends BaseTask<String>{

	private static final String TAG = "LoginTask";
	private final LoginDataRO loginData;


	public LoginTask(BaseActivity context, LoginDataRO loginData) {
		super(context);
		this.loginData = loginData;
		
		// Login must be reachable by a guest and by a user with no zone yet, so both of those
		// restrictions are lifted for this task.
		setProgressMessage(Resources.StringResources.LOGIN_PROGRESS);
		setProgressVisible(true);
		setProgressCancelable(false);
		setWorkOnGuest(true);
		setWorkWithoutZone(true);

	}

	public String executeTask() throws Exception {
		boolean wasLogged = false;
		
		if(LoginModel.getInstance().isLogged() || LoginModel.getInstance().isGuest()) {
			wasLogged = true;
		}
		
		// A zone supplied by the caller is kept; only a null zone is taken from the model's
		// current one.
		if(GalrolixApp.getInstance().getConfiguration().isNeedZone() && loginData.getZoneId() == null) {
			loginData.setZoneId(LoginModel.getInstance().getZoneId());
		}
		
		String sessionId = null;
		try {
			sessionId = GalrolixService.login(loginData);
			if (wasLogged) {
				// The earlier session is logged out only once the new login returned, so a failed
				// login keeps it; logout() also drops this login's password, which is put back.
				String password = LoginModel.getInstance().getPassword();
				new LogoutTask(LogoutTask.LogoutTaskMode.NONE).executeTask();
				LoginModel.getInstance().setPassword(password);
			}
			
			LoginModel.getInstance().setGuest(false);
			LoginModel.getInstance().setUsername(loginData.getUsername());
			// A null or empty session id leaves the stored id alone and skips resetInstance(true).
			if(sessionId!=null && !"".equals(sessionId)) {
				LoginModel.getInstance().setSessionId(sessionId);
				DatabaseHelper.resetInstance(true);
			}
			
			// True only for a fresh login, when neither a user nor a guest was signed in before.
			CheckMyAccountTask checkMyAccountTask = new CheckMyAccountTask(wasLogged ? false : true, getContext());
			checkMyAccountTask.setOpenPendingAdminFragment(true);
			checkMyAccountTask.execute();
			DatabaseHelper.resetInstance(false);
			
			// The status is read after the account check, so an ACTIVATED account syncs even when
			// guest mode is off.
			if (GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isAllowGuestMode()
					|| LoginModel.getInstance().getStatus() == AccountRO.AccountStatusRO.ACTIVATED) {
				new SynchronizeProfileListsTask(false, context).executeAsync(null);
			}
		} catch (Exception e) {
			Log.e(TAG, "Login error");
			e.printStackTrace();
			// Any failure returns null, even one after the old session was already logged out.
			sessionId = null;
		}
		
		return sessionId;
	}

	
}
