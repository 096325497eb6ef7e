/*
 * Holds the account that gson reads from the server's answer: identity, type, activation status,
 * talk credentials, profiles and linked services. It has only getters, so gson fills its fields
 * through reflection and app code only reads them.
 */
package com.galrolix.framework.service.ro;

import java.util.List;

/**
 * The signed-in account as the server returns it, with its profiles (the first one is the
 * user's own) and the social network services linked to it.
 */
public class AccountRO {

	/**
	 * Gson maps these constants by name, so an enum value in the answer that is not listed here is
	 * read as null.
	 */
	public enum AccountTypeRO {
		GALROLIX, FACEBOOK, TWITTER, GOOGLEPLUS, LINKEDIN
	}

	public enum AccountStatusRO {
		ACTIVATED, PENDING, PENDING_1_ATTEMPT, PENDING_2_ATTEMPTS, PENDING_ADMIN
	}

	private Long accountId;
	private String email;
	private String firstname;
	private String lastname;
	private String nickname;
	private AccountTypeRO type;
	private AccountStatusRO status;
	private String talkId;
	private String talkPassword;
	/**
	 * Stays null when the answer has no profiles field, since gson leaves missing fields unset.
	 */
	private List<MyProfileRO> profiles;
	private List<ServiceDataRO> services;

	public Long getAccountId() {
		return accountId;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getNickname() {
		return nickname;
	}

	public AccountTypeRO getType() {
		return type;
	}

	public AccountStatusRO getStatus() {
		return status;
	}

	public String getTalkId() {
		return talkId;
	}

	public String getTalkPassword() {
		return talkPassword;
	}

	public List<MyProfileRO> getProfiles() {
		return profiles;
	}

	public List<ServiceDataRO> getServices() {
		return services;
	}
}
