/*
 * A callback that takes a TalkMessage for each message received or sent.
 */
package com.galrolix.framework.model.listener;

import com.galrolix.framework.model.vo.TalkMessage;

public interface IUIXmppListener {
    public void onReceiveMessage(TalkMessage message);
    public void onSendMessage(TalkMessage message);
}
