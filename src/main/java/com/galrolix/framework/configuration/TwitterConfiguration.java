/*
 * Twitter entry of the social network configuration, with id 1, whose consumer key and secret are
 * read from the GalrolixApp instance on each call rather than stored.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.main.GalrolixApp;

/**
 * Twitter settings. The consumer key and secret are the app's own, read from its string
 * resources through GalrolixApp.
 */
public class TwitterConfiguration extends SocialNetworkConfiguration {

    public TwitterConfiguration() {

        // social network id of Twitter
        super(1);
    }

    public String getConsumerKey() {
        return GalrolixApp.getInstance().getTwitterConsumerKey();
    }

    public String getConsumerSecret() {
        return GalrolixApp.getInstance().getTwitterConsumerSecret();
    }

}
