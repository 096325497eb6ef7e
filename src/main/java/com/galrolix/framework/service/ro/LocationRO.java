/*
 * Holds an address with its coordinates and passes it between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor, reached through CREATOR, must handle the
 * twelve fields in the same order and with the same types. The plain constructor and the setters
 * build an instance in code. latitude and longitude are primitives, so a location that was never
 * set reads as 0.0, 0.0.
 */
package com.galrolix.framework.service.ro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An address with its coordinates; query is the text the place was searched with. It is
 * Parcelable so that screens can pass it to each other.
 */
public class LocationRO implements Parcelable {

	private String address;
	private String city;
	private String postalCode;
	private String country;
	private String countryCode;
	private String area1;
	private String area1Code;
	private String area2;
	private String area2Code;
	private double latitude;
	private double longitude;
	private String query;

	/**
	 * Gives code an empty instance to fill through the setters.
	 */
	public LocationRO() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private LocationRO(Parcel in) {
		address = in.readString();
		city = in.readString();
		postalCode = in.readString();
		country = in.readString();
		countryCode = in.readString();
		area1 = in.readString();
		area1Code = in.readString();
		area2 = in.readString();
		area2Code = in.readString();
		// The two doubles sit between area2Code and query in both methods; moving them in only one
		// of the methods would shift every later field.
		latitude = in.readDouble();
		longitude = in.readDouble();
		query = in.readString();
	}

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

	// ///////////////////////////////////////////////////////////
	// Parcelable
	// ///////////////////////////////////////////////////////////

	public static final Parcelable.Creator<LocationRO> CREATOR = new Parcelable.Creator<LocationRO>() {
		// Called by the platform when a LocationRO is unparcelled, for example from an Intent
		// extra.
		@Override
		public LocationRO createFromParcel(Parcel in) {
			return new LocationRO(in);
		}

		// Used for typed arrays of LocationRO; the entries stay null until filled.
		@Override
		public LocationRO[] newArray(int size) {
			return new LocationRO[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because none of the fields is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings may be null; writeString records the null and readString gives it back.
		dest.writeString(address);
		dest.writeString(city);
		dest.writeString(postalCode);
		dest.writeString(country);
		dest.writeString(countryCode);
		dest.writeString(area1);
		dest.writeString(area1Code);
		dest.writeString(area2);
		dest.writeString(area2Code);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(query);
	}
}
