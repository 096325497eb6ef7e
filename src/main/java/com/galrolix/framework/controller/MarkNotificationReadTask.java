/*
 * Tells the server that one notification was read, using the current session id. The task may run
 * for a guest, and its errors are not shown to the user.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;

public class MarkNotificationReadTask extends BaseTask{

	private static final String TAG = "NotificationReadTask";
	private long notificationId;

	public MarkNotificationReadTask(BaseActivity baseActivity, long notificationId) {
		super(baseActivity);
		
		this.notificationId = notificationId;
		
		setErrorVisible(false);
		setWorkOnGuest(true);
	}

	public Void executeTask() throws Exception {
		return GalrolixService.markNotificationRead(notificationId,LoginModel.getInstance().getSessionId());
		
	}
}
