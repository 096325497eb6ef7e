/*
 * Logs in through the Yuflow service call and then replaces any earlier session, following the
 * same sequence as LoginTask. There is no catch, so any exception from the service or from later
 * steps propagates out of executeTask. The earlier session is ended with LogoutTask.execute(), and
 * the password is saved and restored around it. The new username and session id are then stored,
 * the account is checked, the database helper is reset, and profile lists may sync in the
 * background.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.service.ro.LoginDataRO;
import com.galrolix.framework.utils.Resources;

public class LoginYuflowTask extends BaseTask<String>{

	private final LoginDataRO loginData;


	public LoginYuflowTask(BaseActivity context, LoginDataRO loginData) {
		super(context);
		this.loginData = loginData;
		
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
		
		// Only a null zone is replaced by the model's current zone; an explicit one is kept.
		if(GalrolixApp.getInstance().getConfiguration().isNeedZone() && loginData.getZoneId() == null) {
			loginData.setZoneId(LoginModel.getInstance().getZoneId());
		}
		
		String sessionId = GalrolixService.loginYuflow(loginData);
		if (wasLogged) {
			// The earlier session is logged out only once the new login returned, so a failed
			// login keeps it; logout() also drops this login's password, which is put back.
			String password = LoginModel.getInstance().getPassword();
			new LogoutTask(LogoutTask.LogoutTaskMode.NONE).execute();
			LoginModel.getInstance().setPassword(password);
		}
		
		LoginModel.getInstance().setGuest(false);
		LoginModel.getInstance().setUsername(loginData.getUsername());
		// If the id is null or empty, the session id and database are left unchanged while the
		// username is still updated.
		if(sessionId!=null && !"".equals(sessionId)) {
			LoginModel.getInstance().setSessionId(sessionId);
			DatabaseHelper.resetInstance(true);
		}
		
		// True only when no user or guest was signed in before.
		CheckMyAccountTask checkMyAccountTask = new CheckMyAccountTask(!wasLogged, getContext());
		checkMyAccountTask.setOpenPendingAdminFragment(true);
		checkMyAccountTask.execute();
		DatabaseHelper.resetInstance(false);
		
		// The status is read after the account check; either condition starts the background
		// profile list sync.
		if (GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isAllowGuestMode()
				|| LoginModel.getInstance().getStatus() == AccountRO.AccountStatusRO.ACTIVATED) {
			new SynchronizeProfileListsTask(false, context).executeAsync(null);
		}
		
		return sessionId;
	}

	
}
