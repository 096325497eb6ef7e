/*
 * Map helpers shared through one lazily created instance: it renders and caches marker icons,
 * measures and formats distances, builds bounds around profile search results, checks whether a
 * camera region stays near a reference region, and lists country names from the device locales.
 * Marker icons are made by drawing a MapCustomMarkerView into a bitmap and wrapping it as a
 * BitmapDescriptor. The three caches keep those descriptors for the life of the instance, so each
 * profile type or cluster count is rendered only once. The other methods keep no state and work
 * only on their arguments.
 */
package com.galrolix.framework.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrolix.framework.component.MapCustomMarkerView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.ProfileListSearchItem;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.ViewTools;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapModel {

	private static MapModel _instance;

	/**
	 * Cluster icons keyed by the number drawn on them, for clusters whose profiles sit at
	 * different positions; these are drawn gray.
	 */
	private SparseArray<BitmapDescriptor> clusteringMarkerBitmapDescriptors = new SparseArray<BitmapDescriptor>();
	/**
	 * Separate cache for clusters whose profiles all share one position, drawn in the main dark
	 * color, so both variants of the same count can be cached side by side.
	 */
	private SparseArray<BitmapDescriptor> clusteringSamePositionMarkerBitmapDescriptors = new SparseArray<BitmapDescriptor>();
	/**
	 * Icons keyed by profile type string, filled on the first request for each type.
	 */
	private Map<String, BitmapDescriptor> profileTypeMarkerBitmapDescriptors = new HashMap<String, BitmapDescriptor>();

	public static MapModel getInstance() {
		if (_instance == null) {
			_instance = new MapModel();
		}
		return _instance;
	}

	/**
	 * Returns null for null input. Above 1000 the metres are divided by 1000 in long arithmetic,
	 * so the fraction is dropped: 1500 gives "1 km" and 2999 gives "2 km", while exactly 1000
	 * stays "1000 m".
	 */
	public String getDistanceFormatted(Long distance) {
		String distanceFormatted = null;
		if (distance == null){
			return distanceFormatted;
		}
		if (distance > 1000){
			distanceFormatted = distance / 1000 + " km";
		}else{
			distanceFormatted = distance + " m";
		}
		return distanceFormatted;
	}

	/**
	 * The marker is built from the type's configured picto and color only on the first request for
	 * a type; later calls return the cached descriptor. The activity is needed to build and render
	 * the view into a bitmap.
	 */
	public BitmapDescriptor getMarkerBitmapDescriptorForProfileType(FragmentActivity context, String profileType) {
		BitmapDescriptor markerBitmapDescriptor;
		if (profileTypeMarkerBitmapDescriptors.containsKey(profileType)) {
			markerBitmapDescriptor = profileTypeMarkerBitmapDescriptors.get(profileType);
		}else{
			ProfileTypeConfiguration profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profileType);
			MapCustomMarkerView mapCustomMarkerView = new MapCustomMarkerView(context, profileTypeConf.getMapMarkerPicto(), profileTypeConf.getMapMarkerColor());
			Bitmap bitmap = ViewTools.createBitmapFromView(context, mapCustomMarkerView);
			markerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
			profileTypeMarkerBitmapDescriptors.put(profileType, markerBitmapDescriptor);
		}
		return markerBitmapDescriptor;
	}


	// MARKER
	public BitmapDescriptor getMarkerBitmapDescriptorForClusteredProfiles(FragmentActivity context, int count, boolean allProfilesInSamePosition) {
		// Only the cache matching the same-position flag is checked; SparseArray.get returns null
		// for a count never stored, which falls through to rendering.
		BitmapDescriptor markerBitmapDescriptor;
		if (allProfilesInSamePosition) {
			if (clusteringSamePositionMarkerBitmapDescriptors.get(count) != null) {
				markerBitmapDescriptor = clusteringSamePositionMarkerBitmapDescriptors.get(count);
				return markerBitmapDescriptor;
			}
		} else {
			if (clusteringMarkerBitmapDescriptors.get(count) != null) {
				markerBitmapDescriptor = clusteringMarkerBitmapDescriptors.get(count);
				return markerBitmapDescriptor;
			}
		}
		// Gray by default, the main dark color when all profiles are stacked on one spot; the
		// count itself becomes the marker's label text.
		int color = Color.GRAY;
		if (allProfilesInSamePosition) {
			color = Resources.ColorResources.MAIN_COLOR_DARK;
		}
		MapCustomMarkerView mapCustomMarkerView = new MapCustomMarkerView(context, String.valueOf(count), color);
		Bitmap bitmap = ViewTools.createBitmapFromView(context, mapCustomMarkerView);
		markerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
		// Stores into the same cache that was checked above, so the next call with this count and
		// flag is served from it.
		if (allProfilesInSamePosition) {
			clusteringSamePositionMarkerBitmapDescriptors.put(count, markerBitmapDescriptor);
		} else {
			clusteringMarkerBitmapDescriptors.put(count, markerBitmapDescriptor);
		}
		return markerBitmapDescriptor;
	}







	public float getDistanceBetween(LatLng latLng1, LatLng latLng2) {
		return getDistanceBetween(latLng1.latitude, latLng1.longitude, latLng2.latitude, latLng2.longitude);
	}

	/**
	 * Location.distanceBetween writes the distance in metres into the first element; a one-element
	 * array suffices because only that value is read.
	 */
	public float getDistanceBetween(double latitude1, double longitude1, double latitude2, double longitude2) {
		float[] distanceResults = new float[1];
		Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, distanceResults);
		return distanceResults[0];
	}

	/**
	 * Returns true as soon as two distinct items differ in latitude or longitude, compared with
	 * exact double equality. Returns false for null, for zero or one item, and when all items
	 * share one position. Every item must have a non-null location.
	 */
	public boolean haveDifferentPositions(List<ProfileListSearchItem> profileItems) {
		boolean haveDifferentPositions = true;
		if (profileItems != null && profileItems.size() > 1) {
			for (ProfileListSearchItem profile1 : profileItems) {
				for (ProfileListSearchItem profile2 : profileItems) {
					// The != test compares references, so an item is never compared with itself,
					// but two separate objects at the same spot count as the same position.
					if (profile1 != profile2 && (!(profile1.getLocation().getLatitude() == profile2.getLocation().getLatitude() && profile1.getLocation().getLongitude() == profile2.getLocation().getLongitude()))) {
						return haveDifferentPositions;
					}
				}
			}
		}
		return false;
	}

	public List<com.galrolix.framework.model.vo.Location> getCountries() {
		return getCountries(null);
	}

	/**
	 * Builds a sorted, duplicate-free list of country display names from every available locale,
	 * named in the default locale's language. A null or blank filter keeps all countries;
	 * otherwise the test is a case-insensitive prefix match on the trimmed text, e.g. "fr" keeps
	 * "France" but not "South Africa".
	 */
	public List<com.galrolix.framework.model.vo.Location> getCountries(String startingByText) {

		Locale[] locales = Locale.getAvailableLocales();
		List<com.galrolix.framework.model.vo.Location> countriesList = new ArrayList<com.galrolix.framework.model.vo.Location>();
		for (Locale locale : locales) {
			String country = locale.getDisplayCountry();
			// Language-only locales have an empty display country and are skipped.
			if (TextUtils.isEmpty(country.trim())){
				continue;
			}
			// The empty branch means the locale passes the filter; the else skips countries that
			// do not match.
			if (startingByText == null || TextUtils.isEmpty(startingByText.trim()) || country.toLowerCase().startsWith(startingByText.trim().toLowerCase())){
			} else{
				continue;
			}
			// Several locales can share one country, so names are de-duplicated by a linear scan
			// of the list built so far.
			boolean alreadyExists = false;
			for (com.galrolix.framework.model.vo.Location listCountry : countriesList) {
				if (listCountry.getCountry().equals(country)) {
					alreadyExists = true;
					break;
				}
			}
			if (!alreadyExists) {
				com.galrolix.framework.model.vo.Location countryObject = new com.galrolix.framework.model.vo.Location();
				countryObject.setCountry(country);
				countryObject.setQuery(country);
				countriesList.add(countryObject);
			}
		}
		// String.compareTo orders by UTF-16 code units rather than locale collation, so names
		// starting with an accented letter sort after plain letters.
		Collections.sort(countriesList, new Comparator<com.galrolix.framework.model.vo.Location>() {
			@Override
			public int compare(com.galrolix.framework.model.vo.Location lhs, com.galrolix.framework.model.vo.Location rhs) {
				return lhs.getCountry().compareTo(rhs.getCountry());
			}
		});
		return countriesList;
	}

	public LatLngBounds getLatLngBounds(List<ProfileListSearchItem> profileItems){
		return getLatLngBounds(profileItems, 0.0);
	}

	/**
	 * Returns null for a null or empty list; otherwise the builder includes each profile's own
	 * latitude and longitude.
	 */
	public LatLngBounds getLatLngBounds(List<ProfileListSearchItem> profiles, double padding) {
		LatLngBounds bounds = null;
		if (profiles != null && !profiles.isEmpty()) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (ProfileListSearchItem profile : profiles) {
				LatLng currentLatLng = new LatLng(profile.getLatitude(), profile.getLongitude());
				builder.include(currentLatLng);
			}
			// With padding, the tight bounds are built and two extra corners included. Their
			// latitude offsets point inward and stay within the existing latitude span, while
			// their longitude offsets lie outside it and widen the box by padding degrees east and
			// west. Zero or negative padding keeps the tight bounds.
			if (padding > 0.0){
				LatLngBounds boundTmp = builder.build();
				builder.include(new LatLng(boundTmp.northeast.latitude - padding, boundTmp.northeast.longitude + padding));
				builder.include(new LatLng(boundTmp.southwest.latitude + padding, boundTmp.southwest.longitude - padding));
			}
			bounds = builder.build();
		}
		return bounds;
	}



	/**
	 * The visible region counts as inside when none of its edges passes the main region's matching
	 * edge by more than one eighth of the main span. Example: main latitudes 40 to 48 give a pad
	 * of 1, so a visible north edge at 48.5 is inside but 49.5 is not.
	 */
	public boolean isVisibleRegionInsideMainRegion(VisibleRegion visibleRegion, VisibleRegion mainRegion) {
		boolean isRegionVisible;
		double padLatitude = (mainRegion.latLngBounds.northeast.latitude - mainRegion.latLngBounds.southwest.latitude) / 8.0;
		double padLongitude = (mainRegion.latLngBounds.northeast.longitude - mainRegion.latLngBounds.southwest.longitude) / 8.0;
		isRegionVisible = !(visibleRegion.latLngBounds.northeast.latitude > mainRegion.latLngBounds.northeast.latitude + padLatitude ||
				visibleRegion.latLngBounds.northeast.longitude > mainRegion.latLngBounds.northeast.longitude + padLongitude ||
				visibleRegion.latLngBounds.southwest.latitude < mainRegion.latLngBounds.southwest.latitude - padLatitude ||
				visibleRegion.latLngBounds.southwest.longitude < mainRegion.latLngBounds.southwest.longitude - padLongitude);
		return isRegionVisible;
	}
}
