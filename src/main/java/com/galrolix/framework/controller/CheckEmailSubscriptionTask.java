/*
 * Checks a subscription email with the service and then fetches zone information for subscription,
 * both within the same executeTask run. The mail check runs when the current account's type is
 * GALROLIX or when email is non-empty; otherwise only the zone lookup runs.
 */
package com.galrolix.framework.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.utils.Resources;

public class CheckEmailSubscriptionTask extends Task<Void> {

    // PRIVATE ATTRIBUTES

    private String accountId;
    private String email;

    // CONSTRUCTOR

    public CheckEmailSubscriptionTask(Activity context, String accountId, String email) {
        super(context);

        this.accountId = accountId;
        this.email = email;

        setProgressVisible(false);
        // Runs for guest sessions and with no zone set, and shows no progress display.
        setWorkOnGuest(true);
        setWorkWithoutZone(true);
    }

    // PUBLIC METHODS

    @Override
    public Void executeTask() throws Exception {

        // Check email
        if (AccountRO.AccountTypeRO.GALROLIX.equals(LoginModel.getInstance().getMyAccount().getType()) || !TextUtils.isEmpty(email))
            GalrolixService.subscriptionCheckMail(accountId, email, Resources.StringResources.LOCALE());

        // Get zone information
        new GetZoneInformationSubscriptionTask().execute();

        return null;
    }
}
