/*
 * Drives the OAuth sign-in with Twitter through twitter4j and turns the result into a
 * ServiceDataRO. The singleton builds a factory from the consumer key and secret in the app
 * configuration. It caches a request token whose callback brings the user back to the app, reads
 * the verifier from the callback URI, and exchanges both for an access token. init clears both
 * tokens so that a new sign-in starts fresh. getServiceDataRO returns null until an access token
 * exists.
 */
package com.galrolix.framework.model;

import android.net.Uri;

import com.galrolix.framework.configuration.TwitterConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.service.ro.ServiceDataRO;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterModel {

    public static final String TWITTER_CALLBACK_URL = "oauth://com.galrolix.chik.Twitter_oAuth";
    /**
     * Query parameter names carried by the callback URI.
     */
    public static final String TWITTER_VERIFIER_PARAMETER_URL = "oauth_verifier";
    public static final String TWITTER_TOKEN_PARAMETER_URL = "oauth_token";

    private static TwitterModel _instance;

    /**
     * Kept on the singleton so the request token from the authorization step is the same one
     * exchanged in getAccessToken. Both stay until init runs.
     */
    private RequestToken requestToken = null;
    private AccessToken  accessToken  = null;

    private Twitter        twitter        = null;
    private TwitterFactory twitterFactory = null;

    private TwitterModel(){
        TwitterConfiguration twitterConfiguration = GalrolixApp.getInstance().getConfiguration().getTwitterConfiguration();
        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        configurationBuilder.setOAuthConsumerKey(twitterConfiguration.getConsumerKey());
        configurationBuilder.setOAuthConsumerSecret(twitterConfiguration.getConsumerSecret());
        configurationBuilder.setUseSSL(true);
        Configuration configuration = configurationBuilder.build();
        twitterFactory = new TwitterFactory(configuration);
        twitter = twitterFactory.getInstance();
    }

    synchronized public static TwitterModel getInstance() {

        if( _instance == null) {
            _instance = new TwitterModel();
        }
        return _instance;
    }

    public void init()
    {
        requestToken = null;
        accessToken  = null;
    }

    public TwitterFactory getTwitterFactory()
    {
        return twitterFactory;
    }

    /**
     * On a TwitterException the error is printed and null is returned. The next call tries again,
     * because the field is still null.
     */
    public RequestToken getRequestToken() {
        if (requestToken == null) {
            try {
                requestToken = twitterFactory.getInstance().getOAuthRequestToken(TWITTER_CALLBACK_URL);
            } catch (TwitterException ex) {
                ex.printStackTrace();
            }
        }

        return requestToken;
    }

    /**
     * Replaces the shared client with one authorized by the given access token, for calls made
     * after sign-in.
     */
    public void setTwitterFactory(AccessToken accessToken) {
        twitter = twitterFactory.getInstance(accessToken);
    }

    public Twitter getTwitter() {

        return twitter;
    }

    public String getVerifier(Uri callbackUri) {
        // oauth_verifier
        return callbackUri.getQueryParameter(TWITTER_VERIFIER_PARAMETER_URL);
    }

    /**
     * Fetches a request token first if none is cached. On any exception the error is printed and
     * null is returned, and a later call retries. Once a token is cached, the verifier argument is
     * ignored until init runs.
     */
    public AccessToken getAccessToken(String verifier) {
        if (accessToken == null) {
            try {
                accessToken = getTwitter().getOAuthAccessToken(getRequestToken(), verifier);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return accessToken;
    }

    public ServiceDataRO getServiceDataRO(){
        ServiceDataRO serviceDataRO = null;

        if (accessToken != null) {
            serviceDataRO = new ServiceDataRO();
            serviceDataRO.setType(ServiceDataRO.TokenTypeRO.TWITTER);
            serviceDataRO.setIdentifier(String.valueOf(accessToken.getUserId()));
            serviceDataRO.setName(accessToken.getScreenName());
            serviceDataRO.setToken(accessToken.getToken());
            serviceDataRO.setSecret(accessToken.getTokenSecret());
        }

        return serviceDataRO;
    }
}
