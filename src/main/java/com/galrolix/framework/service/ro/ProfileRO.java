/*
 * Holds profile data on top of CommonProfileRO: a function list, lists of profile ids, lists of
 * ProfileInfoRO entries and admin ids, each reached through a plain getter and setter pair with no
 * checks.
 */
package com.galrolix.framework.service.ro;

import java.util.ArrayList;
import java.util.List;

public class ProfileRO extends CommonProfileRO {
	/**
	 * Starts as an empty ArrayList, so getFunctionList returns a non-null list until
	 * setFunctionList is given null; every other list here starts as null and stays null until its
	 * setter is called.
	 */
	private List<FunctionRO> functionList = new ArrayList<>();
	/**
	 * The setters keep the very list passed in, so later changes the caller makes to that list
	 * show through the matching getter.
	 */
	private List<Long> publicFriendIds;
	private List<Long> publicSubscribedIds;
	private List<Long> childrenIds;
	private List<ProfileInfoRO> publicSubscribed;
	private List<ProfileInfoRO> publicSubscribers;
	private List<ProfileInfoRO> children;
	private List<Long> adminIds;

	public List<FunctionRO> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(List<FunctionRO> functionList) {
		this.functionList = functionList;
	}

	public List<Long> getPublicFriendIds() {
		return publicFriendIds;
	}

	public void setPublicFriendIds(List<Long> publicFriendIds) {
		this.publicFriendIds = publicFriendIds;
	}

	public List<Long> getPublicSubscribedIds() {
		return publicSubscribedIds;
	}

	public void setPublicSubscribedIds(List<Long> publicSubscribedIds) {
		this.publicSubscribedIds = publicSubscribedIds;
	}

	public List<Long> getChildrenIds() {
		return childrenIds;
	}

	public void setChildrenIds(List<Long> childrenIds) {
		this.childrenIds = childrenIds;
	}

	public List<ProfileInfoRO> getPublicSubscribed() {
		return publicSubscribed;
	}

	public void setPublicSubscribed(List<ProfileInfoRO> publicSubscribed) {
		this.publicSubscribed = publicSubscribed;
	}

	public List<ProfileInfoRO> getPublicSubscribers() {
		return publicSubscribers;
	}

	public void setPublicSubscribers(List<ProfileInfoRO> publicSubscribers) {
		this.publicSubscribers = publicSubscribers;
	}

	public List<ProfileInfoRO> getChildren() {
		return children;
	}

	public void setChildren(List<ProfileInfoRO> children) {
		this.children = children;
	}

	public List<Long> getAdminIds() {
		return adminIds;
	}

	public void setAdminIds(List<Long> adminIds) {
		this.adminIds = adminIds;
	}
}
