/*
 * Holds what a profile lists of one of its functions: its name, identifier, type string and two
 * image links. Function extends it with parameters and a profile, so every field here is also on a
 * runnable Function.
 */
package com.galrolix.framework.model.vo;

/**
 * What a profile shows of one of its functions; type is one of the FunctionEntity type strings.
 */
public class FunctionSummary {

	private String name;
	private String identifier;
	/**
	 * A plain string rather than an enum, so a type value this code does not know passes through
	 * unchanged.
	 */
	private String type;
	private String pictureUrl;
	private String thumbnailUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
