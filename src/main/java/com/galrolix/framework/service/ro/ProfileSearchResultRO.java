/*
 * Extends ProfileInfoRO with a distance and a LocationRO, both null until set, and nests the
 * constants for the sort field and the sort order.
 */
package com.galrolix.framework.service.ro;

public class ProfileSearchResultRO extends ProfileInfoRO {
	private Long distance;
	private LocationRO location;

	public Long getDistance() {
		return distance;
	}

	public void setDistance(Long distance) {
		this.distance = distance;
	}

	public LocationRO getLocation() {
		return location;
	}

	public void setLocation(LocationRO location) {
		this.location = location;
	}

	public enum SortFieldRO {
		DISPLAY_NAME,
		SUBSCRIBERS_YES_COUNT,
		DISTANCE,
		START_DATE,
		LOCATION_PROFILE,
		RANDOM,
		UPDATED,
		CREATED,
		LASTNAME
	}

	public enum SortOrderRO {
		ASC,
		DESC
	}
}
