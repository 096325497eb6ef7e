/*
 * Google+ settings: passes social network id 3 to the superclass and holds a client id that stays
 * null until set.
 */
package com.galrolix.framework.configuration;

public class GooglePlusConfiguration extends SocialNetworkConfiguration {

    private String clientId;

    public GooglePlusConfiguration() {

        // social network id of Google+
        super(3);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

}
