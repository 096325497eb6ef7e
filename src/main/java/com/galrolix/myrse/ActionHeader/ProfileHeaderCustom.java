/*
 * A header view for a profile screen that shows a cover image, a display name, an optional
 * clickable profile-name line, an optional video play picto and a heart button that toggles
 * subscription. `bind(fragment)` must come before `bindProperties`, because cover loading and
 * every click handler read `fragment`. `setCanBeFollowed` and `setCoverOnClickListener` only take
 * effect on the next `bindProperties`, which reads both. A heart tap runs a `SetFriendshipTask`
 * whose listener shows the target state at once, writes it into the shared `profile` only on
 * success, and otherwise redraws from the unchanged `profile`.
 */
package com.galrolix.myrse.ActionHeader;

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

import com.galrolix.framework.ActionHeader.IActionHeader;
import com.galrolix.framework.ActionHeader.IProfileHeader;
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
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Reminder;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;
import com.galrolix.myrse.R;

public class ProfileHeaderCustom extends RelativeLayout implements IActionHeader, IProfileHeader{

    protected ImagePictoView ivCover;
    protected ImageView ivCoverAlpha;
    protected LinearLayout llTextview;
    protected GalrolixTextView tvDisplayName;
    protected GalrolixTextView tvProfileName;
    protected GalrolixTextView tvSubscribed;
    /**
     * Read only inside `bindProperties`, so changing it afterwards does nothing until the header
     * is bound again.
     */
    private Boolean canBeFollowed = true;
    private PictoView pictoVideo;
    protected BaseFragment<?> fragment;
    protected ProfileSummary profile;
    /**
     * Default cover ratio passed by the constructors that take no ratio argument.
     */
    protected static final float COVER_RATIO = 0.59f;
    protected RelativeLayout rlLeft;
    protected RelativeLayout rlRight;
    protected ImagePictoView btFavorite;
    /**
     * Stays null until `setCoverOnClickListener` is called; `bindCoverImage` applies whatever
     * value it holds at bind time.
     */
    private View.OnClickListener coverOnClickListener;

    public Boolean getCanBeFollowed() {
        return canBeFollowed;
    }

    public void setCanBeFollowed(Boolean canBeFollowed) {
        this.canBeFollowed = canBeFollowed;
    }

    public ProfileHeaderCustom(Context context) {
        this(context, null);
    }

    public ProfileHeaderCustom(Context context, float RatioOfCoverDefault) {
        this(context, null, RatioOfCoverDefault);
    }

    public ProfileHeaderCustom(Context context, AttributeSet attrs){
        this(context, attrs, COVER_RATIO);
    }

    /**
     * Inflates the layout with this view as parent, then looks up the children every bind method
     * uses. The follow areas start hidden, and `bindProperties` decides whether to show them.
     */
    public ProfileHeaderCustom(Context context, AttributeSet attrs, float RatioOfCoverDefault){
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.profile_cover_custom, this, true);
        ivCover = (ImagePictoView) findViewById(R.id.ivCover);
        ivCover.setRemoveImageWhenViewDetached(false);
        ivCover.setViewRendertype(PictoView.ViewRenderType.Ratio);

