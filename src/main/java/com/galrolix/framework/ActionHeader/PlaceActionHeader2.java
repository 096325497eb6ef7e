/*
 * Contact row for a place that offers call, map and email buttons, driven by the profile reloaded
 * from ProfileModel. When the phone, location and email are all missing, the whole row is hidden.
 * Otherwise each button is shown or hidden on its own. bind must supply the fragment before a tap,
 * since the call and map handlers reach the activity through it.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.GoogleMapFragment;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Util;

public class PlaceActionHeader2 extends RelativeLayout implements IPlaceActionHeader {

	private Profile profile;

	protected BaseFragment<?> fragment;

	private LinearLayout llInfos;
	
	private LinearLayout llCall;

	private LinearLayout llMail;

	private LinearLayout llLocation;

	public PlaceActionHeader2(Context context) {
		this(context, null);
	}

	public PlaceActionHeader2(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.place_action_header_2, this, true);
		
		llInfos = (LinearLayout) findViewById(R.id.llInfos);
		llCall = (LinearLayout) findViewById(R.id.llCall);
		llMail = (LinearLayout) findViewById(R.id.llMail);
		llLocation = (LinearLayout) findViewById(R.id.llLocation);
	}

	@Override
	public void bind(BaseFragment<?> fragment) {
		this.fragment = fragment;
	}

	@Override
	public void bindProperties(final Profile profile) {
		// The reload by id means the buttons reflect ProfileModel's copy; the analytics calls
		// below still get the passed-in profile.
		this.profile = ProfileModel.getInstance().getProfile(profile.getProfileId());
		// Each flag is true when that piece of data is missing. For example, phone "", location
		// null and email set leaves only the mail button visible.
		boolean phone = this.profile.getPhone() == null || this.profile.getPhone().length() == 0;
		boolean location = this.profile.getLocation() == null;
		boolean email = this.profile.getEmail() == null || this.profile.getEmail().length() == 0;
		
		// In the all-missing case only llInfos is hidden; the child buttons keep their earlier
		// visibility and no listeners are attached.
		if(phone && location && email) {
			llInfos.setVisibility(GONE); 
		} else {
			if (phone) {
				llCall.setVisibility(GONE);
			} else {
				llCall.setVisibility(VISIBLE);
			}
			llCall.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(PlaceActionHeader2.this.fragment.getBaseActivity(), profile,
					        GoogleAnalyticsModel.Category.PageClick, GoogleAnalyticsModel.Event.ClickCallWithProfileType,
					        GoogleAnalyticsModel.SocialAction.None);
					Util.makePhoneDial(PlaceActionHeader2.this.profile.getPhone());
				}
			});
		
			if (location) {
				llLocation.setVisibility(GONE);
			} else {
				llLocation.setVisibility(VISIBLE);	
			}
			// The handler dereferences the location, which is safe only because the button is
			// hidden when the location is null.
			llLocation.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(PlaceActionHeader2.this.fragment.getBaseActivity(), profile,
					        GoogleAnalyticsModel.Category.PageClick, GoogleAnalyticsModel.Event.ClickMapWithProfileType,
					        GoogleAnalyticsModel.SocialAction.None);
					BaseActivity.showActivity(PlaceActionHeader2.this.fragment.getBaseActivity(),
								GoogleMapFragment.createFragment(PlaceActionHeader2.this.profile.getLocation().getLatitude(), PlaceActionHeader2.this.profile.getLocation().getLongitude(),
								PlaceActionHeader2.this.profile.getDisplayName(), PlaceActionHeader2.this.profile.getProfileName(), PlaceActionHeader2.this.profile.getType()));
				}
			});
	
			if(email) {
				llMail.setVisibility(GONE);
			} else {
				llMail.setVisibility(VISIBLE);
			}
			llMail.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// The address is read from the cached profile at tap time, not at bind time.
					Util.sendEmailTo("", PlaceActionHeader2.this.profile.getEmail(), null, null);
				}
			});
		}
	}
}
