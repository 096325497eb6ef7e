// Stand-in for the Google Maps SDK (com.google.android.gms.maps): a map that draws no tiles but keeps the
// markers, polylines, camera and settings the app gives it, and works out the visible region from its view size.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;
	/** Width of the whole world, in dp, at zoom 0 (one 256 dp tile). */
	private static final double TILE_SIZE_DP = 256;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean buildingsEnabled;
	private boolean myLocationEnabled;
	private boolean trafficEnabled;
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener onCameraChangeListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;

	/** @param view the view the map fills; its size decides the visible region */
	GoogleMap(View view) {
		this.view = view;
	}

	// ///////////////////////////////////////////////////////////////
	// Content

	public Marker addMarker(MarkerOptions options) {
		final Marker[] created = new Marker[1];
		created[0] = new Marker(options, new Runnable() {
			@Override
			public void run() {
				markers.remove(created[0]);
			}
		}, new Runnable() {
			@Override
			public void run() {
				renderInfoWindow(created[0]);
			}
		});
		markers.add(created[0]);
		return created[0];
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	/** The markers on the map, oldest first (stand-in only: lets tests read what the app drew). */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** The polylines on the map, oldest first (stand-in only: lets tests read what the app drew). */
	public List<Polyline> getPolylines() {
		return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
	}

	private void renderInfoWindow(Marker marker) {
		// The renderer asks the adapter for a whole window first, then for its contents.
		if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
			infoWindowAdapter.getInfoContents(marker);
		}
	}

	// ///////////////////////////////////////////////////////////////
	// Camera

	public void moveCamera(CameraUpdate update) {
		cameraPosition = apply(update);
		final CameraPosition position = cameraPosition;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(position);
				}
			}
		});
	}

	/** Moves at once (nothing is drawn, so there is nothing to animate), then finishes the callback. */
	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFinish();
				}
			});
		}
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Projection getProjection() {
		double worldWidth = worldWidthPx(cameraPosition.zoom);
		double halfWidth = visibleWidth() / 2.0;
		double halfHeight = visibleHeight() / 2.0;
		double x = lngToX(cameraPosition.target.longitude);
		double y = latToY(cameraPosition.target.latitude);
		LatLng southwest = new LatLng(yToLat(y + halfHeight / worldWidth), xToLng(x - halfWidth / worldWidth));
		LatLng northeast = new LatLng(yToLat(y - halfHeight / worldWidth), xToLng(x + halfWidth / worldWidth));
		return new Projection(new VisibleRegion(new LatLngBounds(southwest, northeast)));
	}

	/**
	 * A tap on the map view at (x, y) in pixels: a marker within 24 dp takes the click (and by
	 * default shows its info window), otherwise the map does.
	 */
	void onTap(float x, float y) {
		double worldWidth = worldWidthPx(cameraPosition.zoom);
		double centerX = paddingLeft + visibleWidth() / 2.0;
		double centerY = paddingTop + visibleHeight() / 2.0;
		double targetX = lngToX(cameraPosition.target.longitude);
		double targetY = latToY(cameraPosition.target.latitude);
		double slop = 24 * view.getResources().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			double markerX = centerX + (lngToX(marker.getPosition().longitude) - targetX) * worldWidth;
			double markerY = centerY + (latToY(marker.getPosition().latitude) - targetY) * worldWidth;
			if (Math.hypot(markerX - x, markerY - y) <= slop) {
				if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
					// The default here only shows the info window, whereas the real map's default
					// also moves the camera to the marker.
					marker.showInfoWindow();
				}
				return;
			}
		}
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(new LatLng(yToLat(targetY + (y - centerY) / worldWidth),
					xToLng(targetX + (x - centerX) / worldWidth)));
		}
	}

	private CameraPosition apply(CameraUpdate update) {
		if (update.bounds == null) {
			float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : clampZoom(update.zoom);
			return new CameraPosition(update.target != null ? update.target : cameraPosition.target, zoom);
		}
		// Centre the bounds (in Mercator space) and take the highest zoom at which they fit
		// inside the padded view. An unmeasured view keeps the current zoom.
		LatLngBounds bounds = update.bounds;
		double west = lngToX(bounds.southwest.longitude);
		double east = lngToX(bounds.northeast.longitude);
		double north = latToY(bounds.northeast.latitude);
		double south = latToY(bounds.southwest.latitude);
		LatLng target = new LatLng(yToLat((north + south) / 2), xToLng((west + east) / 2));
		float zoom = cameraPosition.zoom;
		double width = visibleWidth() - 2 * update.padding;
		double height = visibleHeight() - 2 * update.padding;
		// An unmeasured or over-padded view keeps the current zoom in this stub; the real map
		// throws IllegalStateException when asked to fit bounds before the map view has been laid
		// out.
		if (width > 0 && height > 0) {
			// Bounds that cross the 180th meridian give a width that is not positive here, so only
			// the height sets the zoom; the real map measures such bounds across the meridian.
			double fitX = east - west > 0 ? width / ((east - west) * worldWidthPx(0)) : Double.MAX_VALUE;
			double fitY = south - north > 0 ? height / ((south - north) * worldWidthPx(0)) : Double.MAX_VALUE;
			zoom = clampZoom((float) (Math.log(Math.min(fitX, fitY)) / Math.log(2)));
		}
		return new CameraPosition(target, zoom);
	}

	private static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	private double worldWidthPx(float zoom) {
		return TILE_SIZE_DP * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
	}

	private int visibleWidth() {
		return Math.max(0, view.getWidth() - paddingLeft - paddingRight);
	}

	private int visibleHeight() {
		return Math.max(0, view.getHeight() - paddingTop - paddingBottom);
	}

	/** Longitude to a 0..1 world fraction, west to east. */
	private static double lngToX(double lng) {
		return (lng + 180) / 360;
	}

	private static double xToLng(double x) {
		// Longitudes past the edge of the world are clamped to ±180 here, whereas the real map
		// wraps them, so a visible region here stops at the 180th meridian.
		return Math.max(-180, Math.min(180, x * 360 - 180));
	}

	/** Latitude to a 0..1 Mercator world fraction, north to south. */
	private static double latToY(double lat) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static double yToLat(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * Math.max(0, Math.min(1, y))))));
	}

	// ///////////////////////////////////////////////////////////////
	// Settings and listeners

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setBuildingsEnabled(boolean enabled) {
		buildingsEnabled = enabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Only stored here, and no location dot is drawn; the real map needs location permission
		// for this and throws SecurityException without it.
		myLocationEnabled = enabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		// Stored but never called in this stub, since no info window is drawn to be tapped; the
		// real map calls it when the user taps a marker's info window.
		onInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}
}
