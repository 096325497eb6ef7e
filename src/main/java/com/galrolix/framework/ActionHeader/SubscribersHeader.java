/*
 * Shows three counters for a profile: media, confirmed subscribers and "maybe" subscribers. Each
 * counter has a singular or plural label and opens a list when its count is above zero.
 * bindProperties copies the counts into fields that the click handlers read later. The participant
 * and maybe handlers open their list through the fragment given to bind, so bind must be called
 * before those counters are tapped. The photos counter goes through Util.getCurrentBaseActivity
 * instead, and setSortField may be called at any time because the sort field is read only on tap.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.ProfileListSubscribeFragment;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class SubscribersHeader extends LinearLayout implements IActionHeader {
	protected Profile profile;
	private RelativeLayout rlBtPhotos;
	private RelativeLayout rlBtParticipant;
	private RelativeLayout rlBtMaybe;
	private TextView tvPhotosCount;
	private TextView tvParticipantCount;
	private TextView tvMaybeCount;
	private TextView tvPhotos;
	private TextView tvParticipant;
	private TextView tvMaybe;
	protected BaseFragment<?> fragment;
	private SubscriptionModel.SortField sortField;

	/**
	 * Inflates header_subscribers into this layout and looks up the three buttons with their label
	 * and count views; every later method assumes these lookups found their views.
	 */
	public SubscribersHeader(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header_subscribers, this, true);

		rlBtMaybe = (RelativeLayout) findViewById(R.id.rlBtMaybe);
		rlBtParticipant = (RelativeLayout) findViewById(R.id.rlBtParticipant);
		rlBtPhotos = (RelativeLayout) findViewById(R.id.rlBtPhotos);
		tvMaybe = (TextView) findViewById(R.id.tvMaybe);
		tvMaybeCount = (TextView) findViewById(R.id.tvMaybeCount);
		tvParticipant = (TextView) findViewById(R.id.tvParticipant);
		tvParticipantCount = (TextView) findViewById(R.id.tvParticipantCount);
		tvPhotos = (TextView) findViewById(R.id.tvPhotos);
		tvPhotosCount = (TextView) findViewById(R.id.tvPhotosCount);
	}

	@Override
	public void bind(BaseFragment<?> fragment) {
		this.fragment = fragment;
	}

	public void setSortField(SubscriptionModel.SortField sortField) {
		this.sortField = sortField;
	}


	/**
	 * Counts cached by bindProperties so the click handlers, which run later, test the values from
	 * the most recent bind.
	 */
	int photoCount;
	int maybeCount;
	int yesCount;

	/**
	 * Each call replaces the three click handlers; the new handlers capture this profile argument
	 * and read the cached counts when tapped.
	 */
	public void bindProperties(final Profile profile) {
		this.profile = profile;

		tvPhotosCount.setText(String.valueOf(profile.getMediasCount()));
		photoCount = profile.getMediasCount(); 
		maybeCount = profile.getPublicSubscribersMaybeCount();
		yesCount = profile.getPublicSubscribersCount();
		tvMaybeCount.setText(String.valueOf(maybeCount));
		tvPhotosCount.setText(String.valueOf(photoCount));
		tvParticipantCount.setText(String.valueOf(yesCount));

		// The plural label is used only above one, so zero and one both get the singular label;
		// for example, yesCount 2 gives PARTICIPANTS and yesCount 0 gives PARTICIPANT.
		if (yesCount > 1) {
			tvParticipant.setText(Resources.StringResources.PARTICIPANTS);
		}else {
			tvParticipant.setText(Resources.StringResources.PARTICIPANT);	
		}
		
		if (maybeCount > 1){
			tvMaybe.setText(Resources.StringResources.SUBSCRIBERS_HEADER_BTN_MAYBE_TEXT_PLURAL);
		} else {
			tvMaybe.setText(Resources.StringResources.SUBSCRIBERS_HEADER_BTN_MAYBE_TEXT_SINGLE);			
		}
		
		if (photoCount > 1){
			tvPhotos.setText(Resources.StringResources.PHOTOS);
		} else {
			tvPhotos.setText(Resources.StringResources.PHOTO);			
		}

		rlBtPhotos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty counter ignores taps; with photoCount 0 no album is opened.
				if (photoCount > 0){
					AlbumFragment albumFragment = AlbumFragment.createFragment(profile.getProfileId().longValue());
					BaseActivity.showActivity(Util.getCurrentBaseActivity(), albumFragment);		
				}
			}
		});

		rlBtParticipant.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yesCount > 0){
					// sortField is read from the field at tap time, so a setSortField call made
					// after bindProperties still applies to this list of YES subscribers.
					final ProfileListSubscribeFragment listFragment = ProfileListSubscribeFragment.createFragment(null, profile.getProfileId(), false, SubscriptionStatus.YES, "subscribed", false, sortField);
					fragment.getBaseActivity().showFragment(listFragment, true, true);
				}
			}
		});

		rlBtMaybe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (maybeCount > 0){
					// Opens the same kind of list filtered to MAYBE, using the overload that takes
					// no sort field argument.
					final ProfileListSubscribeFragment listFragment = ProfileListSubscribeFragment.createFragment(null, profile.getProfileId(), false, SubscriptionStatus.MAYBE, "subscribed", false);
					fragment.getBaseActivity().showFragment(listFragment, true, true);
				}		    
			}
		});
	}
}
