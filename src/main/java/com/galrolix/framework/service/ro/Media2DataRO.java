/*
 * Write-only request body: each field has a setter and no getter. mediaIds keeps the array
 * reference it is given, so later changes to that array show through.
 */
package com.galrolix.framework.service.ro;

/**
 * Publishes pictures already uploaded to the media host, by their ids, as one post.
 */
public class Media2DataRO {

	private String description;
	private String[] mediaIds;
	private Long targetId;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMediaIds(String[] mediaIds) {
		this.mediaIds = mediaIds;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}
}
