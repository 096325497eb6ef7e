/*
 * Zone-picking row built on ProfileSingleCell. bind checks the box for the zone id passed in the
 * parameters. onClick either switches the logged-in zone through a task and then reopens the menu
 * (forceTalk), or hands the chosen zone back to the calling activity. A selectionRunning flag
 * blocks new taps while a zone change is in progress.
 */
package com.galrolix.framework.adapter.cell;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.ChangeZoneTask;
import com.galrolix.framework.controller.StartMenuTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.ProfileSummary;

public class ProfileZoneCell extends ProfileSingleCell {

	public ProfileZoneCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
		super(activity, inflater, parent, imageModel, parameters, false);
	}

	@Override
	public void bind(ProfileSummary profile) {
		super.bind(profile);
		// The key holds the selected profile id as a long; without the key, the checkbox keeps
		// whatever state the parent bind gave it.
		if (getParameters().containsKey("selectedDisplayName")){
			Long selectedId = getParameters().getLong("selectedDisplayName");
			if (selectedId != null && selectedId.equals(profile.getProfileId())){
				cbSelect.setChecked(true);
			} else {
				cbSelect.setChecked(false);
			}
		}
	}

	/**
	 * Set by the task's onStart and cleared by every other callback, so repeated taps during a
	 * change are ignored.
	 */
	private boolean selectionRunning = false;
	
	protected void onClick() {
		if (selectionRunning){
			return;
		}
		if (forceTalk) {
			// Nothing happens when the tapped zone is already the current one.
			if (LoginModel.getInstance().getZoneId() == null || !LoginModel.getInstance().getZoneId().equals(profile.getProfileId())) {
				ChangeZoneTask changeZoneTask = new ChangeZoneTask(getActivity(), profile.getProfileId());
				changeZoneTask.executeAsync(new Task.ITaskListener<Void>() {
					
					@Override
					public void onStart() {
						selectionRunning = true;
					}

					@Override
					public void onCancel() {
						selectionRunning = false;
					}

					@Override
					public void onSuccess(Void result) {
						selectionRunning = false;
						//return to menu after change zone
						new StartMenuTask(ProfileZoneCell.this.getActivity(), true).executeAsync(null);
					}

					@Override
					public void onError(Exception e) {
						selectionRunning = false;
					}
				});
			}
		} else {
			// The extras zoneId and zoneName go back to the caller with result code 5952, and then
			// the activity closes.
			Intent resultIntent = new Intent();
			resultIntent.putExtra("zoneId", profile.getProfileId());
			resultIntent.putExtra("zoneName", profile.getDisplayName());
			getActivity().setResult(5952, resultIntent);
			getActivity().finish();
		}
	}
}
