/*
 * Facebook entry of the social network configuration, with id 0, whose only setting is the login
 * behaviour, fixed at the native app with web fallback.
 */
package com.galrolix.framework.configuration;

import com.facebook.login.LoginBehavior;

/**
 * Facebook settings: how the Facebook login is shown, by default the Facebook app with the web
 * dialog as fallback.
 */
public class FacebookConfiguration extends SocialNetworkConfiguration {

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public FacebookConfiguration() {

        // social network id of Facebook
        super(0);
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

}
