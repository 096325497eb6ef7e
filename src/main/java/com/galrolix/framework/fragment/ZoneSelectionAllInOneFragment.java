/*
 * Builds one button per zone from the zone profile list fetched synchronously in load, and marks
 * the zone whose id matches the one currently held by LoginModel. Tapping a button stores that
 * zone id in LoginModel at once, then runs ChangeZoneTask in the background and, on success,
 * stores the id again through the two-argument setter. The navigation bar is hidden in bind and
 * shown again on back, and sliding is disabled when the host is a MenuActivity.
 */
package com.galrolix.framework.fragment;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.controller.ChangeZoneTask;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;

public class ZoneSelectionAllInOneFragment extends BaseFragment<Void> {

	LinearLayout llMain;

	@Override
	protected int getLayoutId() {
		return R.layout.zone_selection_2;
	}

	@Override
	public void init() {
		if( getBaseActivity() instanceof MenuActivity){
			((MenuActivity)getBaseActivity()).disableSliding();
		}
		setAnalyticsViewName("Home - Select Zone");
		llMain = (LinearLayout) getView().findViewById(R.id.ll_select_zone);

	}
	
	@Override
	public void load() throws Exception {
		GetProfileListFromKeyTask task = new GetProfileListFromKeyTask(GalrolixApp.PROFILE_LIST_ZONES, getBaseActivity());
		final ProfileList zones = task.execute();


			// Each zone gets its own inflated row; the loop variable is final, so each click
			// listener captures its own zone.
			for (final ProfileListItem zone : zones.getItems()) {

				final LayoutInflater inflater = getBaseActivity().getLayoutInflater();
				final View view = inflater.inflate(R.layout.button_select_zone, null);
				final RelativeLayout btSelect = (RelativeLayout) view.findViewById(R.id.button_selection);
				final TextView tvSelect = (TextView) view.findViewById(R.id.tv_button_selection);

				tvSelect.setText(zone.getDisplayName());
				// Both ids are compared through intValue, so only their 32-bit int values are
				// matched; the check marker shows only when both ids are non-null.
				if(LoginModel.getInstance().getZoneId() != null && zone.getProfileId() !=  null && LoginModel.getInstance().getZoneId().intValue() == zone.getProfileId().intValue()){
					view.findViewById(R.id.iv_button_selection).setVisibility(View.VISIBLE);
				}

				llMain.addView(view);

				btSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectZone(zone.getProfileId());
					}
				});
			}


	}

	@Override
	public void bind() {
		getBaseActivity().hideNavigationBar();

	}

	private void selectZone(final Long zoneId) {
		// The id is stored before the task starts, so LoginModel holds the new zone even if
		// ChangeZoneTask fails; errors and cancellation are ignored.
		LoginModel.getInstance().setZoneId(zoneId);
		new ChangeZoneTask(getBaseActivity(), zoneId).executeAsync(new Task.ITaskListener<Void>() {
			@Override
			public void onStart() { }

			@Override
			public void onSuccess(Void result) {
				// On success the same id is stored again through the overload taking true.
				LoginModel.getInstance().setZoneId(zoneId, true);
			}

			@Override
			public void onError(Exception exception) { }

			@Override
			public void onCancel() { }
		});
	}

	public static ZoneSelectionAllInOneFragment createFragment() {
		return new ZoneSelectionAllInOneFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back restores the navigation bar hidden in bind; the event still goes to super, so
		// normal back handling continues.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getBaseActivity().showNavigationBar();
		}
		return super.onKeyDown(keyCode, event);
	}

}
