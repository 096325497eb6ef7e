/*
 * Holds one feed entry as a mutable bean: its FeedTypeRO kind, an id, two picture links, two
 * target ids with a name for the first, a display string and a date. Getters and setters pass
 * values through with no checks, so every field is null until set.
 */
package com.galrolix.framework.service.ro;

import java.util.Date;

public class FeedRO {

	/**
	 * Four kinds. The type field starts null, so an entry whose type was never set has none of
	 * them.
	 */
	public enum FeedTypeRO { RECOMMENDATION_IN, RECOMMENDATION_OUT, FRIENDSHIP_CREATE, FRIENDSHIP_UPDATE }
	private FeedTypeRO type;
	private Long feedId;
	private String pictureUrl1;
	private String pictureUrl2;
	private Long target1;
	private String target1Name;
	private Long target2;
	private String displayValue;
	/**
	 * Stored by reference, so later changes to the caller's Date object show up here.
	 */
	private Date date;
	
	public Long getFeedId() {
		return feedId;
	}
	public void setFeedId(Long feedId) {
		this.feedId = feedId;
	}
	public String getPictureUrl1() {
		return pictureUrl1;
	}
	public void setPictureUrl1(String pictureUrl1) {
		this.pictureUrl1 = pictureUrl1;
	}
	public String getPictureUrl2() {
		return pictureUrl2;
	}
	public void setPictureUrl2(String pictureUrl2) {
		this.pictureUrl2 = pictureUrl2;
	}
	public Long getTarget1() {
		return target1;
	}
	public void setTarget1(Long target1) {
		this.target1 = target1;
	}
	public String getTarget1Name() {
		return target1Name;
	}
	public void setTarget1Name(String target1Name) {
		this.target1Name = target1Name;
	}
	public Long getTarget2() {
		return target2;
	}
	public void setTarget2(Long target2) {
		this.target2 = target2;
	}
	public String getDisplayValue() {
		return displayValue;
	}
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
	public FeedTypeRO getType() {
		return type;
	}
	public void setType(FeedTypeRO type) {
		this.type = type;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	
	
	
}
