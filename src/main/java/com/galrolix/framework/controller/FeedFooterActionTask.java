/*
 * Fetches the profiles who liked a feed or a post. The target is chosen from one of four like
 * action prefixes, and the service result is converted through ProfileListModel.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileListRO;

public class FeedFooterActionTask extends BaseTask<ProfileList> {

	private String action;
	private static String LIKE_POST = "http://like/add/post/";
	private static String LIKE_FEED = "http://like/add/feed/";
	private static String LIKE_REMOVE_FEED = "http://like/remove/feed/";
	private static String LIKE_REMOVE_POST = "http://like/remove/post/";

	public FeedFooterActionTask(String action, BaseActivity activity) {
		super(activity);
		this.action = action;
		this.setWorkOnGuest(true);
	}

	@Override
	public ProfileList executeTask() throws Exception {
		ProfileListRO listRO = null;
		Long id = null;
		if (action.startsWith(LIKE_REMOVE_FEED)) {
			id = Long.valueOf(action.substring(LIKE_REMOVE_FEED.length()));
			listRO = GalrolixService.getFeedLiker(id, true, LoginModel.getInstance().getSessionId());
		} else if (action.startsWith(LIKE_FEED)) {
			id = Long.valueOf(action.substring(LIKE_FEED.length()));
			listRO = GalrolixService.getFeedLiker(id, true, LoginModel.getInstance().getSessionId());
		} else if (action.startsWith(LIKE_REMOVE_POST)) {
			id = Long.valueOf(action.substring(LIKE_REMOVE_POST.length()));
			listRO = GalrolixService.getPostLiker(id, true, LoginModel.getInstance().getSessionId());
		} else if (action.startsWith(LIKE_POST)) {
			id = Long.valueOf(action.substring(LIKE_POST.length()));
			listRO = GalrolixService.getPostLiker(id, true, LoginModel.getInstance().getSessionId());
		}

		// When no prefix matches, listRO is still null and is handed to getListFromRO as is.
		return ProfileListModel.getInstance().getListFromRO(listRO);
	}
}
