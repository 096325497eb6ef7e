/*
 * A chat message carrying a coordinate pair, built from a Location, from two doubles, or from
 * pipe-separated "lat|lon" text. getXmppMessage writes the same "lat|lon" shape after a "[#geo]"
 * tag. Its texts say whether the location was sent or received.
 */
package com.galrolix.framework.model.vo;

import android.location.Location;

import com.galrolix.framework.utils.Resources;

import java.util.StringTokenizer;

public class TalkMessageGPS extends TalkMessage {

	private final double latitude;
	private final double longitude;

	/**
	 * Reads the first two "|"-separated tokens and ignores any extra ones; "48.85|2.35" gives
	 * 48.85 and 2.35. Fewer than two tokens throw NoSuchElementException, and non-numeric ones
	 * throw NumberFormatException.
	 */
	public TalkMessageGPS(String serializedMessage) {
		StringTokenizer fields = new StringTokenizer(serializedMessage, "|");
		this.latitude = Double.parseDouble(fields.nextToken());
		this.longitude = Double.parseDouble(fields.nextToken());
	}

	public TalkMessageGPS(double latitude, double longitude) {
		this.latitude=latitude;
		this.longitude=longitude;
	}

	public TalkMessageGPS(Location location)
	{
		this.latitude=location.getLatitude();
		this.longitude=location.getLongitude();
	}
	protected String buildDisplayedMessage() {
		return (isSent()) ? Resources.StringResources.TALK_GPS_SENT :
			Resources.StringResources.TALK_GPS_RECEIVED(getProfile().getDisplayName());
	}

	public String getNotifiedMessage() {
		return (isSent()) ? Resources.StringResources.TALK_GPS_SENT :
				Resources.StringResources.TALK_GPS_RECEIVED("");
	}

	public String getXmppMessage() {
		String builder = "";
		builder += "[#geo]";
		builder += this.latitude;
		builder += "|"; 
		builder += this.longitude;
		return builder;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}

	/**
	 * The point is named after the sender's display name, so a profile must be set first.
	 */
	public GeoPoint getGeoPoint() {
		GeoPoint geoPoint = new GeoPoint();
		geoPoint.setLatitude(getLatitude());
		geoPoint.setLongitude(getLongitude());
		geoPoint.setName(getProfile().getDisplayName());
		return geoPoint;
	}
}
