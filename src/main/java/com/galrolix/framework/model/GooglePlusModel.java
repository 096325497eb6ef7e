/*
 * Keeps one shared instance holding an authorization token that is set and read through its
 * accessors, alongside two public request codes, 9000 and 9001.
 */
package com.galrolix.framework.model;

public class GooglePlusModel {

	public static final int GOOGLE_PLUS_REQUEST_CODE_RESOLVE_ERR = 9000;
	public static final int GOOGLE_PLUS_REQUEST_AUTHORIZATION = 9001; 
	
	private static GooglePlusModel _instance = null;
	/**
	 * Null until setAuthorizationToken is called; nothing in this class fetches or clears it.
	 */
	private String authorizationToken = null;
	
	private GooglePlusModel()
	{
		
	}
	
	public static synchronized GooglePlusModel getInstance()
	{
		if (null == _instance)
		{
			_instance = new GooglePlusModel();
		}
		
		return _instance;
	}
	
	//==========================================
	//
	//	Accesseurs
	//
	//========================================== 
	public String getAuthorizationToken()
	{
		return authorizationToken;
	}
	
	public void setAuthorizationToken(String authorizationToken)
	{
		this.authorizationToken = authorizationToken;
	}
}
