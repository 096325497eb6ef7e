/*
 * Describes one profile type: id, name, key, parent type by id and key, and boolean flags for
 * public, zone, user type, group, category and event. It also carries options for showing the last
 * post, nickname and phone registration, a catalog id and a list of FieldRO. Each boolean field
 * named isX is exposed as isX() and setX(), so a property such as isPublic reads through
 * isPublic() and writes through setPublic. All members are plain accessors.
 */
package com.galrolix.framework.service.ro;

import java.util.List;

public class MyProfileTypeRO {

	private Integer id;
	private String name;
	private String key;
	private Integer parentTypeId;
	private String parentTypeKey;
	/**
	 * These six kind flags are independent primitives that start false, and nothing stops several
	 * of them from being true together.
	 */
	private boolean isPublic;
	private boolean isZone;
	private boolean isUserType;
	private boolean isGroup;
	private boolean isCategory;
	private boolean isEvent;

	private boolean displayLastPost;

	private boolean nicknameRegistration;
	private boolean phoneRegistration;

	/**
	 * Null until set, and the same holds for fields and parentTypeId.
	 */
	private Long catalogId;

	private List<FieldRO> fields;

	public Long getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(Long catalogId) {
		this.catalogId = catalogId;
	}

	public boolean isUserType() {
		return isUserType;
	}

	public void setUserType(boolean isUserType) {
		this.isUserType = isUserType;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public boolean isEvent() {
		return isEvent;
	}

	public void setEvent(boolean isEvent) {
		this.isEvent = isEvent;
	}

	public boolean isZone() {
		return isZone;
	}

	public void setZone(boolean isZone) {
		this.isZone = isZone;
	}

	public boolean isCategory() {
		return isCategory;
	}

	public void setCategory(boolean isCategory) {
		this.isCategory = isCategory;
	}

	public boolean isDisplayLastPost() {
		return displayLastPost;
	}

	public void setDisplayLastPost(boolean displayLastPost) {
		this.displayLastPost = displayLastPost;
	}

	public boolean isNicknameRegistration() {
		return nicknameRegistration;
	}

	public void setNicknameRegistration(boolean nicknameRegistration) {
		this.nicknameRegistration = nicknameRegistration;
	}

	public boolean isPhoneRegistration() {
		return phoneRegistration;
	}

	public void setPhoneRegistration(boolean phoneRegistration) {
		this.phoneRegistration = phoneRegistration;
	}

	public List<FieldRO> getFields() {
		return fields;
	}

	public void setFields(List<FieldRO> fields) {
		this.fields = fields;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Integer getParentTypeId() {
		return parentTypeId;
	}

	public void setParentTypeId(Integer parentTypeId) {
		this.parentTypeId = parentTypeId;
	}

	public String getParentTypeKey() {
		return parentTypeKey;
	}

	public void setParentTypeKey(String parentTypeKey) {
		this.parentTypeKey = parentTypeKey;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
}
