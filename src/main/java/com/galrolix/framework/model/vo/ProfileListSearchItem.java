/*
 * Extends ProfileListItem with a distance and a Location. getLatitude and getLongitude read
 * through the location, so they throw NullPointerException until setLocation has been given a
 * non-null value.
 */
package com.galrolix.framework.model.vo;

/**
 * A profile list item found by a search around a place: its location and its distance from the
 * searched point.
 */
public class ProfileListSearchItem extends ProfileListItem {

	private Long distance;
	private Location location;

	public Long getDistance() {
		return distance;
	}

	public void setDistance(Long distance) {
		this.distance = distance;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}
}
