/*
 * Reverse-geocodes a latitude and longitude through MapService and parses the JSON reply into a
 * GoogleMapsResult with Gson. Unlike its sibling lookups, it extends Task, takes a plain Activity,
 * and shows a working progress message. Guests may run it.
 */
package com.galrolix.framework.controller;

import android.app.Activity;

import com.galrolix.framework.model.vo.GoogleMapsResult;
import com.galrolix.framework.service.MapService;
import com.galrolix.framework.utils.Resources;
import com.google.gson.Gson;

public class SearchGoogleMapReverseTask extends Task<GoogleMapsResult> {

    private final Double latitude;
    private final Double longitude;

    public SearchGoogleMapReverseTask(Double latitude, Double longitude, Activity activity) {
        super(activity);
        this.latitude = latitude;
        this.longitude = longitude;

        setProgressMessage(Resources.StringResources.WORKING_PROGRESS);
        setWorkOnGuest(true);
    }

    @Override
    public GoogleMapsResult executeTask() throws Exception {
        // The boxed coordinates are passed straight through, so any null handling is left to
        // MapService.
        String result = MapService.searchGoogleMapReverse(latitude, longitude);

        Gson gson = new Gson();
        GoogleMapsResult mapsPoint = gson.fromJson(result, GoogleMapsResult.class);
        return mapsPoint;
    }

}
