/*
 * Messaging callbacks: a send with a key and TalkProfile, a received string with a key and date,
 * an error, and a login boolean.
 */
package com.galrolix.framework.model.listener;

import com.galrolix.framework.model.vo.TalkProfile;

import java.util.Date;

public interface IXmppListener {

    public void onSendMessage(String key, TalkProfile talkProfile);

    public void onReceiveMessage(String key, String s, Date date);

    public void onError(Exception e);

    public void onLogin(boolean b);
}
