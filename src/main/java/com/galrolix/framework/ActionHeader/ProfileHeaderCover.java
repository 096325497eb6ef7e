/*
 * Shows a profile header made of a cover image with a dark overlay, a name line, an optional
 * second line, a video button and a follow heart. The constructor inflates the layout and hides
 * the follow controls, bind stores the host fragment, and bindProperties stores the profile and
 * then calls bindFirstLine, bindSecondLine and bindCoverImage, which subclasses override. Tapping
 * the heart runs a SetFriendshipTask. The task listener shows the new state at once and then keeps
 * it or rolls it back on the stored profile's subscription status.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Reminder;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileHeaderCover extends RelativeLayout implements IActionHeader, IProfileHeader {

    /**
     * Host fragment set by bind; it must be set before bindProperties, because loading images and
     * opening fragments or videos both go through it.
     */
    protected BaseFragment<?> fragment;
    protected GalrolixTextView tvDisplayName;
    protected GalrolixTextView tvProfileName;
    protected GalrolixTextView tvSubscribed;
    protected ImagePictoView ivCover;
    protected PictoView pictoVideo;
    protected LinearLayout llTextview;
    protected View.OnClickListener coverOnClickListener;

    /**
     * Default cover ratio, used by the constructors that take no ratio argument.
     */
    protected static final float COVER_RATIO = 0.59f;

    /**
     * Read in bindProperties, so a change takes effect only on the next bind. When false, the
     * follow controls stay hidden even for subscribable profile types.
     */
    protected Boolean canBeFollowed = true;

    public Boolean getCanBeFollowed() {
        return canBeFollowed;
    }

    public void setCanBeFollowed(Boolean canBeFollowed) {
        this.canBeFollowed = canBeFollowed;
    }

    /**
     * Profile last passed to bindProperties; the follow listener reads and updates its
     * subscription status.
     */
    protected ProfileSummary profile;

    protected ImageView ivCoverAlpha;

    protected ImagePictoView btFavorite;
    protected RelativeLayout rlLeft;
    protected View rlRight;



    public ProfileHeaderCover(Context context) {
        this(context, null);
    }

    public ProfileHeaderCover(Context context, float ratio) {
        this(context, null, ratio);
    }

    public ProfileHeaderCover(Context context, AttributeSet attrs) {
        this(context, attrs, COVER_RATIO);
    }

    /**
     * getLayoutId is called here, during construction, so a subclass override runs before that
     * subclass's own fields are initialised and must not depend on them.
     */
    public ProfileHeaderCover(Context context, AttributeSet attrs, float ratio) {

        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getLayoutId(), this, true);

        ivCover = (ImagePictoView) findViewById(R.id.ivCover);
        ivCover.setRemoveImageWhenViewDetached(false);
        ivCover.setViewRendertype(PictoView.ViewRenderType.Ratio);
        ivCover.setRatio(ratio);
        ivCoverAlpha = (ImageView) findViewById(R.id.ivCoverAlpha);
        llTextview = (LinearLayout) findViewById(R.id.llTextview);
        tvDisplayName = (GalrolixTextView) findViewById(R.id.tvDisplayName);
        tvProfileName = (GalrolixTextView) findViewById(R.id.tvLocation);
        tvSubscribed = (GalrolixTextView) findViewById(R.id.tvSubscribed);
        this.pictoVideo = (PictoView) this.findViewById(R.id.pictoVideo);

        btFavorite = (ImagePictoView) findViewById(R.id.bt_favorite);
        btFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAction();
            }
        });
        rlLeft = (RelativeLayout) findViewById(R.id.rlLeft);
        rlRight = (View) findViewById(R.id.rlRight);

        // Both follow containers start hidden; only bindProperties shows them.
        rlLeft.setVisibility(View.GONE);
        rlRight.setVisibility(View.GONE);
    }


    /**
     * Follow controls appear only when canBeFollowed is true and the profile's type configuration
     * is subscribable. The heart then shows the current subscription status. The image and
     * displayClick arguments are not used here.
     */
    @Override
    public void bindProperties(final Profile profile, Drawable image, Boolean displayClick, ImageModel imageModel) {
        this.profile = profile;

        ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
        if (this.canBeFollowed && confType.isSubscribable()) {
            rlLeft.setVisibility(View.VISIBLE);
            rlRight.setVisibility(View.VISIBLE);
            updateBtnFavorite(profile.getSubscriptionStatus());
        } else {
            rlLeft.setVisibility(View.GONE);
            rlRight.setVisibility(View.GONE);
        }
        bindFirstLine(profile);
        bindSecondLine(profile);
        bindCoverImage(profile, imageModel);
    }

    protected void bindFirstLine(ProfileSummary profile) {
        tvDisplayName.setText(profile.getDisplayName());

    }

    protected void bindSecondLine(ProfileSummary profile) {
        // An empty profile name hides the line and clears its text, so nothing from an earlier
        // bind remains visible.
        if (StringTools.stringIsEmpty(profile.getProfileName())) {
            tvProfileName.setText("");
            tvProfileName.setVisibility(View.GONE);
        } else {
            tvProfileName.setText(Util.fromHtmlNoUnderline(profile.getProfileName()));
            tvProfileName.setVisibility(View.VISIBLE);
            // The click handler is attached only when an owner id exists. It opens the owner's
            // profile through the fragment class of the owner's own profile type, which is looked
            // up in ProfileModel.
            if (profile.getOwnerId() != null) {
                tvProfileName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The fragment is created by reflection from the configured class. Its
                            // only parameter is the owner id, and the reflection exceptions caught
                            // below are just printed.
                            BaseFragment<Object> nfrag = (BaseFragment) ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(ProfileModel.getInstance().getProfile(profile.getOwnerId())).getProfileFragment().newInstance();
                            nfrag.setParameter(profile.getOwnerId());
                            fragment.getBaseActivity().showFragment(nfrag, true, true);
                        } catch (InstantiationException e1) {
                            e1.printStackTrace();
                        } catch (IllegalAccessException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    /**
     * Decides whether the video picto shows, then picks the cover URL and loads it asynchronously
     * into ivCover.
     */
    protected void bindCoverImage(ProfileSummary profile, ImageModel imageModel) {
        final Boolean hasVideo = bindUrlVideo(profile);

        // The type picto is applied only when there is no video; with a video, null is passed
        // instead.
        ivCover.applyPictoConf(!hasVideo ? getPictoConfigurationForCover(profile) : null);

        // Default to thumbnail if configured
        String imageUrl;
        // Fallback example: with no cover URL and thumbnail fallback switched on in the app
        // configuration, the thumbnail is shown at ratio 0.4 and fitted inside the view instead of
        // at the constructor's ratio.
        if (profile.getCoverUrl() == null && GalrolixApp.getInstance().getConfiguration().getThumbnailIfNoCover()) {
            imageUrl = profile.getThumbnailUrl();
            ivCover.setRatio(0.4f);
            ivCover.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageUrl = profile.getCoverUrl();
        }

        ImageLoader.getInstance().load(imageUrl, fragment.getActivity(), new ImageLoader.ImageLoaderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                ivCover.setImageDrawable(bitmapDrawable);
            }
        });

        // Replaces the cover click handler that bindUrlVideo installed just before, so cover taps
        // go to coverOnClickListener. The video stays reachable through pictoVideo.
        ivCover.setOnClickListener(coverOnClickListener);
    }

    @Override
    public void bind(BaseFragment<?> fragment) {
        this.fragment = fragment;
    }

    /**
     * Reads the video URL from the full Profile that ProfileModel holds under this profile id, not
     * from the argument. A null or empty URL counts as no video and hides pictoVideo.
     */
    protected boolean bindUrlVideo(ProfileSummary profile) {
        final Profile profileVO = ProfileModel.getInstance().getProfile(profile.getProfileId());
        final boolean hasVideo = (profileVO.getVideoUrl() != null &&
                !TextUtils.isEmpty(profileVO.getVideoUrl()));
        final boolean hasVideoForClick = hasVideo;
        this.ivCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasVideoForClick) {
                    Util.openVideo(profileVO.getVideoUrl(), fragment.getBaseActivity());
                }
            }
        });

        if (hasVideo) {
            pictoVideo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.openVideo(profileVO.getVideoUrl(), fragment.getBaseActivity());
                }
            });
            pictoVideo.setVisibility(VISIBLE);
        } else {
            pictoVideo.setOnClickListener(null);
            pictoVideo.setVisibility(GONE);
        }
        return hasVideo;
    }

    /**
     * Builds a new PictoConfiguration from the profile type's picto settings and sets the header's
     * picto text and background colours on it.
     */
    protected PictoConfiguration getPictoConfigurationForCover(ProfileSummary profile) {
        PictoConfiguration pictoConf = new PictoConfiguration(ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile).getPictoConfiguration());
        pictoConf.setPictoTextColor(Resources.ColorResources.PROFILE_HEADER_COVER_PICTO_COLOR);
        pictoConf.setPictoBackgroundColor(Resources.ColorResources.PROFILE_HEADER_COVER_PICTO_BACKGROUND_COLOR);
        return pictoConf;
    }

    /**
     * Takes effect on the next bindCoverImage, which attaches it to the cover.
     */
    public void setCoverOnClickListener(View.OnClickListener coverOnClickListener) {
        this.coverOnClickListener = coverOnClickListener;
    }

    /**
     * Only YES gives the filled heart in the main colour; NO, any other status or null gives the
     * thin empty white heart.
     */
    protected void updateBtnFavorite(SubscriptionStatus subscriptionStatus) {
        if (subscriptionStatus == SubscriptionStatus.YES) {
            btFavorite.applyPictoConf(getPictoConfigurationLike());
        } else {
            btFavorite.applyPictoConf(getPictoConfigurationDislike());
        }
    }

    protected PictoConfiguration getPictoConfigurationLike() {
        return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.MAIN_COLOR);
    }

    protected PictoConfiguration getPictoConfigurationDislike() {
        return new PictoConfiguration(PictoCollection.HEART_EMPTY_THIN, Color.WHITE);
    }

    /**
     * Example: with status NO, the task is sent with YES and notification true. onStart disables
     * the heart and shows it filled at once. onSuccess then stores YES, shows a toast and
     * re-enables the heart. onCancel and onError redraw the heart from the unchanged stored
     * status.
     */
    protected void onClickAction() {
        Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {
            @Override
            public void onStart() {
                btFavorite.setEnabled(false);
                SubscriptionStatus status = SubscriptionStatus.YES;
                if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
                    status = SubscriptionStatus.NO;
                }
                updateBtnFavorite(status);
            }

            @Override
            public void onCancel() {
                btFavorite.setEnabled(true);
                updateBtnFavorite(profile.getSubscriptionStatus());
            }

            @Override
            public void onSuccess(Void result) {
                // The stored status is flipped only here, after success; until then it still holds
                // the value from before the tap.
                if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
                    profile.setSubscribed(true);
                    profile.setSubscriptionStatus(SubscriptionStatus.YES);
                    // No toast is shown for EVENT profiles; a null type is not EVENT.
                    if (profile.getType() == null || !profile.getType().equalsIgnoreCase("EVENT"))
                        makeToast();
                } else {
                    profile.setSubscribed(false);
                    profile.setSubscriptionStatus(SubscriptionStatus.NO);
                }
                btFavorite.setEnabled(true);
                updateBtnFavorite(profile.getSubscriptionStatus());
                // Called after every successful toggle, in both directions, with the updated
                // profile.
                Reminder.getInstance().manageNotification(profile, false);
            }

            @Override
            public void onError(Exception e) {
                updateBtnFavorite(profile.getSubscriptionStatus());
                btFavorite.setEnabled(true);
            }

        };

        // The request asks for the opposite of the stored status, and asks for notifications only
        // when subscribing.
        SubscriptionStatus status = SubscriptionStatus.YES;
        Boolean notification = true;
        if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
            status = SubscriptionStatus.NO;
            notification = false;
        }
        new SetFriendshipTask(profile.getProfileId(), status, notification, fragment.getBaseActivity()).executeAsync(listenerFollow);
    }

    /**
     * Fills the follow toast template with the profile's display name.
     */
    protected String getToastText() {
        return String.format(Resources.StringResources.QUICK_ITEM_ACCESS_FOLLOW_TOAST_TEXT, profile.getDisplayName());
    }

    /**
     * runOnUiThread makes the toast appear on the UI thread whichever thread calls makeToast.
     */
    protected void makeToast() {
        // Display follow toast
        fragment.getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(fragment.getBaseActivity(), getToastText(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Subclasses can override this to inflate another layout; it must still contain every view id
     * the constructor looks up.
     */
    protected int getLayoutId() {
        return R.layout.profile_header_cover;
    }
}
