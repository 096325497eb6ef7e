/*
 * Posts a new TalkBookFragment to the UI thread, and passes setWorkOnGuest(false) where the feed
 * and profile tasks pass true.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.TalkBookFragment;

public class ShowTalkbookTask extends BaseTask<Void>{

	public ShowTalkbookTask(BaseActivity context) {
		super(context);
		setWorkOnGuest(false);
	}

	@Override
	public Void executeTask() throws Exception {
		getContext().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getContext().showFragment(new TalkBookFragment(), true, true);
			}
		});
		return null;
	}

}
