package com.galrolix.framework.service.ro;

/**
 * Holds a boxed talkPublic flag and a status string for an account.
 */
public class MyAccountDataRO {

	private Boolean talkPublic;
	private String status;

	/**
	 * Returns the stored Boolean as is, so it is null if never set.
	 */
	public Boolean isTalkPublic() {
		return talkPublic;
	}

	public void setTalkPublic(Boolean talkPublic) {
		this.talkPublic = talkPublic;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
