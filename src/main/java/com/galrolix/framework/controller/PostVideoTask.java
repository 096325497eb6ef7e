/*
 * Passes a profile, profile id or key to PublishTask and overrides generateDialog with an empty
 * body, so this subclass builds no dialog of its own.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.vo.ProfileSummary;

public class PostVideoTask extends PublishTask {
	
	public PostVideoTask(BaseActivity context, ProfileSummary profile) {
		super(context, profile);
	}
	
	public PostVideoTask(BaseActivity context, Long profileId) {
		super(context, profileId);
	}
	
	public PostVideoTask(BaseActivity context, String key) {
		super(context, key);
	}

	@Override
	protected void generateDialog() {
	}
}
