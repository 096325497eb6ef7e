/*
 * Holds a target id, a list of receiver ids and a list of SocialNetworkRecoRO values; every field
 * starts null and each setter stores the given object as it is.
 */
package com.galrolix.framework.service.ro;

import java.util.List;

public class RecommendationRO {
	private Long target;
	private List<Long> receivers;
	private List<SocialNetworkRecoRO> sonetrec;

	public Long getTarget() {
		return target;
	}

	public void setTarget(Long target) {
		this.target = target;
	}

	public List<Long> getReceivers() {
		return receivers;
	}

	public void setReceivers(List<Long> receivers) {
		this.receivers = receivers;
	}

	public List<SocialNetworkRecoRO> getSonetrec() {
		return sonetrec;
	}

	public void setSonetrec(List<SocialNetworkRecoRO> sonetrec) {
		this.sonetrec = sonetrec;
	}

	/**
	 * FACEBOOK is the only constant.
	 */
	public enum SocialNetworkRecoRO {
		FACEBOOK
	}
}
