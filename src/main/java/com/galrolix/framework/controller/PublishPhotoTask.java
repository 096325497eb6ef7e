/*
 * Starts photo publishing for a target profile. On the UI thread it either launches multi-picture
 * album selection, when the configuration allows several pictures, or shows the single-picture
 * selection dialog. The album path hands getTarget and the launch to the imageloader
 * AsyncTask.execute runner, passes the optional target list key along, and only logs failures.
 */
package com.galrolix.framework.controller;

import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.v2.imageloader.AsyncTask;

public class PublishPhotoTask extends PublishTask {

	private static final String TAG = "PublishPhotoTask";
	/**
	 * Stays null unless the three-argument constructor supplied a key; the key-only constructor
	 * leaves it null.
	 */
	String targetListkey = null;

	public PublishPhotoTask(BaseActivity context, ProfileSummary profile) {
		this(context, profile, null);
	}

	public PublishPhotoTask(BaseActivity context, ProfileSummary profile, String targetListKey) {
		super(context, profile);
		this.targetListkey = targetListKey;
		// Only the profile constructors forbid guests; the key constructor keeps whatever
		// PublishTask sets.
		setWorkOnGuest(false);
	}

	public PublishPhotoTask(BaseActivity context, String key) {
		super(context, key);
	}

	@Override
	public Void executeTask() throws Exception {
		getContext().runOnUiThread(new Runnable() {

			public void run() {
				if (GalrolixApp.getInstance().getConfiguration().isPublishMultiPicture()) {
					AsyncTask.execute(new Runnable() {

						@Override
						public void run() {
							// An exception from getTarget or the album launch is logged here and
							// never reaches the caller.
							try {
								ProfileSummary target = getTarget();
								getContext().launchAlbumPhotoSelection(false, target, targetListkey);
							} catch (Exception e) {
								Log.e(TAG, "Problem on initiatePhotoPicker - " + e.getMessage());
								e.printStackTrace();
							}
						}
					});
				} else {
					getContext().showSelectPictureDialog(onCancelListener);
				}
			}
		});
		return null;
	}
}
