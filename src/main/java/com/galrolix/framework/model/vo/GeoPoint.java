/*
 * Holds a latitude, a longitude and an optional name, and turns them into and out of the
 * comma-separated string that toString writes. Passing a point's toString result to the string
 * constructor gives back the same latitude, longitude and name, null name included.
 */
package com.galrolix.framework.model.vo;

/**
 * A named point. It is stored in a LOCATION parameter as its toString form,
 * "latitude,longitude,name", and read back with GeoPoint(String).
 */
public class GeoPoint {

	private double latitude;
	private double longitude;
	private String name;

	public GeoPoint() {
	}

	/**
	 * Reads the form toString writes. A null or empty value gives a point at 0,0 with no name, as
	 * a parameter that was never set holds no value; the name may itself contain commas.
	 */
	public GeoPoint(String value) {
		if (value != null && !value.trim().equals("")) {
			// The limit of 3 keeps later commas inside the name: "1.5,2.5,A, B" gives the name "A,
			// B", untrimmed.
			String[] parts = value.split(",", 3);
			latitude = Double.parseDouble(parts[0].trim());
			// A value holding only a latitude leaves the longitude at 0.
			if (parts.length > 1) {
				longitude = Double.parseDouble(parts[1].trim());
			}
			// The empty third part that toString writes for a missing name leaves the name null
			// again.
			if (parts.length > 2 && !parts[2].equals("")) {
				name = parts[2];
			}
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * For example 48.8566,2.3522,Paris; a point without a name ends with the comma.
	 */
	@Override
	public String toString() {
		return latitude + "," + longitude + "," + (name != null ? name : "");
	}
}
