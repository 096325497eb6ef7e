/*
 * Shows a profile list for picking a check-in place, searched around the device's position, and
 * lets the user send back their own position instead. The constructor reads the current location
 * once from LocationService. getProfileListTask then passes that point, the filter fields,
 * startIndex and nbResult to SearchProfileTask each time the base list loads a page. Tapping the
 * "my position" row reverse-geocodes the current location and finishes the hosting activity with
 * the result, so this view expects to run in an activity started for a result.
 */
package com.galrolix.framework.component;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;
import android.view.View;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.adapter.cell.ProfileCheckInCell;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.SearchProfileTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.ro.LocationRO;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CheckInView extends ProfileListView {

    private static final String	      	TAG = "ProfileListView";

    /**
     * Never changed in this class, so every search sends an empty text query.
     */
    private String query = "";

    /**
     * Apart from profileTypeKey, these filter fields are only ever null in this class, so searches
     * send them empty.
     */
    private String profileTypeKey;
    private Long parentId;
    private Long parent2Id;
    private String parent2Key;
    private String parentKey;
    private String parentProfileListKey;
    private Long subscribedId;
    private Long subscriberId;
    private Long parentSubscribedId;
    private Long parentSubscriberId;

    /**
     * Centre of the search; myLatitude and myLongitude hold the device position, which is sent
     * alongside it.
     */
    private Double latitude;
    private Double longitude;
    private Double myLatitude;
    private Double myLongitude;
    private Long distanceMax;

    private Long topParentId;

    private Boolean allZones;

    public CheckInView(SlidePagerFragment baseFragment, boolean loadingNext, String profileTypeKey) {
        super(baseFragment, loadingNext);

        this.profileTypeKey = profileTypeKey;

        this.latitude = null;
        this.longitude = null;
        this.parentId = null;
        this.parent2Id = null;
        this.parent2Key = null;
        this.parentKey = null;
        this.parentProfileListKey = null;
        this.subscribedId = null;
        this.subscriberId = null;
        this.parentSubscribedId = null;
        this.parentSubscriberId = null;
        this.topParentId = null;

        // The position is read once, so a later move is not picked up by this view; with no fix,
        // both values stay null.
        Location location = LocationService.getInstance().getCurrentLocation();
        if (location != null) {
            this.myLatitude = location.getLatitude();
            this.myLongitude = location.getLongitude();
        } else {
            this.myLatitude = null;
            this.myLongitude = null;
        }

        // Latitude and longitude were just cleared, so the search centre takes the device
        // position, or stays null when there is no fix.
        if(latitude == null || longitude == null ) {
            latitude = myLatitude;
            longitude = myLongitude;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_list_check_in;
    }

    @Override
    public void init() {
        super.init();
        // Relies on super.init having inflated the check-in layout, which must contain
        // ll_my_position.
        View llMyPosition = this.getView().findViewById(R.id.ll_my_position);

        llMyPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMyPosition();
            }
        });
    }

    private void sendMyPosition() {
        Intent intent = new Intent();
        LocationRO location = new LocationRO();
        List<Address> addresses = null;
        // Read again at tap time rather than reusing myLatitude, so the latest fix is sent.
        Location currentLocation = LocationService.getInstance().getCurrentLocation();
        // A null location or a geocoder failure lands in the catch and leaves addresses null.
        try {
            Geocoder geocoder = new Geocoder(Util.getCurrentBaseActivity(), Locale.getDefault());
            // Asks for at most one address for the point.
            addresses = geocoder.getFromLocation(
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude(),
                    1);
        } catch (Exception e) {
            Log.e("ProfileListView","sendMyPosition error : " + e.getMessage());
        }
        // Without an address the intent carries no extra, yet the activity still finishes with
        // RESULT_OK, so the caller must check for extralocationro.
        if (addresses != null && addresses.size() != 0) {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            Log.d("ProfileListView", String.valueOf(address.getCountryName()));

            location.setLatitude(currentLocation.getLatitude());
            location.setLongitude(currentLocation.getLongitude());
            location.setCity(address.getLocality());
            location.setCountry(address.getCountryName());
            location.setCountryCode(address.getCountryCode());

            intent.putExtra("extralocationro", location);
        }

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public BaseTask<ProfileList> getProfileListTask() {
        SearchProfileTask searchProfileTask = new SearchProfileTask(getActivity(), query, profileTypeKey, parentId, parentKey, parentProfileListKey, subscriberId, subscribedId, parentSubscriberId, parentSubscribedId, latitude, longitude, myLatitude, myLongitude, distanceMax, startIndex, nbResult, topParentId, parent2Id, parent2Key, null, null);
        // allZones is still null if setAllZones was never called; it is passed through as is.
        searchProfileTask.setAllZones(allZones);
        searchProfileTask.setLoadingVisible(true);
        return searchProfileTask;
    }

    public Boolean getAllZones() {
        return allZones;
    }

    public void setAllZones(Boolean allZones) {
        this.allZones = allZones;
    }

    @Override
    public Class<? extends ProfileBaseCell> getProfileBaseCell() {
        return ProfileCheckInCell.class;
    }
}
