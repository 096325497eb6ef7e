/*
 * Offers two ways to pick a zone: a button that opens ProfileListZoneFragment with the navigation
 * bar restored, and a suggestion button. The suggestion is the first result of a one-result zone
 * search around the current location. Without a location, or when the search returns nothing or
 * fails, selectRandom suggests a random zone from the cached zone list instead, and the button is
 * hidden only when that list is missing or empty. Picking the suggestion runs ChangeZoneTask and
 * then, on success, StartMenuTask.
 */
package com.galrolix.framework.fragment;

import android.location.Location;
import android.view.View;
import android.widget.Button;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.controller.ChangeZoneTask;
import com.galrolix.framework.controller.SearchProfileTask;
import com.galrolix.framework.controller.StartMenuTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.framework.utils.Resources;

import java.util.Random;

/**
 * Display the a page that allow the user to choose a zone or make his app pick it upon location.
 */
public class ZoneSelectionFragment extends BaseFragment<Void> {

	private Button btChoice;
	private Button btSuggest;

	@Override
	protected int getLayoutId() {
		return R.layout.zone_selection;
	}

	@Override
	public void init() {
		if( getBaseActivity() instanceof  MenuActivity){
			((MenuActivity)getBaseActivity()).disableSliding();
		}
		btChoice = (Button) getView().findViewById(R.id.btChoice);
		btSuggest = (Button) getView().findViewById(R.id.btSuggest);
		setAnalyticsViewName("Home - Select Zone");
	}
	

	@Override
	public void load() throws Exception {

	}

	@Override
	public void bind() {
		getBaseActivity().hideNavigationBar();

		// bind hid the navigation bar, so it is shown again before the zone list fragment is
		// pushed.
		btChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getBaseActivity().showNavigationBar();
				ProfileListZoneFragment prlZoneFrag = ProfileListZoneFragment.createFragment(true, null, true );

				getBaseActivity().showFragment(prlZoneFrag, true, true);
			}
		});

		Location location = LocationService.getInstance().getCurrentLocation();
		if( location != null ){
			SearchProfileTask spTAsk = new SearchProfileTask(getBaseActivity(), "", GalrolixApp.PROFILE_TYPE_ZONE, null, null, null, null, null, null , location.getLatitude(), location.getLongitude(), null, null, null, 0, 1);
			// Search errors are not shown to the user; onError falls back to a random zone
			// instead.
			spTAsk.setErrorVisible(false);
			spTAsk.executeAsync(new Task.ITaskListener<ProfileList>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(ProfileList result) {
					if( result!= null && result.getElements() != null && result.getElements().size() != 0  ){
						// Only the first element is used, cast to ProfileListItem.
						final ProfileListItem item = (ProfileListItem) result.getElements().get(0);
						btSuggest.setText(Resources.StringResources.ZONE_SELECTION_SUGGESTION(item.getDisplayName()));
						btSuggest.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectZone(item.getProfileId());
							}
						});
					}else if (!selectRandom()) {
						// selectRandom runs first and sets up the button itself; the button is
						// hidden only when it returns false.
						btSuggest.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(Exception exception) {
					exception.printStackTrace();
					if (!selectRandom()) {
						btSuggest.setVisibility(View.GONE);
					}
				}

				@Override
				public void onCancel() {

				}
			});
		} else if (!selectRandom()) {
			btSuggest.setVisibility(View.GONE);
		}
	}

	/**
	 * StartMenuTask runs only after the zone change succeeds; on error or cancel nothing happens
	 * and the screen stays as it is.
	 */
	private void selectZone(final Long zoneId) {
		new ChangeZoneTask(getBaseActivity(), zoneId).executeAsync(new Task.ITaskListener<Void>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Void result) {
				new StartMenuTask(getBaseActivity(), true).executeAsync(null);
			}

			@Override
			public void onError(Exception exception) {

			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Returns true after wiring the suggestion button when the cached zone list has at least one
	 * element, false otherwise so the caller can hide the button.
	 */
	private boolean selectRandom() {
		ProfileList zonesList = ProfileListModel.getInstance().getListFromKey(GalrolixApp.PROFILE_LIST_ZONES);
		if (zonesList != null && zonesList.getElements() != null && zonesList.getElements().size() > 0) {
			boolean selectionOk = false;
			ProfileListItem item = null;
			// Draws random indices until one points at a ProfileListItem, skipping elements of
			// other types; with 3 elements, nextInt(3) yields 0, 1 or 2.
			do {
				Random rand = new Random();
				int selected = rand.nextInt(zonesList.getElements().size());

				if (zonesList.getElements().get(selected) instanceof ProfileListItem) {
					selectionOk = true;
					item = (ProfileListItem) zonesList.getElements().get(selected);
				}
			} while (!selectionOk);
			// Copied into a final local so the click listener can capture it.
			final Long seletedZoneId = item.getProfileId();

			btSuggest.setText(Resources.StringResources.ZONE_SELECTION_SUGGESTION(item.getDisplayName()));
			btSuggest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectZone(seletedZoneId);
				}
			});
			return true;
		}
		return false;
	}

	public static ZoneSelectionFragment createFragment() {
		return new ZoneSelectionFragment();
	}



}
