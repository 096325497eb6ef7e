// Stand-in for the Google Maps SDK (com.google.android.gms.maps): a support-library fragment showing a MapView stand-in.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private MapView mapView;
	private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(inflater.getContext(), null);
		// Only onCreate reaches the view here, whereas the real fragment also forwards its later
		// lifecycle calls to its map view.
		mapView.onCreate(savedInstanceState);
		for (OnMapReadyCallback callback : pending) {
			mapView.getMapAsync(callback);
		}
		pending.clear();
		return mapView;
	}

	/** Before the fragment has its view, the callback waits for it. */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (mapView == null) {
			pending.add(callback);
		} else {
			mapView.getMapAsync(callback);
		}
	}
}
