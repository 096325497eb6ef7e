/*
 * Holds the LinkedIn API key and key secret on top of the shared social-network settings, passing
 * a fixed identifier value to the parent constructor.
 */
package com.galrolix.framework.configuration;

public class LinkedinConfiguration extends SocialNetworkConfiguration {

    /**
     * Both stay null until their setters run.
     */
    private String keyAPI;
    private String keySecret;

    public LinkedinConfiguration() {
        super(2);
    }

    public String getKeyAPI() {
        return keyAPI;
    }

    public void setKeyAPI(String keyAPI) {
        this.keyAPI = keyAPI;
    }

    public String getKeySecret() {
        return keySecret;
    }

    public void setKeySecret(String keySecret) {
        this.keySecret = keySecret;
    }


}
