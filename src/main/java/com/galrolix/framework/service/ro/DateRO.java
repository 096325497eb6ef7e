/*
 * Request body wrapping a single date, which the client's DateAdapter sends as epoch milliseconds.
 */
package com.galrolix.framework.service.ro;

import java.util.Date;

public class DateRO {

	private Date date;

	public void setDate(Date date) {
		this.date = date;
	}
}
