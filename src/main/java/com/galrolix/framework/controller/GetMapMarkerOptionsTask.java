/*
 * Groups search results into map clusters and builds one MarkerOptions per cluster, returning a
 * map from each marker to its profiles. The constructor estimates how many markers fit across the
 * map by measuring one rendered marker bitmap. executeTask turns that count into a clustering
 * distance and puts each item greedily into the first cluster whose centre lies within that
 * distance. Single-item clusters get a title, a snippet and their type's icon, while larger
 * clusters get a count icon at their centre. Cancellation is checked in both loops, and the method
 * returns null when cancelled or when profileList is null.
 */
package com.galrolix.framework.controller;

import android.graphics.Bitmap;
import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.MapCustomMarkerView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.MapModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListSearchItem;
import com.galrolix.framework.utils.ViewTools;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMapMarkerOptionsTask extends BaseTask<Map<MarkerOptions, List<ProfileListSearchItem>>> {
	private ProfileList profileList;
	private LatLngBounds googleMapBounds;
	/**
	 * This holds the number of marker widths that fit across the map, kept as a float so the
	 * division later stays fractional.
	 */
	private float nbMarker;
	private boolean isClusteringEnabled;

	public GetMapMarkerOptionsTask(ProfileList profileList, LatLngBounds googleMapBounds, float googleMapWidth, BaseActivity baseActivity) {
		super(baseActivity);
		this.profileList = profileList;
		this.googleMapBounds = googleMapBounds;
		// For example, a 1080 px map with 60 px markers gives 18. This must run after profileList
		// is assigned, because defineWidthMarker reads it.
		this.nbMarker = googleMapWidth / (defineWidthMarker());

		// Clustering is on by default, and setClusteringEnabled can switch it off before the task
		// runs.
		setClusteringEnabled(true);
		setProgressVisible(false);
		setLoadingVisible(false);
		setErrorVisible(false);
		setWorkOnGuest(true);
	}

	/**
	 * Renders the first element's marker for its profile type into a bitmap, reads its width and
	 * recycles the bitmap. An empty or null list falls back to 12. Only the first element is
	 * measured, and it is cast to ProfileListSearchItem.
	 */
	private int defineWidthMarker() {
		int width = 12;
		if (this.profileList != null && this.profileList.getElements() != null && this.profileList.getElements().size() != 0) {
			ProfileListSearchItem item = (ProfileListSearchItem) this.profileList.getElements().get(0);
			ProfileTypeConfiguration profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(item.getType());
			MapCustomMarkerView markerView = new MapCustomMarkerView(context, profileTypeConf.getMapMarkerPicto(), profileTypeConf.getMapMarkerColor());
			Bitmap bmp =
					ViewTools.createBitmapFromView(context, markerView);

			width = bmp.getWidth();
			bmp.recycle();
		}

		return width;
	}


	@Override
	public Map<MarkerOptions, List<ProfileListSearchItem>> executeTask() throws Exception {
		if (this.profileList != null) {
			// Map width divided by the number of markers that fit across it
			float clusteringDistance = MapModel.getInstance().getDistanceBetween(this.googleMapBounds.northeast.latitude, this.googleMapBounds.northeast.longitude, this.googleMapBounds.northeast.latitude, this.googleMapBounds.southwest.longitude) / this.nbMarker;
			Log.d("MAP DISTANCE", "lat1: " + this.googleMapBounds.northeast.latitude + "--long1: " + this.googleMapBounds.northeast.longitude + "--lat2: " + this.googleMapBounds.northeast.latitude + "--long2: " + this.googleMapBounds.southwest.longitude + " --> distance: " + MapModel.getInstance().getDistanceBetween(this.googleMapBounds.northeast.latitude, this.googleMapBounds.northeast.longitude, this.googleMapBounds.southwest.latitude, this.googleMapBounds.northeast.longitude));
			List<List<ProfileListSearchItem>> profilesClusters = new ArrayList<List<ProfileListSearchItem>>();
			// Assignment is greedy and depends on order, so the same items in another order can
			// form different clusters.
			for (IProfileListElement element : this.profileList.getElements()) {
				ProfileListSearchItem item = (ProfileListSearchItem) element;
				boolean added = false;
				if (this.isClusteringEnabled) {
					for (List<ProfileListSearchItem> profiles : profilesClusters) {
						// The centre is recomputed from the current members on every comparison,
						// so it shifts as items join the cluster.
						LatLng profilesPosition = MapModel.getInstance().getLatLngBounds(profiles).getCenter();
						float distance = MapModel.getInstance().getDistanceBetween(profilesPosition.latitude, profilesPosition.longitude, item.getLatitude(), item.getLongitude());
						// The comparison is strict, so an item exactly at clusteringDistance
						// starts a new cluster.
						if (distance < clusteringDistance) {
							profiles.add(item);
							added = true;
							break;
						}

					}
				}

				// With clustering disabled, every item ends up in its own one-element cluster.
				if (!added) {
					ArrayList<ProfileListSearchItem> profiles = new ArrayList<ProfileListSearchItem>(1);
					profiles.add(item);
					profilesClusters.add(profiles);
				}

				// A cancelled task returns null instead of partial clusters.
				if (isCancelled())
					return null;
			}

			Map<MarkerOptions, List<ProfileListSearchItem>> resultMap = new HashMap<MarkerOptions, List<ProfileListSearchItem>>();
			for (List<ProfileListSearchItem> profiles : profilesClusters) {
				if (isCancelled()) return null;

				final MarkerOptions markerOptions;
				if (profiles.size() == 1) {
					final ProfileListSearchItem item = profiles.get(0);
					LatLng position = new LatLng(item.getLatitude(), item.getLongitude());
					// Event profile types show their date range in the snippet, and other types
					// show their description.
					String s = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(item.getType()).isEvent() ? DateModel.getEventString(item.getStartDate(), item.getEndDate(), item.getFullDay()) : item.getDescription();
					markerOptions = new MarkerOptions().title(item.getDisplayName()).snippet(s).position(position).icon(MapModel.getInstance().getMarkerBitmapDescriptorForProfileType(context, item.getType()));
				}
				else {
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					for (ProfileListSearchItem item : profiles) {
						LatLng position = new LatLng(item.getLatitude(), item.getLongitude());
						builder.include(position);
					}

					// The last argument is true when all members share one position.
					markerOptions = new MarkerOptions().position(builder.build().getCenter()).icon(MapModel.getInstance().getMarkerBitmapDescriptorForClusteredProfiles(context, profiles.size(), !MapModel.getInstance().haveDifferentPositions(profiles)));
				}

				resultMap.put(markerOptions, profiles);
			}

			return resultMap;
		}

		return null;
	}

	public boolean isClusteringEnabled() {
		return this.isClusteringEnabled;
	}

	public void setClusteringEnabled(boolean isClusteringEnabled) {
		this.isClusteringEnabled = isClusteringEnabled;
	}
}
