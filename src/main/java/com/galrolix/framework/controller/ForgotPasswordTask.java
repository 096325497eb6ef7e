package com.galrolix.framework.controller;

import android.app.Activity;

import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ForgotPasswordRO;
import com.galrolix.framework.utils.Resources;

/**
 * Tâche héritant de {@link Task} destinée à récupérer les informaitons de login.
 */
public class ForgotPasswordTask extends Task<Void> {

	private String phone;
	private String email;
	private String nickname;

	/**
	 * Constructeur de la tâche.
	 * @param email
	 * @param nickname
	 * @param phone
	 * @param activity
	 */
	public ForgotPasswordTask(String email, String nickname, String phone, Activity activity) {
		super(activity);
		this.phone = phone;
		this.email = email;
		this.nickname = nickname;
		setProgressMessage(Resources.StringResources.WORKING_PROGRESS);
		setWorkOnGuest(true);
		setWorkWithoutZone(true);

	}

	/**
	 * Constructeur de la tâche.
	 * @param email
	 * @param activity
	 */
	public ForgotPasswordTask(String email, Activity activity) {
		super(activity);
		this.email = email;
		setProgressMessage(Resources.StringResources.WORKING_PROGRESS);
		setWorkWithoutZone(true);
	}
	@Override
	public Void executeTask () throws Exception {
		// Phone and nickname stay null when the email-only constructor was used.
		ForgotPasswordRO data = new ForgotPasswordRO();
		data.setPhone(phone);
		data.setApplicationKey(GalrolixApp.getInstance().getApplicationKey());
		data.setEmail(email);
		data.setNickname(nickname);
		data.setCountryCode(Resources.StringResources.COUNTRY_CODE);
		data.setLocale(Resources.StringResources.LOCALE());
		GalrolixService.forgotPassword(data);
		return null;
	}
}
