/*
 * Sends the first subscription step, built by SubscriptionModel from phone, email and nickname, to
 * the service, then fetches zone subscription information; it runs for guests and without a zone,
 * with no progress shown.
 */
package com.galrolix.framework.controller;

import android.app.Activity;

import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.SubscriptionFirstStepRO;

public class CheckParametersSubscriptionStepOneTask extends Task<Void> {

	private String email;
	private String phone;
	private String nickname;
	
	public CheckParametersSubscriptionStepOneTask(String phone, String email, String nickName, Activity context) {
		super(context);

		this.email = email;
		this.phone = phone;
		this.nickname = nickName;
		
		setWorkOnGuest(true);
		setProgressVisible(false);
		setWorkWithoutZone(true);
	}

	@Override
	public Void executeTask() throws Exception {
		// The constructor takes phone before email, and the builder is called with phone, email,
		// nickname in that order.
		SubscriptionFirstStepRO subscriptionFirstStepRO = SubscriptionModel.getInstance().getFirstStepRO(phone, email, nickname);
		GalrolixService.subscriptionStepOne(subscriptionFirstStepRO);
		new GetZoneInformationSubscriptionTask().execute();
		return null;
	}

}
