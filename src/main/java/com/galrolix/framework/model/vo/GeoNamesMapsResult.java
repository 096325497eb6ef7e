/*
 * Holds a GeoNames-style search response in public fields and turns each place entry into the
 * app's Location type. The place name fills both the query and the city of the resulting Location.
 */
package com.galrolix.framework.model.vo;

import java.util.ArrayList;
import java.util.List;

public class GeoNamesMapsResult {

	public int totalResultsCount;
	
	public List<GeoName> geonames;

	
	public class GeoName {
		
		public Double lat;
		public Double lng;
		public String name;
		public String countryName;
		public String countryCode;
		
		public Location toLocation(){
			Location location = new Location();
			location.setCountry(countryName);
			location.setCountryCode(countryCode);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setQuery(name);
			location.setCity(name);
			return location;
		}
	}
	
	public List<Location> toLocationList(){
		List<Location> geoPoints = new ArrayList<>();
		// A response without a geonames list yields an empty list rather than null.
		if(geonames != null){
			for (GeoName item : geonames) {
				geoPoints.add(item.toLocation());
			}
		}
		return geoPoints;
	}

}
