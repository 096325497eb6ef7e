/*
 * Set up like the other map lookups, with a loading indicator, no progress display and guests
 * allowed, but executeTask returns null regardless of the address.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.vo.GeoNamesMapsResult;

public class SearchGeonameTask extends BaseTask<GeoNamesMapsResult> {

	private final String address;

	public SearchGeonameTask(BaseActivity baseActivity, String address) {
		super(baseActivity);
		this.address = address;

		setProgressVisible(false);
		setLoadingVisible(true);
		setWorkOnGuest(true);
	}

	@Override
	public GeoNamesMapsResult executeTask() throws Exception {
		return null;
	}

}
