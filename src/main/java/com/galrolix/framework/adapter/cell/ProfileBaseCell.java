/*
 * Base for cells that show a profile summary and open that profile when clicked. The constructor
 * reads optional flags from the parameters bundle, and subclasses implement bind and are expected
 * to store the profile so that onClick can use it. onClick picks a show mode and first tries the
 * swipe profile list of the current pager page. Otherwise it starts ShowProfileTask, using the
 * fragment class and show mode of a ProfileListAdapter when one is attached.
 */
package com.galrolix.framework.adapter.cell;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.component.ProfileListView;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Util;

public abstract class ProfileBaseCell extends BaseCell<ProfileSummary> {
	protected ProfileSummary profile;
	private static final String TAG = "ProfileBaseCell";
	public static final String KEY_CHECKIN = "checkin";
	public static final String KEY_SelectedId = "selectedDisplayName";
	public static final String KEY_SUBSCRIPTION = "subcription";
	public static final String KEY_FORCETALK = "forceTalk";
	public static final String EXTRA_SHARE_URL = "shareUrl";
	protected boolean forceTalk = false;
	protected boolean isCheckin = false;
	protected boolean subscription = false;
	protected String shareUrl = null;
	
	private Bundle parameters;
	public ProfileBaseCell(BaseActivity activity, int resource, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
		super(activity, resource, inflater, parent, imageModel);
		this.parameters = parameters;
		// A null bundle leaves the defaults of false, false, false and null; each key is read only
		// when present, so a missing key keeps its default.
		if (parameters != null) {
			if ((parameters.containsKey(KEY_FORCETALK))) {
				forceTalk = parameters.getBoolean(KEY_FORCETALK, false);
			}
			if ((parameters.containsKey(KEY_CHECKIN))) {
				isCheckin = parameters.getBoolean(KEY_CHECKIN, false);
				Log.d(TAG, "ProfileBaseCell() IS_CHECKIN : " + isCheckin);
			}
			if ((parameters.containsKey(KEY_SUBSCRIPTION))) {
				this.subscription = parameters.getBoolean(KEY_SUBSCRIPTION, false);
			}
			if ((parameters.containsKey(EXTRA_SHARE_URL))) {
				this.shareUrl = parameters.getString(EXTRA_SHARE_URL);
			}
		}
	}
	
	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}
	
	@Override
	public abstract void bind(ProfileSummary profile);

	/**
	 * Decides how to open the stored profile: force-talk mode, an in-place swipe list, or
	 * ShowProfileTask.
	 */
	protected void onClick() {
		if (profile == null) {
			Log.e(TAG, "profile is null, do you have setted it in ProfileBaseCell.bind() implementation?");
		}
		try {
			ShowProfileTask.ShowMode showMode = ShowProfileTask.ShowMode.DEFAULT;
			// forceTalk wins over everything else; the swipe list is only tried in DEFAULT mode.
			if (forceTalk) {
				showMode = ShowProfileTask.ShowMode.FORCE_TALK;
			}
			// The swipe path needs three things: the profile type enabling swipe, a
			// SlidePagerFragment as the current fragment and a ProfileListView as its selected
			// page. When all hold, the list opens the profile and no task is started.
			if (showMode == ShowProfileTask.ShowMode.DEFAULT && Util.getProfileTypeConfiguration(profile.getType()).swipeActivityEnabled()) {
				if (getActivity().getCurrentFragment() instanceof SlidePagerFragment) {
					SlidePagerFragment sp = (SlidePagerFragment) getActivity().getCurrentFragment();
					if (sp.getSelectedPageElement().getPageView() instanceof ProfileListView) {
						((ProfileListView) sp.getSelectedPageElement().getPageView()).launchSwipeProfileListActivity(profile.getProfileId());
						return;
					}
				}
			}
			// ProfileListFragment is the target unless a ProfileListAdapter supplies its own
			// fragment class. The adapter's show mode only replaces DEFAULT, so FORCE_TALK still
			// wins.
			Class<?> fragmentToStart = ProfileListFragment.class;
			if (getAdapter() != null && getAdapter() instanceof ProfileListAdapter) {
				if (showMode == ShowProfileTask.ShowMode.DEFAULT) {
					showMode = ((ProfileListAdapter) getAdapter()).getShowMode();
				}
				fragmentToStart = ((ProfileListAdapter) getAdapter()).getFragment().getClass();
			}
			new ShowProfileTask(profile.getProfileId(), null, null, fragmentToStart, getActivity(), showMode).executeAsync(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setProfile(ProfileSummary profile) {
		this.profile = profile;
	}
}
