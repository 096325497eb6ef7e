/*
 * Mutable account link with a getter and a setter for every field, so the client can build it or
 * read it back as received. type picks one of five token kinds and is null when not set.
 */
package com.galrolix.framework.service.ro;

/**
 * A social network account linked to the user's account, with its access token.
 */
public class ServiceDataRO {

	public enum TokenTypeRO {
		FACEBOOK, TWITTER, GOOGLEPLUS, LINKEDIN, WEEZEVENT
	}

	private TokenTypeRO type;
	private String identifier;
	private String name;
	private String token;
	/**
	 * Kept as plain text next to token; nothing in the class encodes or clears it.
	 */
	private String secret;

	public TokenTypeRO getType() {
		return type;
	}

	public void setType(TokenTypeRO type) {
		this.type = type;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
}
