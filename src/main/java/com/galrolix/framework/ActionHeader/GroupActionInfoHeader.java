/*
 * Info bar for a group profile with three tappable areas: more information, photos and followers.
 * bind supplies the fragment whose activity shows whatever a tap opens. bindProperties fills the
 * photo and follower counts with singular or plural labels and sets the click handlers. The more
 * area is hidden when the profile type has no second profile fragment. A null profile leaves the
 * views and any earlier handlers unchanged. The handlers keep the profile and the counts from the
 * call that set them.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.ProfileListSubscribeFragment;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;

public class GroupActionInfoHeader extends RelativeLayout implements IPlaceActionHeader{

    /**
     * Read only inside the click handlers, so it must be bound before a tap, not necessarily
     * before bindProperties.
     */
    private BaseFragment<?> mfragment;
    private RelativeLayout rlMore;
    private RelativeLayout rlPhotos;
    private RelativeLayout rlFollowers;
    private TextView tvPhotos;
    private TextView tvPhotosNb;
    private TextView tvFollowersNb;
    private TextView tvFollowers;

    public GroupActionInfoHeader(Context context) {
        this(context, null);
    }

    public GroupActionInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.group_action_info_header, this, true);

        rlMore = (RelativeLayout) findViewById(R.id.rlMore);
        rlPhotos = (RelativeLayout) findViewById(R.id.rlPhotos);
        rlFollowers = (RelativeLayout) findViewById(R.id.rlFollowers);
        tvPhotos = (TextView) findViewById(R.id.tvPhotos);
        tvPhotosNb = (TextView) findViewById(R.id.tvPhotosNb);
        tvFollowers= (TextView) findViewById(R.id.tvFollowers);
        tvFollowersNb = (TextView) findViewById(R.id.tvFollowersNb);
    }

    @Override
    public void bind(BaseFragment<?> fragment) {
        this.mfragment = fragment;
    }

    @Override
    public void bindProperties(final Profile profile) {
        if (profile != null){
            //CLICK ON MORE INFORMATION BUTTON
            final ProfileTypeConfiguration ptConf = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
            // Nothing here makes the area visible again, so once it is hidden it stays hidden
            // across later binds.
            if (ptConf.getProfileFragment2() == null) {
                rlMore.setVisibility(View.GONE);
            }
            else {
                rlMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any exception from building or running the task is printed, and the
                            // tap has no other effect.
                            new ShowProfileTask(profile.getProfileId(), null, profile.getProfileId(), mfragment.getClass(), mfragment.getBaseActivity()).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            //PHOTOS NB + TEXT
            final int photosCount = profile.getMediasCount();
            // Both counts are read once into final locals, so the handlers use the values from
            // this bind.
            final int followersCount = profile.getPublicSubscribersCount();
            // Zero and one both use the singular label. For example, 0 shows "0" with PHOTO, while
            // 2 shows "2" with PHOTOS.
            if (photosCount <= 1)
                tvPhotos.setText(Resources.StringResources.PHOTO);
            else
                tvPhotos.setText(Resources.StringResources.PHOTOS);
            //FOLLOWERS NB + TEXT
            if (followersCount <= 1)
                tvFollowers.setText(Resources.StringResources.FOLLOWER);
            else
                tvFollowers.setText(Resources.StringResources.FOLLOWERS);
            //SET TEXT
            tvPhotosNb.setText(String.valueOf(photosCount));
            tvFollowersNb.setText(String.valueOf(followersCount));
            //CLICK ON PHOTO BUTTON
            rlPhotos.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap with no photos does nothing. Otherwise the profile's album fragment is
                    // shown through the base activity.
                    if (photosCount > 0) {
                        AlbumFragment albFrag = AlbumFragment.createFragment(profile.getProfileId());
                        mfragment.getBaseActivity().showFragment(albFrag, true, true);
                    }
                }
            });
            //CLICK ON FOLLOWERS BUTTON
            rlFollowers.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap with no followers does nothing. Otherwise a subscriber list for this
                    // profile, filtered to SubscriptionStatus.YES, is shown the same way.
                    if (followersCount > 0) {
                        ProfileListSubscribeFragment subscribeFragment = ProfileListSubscribeFragment.createFragment(
                                null,
                                profile.getProfileId(),
                                false,
                                SubscriptionStatus.YES,
                                "subscribed",
                                false);
                        mfragment.getBaseActivity().showFragment(subscribeFragment, true, true);
                    }
                }
            });
        }
    }
}
