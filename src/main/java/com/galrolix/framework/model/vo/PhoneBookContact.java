/*
 * Holds a contact read from the device's phone book: its id, names, company, favourite flag,
 * picture and which kinds of detail it has, plus its phone numbers. Most values can only be set;
 * only the id, display name and phone numbers have getters.
 */
package com.galrolix.framework.model.vo;

import android.net.Uri;
import java.util.List;

/**
 * A contact of the device's phone book.
 */
public class PhoneBookContact {

	/**
	 * A primitive int, so an unset contact holds 0.
	 */
	private int contactId;
	private String displayName;
	private String firstname;
	private String lastname;
	private String companyName;
	private boolean favorite;
	private Uri pictureUri;
	/**
	 * These flags only tell whether the contact has an address, email or website; the values
	 * themselves are not held.
	 */
	private boolean hasAddress;
	private boolean hasEmail;
	private boolean hasWebsite;
	/**
	 * The list passed to setPhoneNumbers, kept as the same object; null until set.
	 */
	private List<PhoneNumber> phoneNumbers;

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setPictureUri(Uri pictureUri) {
		this.pictureUri = pictureUri;
	}

	public void setHasAddress(boolean hasAddress) {
		this.hasAddress = hasAddress;
	}

	public void setHasEmail(boolean hasEmail) {
		this.hasEmail = hasEmail;
	}

	public void setHasWebsite(boolean hasWebsite) {
		this.hasWebsite = hasWebsite;
	}

	public List<PhoneNumber> getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}
}
