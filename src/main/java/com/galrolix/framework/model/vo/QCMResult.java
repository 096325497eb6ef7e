/*
 * Holds the outcome of a finished QCM as three boxed numbers, each null until set; a score of 7
 * with a total of 10 means seven out of ten.
 */
package com.galrolix.framework.model.vo;

/**
 * The result of a finished QCM: score out of total, duration in seconds.
 */
public class QCMResult {

	private Integer duration;
	private Integer score;
	private Integer total;

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}
}
