/*
 * Builds the LinkedIn OAuth 2 URLs for the authorization request, the exchange of the returned
 * code for a token, and the profile request, and keeps the resulting access token, identifier and
 * name in one shared instance. getAuthorizationUrl has to run before getVerifier: it creates a
 * random state and stores it in a static field, and getVerifier returns the callback's code only
 * when the callback's state matches it. init clears the stored fields, and getServiceDataRO packs
 * them into a ServiceDataRO for the service layer.
 */
package com.galrolix.framework.model;

import java.math.BigInteger;
import java.security.SecureRandom;

import android.net.Uri;

import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.service.ro.ServiceDataRO;

public class LinkedinModel 
{
	// LinkedIn OAuth 2 API
	private static final String ACCESS_TOKEN_URL = "https://www.linkedin.com/uas/oauth2/accessToken";
	private static final String AUTHORIZATION_URL = "https://www.linkedin.com/uas/oauth2/authorization";
	private static final String PROFILE_URL = "https://api.linkedin.com/v1/people/~";
	private static final String OAUTH_ACCESS_TOKEN_PARAM = "oauth2_access_token";
	private static final String GRANT_TYPE_PARAM = "grant_type";
	private static final String GRANT_TYPE = "authorization_code";
	private static final String RESPONSE_TYPE_PARAM = "response_type";
	private static final String RESPONSE_TYPE_VALUE ="code";
	private static final String CLIENT_ID_PARAM = "client_id";
	private static final String STATE_PARAM = "state";
	private static final String REDIRECT_URI_PARAM = "redirect_uri";
	/**
	 * Used as the redirect URI in both the authorization and token URLs, which OAuth 2 requires to
	 * match.
	 */
	public static final String OAUTH_CALLBACK_URL = "http://localhost";
	private static final String SECRET_KEY_PARAM = "client_secret";
	private static final String EQUALS = "=";
	private static final String AMPERSAND = "&";
	private static final String QUESTION_MARK = "?";
	private static final String STATE = "~8wnHlmVr3:t,vF";

	private static final SecureRandom STATE_RANDOM = new SecureRandom();
	/**
	 * Volatile, so a state written by getAuthorizationUrl on one thread is seen by getVerifier on
	 * another; each new authorization URL replaces it, so only the latest state is accepted.
	 */
	private static volatile String authorizationState = null;

	private static LinkedinModel _instance = null;
	private String accessToken;
	private String identifier;
	private String name;
	
	private LinkedinModel()
	{
	}
	
	public static synchronized LinkedinModel getInstance() 
	{
		if (null == _instance)
		{
			_instance = new LinkedinModel();
		}
		
		return _instance;
	}
	
	/**
	 * After init, getServiceDataRO reports null token, name and identifier.
	 */
	public void init()
	{
		this.accessToken = null;
		this.name = null;
		this.identifier = null;
	}
	
	// Authorization code returned on the callback URL
	public String getVerifier(Uri uri)
	{ 
		// Read once into a local so the null check and the comparison see the same value; with no
		// URL built yet, or a callback state of abc against a stored xyz, null is returned.
		final String expectedState = authorizationState;
		if( expectedState == null || !expectedState.equals(uri.getQueryParameter(STATE_PARAM)) )
		{
			return null;
		}
		return uri.getQueryParameter("code"); 
	}
	
	//==========================================================================================================================
	//
	//	Service Data
	//
	//==========================================================================================================================
	public ServiceDataRO getServiceDataRO()
	{
		// A new object is built on each call from the current fields, so it reflects the last
		// setters or init.
		ServiceDataRO serviceData = new ServiceDataRO();
		serviceData.setType(ServiceDataRO.TokenTypeRO.LINKEDIN);
		serviceData.setIdentifier(this.identifier);
		serviceData.setName(this.name);
		serviceData.setToken(this.accessToken);
		
		return serviceData;
	}
		
	//==========================================================================================================================
	//
	//	Accesseurs
	//
	//==========================================================================================================================
	public String getAccessToken() 
	{ 
		return this.accessToken; 
	}
	
	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getIdentifier()
	{
		return this.identifier;
	}
	
	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}
	
	//==========================================================================================================================
	//
	//	Urls
	//
	//==========================================================================================================================
	public static String getAccessTokenUrl(String verifier)
	{
		// Takes the code from getVerifier; the verifier and the configured keys are appended as
		// given, with no encoding step.
		return ACCESS_TOKEN_URL + QUESTION_MARK + GRANT_TYPE_PARAM + EQUALS + GRANT_TYPE + AMPERSAND + "code" + EQUALS + verifier + AMPERSAND + CLIENT_ID_PARAM + EQUALS + GalrolixApp.getInstance().getConfiguration().getLinkedinConfiguration().getKeyAPI() + AMPERSAND + REDIRECT_URI_PARAM + EQUALS + OAUTH_CALLBACK_URL + AMPERSAND + SECRET_KEY_PARAM + EQUALS + GalrolixApp.getInstance().getConfiguration().getLinkedinConfiguration().getKeySecret();
	}

	public static String getAuthorizationUrl()
	{
		// 130 random bits written in base 32 give a state of at most 26 characters, since each
		// base-32 digit holds 5 bits.
		final String state = new BigInteger(130, STATE_RANDOM).toString(32);
		authorizationState = state;
		return AUTHORIZATION_URL + QUESTION_MARK + RESPONSE_TYPE_PARAM + EQUALS + RESPONSE_TYPE_VALUE + AMPERSAND + CLIENT_ID_PARAM + EQUALS + GalrolixApp.getInstance().getConfiguration().getLinkedinConfiguration().getKeyAPI() + AMPERSAND + STATE_PARAM + EQUALS + state + AMPERSAND + REDIRECT_URI_PARAM + EQUALS + OAUTH_CALLBACK_URL;
	}

	public static final String getProfileUrl(String accessToken) 
	{
		// The token is sent as a query parameter.
		return PROFILE_URL + QUESTION_MARK + OAUTH_ACCESS_TOKEN_PARAM + EQUALS + accessToken;
	}

}
