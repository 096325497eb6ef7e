/*
 * Looks up a city name through MapService and parses the JSON reply into a GoogleMapsResult with
 * Gson. It shows a loading indicator instead of progress and runs for guests.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.vo.GoogleMapsResult;
import com.galrolix.framework.service.MapService;
import com.google.gson.Gson;

public class SearchGoogleMapCitiesTask extends BaseTask<GoogleMapsResult> {

    private final String city;

    public SearchGoogleMapCitiesTask(BaseActivity baseActivity, String city) {
        super(baseActivity);
        this.city = city;

        setProgressVisible(false);
        setLoadingVisible(true);
        setWorkOnGuest(true);
    }

    @Override
    public GoogleMapsResult executeTask() throws Exception {
        String result = MapService.searchGoogleMapCity(city);

        Gson gson = new Gson();
        // Gson returns null when the reply string is null or empty, so callers can receive a null
        // result.
        GoogleMapsResult mapsPoint = gson.fromJson(result, GoogleMapsResult.class);
        return mapsPoint;
    }

}
