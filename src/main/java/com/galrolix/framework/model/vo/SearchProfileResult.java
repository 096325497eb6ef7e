/*
 * Holds one company returned by a server search: its id, display name, picture link, city and the
 * thumbnail links of its functions. It has no behaviour. The thumbnail list is kept as the same
 * object that was set, in its given order, and is null until setFunctionThumbnailUrls is called.
 */
package com.galrolix.framework.model.vo;

import java.util.List;

/**
 * A company found by a server search, with the thumbnails of its functions.
 */
public class SearchProfileResult {

	private Long profileId;
	private String displayName;
	private String pictureUrl;
	private String city;
	private List<String> functionThumbnailUrls;

	/**
	 * Boxed, so a result without an id reads as null rather than 0.
	 */
	public Long getProfileId() {
		return profileId;
	}

	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<String> getFunctionThumbnailUrls() {
		return functionThumbnailUrls;
	}

	public void setFunctionThumbnailUrls(List<String> functionThumbnailUrls) {
		this.functionThumbnailUrls = functionThumbnailUrls;
	}
}
