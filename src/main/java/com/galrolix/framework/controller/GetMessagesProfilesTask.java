/*
 * Loads one page of conversation profiles for the current session and maps them to TalkProfile
 * objects through TalkModel; errors are kept from the user by setErrorVisible(false).
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.model.vo.TalkProfile;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.MessageProfileRO;

import java.util.List;

public class GetMessagesProfilesTask extends BaseTask<List<TalkProfile>> {
    private int pageIndex;

    public GetMessagesProfilesTask(int pageIndex, BaseActivity context) {
        super(context);
        this.pageIndex = pageIndex;
        setLoadingVisible(true);
        setWorkOnGuest(false);
        setErrorVisible(false);
    }

    @Override
    public List<TalkProfile> executeTask() throws Exception {
        List<MessageProfileRO> messageProfileROs = GalrolixService.getMessagesProfiles(pageIndex, LoginModel.getInstance().getSessionId());
        // Unlike the per-profile message task, a null or empty page returns null rather than an
        // empty list, so callers must check for null before iterating.
        return messageProfileROs != null && !messageProfileROs.isEmpty() ? TalkModel.getInstance().getTalkProfileFromMessageROs(messageProfileROs) : null;
    }
}
