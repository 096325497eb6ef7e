/*
 * Read-only record of six strings with no setters. Every field stays null unless filled from
 * outside, so code showing a preview should check each value, pictureUrl for example, before using
 * it.
 */
package com.galrolix.framework.service.ro;

/**
 * What a shared link shows: the preview of a web page, or the text and link to share.
 */
public class ShareContentRO {

	private String title;
	private String description;
	private String caption;
	private String pictureUrl;
	private String status;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getCaption() {
		return caption;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}
}
