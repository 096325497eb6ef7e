/*
 * Lets the user pick an Uber pick-up and drop-off point on a Google map, lists the available Uber
 * products with their arrival times and, when a drop-off is set, price estimates, and opens an
 * Uber link for the chosen product. init wires the views and requests the map asynchronously. Once
 * the map is ready, initGoogleMap makes the first arrival-time request. bind, the navigation right
 * button and each location picked in SelectLocationActivity go through updateMap, which redraws
 * the markers, moves the camera and fetches times again. A successful times fetch with a drop-off
 * chains a price fetch. The location fields, markers and uberTimeROs are shared between these
 * callbacks, the adapter and continueToUber.
 */
package com.galrolix.framework.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.SelectLocationActivity;
import com.galrolix.framework.adapter.GalrolixListAdapter;
import com.galrolix.framework.component.PermissionManager;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.InformationsContentConfiguration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetUberEstimatePricesTask;
import com.galrolix.framework.controller.GetUberTimesTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Location;
import com.galrolix.framework.service.ro.uber.UberTimesResult;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class UberFragment extends BaseFragment<Void> {

    /**
     * Passed to SelectLocationActivity.showActivityForResult and compared in onActivityResult to
     * decide whether the picked place fills the pick-up or the drop-off field.
     */
    private static final int RESULT_CODE_PICK_UP_LOCATION = 1111;
    private static final int RESULT_CODE_DROP_OFF_LOCATION = 1112;

    /**
     * Null until the first successful times fetch; replaced whole by each times or price result
     * and shared with the adapter and continueToUber.
     */
    private List<UberTimesResult.UberTimeRO> uberTimeROs;

    private MapView mapView;
    /**
     * Null until onMapReady fires, and while null, updateMap and initGoogleMap do nothing.
     */
    private GoogleMap googleMap;

    private EditText editTextPickUp;
    private EditText editTextDropOff;
    private PictoView pictoViewNavigation;

    private ListView listView;
    private View viewNoResult;

    /**
     * Null means the device position is used as pick-up.
     */
    private Location locationPickUp;
    private Location locationDropOff;

    /**
     * Both markers are removed before being re-added in updateMap so repeated refreshes never
     * stack duplicates.
     */
    private Marker markerPickUp;
    private Marker markerDropOff;

    private UberAdapter adapter;

    private Button btContinueToUber;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_uber;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Applies the base class map-view workaround right after the view is inflated.
        super.addMapViewFix();

        // The right button refreshes the map and results without forcing the current position, so
        // a chosen pick-up is kept.
        rightButtonAction = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                updateMap(false);
            }
        };

        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.UBER);

        return rootView;
    }

    @Override
    public String getTitle() {
        return Resources.StringResources.GO_BACK_HOME;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result, for example a cancelled picker, leaves both locations and the map
        // untouched.
        Location location = SelectLocationActivity.getResultFromIntent(data);
        if (location != null) {
            switch (resultCode) {
                case RESULT_CODE_PICK_UP_LOCATION: {
                    locationPickUp = location;
                    editTextPickUp.setText(locationPickUp.getQuery());
                    break;
                }
                case RESULT_CODE_DROP_OFF_LOCATION: {
                    locationDropOff = location;
                    editTextDropOff.setText(locationDropOff.getQuery());
                    break;
                }
                default: {
                    break;
                }
            }

            // Any non-null result redraws the map and fetches times again, even when the code
            // matched neither case.
            updateMap(false);
        }
    }

    @Override
    public void init() {
        mapView = (MapView) getView().findViewById(R.id.mapView);
        editTextPickUp = (EditText) getView().findViewById(R.id.editTextPickUp);
        editTextDropOff = (EditText) getView().findViewById(R.id.editTextDropOff);
        pictoViewNavigation = (PictoView) getView().findViewById(R.id.pictoViewNavigation);
        viewNoResult = getView().findViewById(R.id.viewNoResult);
        btContinueToUber = (Button) getView().findViewById(R.id.btContinueToUber);

        listView = (ListView) getView().findViewById(R.id.lvResults);

        // The MapView lifecycle has to be started with onCreate before getMapAsync; the callback
        // then resumes it so the map renders.
        mapView.onCreate(null);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapsInitializer.initialize(getActivity());
                UberFragment.this.googleMap = googleMap;
                // The first arrival-time fetch starts here, because load is empty and bind's
                // updateMap does nothing until googleMap is set.
                UberFragment.this.initGoogleMap();

                mapView.onResume();
            }
        });

        editTextPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SelectLocationActivity.showActivityForResult(getBaseActivity(), RESULT_CODE_PICK_UP_LOCATION, Resources.StringResources.CONFIGURE_ADDRESS, null, InformationsContentConfiguration.LocationType.ADDRESS, null);
            }
        });

        editTextDropOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SelectLocationActivity.showActivityForResult(getBaseActivity(), RESULT_CODE_DROP_OFF_LOCATION, Resources.StringResources.CONFIGURE_ADDRESS, null, InformationsContentConfiguration.LocationType.ADDRESS, null);
            }
        });

        pictoViewNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clearing the chosen pick-up and forcing the update makes updateMap use the
                // device position.
                locationPickUp = null;
                editTextPickUp.setHint(R.string.current_position);
                editTextPickUp.setText(null);
                updateMap(true);
            }
        });

        btContinueToUber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A null index opens Uber without preselecting a product.
                continueToUber(null);
            }
        });

        String messagePromo = Resources.StringResources.UBER_FRAGMENT_MESSAGE_PROMO;
        // The promo message becomes a list header only when non-empty. It is added before
        // setAdapter, which older ListView versions require for header views.
        if (!TextUtils.isEmpty(messagePromo)) {
            TextView textView = new TextView(getActivity());
            textView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            textView.setPadding(10, 10, 10, 10);
            textView.setText(messagePromo);
            listView.addHeaderView(textView);
        }

        // The adapter starts with whatever uberTimeROs holds, normally null, and is refilled
        // through setItems by the task callbacks.
        adapter = new UberAdapter(getBaseActivity(), uberTimeROs, getImageModel());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Header rows are reported with id -1 by ListView's header wrapping, so this skips
                // taps on the promo header; the id is then used as an index into uberTimeROs.
                if (id >= 0) {
                    continueToUber((int)id);
                }
            }
        });
    }

    @Override
    public void load() throws Exception {
        // Inhibé car le getUberTime est appelé dans la fonction initGoogleMap
    }

    @Override
    public void bind() {
        // Does nothing on the first bind if the map is not ready yet; initGoogleMap covers that
        // case.
        updateMap(false);
    }

    private void initGoogleMap() {
        // Nothing is set up unless the map exists and the permission check passes, so without
        // permission no times are fetched and the list stays as it was.
        if (googleMap != null && PermissionManager.checkPermission(745)) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setMyLocationEnabled(true);

            // Pick-up source order: the device position, shown by the my-location layer with no
            // marker; otherwise the configured default location with a red marker; otherwise the
            // no-result view.
            android.location.Location location = LocationService.getInstance().getCurrentLocation();
            if (location != null) {
                editTextPickUp.setHint(R.string.current_position);
                editTextPickUp.setText(null);
                // Zoom 12 centres on the point without fitting bounds; updateMap later fits bounds
                // when it runs.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12.0f));
                launchTaskGetTime(location.getLatitude(), location.getLongitude());
            } else {
                if (GalrolixApp.getInstance().getConfiguration().getUberDefaultLocation() != null) {
                    locationPickUp = GalrolixApp.getInstance().getConfiguration().getUberDefaultLocation();

                    editTextPickUp.setHint(null);
                    editTextPickUp.setText(locationPickUp.getQuery());

                    markerPickUp = googleMap.addMarker(new MarkerOptions().title(getResources().getString(R.string.pick_up)).position(new LatLng(locationPickUp.getLatitude(), locationPickUp.getLongitude())).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markerPickUp.getPosition().latitude, markerPickUp.getPosition().longitude), 12.0f));
                    launchTaskGetTime(locationPickUp.getLatitude(), locationPickUp.getLongitude());
                } else {
                    showNoResults(true);
                }
            }
        }
    }

    /**
     * Shows either the results list or the no-result view, never both.
     */
    private void showNoResults(final boolean isShow) {
        if (isShow) {
            listView.setVisibility(View.GONE);
            viewNoResult.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            viewNoResult.setVisibility(View.GONE);
        }
    }

    private void launchTaskGetTime(final double startLatitude, final double startLongitude) {
        new GetUberTimesTask(getBaseActivity(), startLatitude, startLongitude).executeAsync(new Task.ITaskListener<UberTimesResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {
                showNoResults(true);
            }

            @Override
            public void onSuccess(final UberTimesResult result) {
                // The adapter gets the new list before the emptiness check, so an empty result
                // also clears old rows.
                uberTimeROs = result.uberTimeROs;
                adapter.setItems(uberTimeROs);

                if (uberTimeROs == null || uberTimeROs.isEmpty()) {
                    showNoResults(true);
                } else {
                    showNoResults(false);
                    // Il y a une destination, alors on va chercher les prix
                    if (locationDropOff != null) {
                        // Prices use the same start coordinates as the times request and are
                        // chained only after times succeed, because the price task receives the
                        // current uberTimeROs list.
                        launchTaskGetEstimatePrices(startLatitude, startLongitude, locationDropOff.getLatitude(), locationDropOff.getLongitude());
                    }
                }
            }

            @Override
            public void onError(final Exception e) {
                showNoResults(true);
            }
        });
    }

    private void launchTaskGetEstimatePrices(final double startLatitude, final double startLongitude, final double endLatitude, final double endLongitude) {
        // Takes the current product list and the route endpoints, and its result replaces that
        // list.
        new GetUberEstimatePricesTask(uberTimeROs, startLatitude, startLongitude, endLatitude, endLongitude, getBaseActivity()).executeAsync(new Task.ITaskListener<List<UberTimesResult.UberTimeRO>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {
                showNoResults(true);
            }

            @Override
            public void onSuccess(final List<UberTimesResult.UberTimeRO> result) {
                // A null result keeps the time-only list on screen instead of clearing it.
                if (result != null) {
                    uberTimeROs = result;
                    adapter.setItems(uberTimeROs);
                }
            }

            @Override
            public void onError(final Exception e) {
                showNoResults(true);
            }
        });
    }

    /**
     * isForce true ignores a chosen pick-up so the device position or default location is used.
     * Every branch that finds a pick-up also starts a new times fetch.
     */
    private void updateMap(final boolean isForce) {
        if (googleMap != null) {
            // The old pick-up marker is removed in every case; the device-position branch adds
            // none back.
            if (markerPickUp != null) {
                markerPickUp.remove();
            }

            boolean isPoints = false;
            // Collects the pick-up and drop-off points so the camera can frame them; isPoints
            // records whether anything was added.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            android.location.Location location = LocationService.getInstance().getCurrentLocation();
            if (!isForce && locationPickUp != null) {
                markerPickUp = googleMap.addMarker(new MarkerOptions().title(getResources().getString(R.string.pick_up)).position(new LatLng(locationPickUp.getLatitude(), locationPickUp.getLongitude())).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                editTextPickUp.setHint(null);

                builder.include(markerPickUp.getPosition());
                isPoints = true;
                launchTaskGetTime(locationPickUp.getLatitude(), locationPickUp.getLongitude());
            } else if (location != null) {
                editTextPickUp.setText(null);
                editTextPickUp.setHint(R.string.current_position);

                builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
                isPoints = true;
                launchTaskGetTime(location.getLatitude(), location.getLongitude());
            } else if (GalrolixApp.getInstance().getConfiguration().getUberDefaultLocation() != null) {
                // The default location is stored as the chosen pick-up, so later refreshes and
                // continueToUber use it like a user choice.
                locationPickUp = GalrolixApp.getInstance().getConfiguration().getUberDefaultLocation();

                editTextPickUp.setHint(null);
                editTextPickUp.setText(locationPickUp.getQuery());

                markerPickUp = googleMap.addMarker(new MarkerOptions().title(getResources().getString(R.string.pick_up)).position(new LatLng(locationPickUp.getLatitude(), locationPickUp.getLongitude())).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markerPickUp.getPosition().latitude, markerPickUp.getPosition().longitude), 12.0f));
                launchTaskGetTime(locationPickUp.getLatitude(), locationPickUp.getLongitude());
            }

            if (locationDropOff != null) {
                if (markerDropOff != null) {
                    markerDropOff.remove();
                }
                // The drop-off marker is redrawn on each update whenever a drop-off exists.
                markerDropOff = googleMap.addMarker(new MarkerOptions().title(getResources().getString(R.string.drop_off)).position(new LatLng(locationDropOff.getLatitude(), locationDropOff.getLongitude())).icon(BitmapDescriptorFactory.defaultMarker(120)));
                builder.include(markerDropOff.getPosition());
                isPoints = true;
            }

            // With pick-up and drop-off both included, the camera fits both with 150 pixels of
            // padding; with one point, the bounds reduce to that point.
            if (isPoints) {
                LatLngBounds bounds = builder.build();
                try {
                    // newLatLngBounds throws if the map view has not been laid out yet; the
                    // exception is caught so the refresh still completes.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the Uber deep link or web URL. index is a position in uberTimeROs, or null for no
     * product.
     */
    private void continueToUber(final Integer index) {
        String uberClientId = GalrolixApp.getInstance().getConfiguration().getUberClientId();

        StringBuilder stringBuilder = new StringBuilder();

        // The analytics label is "App" or "Web" depending on whether the Uber package is
        // installed, plus " - <displayName>" when a product is chosen.
        String label = "App";
        PackageManager pm = getActivity().getPackageManager();
        boolean isLaunchApp = false;
        try {
            // A NameNotFoundException here means the Uber app is absent, which switches both the
            // URL base and the label to the web form.
            pm.getPackageInfo("com.ubercab", 1);
            stringBuilder.append("uber://");
        } catch (PackageManager.NameNotFoundException e) {
            label = "Web";
            stringBuilder.append("https://m.uber.com/sign-up");
        }

        if (index != null) {
            label += " - " + uberTimeROs.get(index).displayName;
        }

        stringBuilder.append("?client_id=" + uberClientId);

        if (locationPickUp != null) {
            stringBuilder.append("&action=setPickup&pickup[latitude]=" + locationPickUp.getLatitude() +
                    "&pickup[longitude]=" + locationPickUp.getLongitude() +
                    "&pickup[formatted_address]=" + locationPickUp.getQuery());
        } else {
            // With no chosen pick-up, the device position is sent without an address. If that is
            // also missing, no pickup parameters are added.
            android.location.Location location = LocationService.getInstance().getCurrentLocation();
            if (location != null) {
                stringBuilder.append("&action=setPickup&pickup[latitude]=" + location.getLatitude() +
                        "&pickup[longitude]=" + location.getLongitude());
            }
        }

        if (locationDropOff != null) {
            stringBuilder.append("&dropoff[latitude]=" + locationDropOff.getLatitude() +
                    "&dropoff[longitude]=" + locationDropOff.getLongitude() +
                    "&dropoff[formatted_address]=" + locationDropOff.getQuery());
        }

        if (index != null) {
            stringBuilder.append("&product_id=" + uberTimeROs.get(index).productId);
        }

        Log.i("UBER", stringBuilder.toString());
        if (isLaunchApp) {
            BaseActivity.openLinkInApplication(getBaseActivity(), stringBuilder.toString(), false);
        } else {
            Util.openWebsite(stringBuilder.toString(), false);
        }

        // The analytics event carries the label built above, so app or web use and the product can
        // be told apart.
        GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(getActivity(), GoogleAnalyticsModel.Category.AdvertisingAction, GoogleAnalyticsModel.Event.ClickUber, null, GoogleAnalyticsModel.SocialAction.None, label, 0L);
    }

    public static UberFragment createFragment() {
        UberFragment fragment = new UberFragment();
        return fragment;
    }

    /**
     * Row adapter for the product list; each row shows the product name, the price estimate when
     * present, and the arrival time.
     */
    private class UberAdapter extends GalrolixListAdapter<UberTimesResult.UberTimeRO> {

        public UberAdapter(final BaseActivity context, final List<UberTimesResult.UberTimeRO> items, final ImageModel imageModel) {
            super(context, items, imageModel);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final UberTimesResult.UberTimeRO uberTimeRO = getItem(position);

            View v;

            // Recycled rows are reused, so both text views are set on every call to overwrite old
            // values.
            if (convertView != null) {
                v = convertView;
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.uber_listview_item, null);
            }

            // Without a price, the name is shown alone; with one, it is appended in parentheses,
            // e.g. name "Pool" and price "10-12" give "Pool (10-12)".
            if (TextUtils.isEmpty(uberTimeRO.estimatePrice)) {
                ((TextView)v.findViewById(R.id.textView_product)).setText(uberTimeRO.displayName);
            } else {
                ((TextView)v.findViewById(R.id.textView_product)).setText(uberTimeRO.displayName + " (" + uberTimeRO.estimatePrice + ")");
            }
            ((TextView)v.findViewById(R.id.textView_time)).setText(uberTimeRO.estimateTime);

            return v;
        }
    }
}
