/*
 * Stores an outgoing chat message for a talk profile through TalkModel and returns the saved
 * message. It extends Task rather than BaseTask, so it needs no activity, and it is flagged not to
 * run for guests.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.model.vo.TalkMessage;
import com.galrolix.framework.model.vo.TalkProfile;

public class SendTalkMessageTask extends Task<TalkMessage> {
    public SendTalkMessageTask(String message, TalkProfile profile){
        super();
        this.profile = profile;
        this.message = message;
        setWorkOnGuest(false);
    }

    @Override
    public TalkMessage executeTask() throws Exception {
        TalkMessage talkMessage = TalkModel.getInstance().saveMessageOut(message, profile);
        return talkMessage;
    }

    private final TalkProfile profile;
    private final String message;
}
