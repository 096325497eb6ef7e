/*
 * Task that opens its activity's picture selection dialog, with guest use off unless the
 * two-argument constructor enables it.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;

public class AddPictureToMyProfileTask extends BaseTask<Void> {


	public AddPictureToMyProfileTask(BaseActivity context) {
		this(context, false);
	}
	
	public AddPictureToMyProfileTask(BaseActivity context, boolean workOnGuest) {
		super(context);
		setWorkOnGuest(workOnGuest);
	}

	@Override
	public Void executeTask() throws Exception {
		// The dialog is shown on the UI thread, and executeTask returns without waiting for the
		// user's choice.
		getContext().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getContext().showSelectPictureDialog();
				
			}
		});
		
		return null;
	}
}
