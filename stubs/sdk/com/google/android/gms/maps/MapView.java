// Stand-in for the Google Maps SDK (com.google.android.gms.maps): a view holding a GoogleMap stand-in; it draws
// no tiles, and a tap on it goes to the map's marker and map click listeners.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private GoogleMap googleMap;
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This stub's onCreate and onResume do nothing, whereas the real MapView needs these lifecycle
	 * calls forwarded to build and show its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	/** The map is handed over on the main thread after this call returns, as the real one does. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		if (googleMap == null) {
			googleMap = new GoogleMap(this);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(googleMap);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (googleMap == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				googleMap.onTap(event.getX(), event.getY());
			}
			break;
		default:
			break;
		}
		return true;
	}
}
