/*
 * Holds a list of answer profile ids and a duration, both null until their setters run; the setter
 * keeps the list passed in rather than a copy.
 */
package com.galrolix.framework.service.ro;

import java.util.List;

public class QCMDataRO {

	private List<Long> answerProfileIds;
	private Integer duration;

	public List<Long> getAnswerProfileIds() {
		return answerProfileIds;
	}

	public void setAnswerProfileIds(List<Long> answerProfileIds) {
		this.answerProfileIds = answerProfileIds;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}
}
