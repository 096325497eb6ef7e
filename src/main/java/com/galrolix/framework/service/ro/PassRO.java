/*
 * Read-only pass record. toString turns it into JSON text with Gson, so the same object can be
 * written out and later rebuilt from that text.
 */
package com.galrolix.framework.service.ro;

import com.google.gson.Gson;
import java.util.Date;

/**
 * A pass or ticket of a provider; code is the value shown as a QR code.
 */
public class PassRO {

	private String passId;
	private String provider;
	private String providerImageURL;
	private String name;
	private String validity;
	private String price;
	private String description;
	private String code;
	private Date date;

	public String getPassId() {
		return passId;
	}

	public String getProvider() {
		return provider;
	}

	public String getProviderImageURL() {
		return providerImageURL;
	}

	public String getName() {
		return name;
	}

	public String getValidity() {
		return validity;
	}

	public String getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}

	public String getCode() {
		return code;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * The JSON form of this pass, as PassManager stores it and reads it back.
	 */
	@Override
	public String toString() {
		// A new Gson is built on every call. Gson leaves null fields out by default, so a pass
		// with a missing field comes back from that text with the field null.
		return new Gson().toJson(this);
	}
}
