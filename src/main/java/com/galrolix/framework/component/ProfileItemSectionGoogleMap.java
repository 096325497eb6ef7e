/*
 * Shows a non-interactive map preview of a profile's location, using an inner MapView from the
 * inflated layout. That map is created with no saved state and loaded asynchronously; once ready
 * it is configured, and then its onResume runs. Initialisation places one marker with a custom
 * info window and offsets the camera. Any tap on the map, marker or info window opens a full
 * GoogleMapFragment for the same location. The profile comes only through the three-argument
 * constructor, and initGoogleMap reads its location, so it must have one by the time the map is
 * ready.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.GoogleMapFragment;
import com.galrolix.framework.model.MapModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Util;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ProfileItemSectionGoogleMap extends MapView implements GoogleMap.OnMapClickListener{

	/**
	 * The map inflated from the layout, distinct from this view itself; the lifecycle calls and
	 * getMapAsync go to it.
	 */
	private MapView mapView;
	private GoogleMap googleMap;
	private Profile profile;
	private Marker marker;
	
	public ProfileItemSectionGoogleMap(Context context) {
		this(context, null);
	}
	
	public ProfileItemSectionGoogleMap(Context context, AttributeSet attrs) {
		this(context, attrs, null);
	}
	
	public ProfileItemSectionGoogleMap( Context context, AttributeSet attrs, Profile profile ) {
        super(context, attrs);
        
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.profile_item_section_google_map, this, true);
		
		this.profile = profile;
        this.mapView = (MapView) findViewById(R.id.mapView);
        // onCreate must precede getMapAsync; onResume is deferred to the ready callback, after
        // initGoogleMap has run.
        mapView.onCreate(null);
		
		mapView.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap googleMap) {
				// googleMap stays null until this callback, so code touching it or marker before
				// the map is ready has nothing to work on.
				ProfileItemSectionGoogleMap.this.googleMap = googleMap;
				initGoogleMap();
				mapView.onResume();
			}
		});
	}

	private void initGoogleMap() {
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// With all gestures off, the map cannot be panned or zoomed, but taps still reach
		// onMapClick.
		googleMap.getUiSettings().setAllGesturesEnabled(false);
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(Marker arg0) {
				// Returning null keeps the default window frame, and the Maps API then asks
				// getInfoContents for the inner content.
				return null;
			}
			
			@Override
			public View getInfoContents(Marker arg0) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.map_info_window_custom, null);
				TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
				TextView tvSubtitle = (TextView)view.findViewById(R.id.tvSubtitle);
				// Reads the field marker rather than the argument; there is only one marker, so
				// both are the same.
				tvTitle.setText(marker.getTitle());
				tvSubtitle.setText(marker.getSnippet());
				return view;
			}
		});

		LatLng latLng = new LatLng(profile.getLocation().getLatitude(), profile.getLocation().getLongitude());
		
        marker = googleMap.addMarker(new MarkerOptions()
	        .title(profile.getDisplayName())
	        .snippet(profile.getLocation().getContent(true))
	        .position(latLng)
	        .icon(MapModel.getInstance().getMarkerBitmapDescriptorForProfileType((FragmentActivity) getContext(), profile.getType())));
        
        marker.showInfoWindow();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        
        builder.include(latLng);
		// Worked number: at zoom 12, 90 / 2^12 / 2 = 0.010986, plus 0.006 gives about 0.017
		// degrees of latitude added to the camera target.
		float zoom = 12;
		// shift the camera north so the marker and its info window sit lower in the view
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude + 0.006 + 90 / Math.pow(2, zoom) / 2, marker.getPosition().longitude), zoom);
		googleMap.moveCamera(cu);
		googleMap.setOnMapClickListener(this);
		// Returning true suppresses the default marker behaviour (centering and opening the info
		// window), and the tap is routed to onMapClick instead.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				onMapClick(latLng);
				return true;
			}
		});
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker arg0) {
				onMapClick(latLng);
			}
		});
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// The tapped point is ignored; the full map always opens on the profile's own coordinates,
		// name, location text and type.
		marker.showInfoWindow();
		BaseActivity.showActivity(Util.getCurrentActivity(), 
				GoogleMapFragment.createFragment(profile.getLocation().getLatitude(), profile.getLocation().getLongitude(), profile.getDisplayName(), profile.getLocation().getContent(true), profile.getType()));
	}
	
}
