// Stand-in for Google Places (com.google.android.gms.location.places.ui): the autocomplete screen. The Places
// service can't be reached here, so no intent can be built and no place is ever returned.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

public final class PlaceAutocomplete {

	public static final int MODE_FULLSCREEN = 1;
	public static final int RESULT_ERROR = 2;

	private static final String NOT_AVAILABLE = "Google Places service is not available";

	private PlaceAutocomplete() {
	}

	/** No place can come back from a service that isn't there. */
	public static Place getPlace(Context context, Intent intent) {
		return null;
	}

	public static Status getStatus(Context context, Intent intent) {
		return new Status(NOT_AVAILABLE);
	}

	public static final class IntentBuilder {
		public IntentBuilder(int mode) {
		}

		public IntentBuilder setFilter(AutocompleteFilter filter) {
			return this;
		}

		/** Fails like the real one does without Play services. */
		public Intent build(Activity activity) {
			throw new IllegalStateException(NOT_AVAILABLE);
		}
	}
}
