/*
 * Profile statistics bar with photo, following and follower counts, each opening a list when
 * tapped. bindProperties turns null counts into 0, stores them in fields the click listeners read,
 * and writes the numbers with singular or plural labels. bind supplies the fragment used to show
 * the next screen, and it must run before any tap.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.ProfileListSubscribeFragment;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;

public class ProfileActionInfoHeader extends RelativeLayout implements IActionHeader {
	
	private RelativeLayout rlFriends;
	private RelativeLayout rlFollowers;
	private RelativeLayout rlPhotos;
	private TextView tvFriends;
	private TextView tvFriendsNb;
	private TextView tvFollowers;
	private TextView tvFollowersNb;
	private TextView tvPhotos;
	private TextView tvPhotosNb;
	private BaseFragment<?> fragment;
	/**
	 * All three counts start at 0, are overwritten on each non-null bind, and gate their click
	 * handlers.
	 */
	private int followersCount = 0;
	private int friendsCount = 0;
	private int photosCount = 0;

	public ProfileActionInfoHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.profile_action_info_header, this, true);

		rlPhotos = (RelativeLayout) findViewById(R.id.rlPhotos);
		rlFollowers = (RelativeLayout) findViewById(R.id.rlFollowers);
		rlFriends = (RelativeLayout) findViewById(R.id.rlFriends);
		tvPhotos = (TextView) findViewById(R.id.tvPhotos);
		tvPhotosNb = (TextView) findViewById(R.id.tvPhotosNb);
		tvFriends = (TextView) findViewById(R.id.tvFriends);
		tvFriendsNb = (TextView) findViewById(R.id.tvFriendsNb);
		tvFollowers = (TextView) findViewById(R.id.tvFollowers);
		tvFollowersNb = (TextView) findViewById(R.id.tvFollowersNb);
	}

	public ProfileActionInfoHeader(Context context) {
		this(context, null);
	}

	public void bindProperties(final Profile profile) {
		// A null profile changes nothing, so texts and listeners from an earlier bind stay in
		// place.
		if(profile != null) {
			if(profile.getPublicSubscribersCount() == null) {
				followersCount = 0;
			} else {
				followersCount = profile.getPublicSubscribersCount();
			}
			if(profile.getSubscribedUsersCount() == null) {
				friendsCount = 0;
			} else {
				friendsCount = profile.getSubscribedUsersCount();
			}
			// The photo count is the size of the loaded medias list, not a stored counter; a null
			// list counts as 0.
			if (profile.getMedias() == null) {
				photosCount = 0;
			} else {
				photosCount = profile.getMedias().size();
			}
			rlPhotos.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (photosCount > 0) {
						AlbumFragment pafrag = AlbumFragment.createFragment(profile.getProfileId()); 
						ProfileActionInfoHeader.this.fragment.getBaseActivity().showFragment(pafrag, true, true);
					}
				}
			});
			// Tapping friends opens a ProfileListSubscribeFragment for this profile with status
			// YES and the list name "subscribers"; with a count of 0 the tap is ignored.
			rlFriends.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (friendsCount > 0) {
						ProfileListSubscribeFragment subscribeFragment = ProfileListSubscribeFragment.createFragment(null, profile.getProfileId(),
								false, SubscriptionStatus.YES, "subscribers", false);
						ProfileActionInfoHeader.this.fragment.getBaseActivity().showFragment(subscribeFragment, true, true);
					}
				}
			});
			// Tapping followers opens the same kind of list with the name "subscribed", only when
			// followersCount is above 0.
			rlFollowers.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (followersCount > 0) {
						ProfileListSubscribeFragment subscribeFragment = ProfileListSubscribeFragment.createFragment(null, profile.getProfileId(),
								false, SubscriptionStatus.YES, "subscribed", false);
						ProfileActionInfoHeader.this.fragment.getBaseActivity().showFragment(subscribeFragment, true, true);
					}
				}
			});

			tvPhotosNb.setText(String.valueOf(photosCount));
			tvFriendsNb.setText(String.valueOf(friendsCount));
			tvFollowersNb.setText(String.valueOf(followersCount));

			// Plural only above 1, so 0 and 1 both use the singular. For example, 0 gives FOLLOWER
			// and 2 gives FOLLOWERS; friends and photos follow the same rule.
			if (followersCount > 1) {
				tvFollowers.setText(Resources.StringResources.FOLLOWERS);
			} else {
				tvFollowers.setText(Resources.StringResources.FOLLOWER);
			}
			if(friendsCount > 1) {
				tvFriends.setText(Resources.StringResources.FOLLOWINGS);	
			} else {
				tvFriends.setText(Resources.StringResources.FOLLOWING);
			}
			if(photosCount > 1) {
				tvPhotos.setText(Resources.StringResources.PHOTOS);
			} else {
				tvPhotos.setText(Resources.StringResources.PHOTO);
			}
		}
	}

	@Override
    public void bind(BaseFragment<?> fragment) {
		this.fragment = fragment;
	}
}
