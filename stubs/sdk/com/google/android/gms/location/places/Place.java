// Stand-in for Google Places (com.google.android.gms.location.places): a place picked from the Places service.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
	CharSequence getName();

	LatLng getLatLng();
}
