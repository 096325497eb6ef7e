/*
 * Holds a geocoded place: its address parts with their codes, its coordinates and the text it was
 * searched for. getContent formats the address for display. toGeoPoint turns the place into a
 * GeoPoint named after the search text. Being Serializable lets it travel in an intent extra.
 */
package com.galrolix.framework.model.vo;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * An address with its coordinates; query is the text the place was found with. It is
 * Serializable so that SelectLocationActivity can return it in an intent.
 */
public class Location implements Serializable {

	/**
	 * Fixed so a serialized form stays readable after field changes that Java serialization treats
	 * as compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String address;
	private String city;
	private String postalCode;
	private String country;
	private String countryCode;
	private String area1;
	private String area1Code;
	private String area2;
	private String area2Code;
	/**
	 * Primitive doubles, so a place whose coordinates were never set reads as 0,0.
	 */
	private double latitude;
	private double longitude;
	private String query;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getArea1() {
		return area1;
	}

	public void setArea1(String area1) {
		this.area1 = area1;
	}

	public String getArea1Code() {
		return area1Code;
	}

	public void setArea1Code(String area1Code) {
		this.area1Code = area1Code;
	}

	public String getArea2() {
		return area2;
	}

	public void setArea2(String area2) {
		this.area2 = area2;
	}

	public String getArea2Code() {
		return area2Code;
	}

	public void setArea2Code(String area2Code) {
		this.area2Code = area2Code;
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

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * The address to display: the street line, then postal code and city on one line, then the
	 * country when withCountry is true. Missing parts are left out, e.g. "1 rue de Rivoli\n75001
	 * Paris\nFrance".
	 */
	public String getContent(boolean withCountry) {
		StringBuilder content = new StringBuilder();
		// TextUtils.isEmpty is true for both null and "", so either leaves that part out.
		if (!TextUtils.isEmpty(address)) {
			content.append(address);
		}
		String cityLine = "";
		if (!TextUtils.isEmpty(postalCode)) {
			cityLine = postalCode;
		}
		if (!TextUtils.isEmpty(city)) {
			// Postal code and city are joined by one space: "75001" and "Paris" give "75001
			// Paris", while a city alone gives just "Paris".
			cityLine = cityLine.length() > 0 ? cityLine + " " + city : city;
		}
		if (cityLine.length() > 0) {
			// A line break is added only after earlier text, so the result never starts with one;
			// with only a country and withCountry true it is just "France", and with nothing set
			// it is "".
			if (content.length() > 0) {
				content.append("\n");
			}
			content.append(cityLine);
		}
		if (withCountry && !TextUtils.isEmpty(country)) {
			if (content.length() > 0) {
				content.append("\n");
			}
			content.append(country);
		}
		return content.toString();
	}

	/**
	 * The point of this location, named by the text it was searched with.
	 */
	public GeoPoint toGeoPoint() {
		GeoPoint geoPoint = new GeoPoint();
		geoPoint.setLatitude(latitude);
		geoPoint.setLongitude(longitude);
		// The query becomes the name; commas in it survive GeoPoint's string form, because the
		// name is the last part and is split off with a limit of 3.
		geoPoint.setName(query);
		return geoPoint;
	}
}
