/*
 * Header view for a place profile that offers follow, call and show-on-map actions. bind stores
 * the hosting fragment, and bindProperties reloads the profile from ProfileModel, sets the follow
 * label and attaches the click listeners. bind must run before any button is tapped, because every
 * listener reaches the activity through the fragment. A follow tap sends a SetFriendshipTask
 * asking for the opposite of the stored status. The shared listener flips the stored status and
 * the label only when the task succeeds.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.GoogleMapFragment;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class PlaceActionHeader extends RelativeLayout implements IPlaceActionHeader {
	
	/**
	 * Profile reloaded from ProfileModel by id, not the instance handed to bindProperties; the
	 * follow listeners read and change this one.
	 */
	private Profile profile;
	/**
	 * Set by bind and used by every click handler to reach the BaseActivity.
	 */
	protected BaseFragment<?> fragment;
	
	private LinearLayout llFollow;
	private LinearLayout llCall;
	private LinearLayout llLocation;
	private TextView tvFollow;

	public PlaceActionHeader(Context context) {
		this(context, null);
	}

	public PlaceActionHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.place_action_header, this, true);
		
		tvFollow = (TextView) findViewById(R.id.tvFollow);
		llCall = (LinearLayout) findViewById(R.id.llCall);
		llFollow = (LinearLayout) findViewById(R.id.llFollow);
		llLocation = (LinearLayout) findViewById(R.id.llLocation);
	}

	@Override
    public void bind(BaseFragment<?> fragment) {
		this.fragment = fragment;

	}

	@Override
	public void bindProperties(final Profile profile) {
		
		// From here on the cached profile is the source of state, but the label below is first set
		// from the status of the profile passed in.
		this.profile = ProfileModel.getInstance().getProfile(profile.getProfileId());

		setFollowState(profile.getSubscriptionStatus());

		// One listener shared by the follow and unfollow requests; cancel and error leave both the
		// status and the label as they were.
		Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {

			@Override
            public void onStart() {
            }

			@Override
            public void onCancel() {
            }

			@Override
            public void onSuccess(Void result) {
				// Toggles on the stored status, not on what was requested. For example, NO becomes
				// YES and the label turns to UNFOLLOW; YES becomes NO and the label shows FOLLOW
				// again.
				if (PlaceActionHeader.this.profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
					PlaceActionHeader.this.profile.setSubscribed(true);
					PlaceActionHeader.this.profile.setSubscriptionStatus(SubscriptionStatus.YES);
				} else {
					PlaceActionHeader.this.profile.setSubscribed(false);
					PlaceActionHeader.this.profile.setSubscriptionStatus(SubscriptionStatus.NO);
				}
				setFollowState(PlaceActionHeader.this.profile.getSubscriptionStatus());
            }

			@Override
            public void onError(Exception e) {
            }
		};

		llFollow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any status other than YES, null included, sends a YES request with true; YES
				// sends a NO request with false.
				if (PlaceActionHeader.this.profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
					SetFriendshipTask sft = new SetFriendshipTask(PlaceActionHeader.this.profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.YES, true,
					        PlaceActionHeader.this.fragment.getBaseActivity());
					sft.executeAsync(listenerFollow);
				} else {
					SetFriendshipTask sft = new SetFriendshipTask(PlaceActionHeader.this.profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.NO, false,
					        PlaceActionHeader.this.fragment.getBaseActivity());
					sft.executeAsync(listenerFollow);
				}
				// The double negation equals status == YES, so this reapplies the label for the
				// status stored now; only onSuccess changes that status.
				setFollowState(!(PlaceActionHeader.this.profile.getSubscriptionStatus() != SubscriptionStatus.YES));
			}
		});
		// A null or empty phone hides the call button; the listener is still attached either way.
		if (this.profile.getPhone() == null || this.profile.getPhone().length() == 0) {
			llCall.setVisibility(GONE);
		} else {
			llCall.setVisibility(VISIBLE);	
		}

		llCall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Analytics gets the profile passed in, while the dial uses the reloaded one.
				GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(PlaceActionHeader.this.fragment.getBaseActivity(), profile,
				        GoogleAnalyticsModel.Category.PageClick, GoogleAnalyticsModel.Event.ClickCallWithProfileType,
				        GoogleAnalyticsModel.SocialAction.None);
				Util.makePhoneDial(PlaceActionHeader.this.profile.getPhone());
			}
		});

		// Only a null location hides the map button; its click handler reads latitude and
		// longitude from that location.
		if (this.profile.getLocation() == null) {
			llLocation.setVisibility(GONE);
		} else {
			llLocation.setVisibility(VISIBLE);
		}

		llLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(PlaceActionHeader.this.fragment.getBaseActivity(), profile,
				        GoogleAnalyticsModel.Category.PageClick, GoogleAnalyticsModel.Event.ClickMapWithProfileType,
				        GoogleAnalyticsModel.SocialAction.None);
					BaseActivity.showActivity(PlaceActionHeader.this.fragment.getBaseActivity(),
							GoogleMapFragment.createFragment(PlaceActionHeader.this.profile.getLocation().getLatitude(), PlaceActionHeader.this.profile.getLocation().getLongitude(),
							PlaceActionHeader.this.profile.getDisplayName(), PlaceActionHeader.this.profile.getProfileName(), PlaceActionHeader.this.profile.getType()));
			}
		}); 
	}
	

	/**
	 * Only YES shows the followed state; every other value, null included, shows FOLLOW.
	 */
	public void setFollowState(SubscriptionStatus subscriptionStatus) {
		if (subscriptionStatus == SubscriptionStatus.YES) {
			setFollowState(true);
		} else {
			setFollowState(false);
		}
	}

	/**
	 * A true value means the profile is already followed, so the button offers UNFOLLOW.
	 */
	public void setFollowState(boolean follow) {
		if (follow == true) {
			tvFollow.setText(Resources.StringResources.UNFOLLOW);
		} else {
			tvFollow.setText(Resources.StringResources.FOLLOW);
		}
	}
}
