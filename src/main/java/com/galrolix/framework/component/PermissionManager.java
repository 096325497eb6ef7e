/*
 * Checks runtime permissions grouped under request codes and asks for the missing ones.
 * getPermissions maps a code to its permissions, and checkPermission collects those not granted.
 * pendingRequests, shared by all callers and locked on itself, holds the codes whose request is
 * waiting for the user, which is how the check after the answer tells a refusal from a first try.
 */
package com.galrolix.framework.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions by request code. checkPermission answers whether the permissions behind a
 * code are granted; when they are not, it asks for the missing ones with that same code, so the
 * activity's onRequestPermissionsResult can resume the action. The action resumed after a refusal
 * checks again: that check answers false without asking once more, so a refusal ends the action.
 */
public class PermissionManager {

	private static final String TAG = "PermissionManager";

	/** Location (maps, my position, location updates). */
	private static final int REQUEST_LOCATION = 745;
	/** Camera of the QR/badge scanner. */
	private static final int REQUEST_SCANNER_CAMERA = 753;
	/** Camera to take a picture. */
	private static final int REQUEST_TAKE_PICTURE = 859;
	/** Pictures of the device, for the gallery. */
	private static final int REQUEST_PICK_GALLERY = 127;
	/** Pictures of the device, for the album picker. */
	private static final int REQUEST_OPEN_PICKER = 987;
	/** Videos of the device. */
	private static final int REQUEST_PICK_VIDEO = 852;

	/** Codes asked for and not answered by a check since. */
	private static final Set<Integer> pendingRequests = new HashSet<Integer>();

	/**
	 * Same check for the current activity; with no activity nothing is asked.
	 */
	public static boolean checkPermission(int requestCode) {
		return checkPermission(Util.getCurrentBaseActivity(), requestCode);
	}

	public static boolean checkPermission(Activity activity, int requestCode) {
		// Without an activity the application context still answers the check, but nothing can be
		// requested.
		Context context = activity != null ? activity : Util.getAppContext();
		List<String> missing = new ArrayList<String>();
		for (String permission : getPermissions(requestCode)) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}

		synchronized (pendingRequests) {
			if (missing.isEmpty()) {
				// A granted check clears the code, so if the permission is later revoked, the next
				// check asks again.
				pendingRequests.remove(requestCode);
				return true;
			}

			Log.d(TAG, "missing permissions for " + requestCode + " : " + missing);
			// remove returns true only when the code was pending; it also clears the code, so a
			// third check asks again.
			if (pendingRequests.remove(requestCode)) {
				// Asked already: this is the check after the answer, a refusal.
				return false;
			}
			// With no activity the code is not marked pending, so the next check with an activity
			// still asks.
			if (activity != null) {
				pendingRequests.add(requestCode);
				ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
			}
			return false;
		}
	}

	/**
	 * Several codes share one permission, e.g. both camera codes ask for CAMERA, yet each code is
	 * tracked on its own in pendingRequests.
	 */
	private static String[] getPermissions(int requestCode) {
		switch (requestCode) {
			case REQUEST_LOCATION:
				return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
			case REQUEST_SCANNER_CAMERA:
			case REQUEST_TAKE_PICTURE:
				return new String[]{Manifest.permission.CAMERA};
			case REQUEST_PICK_GALLERY:
			case REQUEST_OPEN_PICKER:
				// Android 13 replaced the storage permission by one per media kind.
				return new String[]{Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE};
			case REQUEST_PICK_VIDEO:
				return new String[]{Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO" : Manifest.permission.READ_EXTERNAL_STORAGE};
			default:
				// Unknown codes need no permission, so checkPermission returns true for them.
				return new String[0];
		}
	}
}
