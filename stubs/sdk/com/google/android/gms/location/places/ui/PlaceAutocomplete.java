// Stand-in for Google Places (com.google.android.gms.location.places.ui): the autocomplete screen. The Places
// service can't be reached here: the intent names a picker that nothing here answers (it searches nothing), and a
// place comes back only when whoever answers the request puts one in the result (extras "place_name",
// "place_latitude", "place_longitude").
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {

	public static final int MODE_FULLSCREEN = 1;
	public static final int RESULT_ERROR = 2;

	private static final String ACTION = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
	private static final String EXTRA_NAME = "place_name";
	private static final String EXTRA_LATITUDE = "place_latitude";
	private static final String EXTRA_LONGITUDE = "place_longitude";

	private static final String NOT_AVAILABLE = "Google Places service is not available";

	private PlaceAutocomplete() {
	}

	/** The place put in the picker's result, or null when it holds none. */
	public static Place getPlace(Context context, Intent intent) {
		if (intent == null || !intent.hasExtra(EXTRA_NAME))
			return null;
		final String name = intent.getStringExtra(EXTRA_NAME);
		final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
		return new Place() {
			@Override
			public CharSequence getName() {
				return name;
			}

			@Override
			public LatLng getLatLng() {
				return latLng;
			}
		};
	}

	public static Status getStatus(Context context, Intent intent) {
		// This always reports the service as unavailable, whatever the intent holds; the real call
		// reads the status from the result.
		return new Status(NOT_AVAILABLE);
	}

	public static final class IntentBuilder {
		public IntentBuilder(int mode) {
		}

		public IntentBuilder setFilter(AutocompleteFilter filter) {
			// The filter is dropped here; the real picker limits suggestions by it.
			return this;
		}

		/** The request for the picker screen. */
		public Intent build(Activity activity) {
			return new Intent(ACTION);
		}
	}
}
