/*
 * Deletes either a feed entry or a comment by id under the current session, picking the service
 * call by Type; only feed deletion uses the cache key.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;

public class DeleteFeedCommentTask extends BaseTask<Void> {

	private Long id;
	private Type type;
	private String key;

	public DeleteFeedCommentTask(BaseActivity context, String key, Type type, Long id) {
		super(context);

		this.type = type;
		this.id = id;
		this.key = key;
		setLoadingVisible(true);
		setErrorVisible(false);
		setProgressVisible(false);
		setWorkOnGuest(false);
	}

	@Override
	public Void executeTask() throws Exception {
		if (type == Type.FEED) {
			// The entry leaves the local feed cache under key before the service call, so it stays
			// removed from the cache even if deleteFeed then throws.
			FeedModel.getInstance().removeFeed(key, id);
			GalrolixService.deleteFeed(id, LoginModel.getInstance().getSessionId());
		}
		else {
			GalrolixService.deleteComment(id, LoginModel.getInstance().getSessionId());
		}
		return null;
	}

	enum Type {
		FEED,
		COMMENT
	}
}
