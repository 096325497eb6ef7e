/*
 * Forward-geocodes a free-text address through MapService and parses the JSON reply into a
 * GoogleMapsResult with Gson. It shows a loading indicator instead of progress and runs for
 * guests.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.vo.GoogleMapsResult;
import com.galrolix.framework.service.MapService;
import com.google.gson.Gson;

public class SearchGoogleMapTask extends BaseTask<GoogleMapsResult> {

	private final String address;

	public SearchGoogleMapTask(BaseActivity baseActivity, String address) {
		super(baseActivity);
		this.address = address;

		setProgressVisible(false);
		setLoadingVisible(true);
		setWorkOnGuest(true);
	}

	@Override
	public GoogleMapsResult executeTask() throws Exception {
		String result = MapService.searchGoogleMap(address);

		Gson gson = new Gson();
		// A null or empty reply yields a null result rather than an exception.
		GoogleMapsResult mapsPoint = gson.fromJson(result, GoogleMapsResult.class);
		return mapsPoint;
	}

}
