/*
 * Notification center task whose dialog step opens the logged-in user's own profile instead,
 * whatever profile, id or key the task was built with.
 */
package com.galrolix.myrse.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.NotificationCenterTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.ProfileSummary;

public class NotificationCenterTaskIntegration extends NotificationCenterTask {

	public NotificationCenterTaskIntegration(BaseActivity context) {
		// The cast picks the Long constructor; a bare null would match several overloads and not
		// compile.
		this(context, (Long)null);
	}
	public NotificationCenterTaskIntegration(BaseActivity context, ProfileSummary profile) {
		super(context,profile);
	}
	public NotificationCenterTaskIntegration(BaseActivity context, Long profileId) {
		super(context,profileId);
	}
	public NotificationCenterTaskIntegration(BaseActivity context, String key) {
		super(context, key);
	}
	@Override
	protected void generateDialog() {
		//Show the logged-in user's profile
		try {
			// Any failure here, such as an id that does not parse as a number, is caught and
			// printed, so nothing opens.
			Long currentLoginProfileId = Long.valueOf(LoginModel.getInstance().getProfileId());
			new ShowProfileTask(currentLoginProfileId,null,getContext()).executeAsync(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
