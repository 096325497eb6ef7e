/*
 * Request body for one contact: its phone and modification date, which GalrolixClient's gson
 * writes as epoch milliseconds.
 */
package com.galrolix.framework.service.ro;

import java.util.Date;

public class ContactRO {

	private String phone;
	private Date modified;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}
}
