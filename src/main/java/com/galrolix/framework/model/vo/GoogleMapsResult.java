/*
 * Models a geocoding response whose JSON keys map onto the public fields through Gson's
 * SerializedName, and converts its result items into the app's Location objects. The list methods
 * walk results in order and differ only in which items they keep, judged by each item's types
 * list. MapsResultItem.toLocation does the field mapping from address components for all of them.
 * Only getLocation checks results for null before using it.
 */
package com.galrolix.framework.model.vo;

import com.galrolix.framework.activity.SelectLocationActivity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapsResult {
	
	public List<MapsResultItem> results;
	
	/**
	 * Returns the first result's Location, or null when results is null or empty.
	 */
	public Location getLocation(){
		Location location = null;
		if(results != null && !results.isEmpty()){
			MapsResultItem result = results.get(0);
			location = result.toLocation();
		}		
		return location;
	}

	public List<Location> toLocationList(){
		// TODO gestire il caso in cui ricevo resultitem senza address components valorizzati
		// es. per nazioni
		List<Location> geoPoints = new ArrayList<>();
		for (MapsResultItem item : results) {
			geoPoints.add(item.toLocation());
		}
		return geoPoints;
	}
	
	/**
	 * Keeps an item if any of its types is street_address or route; the break stops a second
	 * matching type on the same item from adding it twice.
	 */
	public List<Location> toAddressLocationList(){
		List<Location> geoPoints = new ArrayList<>();
		for (MapsResultItem item : results) {
			for(String type: item.types) {
				if(type.equals("street_address") || type.equals("route")) {
					geoPoints.add(item.toLocation());
					break;
				}
			}
		}
		return geoPoints;
	}
	
	/**
	 * Keeps locality items, but only those whose address components produced a city, so a locality
	 * result without a locality component is dropped.
	 */
	public List<Location> toCitiesLocationList(){
		List<Location> geoPoints = new ArrayList<>();
		for (MapsResultItem item : results) {
			boolean isCity = false;
			for(String type: item.types) {
				if(type.equals("locality")) {
					isCity = true;
					break;
				}
			}
			if(isCity) {
				Location itemLoc = item.toLocation();
				if(itemLoc.getCity() != null) {
					geoPoints.add(itemLoc);
				}
			}
		}
		return geoPoints;
	}
	
	/**
	 * Applies the same selection rules as the methods above, chosen by the filter key, but skips
	 * items whose types is null. STREETS_AND_CITIES keeps locality items even when no city was
	 * extracted, unlike CITIES_ONLY.
	 */
	public List<Location> filterResults(SelectLocationActivity.GeocodingFilterKey geocodingFilterKey){
		List<Location> geoPoints = new ArrayList<>();
		for (MapsResultItem item : results) {
			if(item.types != null) {
				switch(geocodingFilterKey) {
					case STREETS_ONLY:
						 if(item.types.contains("street_address") || item.types.contains("route")) {
							geoPoints.add(item.toLocation());
						}
						break;
					case CITIES_ONLY:
						if(item.types.contains("locality")) {
							Location itemLoc = item.toLocation();
							if(itemLoc.getCity() != null) {
								geoPoints.add(itemLoc);
							}							
						}
						break;
					case STREETS_AND_CITIES:
						if(item.types.contains("street_address") || item.types.contains("route") || item.types.contains("locality")) {
							geoPoints.add(item.toLocation());
						}
						break;
				}
			}
		}
		return geoPoints;
	}
	
	public static class MapsResultItem {
		
		public List<String> types;
		
		@SerializedName("formatted_address")
		public String formattedAddress;
		
		@SerializedName("address_components")
		public List<AddressComponent> addressComponents;
		
		public Geometry geometry;
		
		public static class AddressComponent {
			@SerializedName("short_name")
			public String shortName;
			
			@SerializedName("long_name")
			public String longName;
			
			public List<String> types; 
		}
		
		public static class Geometry {
			public Location location;
			
			public static class Location {
				public Float lat;
				public Float lng;
			}
		}
		
		/**
		 * Fills query and coordinates from the item, then scans every type of every component, so
		 * one component can set several fields and a later component of the same type overwrites
		 * an earlier one.
		 */
		public com.galrolix.framework.model.vo.Location toLocation(){
			// TODO gestire il caso in cui ricevo resultitem senza address components valorizzati
			// es. per nazioni
			com.galrolix.framework.model.vo.Location location = new com.galrolix.framework.model.vo.Location();
			
			location.setQuery(formattedAddress);
			location.setLatitude(geometry.location.lat.floatValue());
			location.setLongitude(geometry.location.lng.floatValue());
			if(addressComponents != null && !addressComponents.isEmpty()){
				// Empty strings mark route and street number as unseen until a matching component
				// appears.
				String route = "";
				String number = "";
				
				for(AddressComponent component: addressComponents){
					if(component.types != null && !component.types.isEmpty()){
						for(String type: component.types){
							if(type.equals("postal_code")){
								location.setPostalCode(component.longName);
							}else if(type.equals("country")){
								location.setCountry(component.longName);
								location.setCountryCode(component.shortName);
							}else if(type.equals("administrative_area_level_1")){
								location.setArea1(component.longName);
								location.setArea1Code(component.shortName);
							}else if(type.equals("administrative_area_level_2")){
								location.setArea2(component.longName);
								location.setArea2Code(component.shortName);
							}else if(type.equals("locality")){
								location.setCity(component.longName);
							}else if(type.equals("route")){
								route = component.longName;
							}else if(type.equals("street_number")){
								number = component.longName;
							}
						}
					}
				}
				
				// The address is set only when a route was found: route Via Roma with number 12
				// gives "12, Via Roma", without a number just "Via Roma"; a street number alone
				// leaves the address unset.
				if(!route.equals("")){
					if(number.equals("")){
						location.setAddress(route);
					}else{
						location.setAddress(number + ", " + route);
					}
				}
			}
			
			return location;
		}
		
	}
}
