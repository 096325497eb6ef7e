/*
 * Logs in through the Weezevent service call and then swaps out any earlier session, in the same
 * steps as LoginTask. Nothing is caught here, so an exception from the service or from any later
 * step propagates out of executeTask. The earlier session is ended through LogoutTask.execute()
 * and not through a direct executeTask call. After the new username and session id are stored, the
 * account is checked, the database helper is reset, and profile lists may sync in the background.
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

public class LoginWeezeventTask extends BaseTask<String>{

	private final LoginDataRO loginData;


	public LoginWeezeventTask(BaseActivity context, LoginDataRO loginData) {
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
		
		// Only a null zone is filled from the model, so a zone chosen by the caller wins.
		if(GalrolixApp.getInstance().getConfiguration().isNeedZone() && loginData.getZoneId() == null) {
			loginData.setZoneId(LoginModel.getInstance().getZoneId());
		}
		
		String sessionId = GalrolixService.loginWeezevent(loginData);
		if (wasLogged) {
			// The earlier session is logged out only once the new login returned, so a failed
			// login keeps it; logout() also drops this login's password, which is put back.
			String password = LoginModel.getInstance().getPassword();
			new LogoutTask(LogoutTask.LogoutTaskMode.NONE).execute();
			LoginModel.getInstance().setPassword(password);
		}
		
		LoginModel.getInstance().setGuest(false);
		LoginModel.getInstance().setUsername(loginData.getUsername());
		// A null or empty id from the service skips storing it and skips resetInstance(true), but
		// the username is still set.
		if(sessionId!=null && !"".equals(sessionId)) {
			LoginModel.getInstance().setSessionId(sessionId);
			DatabaseHelper.resetInstance(true);
		}
		
		// The flag is true only when nobody, guest or user, was signed in before this login.
		CheckMyAccountTask checkMyAccountTask = new CheckMyAccountTask(!wasLogged, getContext());
		checkMyAccountTask.setOpenPendingAdminFragment(true);
		checkMyAccountTask.execute();
		DatabaseHelper.resetInstance(false);
		
		// Background profile sync runs when guest mode is allowed or the status read after the
		// account check is ACTIVATED.
		if (GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isAllowGuestMode()
				|| LoginModel.getInstance().getStatus() == AccountRO.AccountStatusRO.ACTIVATED) {
			new SynchronizeProfileListsTask(false, context).executeAsync(null);
		}
		
		// Returns the service's value unchanged, so a null or empty id reaches the caller as is.
		return sessionId;
	}

	
}
