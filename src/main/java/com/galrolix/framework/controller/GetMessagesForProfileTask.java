/*
 * Fetches one profile's messages newer than a given date for the logged-in session and turns them
 * into TalkMessage objects through TalkModel; it shows the loading indicator and does not run for
 * guests.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.model.vo.TalkMessage;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.MessageRO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetMessagesForProfileTask extends BaseTask<List<TalkMessage>> {
    private Long profileId;
    private Date lastUpdate;

    public GetMessagesForProfileTask(Long profileId, Date lastUpdate, BaseActivity context) {
        super(context);
        this.profileId = profileId;
        this.lastUpdate = lastUpdate;
        setLoadingVisible(true);
        setWorkOnGuest(false);
    }

    @Override
    public List<TalkMessage> executeTask() throws Exception {
        List<MessageRO> messageROs = GalrolixService.getMessagesForProfile(profileId, lastUpdate, LoginModel.getInstance().getSessionId());
        // A null or empty server list yields a new empty ArrayList rather than null, so callers
        // can iterate without a null check; only a non-empty list is converted, with profileId
        // passed along to TalkModel.
        return messageROs != null && !messageROs.isEmpty() ? TalkModel.getInstance().getTalkMessageFromMessageROs(messageROs, profileId) : new ArrayList<>();
    }

}
