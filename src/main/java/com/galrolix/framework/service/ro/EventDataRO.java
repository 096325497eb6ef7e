/*
 * Holds the criteria for an event query as a mutable bean: paging and parent filters, a set of
 * Date bounds, boolean display flags, profile keys and a SectionModeRO choice. No method reads one
 * field to set another, so any mix of criteria is accepted. Deciding which criteria apply falls to
 * the code that reads this object. Object fields start null and the three boolean flags start
 * false.
 */
package com.galrolix.framework.service.ro;

import java.util.Date;

public class EventDataRO {

	// mode standard sans date
	private Integer startIndex;
	private Integer nbResult;
	private Long parentId;
	private Long parentOrSubscribedId;
	/**
	 * Boolean wrapper, so unlike the primitive flags below it can be null as well as true or
	 * false.
	 */
	private Boolean noParent;

	// mode avec date
	private Date before = null;
	private Date after = null;
	private Date current = null;
	private Date onlyAfter = null;
	private Date onlyInProgress = null;
	private Date day = null;
	private Date month = null;
	/**
	 * Primitive flags default to false and can never be null, so an unset flag and an explicit
	 * false look the same to a reader.
	 */
	private boolean allZones = false;
	private boolean myEvents = false;
	private boolean displaySections = false;
	private Long locationProfileId;
	
	private String profileTypeKey = null;
	private String parentProfileKey = null;
	private Long topParentId;
	private SectionModeRO sectionMode;
       
        
	/**
	 * Only a setter is declared for parent2Id here; Java allows the field to be declared further
	 * down because member order does not matter.
	 */
	public void setParent2Id(Long parent2Id) {
            this.parent2Id = parent2Id;
        }

    
	private Long parent2Id;
	
	/**
	 * Four values. sectionMode starts null, so none of them acts as a default until a caller sets
	 * one.
	 */
	public static enum SectionModeRO {
		AUTO, LOCATION, HOUR, PARENT
	};

	public Date getDay() {
		return day;
	}

	public void setDay(Date day) {
		this.day = day;
	}

	public Date getCurrent() {
		return current;
	}

	public void setCurrent(Date current) {
		this.current = current;
	}

	public Date getBefore() {
		return before;
	}

	public void setBefore(Date before) {
		this.before = before;
	}

	public Date getAfter() {
		return after;
	}

	public void setAfter(Date after) {
		this.after = after;
	}

	public boolean isAllZones() {
		return allZones;
	}

	public void setAllZones(boolean allZones) {
		this.allZones = allZones;
	}

	public boolean isMyEvents() {
		return myEvents;
	}

	public void setMyEvents(boolean myEvents) {
		this.myEvents = myEvents;
	}

	public boolean isDisplaySections() {
		return displaySections;
	}

	public void setDisplaySections(boolean displaySections) {
		this.displaySections = displaySections;
	}

	public String getProfileTypeKey() {
		return profileTypeKey;
	}

	public void setProfileTypeKey(String profileTypeKey) {
		this.profileTypeKey = profileTypeKey;
	}

	public String getParentProfileKey() {
		return parentProfileKey;
	}

	public void setParentProfileKey(String parentProfileKey) {
		this.parentProfileKey = parentProfileKey;
	}

	public Integer getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}

	public Integer getNbResult() {
		return nbResult;
	}

	public void setNbResult(Integer nbResult) {
		this.nbResult = nbResult;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	/**
	 * The lowercase "or" means JavaBeans introspection sees a property named parentorSubscribedId,
	 * not parentOrSubscribedId. Tools that map this bean through its getters and setters use that
	 * spelling.
	 */
	public Long getParentorSubscribedId() {
		return parentOrSubscribedId;
	}

	public void setParentorSubscribedId(Long parentOrSubscribedId) {
		this.parentOrSubscribedId = parentOrSubscribedId;
	}

	public Boolean getNoParent() {
		return noParent;
	}

	public void setNoParent(Boolean noParent) {
		this.noParent = noParent;
	}

	public Date getOnlyAfter() {
		return onlyAfter;
	}

	public void setOnlyAfter(Date onlyAfter) {
		this.onlyAfter = onlyAfter;
	}

	public Date getOnlyInProgress() {
		return onlyInProgress;
	}

	public void setOnlyInProgress(Date onlyInProgress) {
		this.onlyInProgress = onlyInProgress;
	}

	public Date getMonth() {
		return month;
	}

	public void setMonth(Date month) {
		this.month = month;
	}

	public Long getLocationProfileId() {
		return locationProfileId;
	}

	public void setLocationProfileId(Long locationProfileId) {
		this.locationProfileId = locationProfileId;
	}

	public Long getTopParentId() {
		return topParentId;
	}

	public void setTopParentId(Long topParentId) {
		this.topParentId = topParentId;
	}

	public SectionModeRO getSectionMode() {
		return sectionMode;
	}

	public void setSectionMode(SectionModeRO sectionMode) {
		this.sectionMode = sectionMode;
	}

}
