/*
 * Carries one page of ProfileInfoRO results with its start index, requested result count, returned
 * count and total count. All members are plain accessors.
 */
package com.galrolix.framework.service.ro;

import java.util.List;

public class MyProfilesPaginationRO {

	private List<ProfileInfoRO> profiles;

	/**
	 * Primitive ints that start at 0, so an unset page reads as starting at 0 with no results and
	 * a total of 0.
	 */
	private int startIndex;
	private int nbResult;
	private int count;
	private int totalCount;

	public List<ProfileInfoRO> getProfiles() {
		return profiles;
	}

	public void setProfiles(List<ProfileInfoRO> profiles) {
		this.profiles = profiles;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getNbResult() {
		return nbResult;
	}

	public void setNbResult(int nbResult) {
		this.nbResult = nbResult;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	
	
}
