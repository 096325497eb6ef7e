/*
 * Fetches the list of post types for the given id with the current session; it is available to
 * guests and shows the loading indicator while keeping the progress indicator off.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.PostTypeRO;

import java.util.List;

public class GetPostTypeTask extends BaseTask<List<PostTypeRO>> {

    private Long id;

    public GetPostTypeTask(Long id, BaseActivity context) {
        super(context);
        this.id = id;
        setProgressVisible(false);
        setLoadingVisible(true);
        setWorkOnGuest(true);
    }


    @Override
    public List<PostTypeRO> executeTask() throws Exception {
        return GalrolixService.getPostType(id, LoginModel.getInstance().getSessionId());
    }
}
