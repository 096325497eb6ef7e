/*
 * Shows one location on an embedded Google map and offers a route to it. init adds a
 * SupportMapFragment as a child, reads the coordinates, title, extra text and profile type from
 * the Bundle, and builds a bottom-aligned confirm dialog. bind requests the map asynchronously,
 * and once it is ready setUpMap places the marker, centers the camera and opens the dialog. The
 * dialog's two listeners either draw a route from the device position with RouteGoogleMap or hand
 * the coordinates to external navigation.
 */
package com.galrolix.framework.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.controller.RouteGoogleMap;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.MapModel;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.utils.Util;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public class GoogleMapFragment extends BaseFragment<Bundle> {

    /**
     * Set from the parameter in init and reused for the marker, the route end and the navigation
     * launch.
     */
    private Double longitude;
    private Double latitude;
    private String title;
    private String infoSup;
    private String type;
    /**
     * The fragment's own location marker; the click listeners compare against it so only this
     * marker opens the dialog, and the info window reads its title and snippet.
     */
    private Marker marker;
    /**
     * Camera zoom for the first centering on the location; a drawn route uses 10 instead.
     */
    private static final int ZOOM = 13;

    private GoogleMap googleMap;
    private static final String MAP_FRAGMENT_TAG = "map";

    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String TITLE = "title";
    private static final String INFOSUP = "infosup";
    private static final String TYPE = "type";

    private SupportMapFragment mapFragment;

    private AlertDialog goToDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.google_map_test;
    }

    @Override
    public void init() {
        // A new map fragment replaces whatever sits in R.id.mapView on each init, under the "map"
        // tag.
        mapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mapView, mapFragment, MAP_FRAGMENT_TAG);
        fragmentTransaction.commit();

        // getDouble gives 0.0 for a missing key; createFragment always writes both coordinates.
        longitude = getParameter().getDouble(LONGITUDE);
        latitude = getParameter().getDouble(LATITUDE);
        title = getParameter().getString(TITLE);
        infoSup = getParameter().getString(INFOSUP);
        type = getParameter().getString(TYPE);

        // The first listener draws the route in this map and the second starts external
        // navigation; the message names the destination by title.
        goToDialog = Util.createConfirmDialog(getBaseActivity(), null, Resources.StringResources.ROUTE_TO_profile(title), new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                goTo();
            }
        }, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToNavigation();
            }
        }, Resources.StringResources.VISUALIZE, Resources.StringResources.LAUNCH_NAVIGATION);
        Window window = (goToDialog).getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Anchoring to the bottom and clearing FLAG_DIM_BEHIND keep the map visible and undimmed
        // while the dialog is open.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
    }

    @Override
    public void load() throws Exception {

    }

    @Override
    public void bind() {
        // Depends on mapFragment, which init creates.
        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded() {
        // Once a map is stored, later bind calls skip the request, so the marker and listeners are
        // added once per stored map.
        if (googleMap == null) {
            mapFragment.getMapAsync(new OnMapReadyCallback(){

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    GoogleMapFragment.this.googleMap = googleMap;
                    // The map is stored before the check; setUpMap runs only for a non-null map
                    // because it uses googleMap directly.
                    if(googleMap != null){
                        setUpMap();
                    }
                }
            });
        }
    }

    private void setUpMap() {

        // Returning null from getInfoWindow makes the map draw its default frame around the view
        // from getInfoContents, which always shows the fragment marker's text.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker arg0) {

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.map_info_window_custom, null);

                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                TextView tvSubtitle = (TextView) view.findViewById(R.id.tvSubtitle);

                tvTitle.setText(marker.getTitle());
                tvSubtitle.setText(marker.getSnippet());

                return view;
            }
        });


        LatLng coordinate = new LatLng(latitude, longitude);

        marker = googleMap.addMarker(new MarkerOptions().position(coordinate).title(title).snippet(infoSup));
        // With no type the default marker icon stays; otherwise MapModel supplies an icon for that
        // profile type.
        if(!StringTools.stringIsEmpty(type)){
            marker.setIcon(MapModel.getInstance().getMarkerBitmapDescriptorForProfileType(getActivity(), type));
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, ZOOM));

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker arg0) {
                if(arg0.equals(marker))
                    goToDialog.show();
                // Returning false keeps the map's default marker handling after the dialog is
                // shown.
                return false;
            }
        });

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker arg0) {
                if(arg0.equals(marker))
                    goToDialog.show();
            }
        });

        // The info window and dialog open at once, without waiting for a tap.
        marker.showInfoWindow();
        goToDialog.show();
    }

    private void goToNavigation(){
        Util.launchGoogleNavigationMap(getBaseActivity(), latitude, longitude, false);
    }

    private void goTo(){
        // A route needs the current device position; when LocationService has none, a GPS error is
        // shown and no route is requested.
        Location myLocation = LocationService.getInstance().getCurrentLocation();
        if(myLocation != null) {
            new RouteGoogleMap(getBaseActivity(), new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), new LatLng(latitude, longitude)).executeAsync(new Task.ITaskListener<ArrayList<LatLng>>() {

                @Override
                public void onSuccess(ArrayList<LatLng> result) {
                    // A null route shows the not-found message; otherwise the points become one
                    // blue line, the first point gets a green marker, and the camera moves there
                    // at zoom 10.
                    if (result == null) {
                        showMessage(Resources.StringResources.ITINERARY_NOTFOUND);
                    } else {
                        PolylineOptions polylines = new PolylineOptions();
                        polylines.color(Color.BLUE);
                        for (LatLng latLng : result) {
                            polylines.add(latLng);
                        }
                        MarkerOptions markerA = new MarkerOptions();
                        markerA.position(result.get(0));
                        markerA.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(result.get(0), 10.f));
                        googleMap.addMarker(markerA);
                        googleMap.addPolyline(polylines);
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onCancel() {
                }
            });
        }else{
            showMessage(Resources.StringResources.GPS_ERROR);
        }
    }

    public static GoogleMapFragment createFragment(Double latitude, Double longitude, String title, String infoSup){
        // Passes a null type, so setUpMap keeps the default marker icon.
        return createFragment(latitude, longitude, title, infoSup, null);
    }

    public static GoogleMapFragment createFragment(Double latitude, Double longitude, String title, String infoSup, String type){
        GoogleMapFragment googleMapFragment = new GoogleMapFragment();
        Bundle bundle = new Bundle();
        // The coordinates are unboxed when stored, so both must be non-null; title, extra text and
        // type may be null.
        bundle.putDouble(LATITUDE, latitude);
        bundle.putDouble(LONGITUDE, longitude);
        bundle.putString(TITLE, title);
        bundle.putString(INFOSUP, infoSup);
        bundle.putString(TYPE, type);
        googleMapFragment.setParameter(bundle);
        return googleMapFragment;
    }
}
