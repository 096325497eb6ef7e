/*
 * Loads a single post by its id for the current session and returns the service's PostRO
 * unchanged; the activity comes before the post id in the constructor.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.PostRO;

public class GetPostTask extends BaseTask<PostRO> {

    private Long postId;

    public GetPostTask(BaseActivity context, Long postId) {
        super(context);
        this.postId = postId;
    }

    @Override
    public PostRO executeTask() throws Exception {
        return GalrolixService.getPost(postId, LoginModel.getInstance().getSessionId());
    }

}
