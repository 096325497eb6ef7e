/*
 * Builds a FeedFragment from the feed id and the keyboard flag, and calls showFragment directly
 * from executeTask instead of posting it with runOnUiThread.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.FeedFragment;

public class ShowFeedTask extends BaseTask<Void>{

	private Long feedId;
	private Boolean showKeyBoard;
	


	public ShowFeedTask( BaseActivity context,Long feedId,Boolean showKeyBoard) {
		super(context);
		this.feedId=feedId;
		this.showKeyBoard=showKeyBoard;
		setWorkOnGuest(true);
	}

	@Override
	public Void executeTask() throws Exception {
		getContext().showFragment(FeedFragment.createFragment(feedId,showKeyBoard), true, true);
		return null;
	}
}
