/*
 * Sends a dislike, or cancels one, on a feed entry or a feed post, choosing one of four service
 * calls by Type under the current session; guests are refused.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;

public class DislikeTask extends BaseTask<Void> {

    private Long id;
    private Type type;

    public DislikeTask(BaseActivity context, Long id, Type type) {
        super(context);

        this.id = id;
        this.type = type;

        setWorkOnGuest(false);
    }

    @Override
    public Void executeTask() throws Exception {

        // Each Type maps to exactly one call. A type that matches no branch, including null, sends
        // nothing, and the task still returns null.
        if (type == Type.DISLIKE_POST) {
            GalrolixService.dislikeFeedPost(id, LoginModel.getInstance().getSessionId());
        } else if (type == Type.DISLIKE_FEED) {
            GalrolixService.dislikeFeed(id, LoginModel.getInstance().getSessionId());
        } else if (type == Type.CANCEL_DISLIKE_POST) {
            GalrolixService.cancelDislikeFeedPost(id, LoginModel.getInstance().getSessionId());
        } else if (type == Type.CANCEL_DISLIKE_FEED) {
            GalrolixService.cancelDislikeFeed(id, LoginModel.getInstance().getSessionId());
        }

        return null;
    }

    enum Type {
        DISLIKE_POST,
        DISLIKE_FEED,
        CANCEL_DISLIKE_POST,
        CANCEL_DISLIKE_FEED
    }
}
