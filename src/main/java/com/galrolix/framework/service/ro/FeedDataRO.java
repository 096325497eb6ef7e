package com.galrolix.framework.service.ro;

import java.util.Date;

/**
 * Query parameters for listing feeds. Each filter is optional, and a null Boolean means the filter
 * was not given.
 */
public class FeedDataRO {
	
	// postKey = filtre optionnel ({@code null} si aucun filtre)
	// excludedPostKey = liste des feeds a exclure
	private String postKey;
	/**
	 * When null, this array is filled lazily from postKey by getPostKeys.
	 */
	private String[] postKeys;
	private String excludedPostKey;
	private String[] excludedPostKeys;
	private Long startIndex;
	private Long nbResult;
	private Date date = null;
	// excludedPublic = true signifie que les feeds d'un post Public seront exclus
	private Boolean excludedPublic;
        private Boolean external;
        /**
         * A primitive, so it defaults to false. The other flags are Boolean and can be null.
         */
        private boolean video;
		private Boolean subscribers;
	
	private Boolean html;
	// comment = true si le client n'a besoin de recevoir que les post "commentable"
	private Boolean comment;
	
	private Boolean isGroup;
	private Boolean allZones;
	private String groupKey;
	
	// flag pour ne remonter que les feeds postal ou medias
	private Boolean post;
	private Boolean media;
	private ActionRO.ActionTypeRO scoringType;
	
	private PostDisplayModeRO postDisplayMode;
	
	public static enum PostDisplayModeRO {
		DEFAULT, NEWS, ARTICLE;
	}
	
	/**
	 * @return the html
	 */
	public Boolean isHtml() {
		return html;
	}
	/**
	 * @param html the html to set
	 */
	public void setHtml(Boolean html) {
		this.html = html;
	}
	/**
	 * @return the comment
	 */
	public Boolean isComment() {
		return comment;
	}
	/**
	 * @param comment the comment to set
	 */
	public void setComment(Boolean comment) {
		this.comment = comment;
	}
	public Long getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(Long startIndex) {
		this.startIndex = startIndex;
	}
	public Long getNbResult() {
		return nbResult;
	}
	public void setNbResult(Long nbResult) {
		this.nbResult = nbResult;
	}
	
	
        /**
         * @return the external
         */
        public Boolean getExternal() {
                return external;
        }
		
        /**
         * @param external the external to set
         */
        public void setExternal(Boolean external) {
                this.external = external;
        }
	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	
	
    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public Boolean isGroup() {
        return isGroup;
    }

    public void setGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }
    public Boolean isAllZones() {
        return allZones;
    }

    public void setAllZones(Boolean allZones) {
        this.allZones = allZones;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }
	public String getPostKey() {
		return postKey;
	}
	public void setPostKey(String postKey) {
		this.postKey = postKey;
	}
	public String[] getPostKeys() {
		// Splits postKey on commas only once, the first time this is called. For example "a,b"
		// becomes {"a","b"}. Parts are not trimmed, so "a, b" gives "a" and " b". Because the
		// result is cached, a later setPostKey has no effect while postKeys is non-null.
		if (postKeys == null && postKey != null && !postKey.trim().equals("")) {
			postKeys = postKey.split(",");
		}
		return postKeys;
	}
	public void setPostKeys(String[] postKeys) {
		this.postKeys = postKeys;
	}
	public String getExcludedPostKey() {
		return excludedPostKey;
	}
	public void setExcludedPostKey(String excludedPostKey) {
		this.excludedPostKey = excludedPostKey;
	}
	public String[] getExcludedPostKeys() {
		// Same lazy, cached comma split as getPostKeys, applied to excludedPostKey. A null, empty
		// or blank excludedPostKey leaves the method returning null.
		if (excludedPostKeys == null && excludedPostKey != null && !excludedPostKey.trim().equals("")) {
			excludedPostKeys = excludedPostKey.split(",");
		}
		return excludedPostKeys;
	}
	public void setExcludedPostKeys(String[] excludedPostKeys) {
		this.excludedPostKeys = excludedPostKeys;
	}
	public Boolean isExcludedPublic() {
		return excludedPublic;
	}
	public void setExcludedPublic(Boolean excludedPublic) {
		this.excludedPublic = excludedPublic;
	}
	public Boolean isPost() {
		return post;
	}
	public void setPost(Boolean post) {
		this.post = post;
	}
	public Boolean isMedia() {
		return media;
	}
	public void setMedia(Boolean media) {
		this.media = media;
	}
	public Boolean isSubscribers() {
		return subscribers;
	}
	public void setSubscribers(Boolean subscribers) {
		this.subscribers = subscribers;
	}
	public ActionRO.ActionTypeRO getScoringType() {
		return scoringType;
	}
	public void setScoringType(ActionRO.ActionTypeRO scoringType) {
		this.scoringType = scoringType;
	}
	public PostDisplayModeRO getPostDisplayMode() {
		return postDisplayMode;
	}
	public void setPostDisplayMode(PostDisplayModeRO postDisplayMode) {
		this.postDisplayMode = postDisplayMode;
	}
}
