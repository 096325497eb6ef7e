/*
 * Feed screen for a place profile. It adds a llAlwaysDisplayed container that subclasses fill with
 * fixed headers through initInfoHeaders, bindInfoHeaders and addFixedHeader, and it skips the
 * profile header. Its single source key comes from profileId if set, else from the lowercased
 * profileKey; with neither, no source is added. bind also sets the analytics view name and turns
 * on displayProfileInfo when no second profile fragment is configured.
 */
package com.galrolix.framework.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.utils.StringTools;

public class FeedPlaceFragment extends FeedProfileFragment {
	private LinearLayout llAlwaysDisplayed;

	protected boolean displayProfileInfo = false;

	@Override
	protected int getLayoutId() {
		return R.layout.feeds_place;
	}

	@Override
	protected boolean isMargined() {
		return true;
	}

	@Override
	public void init() {
		super.init();

		llAlwaysDisplayed = (LinearLayout) getView().findViewById(R.id.llAlwaysDisplayed);

		initInfoHeaders();
	}

	@Override
	public void load() throws Exception {
		super.load();

	}

	@Override
	protected void initSource() {
		if (profileId != null) {
			// For example, profileId 42 gives the key start "v2-feed-profile-42", and margins
			// follow isMargined, which is true here.
			super.initSource("v2-feed-profile-" + profileId.toString(), false, false, false, false, null, null, null, FeedItemAdapter.FeedDatetimeType.Header,
					isMargined(), null,FeedFragmentBase.Type.FEEDS);
		} else if (profileKey != null) {
			super.initSource("v2-feed-" + StringTools.toLowerCase(profileKey), false, false, false, false, null, null, null, FeedItemAdapter.FeedDatetimeType.Header,
					isMargined(), null,FeedFragmentBase.Type.FEEDS);
		}
	}

	@Override
	public void bind() {
		super.bind();

		setAnalyticsViewName(GoogleAnalyticsModel.getInstance().getAnalyticsViewName(profile));

		// displayProfileInfo is only ever set to true here and never reset.
		if (profileTypeConfiguration.getProfileFragment2() == null) {
			/*
			 * should display info only if we don't define ProfileFragment2
			 */
			displayProfileInfo = true;
		}

		bindInfoHeaders();
	}

	protected void initInfoHeaders() {

	}

	protected void bindInfoHeaders() {
		// Clears the fixed headers on each bind, so subclasses that re-add them after this call do
		// not duplicate them.
		llAlwaysDisplayed.removeAllViews();
	}

	protected void addFixedHeader(View viewHeader) {
		llAlwaysDisplayed.addView(viewHeader);
	}

	@Override
	protected void setProfileHeader() {
		// Do not set profile header for place
	}

	public void rebindEventHeaders() {
		// Reloads the profile from ProfileModel by its id, replacing the held object.
		profile = ProfileModel.getInstance().getProfile(profile.getProfileId());
	}
}
