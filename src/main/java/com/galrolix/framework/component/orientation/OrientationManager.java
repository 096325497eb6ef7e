/*
 * Maps each angle reported by OrientationEventListener to one of four screen orientations and
 * calls the listener only when that orientation differs from the last one. The base class's
 * enable() and disable() start and stop the readings.
 */
package com.galrolix.framework.component.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's device angle into one of four screen orientations and tells the listener each
 * time that orientation changes. enable() and disable() start and stop the sensor.
 */
public class OrientationManager extends OrientationEventListener {

	public enum ScreenOrientation {
		REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT
	}

	public interface OrientationListener {
		void onOrientationChange(ScreenOrientation screenOrientation);
	}

	private final OrientationListener listener;
	/**
	 * Null until the first reading, so the first known angle always notifies.
	 */
	private ScreenOrientation screenOrientation;

	public OrientationManager(Context context, int rate, OrientationListener listener) {
		super(context, rate);
		this.listener = listener;
	}

	/**
	 * The angle is 0 upright, 90 with the left side up, 180 upside down and 270 with the right side
	 * up; each orientation takes the 80 degrees around its angle.
	 */
	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return;
		}
		ScreenOrientation newOrientation;
		// Bounds shared by two ranges go to the first range that matches: 140 is
		// REVERSED_LANDSCAPE, 220 is REVERSED_PORTRAIT and 300 is LANDSCAPE. Angles from 301 to
		// 359 and from 0 to 59 are PORTRAIT.
		if (orientation >= 60 && orientation <= 140) {
			newOrientation = ScreenOrientation.REVERSED_LANDSCAPE;
		} else if (orientation >= 140 && orientation <= 220) {
			newOrientation = ScreenOrientation.REVERSED_PORTRAIT;
		} else if (orientation >= 220 && orientation <= 300) {
			newOrientation = ScreenOrientation.LANDSCAPE;
		} else {
			newOrientation = ScreenOrientation.PORTRAIT;
		}
		if (newOrientation != screenOrientation) {
			screenOrientation = newOrientation;
			if (listener != null) {
				listener.onOrientationChange(newOrientation);
			}
		}
	}
}
