/*
 * Holds one group of media: an id, a target id, a single description, a string-to-string map of
 * description variants, and a list of MediaRO items. Each getter returns the stored reference and
 * each setter replaces it, with no checks or copying.
 */
package com.galrolix.framework.service.ro;

import java.util.List;
import java.util.Map;

public class MediaGroupRO {
	
	private Long mediaGroupId;
	
	private Long targetId;

	private String mediaDescription;

	/**
	 * Kept separately from mediaDescription; nothing in this class keeps the two in step.
	 */
	private Map<String, String> mediaDescriptionI18n;

	/**
	 * Null until setMedias is called; callers should not assume an empty list.
	 */
	private List<MediaRO> medias;

	public Long getMediaGroupId() {
		return mediaGroupId;
	}

	public void setMediaGroupId(Long mediaGroupId) {
		this.mediaGroupId = mediaGroupId;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public String getMediaDescription() {
		return mediaDescription;
	}

	public void setMediaDescription(String mediaDescription) {
		this.mediaDescription = mediaDescription;
	}

	public Map<String, String> getMediaDescriptionI18n() {
		return mediaDescriptionI18n;
	}

	public void setMediaDescriptionI18n(Map<String, String> mediaDescriptionI18n) {
		this.mediaDescriptionI18n = mediaDescriptionI18n;
	}

	public List<MediaRO> getMedias() {
		return medias;
	}

	public void setMedias(List<MediaRO> medias) {
		this.medias = medias;
	}

	

}
