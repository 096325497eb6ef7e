/*
 * Turns an incoming chat payload into a stored message. It looks up the sender's profile entity by
 * talk id, converts it to a talk profile, and saves the text with its date through TalkModel. It
 * returns the saved message, or null when no profile matches the talk id. Guest sessions are
 * excluded.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.model.vo.TalkMessage;
import com.galrolix.framework.model.vo.TalkMessageRecommendation;
import com.galrolix.framework.model.vo.TalkProfile;

import java.util.Date;

public class ReceiveTalkMessageTask extends Task<TalkMessage> {

	private final String message;
	private final Date date;
	private final String talkId;

	public ReceiveTalkMessageTask(String message, String talkId, Date date) {
		this.talkId = talkId;
		this.message = message;
		this.date = date;
		setWorkOnGuest(false);
	}

	@Override
	public TalkMessage executeTask() throws Exception {
		ProfileEntity profileEntity = new GetProfileFromTalkId((BaseActivity) getContext(), talkId).execute();
		// An unknown talk id drops the message without saving anything.
		if (profileEntity == null) {
			return null;
		}

		TalkProfile talkProfile = TalkModel.getInstance().getTalkProfileFromProfileEntity(profileEntity);
		TalkMessage talkMessage = TalkModel.getInstance().saveMessageIn(message, talkProfile, date);
		if ((talkMessage != null) && (talkMessage instanceof TalkMessageRecommendation)) {
		}

		return talkMessage;
	}
}