        ivCoverAlpha = (ImageView) findViewById(R.id.ivCoverAlpha);
        llTextview = (LinearLayout) findViewById(R.id.llTextview);
        tvDisplayName = (GalrolixTextView) findViewById(R.id.tvDisplayName);
        tvProfileName = (GalrolixTextView) findViewById(R.id.tvLocation);
        tvSubscribed = (GalrolixTextView) findViewById(R.id.tvSubscribed);
        pictoVideo = (PictoView) findViewById(R.id.pictoVideo);
        btFavorite = (ImagePictoView) findViewById(R.id.bt_favorite);
        // Delegates to the overridable `onClickAction`, so subclasses can change what a heart tap
        // does.
        btFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAction();
            }
        });
        rlLeft = (RelativeLayout)findViewById(R.id.rlLeft);
        rlRight = (RelativeLayout)findViewById(R.id.rlRight);
        rlLeft.setVisibility(GONE);
        rlRight.setVisibility(GONE);
    }

    /**
     * Bind the header to a profile
     *
     * @param profile          Profile object
     * @param image            Unused
     * @param hasActionClick   Unused
     * @param imageInfoObject  Passed on to the cover image binding
     */
    @Override
    public void bindProperties(Profile profile, Drawable image,
                               Boolean hasActionClick, ImageModel imageInfoObject) {
        // Kept in the field because the subscription listener, `getToastText` and `onClickAction`
        // all read and update this same object later.
        this.profile = profile;
        ProfileTypeConfiguration confType = ProfileModel.getInstance()
                .getProfileTypeConfigurationFromProfile(profile);
        // Both conditions are needed to show the follow controls. For example, with
        // `canBeFollowed` set to false, the controls stay hidden even for a subscribable type.
        if(canBeFollowed && confType.isSubscribable()){
            rlLeft.setVisibility(VISIBLE);
            rlRight.setVisibility(VISIBLE);
            // Draws the heart from the profile's stored status, so a re-bind shows the state saved
            // by the last successful toggle.
            updateBtnFavorite(profile.getSubscriptionStatus());
        }else
        {
            rlLeft.setVisibility(GONE);
            rlRight.setVisibility(GONE);
        }
        // The text lines are bound before the cover. `bindCoverImage` needs `fragment` to already
        // be set through `bind`.
        bindFirstLine(profile);
        bindSecondLine(profile);
        bindCoverImage(profile, imageInfoObject);

    }

    /**
     * To bind the first line of text in HeaderBar
     * @param profile ProfileSummary consisting of description
     */
    protected void bindFirstLine(ProfileSummary profile) {
        tvDisplayName.setText(profile.getDisplayName());
    }

    /**
     * To bind the second line of text in HeaderBar
     * @param profile ProfileSummary consisting of profile name
     */
    protected void bindSecondLine(final ProfileSummary profile) {
        // An empty profile name clears the text and hides the line, so text from a previous bind
        // does not linger.
        if(StringTools.stringIsEmpty(profile.getProfileName())){
            tvProfileName.setText("");
            tvProfileName.setVisibility(GONE);
        }else{
            tvProfileName.setText(Util.fromHtmlNoUnderline(profile.getProfileName()));
            tvProfileName.setVisibility(VISIBLE);
            // Navigation to the owner is wired only when an owner id exists.
            if(profile.getOwnerId() != null){
                tvProfileName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Looks up the owner's profile and takes the fragment class from its
                            // type configuration. It creates that fragment reflectively, passes
                            // the owner id as its parameter and shows it. If reflection fails, the
                            // stack trace is printed and no navigation happens.
                            ProfileSummary profile2 = ProfileModel.getInstance().getProfile(profile.getOwnerId());
                            BaseFragment<Object> nfrag = (BaseFragment<Object>)
                                    ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile2).getProfileFragment().newInstance();
                            nfrag.setParameter(profile.getOwnerId());
                            fragment.getBaseActivity().showFragment(nfrag, true, true);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Method to bind pictogram of cover image
     * @param profile     ProfileSummary object
     * @param imageModel  {@link com.galrolix.framework.model.ImageModel} object
     */
    protected void bindCoverImage(ProfileSummary profile , ImageModel imageModel) {
        // Runs first because its result decides whether the cover gets a type picto.
        boolean hasVideo = bindUrlVideo(profile);

        // When a video exists, a null picto configuration is applied, so the play picto set up in
        // `bindUrlVideo` is the only overlay.
        ivCover.applyPictoConf(hasVideo ? null : getPictoConfigurationForCover(profile));
        // Uses `fragment.getActivity()`, so `bind` must already have been called. The loaded
        // drawable replaces the cover image only when `onFinished` fires.
        ImageLoader.getInstance().load(profile.getThumbnailUrl(), this.fragment.getActivity(),
                new ImageLoader.ImageLoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished(BitmapDrawable bitmapDrawable) {
                        ivCover.setImageDrawable(bitmapDrawable);
                    }
                });
        // Comes after `bindUrlVideo`, so this listener replaces the one set there and is the one
        // the cover keeps.
        ivCover.setOnClickListener(coverOnClickListener);
    }

    @Override
    public void bind(BaseFragment<?> fragment) {
        this.fragment = fragment;
    }

    protected boolean bindUrlVideo(ProfileSummary profile){
        final Profile profileVO = ProfileModel.getInstance().getProfile(profile.getProfileId());
        // `TextUtils.isEmpty` is true for both null and "", so `hasVideo` is true only for a
        // non-empty URL.
        boolean hasVideo = profileVO.getVideoUrl() != null && !TextUtils.isEmpty(profileVO.getVideoUrl());

        // Final copy so the anonymous listener can capture the result.
        final boolean hasVideoForClick = hasVideo;
        ivCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasVideoForClick){
                    Util.openVideo(profileVO.getVideoUrl(), ProfileHeaderCustom.this.fragment.getBaseActivity());
                }
            }
        });

        if(hasVideo){
            pictoVideo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.openVideo(profileVO.getVideoUrl(), ProfileHeaderCustom.this.fragment.getBaseActivity());
                }
            });
            pictoVideo.setVisibility(VISIBLE);
        }else{
            // Clears any listener from an earlier bind that had a video, so a hidden picto has no
            // click action left over.
            pictoVideo.setOnClickListener(null);
            pictoVideo.setVisibility(GONE);
        }

        return hasVideo;
    }

    /**
     * Method to get Picto Configuration for Cover
     * @param profile   {@link com.galrolix.framework.model.vo.ProfileSummary} object
     * @return          {@link com.galrolix.framework.configuration.PictoConfiguration}
     */
    protected PictoConfiguration getPictoConfigurationForCover(ProfileSummary profile){
        // Builds a new configuration from the profile type's picto configuration, then overrides
        // its text and background colors with the header's cover colors.
        PictoConfiguration pictoConf = new PictoConfiguration(ProfileModel.getInstance().
                getProfileTypeConfigurationFromProfile(profile).getPictoConfiguration());
        pictoConf.setPictoTextColor(Resources.ColorResources.PROFILE_HEADER_COVER_PICTO_COLOR);
        pictoConf.setPictoBackgroundColor(Resources.ColorResources.PROFILE_HEADER_COVER_PICTO_BACKGROUND_COLOR);
        return pictoConf;
    }

    public void setCoverOnClickListener(View.OnClickListener coverOnClickListener) {
        this.coverOnClickListener = coverOnClickListener;
    }

    protected void updateBtnFavorite(SubscriptionStatus subscriptionStatus){
        // Only `YES` shows the filled heart. `NO`, any other status and null all show the empty
        // outline.
        if (subscriptionStatus == SubscriptionStatus.YES) {
            btFavorite.applyPictoConf(getPictoConfigurationLike());
        } else {
            btFavorite.applyPictoConf(getPictoConfigurationDislike());
        }
    }

    protected PictoConfiguration getPictoConfigurationLike(){
        return new PictoConfiguration(PictoCollection.HEART,
                Resources.ColorResources.MAIN_COLOR);
    }

    protected PictoConfiguration getPictoConfigurationDislike(){
        return new PictoConfiguration(PictoCollection.HEART_EMPTY_THIN, Color.WHITE);
    }

    /**
     * Picks the target from the current status. For example, `YES` requests `NO` with notification
     * false; anything else requests `YES` with notification true. The task then runs
     * asynchronously with the listener below.
     */
    protected void onClickAction() {
        Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {
            @Override
            public void onStart() {
                // Disables the button so repeated taps cannot start more tasks. It then draws the
                // target state in advance, without touching `profile` yet.
                btFavorite.setEnabled(false);
                SubscriptionStatus status = SubscriptionStatus.YES;
                if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
                    status = SubscriptionStatus.NO;
                }

                updateBtnFavorite(status);
            }

            @Override
            public void onCancel() {
                // On cancel, `profile` was never changed, so redrawing from it restores the heart
                // that was shown before the tap.
                btFavorite.setEnabled(true);
                updateBtnFavorite(profile.getSubscriptionStatus());
            }

            @Override
            public void onSuccess(Void result) {
                // Flips the stored status only once the task succeeds. A toast appears only on a
                // new subscription, and only when the type is null or not "EVENT"
                // (case-insensitive).
                if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
                    profile.setSubscribed(true);
                    profile.setSubscriptionStatus(SubscriptionStatus.YES);
                    if(profile.getType() == null || !profile.getType().equalsIgnoreCase("EVENT")){
                        makeToast();
                    }
                } else {
                    profile.setSubscribed(false);
                    profile.setSubscriptionStatus(SubscriptionStatus.NO);
                }
               // Re-enabled and redrawn from the updated `profile`, so the heart always matches
               // the committed state.
               btFavorite.setEnabled(true);
               updateBtnFavorite(profile.getSubscriptionStatus());
                // Passes the updated profile to the reminder manager, so it sees the new
                // subscription state.
                Reminder.getInstance().manageNotification(profile, false);
            }

            @Override
            public void onError(Exception e) {
                // On error, the heart is redrawn from the unchanged `profile`, undoing the early
                // change made in `onStart`.
                updateBtnFavorite(profile.getSubscriptionStatus());
                btFavorite.setEnabled(true);
            }
        };

        SubscriptionStatus status = SubscriptionStatus.YES;
        Boolean notification = true;
        if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
            status = SubscriptionStatus.NO;
            notification = false;
        }

        new SetFriendshipTask(profile.getProfileId(),
                status,
                notification,
                fragment.getBaseActivity()).executeAsync(listenerFollow);
    }

    /**
     * Formats the follow message with the profile's display name.
     */
    protected String getToastText(){
        return String.format(Resources.StringResources.QUICK_ITEM_ACCESS_FOLLOW_TOAST_TEXT,
                profile.getDisplayName());
    }

    protected void makeToast(){
        // Posting through `runOnUiThread` makes the Toast get created on the UI thread, whichever
        // thread `onSuccess` is called on.
        fragment.getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(fragment.getBaseActivity(), getToastText(), Toast.LENGTH_LONG).show();
            }
        });
    }

}
