/*
 * Read-only result with three boxed Integer values (duration, score and total), each null when not
 * given.
 */
package com.galrolix.framework.service.ro;

public class QCMResultRO {

	private Integer duration;
	private Integer score;
	private Integer total;

	public Integer getDuration() {
		return duration;
	}

	public Integer getScore() {
		return score;
	}

	public Integer getTotal() {
		return total;
	}
}
