/*
 * Turns a Subscription into request data through SubscriptionModel, then subscribes and possibly
 * logs in. With the DEFAULT subscription type and either no account or a GALROLIX account, it
 * calls subscription. In every other case it calls subscriptionActivate with the current account
 * and session id. Afterwards, no account or a GALROLIX account logs in with the subscription's
 * email and password, whatever the subscription type.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.configuration.LoginConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.Subscription;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.service.ro.SubscriptionDataRO;

/**
 * Creates or activates a subscription, then logs in automatically for guest or Galrolix accounts.
 */
public class SubscriptionTask extends BaseTask<Void> {

    private Subscription subscriptionVO;

    public SubscriptionTask(Subscription subscriptionVO, BaseActivity activity) {
        super(activity);
        this.subscriptionVO = subscriptionVO;
        setLoadingVisible(true);
        setProgressVisible(false);
        setWorkOnGuest(true);
    }

    @Override
    public Void executeTask() throws Exception {
        SubscriptionDataRO subscriptionDataRO = SubscriptionModel.getInstance().getSubscriptionRO(subscriptionVO);

        // Null when nobody is logged in. Both decisions below treat null the same as GALROLIX.
        AccountRO.AccountTypeRO acType = null;
        if (LoginModel.getInstance().getMyAccount() == null) {
            acType = null;
        } else {
            acType = LoginModel.getInstance().getMyAccount().getType();
        }

        // Default subscription type with a guest or Galrolix account
        if ((GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().getTypeSubscription() == LoginConfiguration.TypeSubscription.DEFAULT) && (acType == null || acType.equals(AccountRO.AccountTypeRO.GALROLIX))) {
            // Call subscription
            GalrolixService.subscription(subscriptionDataRO);
        }
        else {
            // Otherwise activate the subscription on the current account
            GalrolixService.subscriptionActivate(subscriptionDataRO, LoginModel.getInstance().getAccountId(), LoginModel.getInstance().getSessionId());
        }

        // Log in automatically
        if (acType == null || acType.equals(AccountRO.AccountTypeRO.GALROLIX)){
            // Reuses the credentials entered for the subscription. For example, a non-DEFAULT
            // configuration with no account activates and still logs in here. LoginTask runs
            // synchronously, so this task ends only after the login.
            new LoginTask(getContext(), LoginModel.getInstance().login(subscriptionDataRO.getEmail(), subscriptionDataRO.getPassword())).execute();
        }
        return null;
    }

}
