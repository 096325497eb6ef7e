/*
 * Fills a reusable profile list row from a ProfileSummary and handles taps on it. The constructor
 * inflates the full profile layout, looks up each child view once and routes row clicks to
 * onClick. bind then sets the name, the secondary line, up to four function icons, a follower or
 * admin label and an asynchronously loaded thumbnail. displayFunctions records in
 * hasVisibleFunction whether any icon was shown, and bind reads that flag afterwards to decide
 * whether the shared label row stays visible, so the two must run in that order. The listener and
 * currentImageUri fields tie each image result to the profile bound last.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.CheckPictoView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.ProfileListView;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

/**
 * Basic implementation of {@link ProfileBaseCell}.
 */
public class ProfileFullCell extends ProfileBaseCell {

    /** Components of the view. */
    protected GalrolixTextView tvMain;
    /**
     * Checked during bind when the cell is in subscription mode and the profile is already
     * subscribed; tapping the row toggles it in MULTI subscription mode.
     */
    protected CheckPictoView cbSelect;
    protected GalrolixTextView tvSecond;
    /**
     * Row holding both the function icons and the follower label; it is hidden only when neither
     * has anything to show.
     */
    protected LinearLayout llFunctionsFollow;
    protected LinearLayout llFunctions;
    /**
     * Shows ADMIN when the logged-in user owns the profile, FLAG_FOLLOWER when the profile is
     * subscribed otherwise, and is hidden in the remaining case.
     */
    protected TextView tvFollower;
    /**
     * Icon slots that bindFunction fills in list order from the profile's function list.
     */
    protected WebImageView wivFunction0;
    protected WebImageView wivFunction1;
    protected WebImageView wivFunction2;
    protected WebImageView wivFunction3;
    protected WebImageView wivFunction4;
    protected ImagePictoView wivProfile;

    /**
     * Function icons are displayed only when this is true. It is set from the constructor argument.
     */
    protected boolean functionsEnabled = false;
    /**
     * Set by bindFunction when at least one icon slot is filled, reset at the start of each
     * displayFunctions call, and read by bind afterwards.
     */
    protected boolean hasVisibleFunction;

    /**
     * Delegates with function icons enabled.
     */
    public ProfileFullCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
        this(activity, inflater, parent, imageModel, parameters, true);
    }

    /**
     * With enableFunctions false the function icon row is hidden on every bind, whatever functions
     * the profile has.
     */
    public ProfileFullCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters, boolean enableFunctions) {
        super(activity, R.layout.profile_cell_full, inflater, parent, imageModel, parameters);
        this.functionsEnabled = enableFunctions;

        // Views are looked up once here so bind can run repeatedly as the row is reused for other
        // profiles.
        wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);
        wivProfile.setRemoveImageWhenViewDetached(false);
        tvMain = (GalrolixTextView) getCellView().findViewById(R.id.tvMain);
        cbSelect = getCellView().findViewById(R.id.cbSelect);
        tvSecond = (GalrolixTextView) getCellView().findViewById(R.id.tvSecond);
        llFunctionsFollow = getCellView().findViewById(R.id.llFunctionsFollow);
        llFunctions = getCellView().findViewById(R.id.llFunctions);
        tvFollower = getCellView().findViewById(R.id.tvFollower);
        wivFunction0 = getCellView().findViewById(R.id.wivFunction0);
        wivFunction1 = getCellView().findViewById(R.id.wivFunction1);
        wivFunction2 = getCellView().findViewById(R.id.wivFunction2);
        wivFunction3 = getCellView().findViewById(R.id.wivFunction3);
        wivFunction4 = getCellView().findViewById(R.id.wivFunction4);

        // Clicks anywhere on the row go through onClick, which subclasses may override.
        getCellView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProfileFullCell.this.onClick();
            }
        });
    }

    /**
     * Most views are explicitly set visible or gone on each call because the row may still carry
     * state from a previously bound profile.
     */
    @Override
    public void bind(ProfileSummary profile) {
        this.profile = profile;

        // display name
        if (profile.getDisplayName() == null || profile.getDisplayName().length() == 0) {
            // A null or empty name collapses the text view rather than leaving a blank line.
            tvMain.setVisibility(View.GONE);
        } else {
            tvMain.setVisibility(View.VISIBLE);
            tvMain.setText(profile.getDisplayName());
        }

        // additional text info
        String secondText = generateSecondText(profile);
        // generateSecondText is the subclass hook; a null or empty result hides the line.
        if (secondText == null || secondText.length() == 0) {
            tvSecond.setVisibility(View.GONE);
        } else {
            tvSecond.setVisibility(View.VISIBLE);
            tvSecond.setText(secondText);
        }

        // llFunctions is made visible here, but displayFunctions may hide it again when the
        // profile has no functions.
        if (functionsEnabled) {
            llFunctions.setVisibility(View.VISIBLE);
            displayFunctions(profile);
        } else {
            llFunctions.setVisibility(View.GONE);
        }

        // Three cases: a subscribed profile shows a label, the current user's own unsubscribed
        // profile shows ADMIN, and anything else hides the label.
        if (this.profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
            tvFollower.setVisibility(View.VISIBLE);
            // The owner check applies only to non-guest logins; getOwnerId is unboxed and compared
            // numerically with the parsed login profile id, so owner 42 with login id "42" gives
            // ADMIN.
            if (!LoginModel.getInstance().isGuest() && profile.getOwnerId() != null && profile.getOwnerId() == Long.parseLong(LoginModel.getInstance().getProfileId())) {
                tvFollower.setText(Resources.StringResources.ADMIN);
            } else {
                tvFollower.setText(Resources.StringResources.FLAG_FOLLOWER);
            }
            llFunctionsFollow.setVisibility(View.VISIBLE);
            // A configured color of 0 is treated as unset, and the label falls back to white.
            if (Resources.ColorResources.PROFILE_FULL_CELL_FOLLOW_TEXT_COLOR == 0) {
                tvFollower.setTextColor(Color.WHITE);
            }
        } else if (!LoginModel.getInstance().isGuest() && profile.getOwnerId() != null && profile.getOwnerId() == Long.parseLong(LoginModel.getInstance().getProfileId())) {
            // Not subscribed, but owned by the current user.
            tvFollower.setVisibility(View.VISIBLE);
            tvFollower.setText(Resources.StringResources.ADMIN);
            llFunctionsFollow.setVisibility(View.VISIBLE);
            if (Resources.ColorResources.PROFILE_FULL_CELL_FOLLOW_TEXT_COLOR == 0) {
                tvFollower.setTextColor(Color.WHITE);
            }
        } else {
            // No label; the shared row stays only if functions are enabled and displayFunctions
            // showed at least one icon.
            tvFollower.setVisibility(View.GONE);
            if (functionsEnabled && hasVisibleFunction) {
                llFunctionsFollow.setVisibility(View.VISIBLE);
            } else {
                llFunctionsFollow.setVisibility(View.GONE);
            }
        }

        // Pre-checks the selection box for already subscribed profiles when the list is used to
        // pick subscriptions.
        if (subscription && profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
            cbSelect.setChecked(true);
        }

        // Clears the previous profile's image so it does not show while the new one loads.
        wivProfile.setImageDrawable(null);
        // The picto configuration comes from the profile type of the bound profile.
        wivProfile.applyPictoConf(ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile).getPictoConfiguration());

        // Create and save a new ImageLoaderListener to allow listener reuse during scroll
        listener = new ImageLoader.ImageLoaderListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                // Identity check: each bind replaces listener, so a slow result for an earlier
                // profile reaches an old listener and is dropped instead of overwriting the newer
                // image.
                if (ProfileFullCell.this.listener == this) {
                    wivProfile.setImageDrawable(bitmapDrawable);
                }
            }
        };

        // Remove listener for previous image
        if (imageLoaderListener != null && currentImageUri != null) {
            ImageLoader.getInstance().removeListener(currentImageUri, getActivity(), listener);
        }
        // Remembers the listener registered for this bind alongside currentImageUri.
        imageLoaderListener = listener;

        // The thumbnail is preferred; without one the image is center-cropped and the cover URL is
        // used, and if neither exists currentImageUri is still null when load is called.
        currentImageUri = profile.getThumbnailUri();
        if (currentImageUri == null) {
            wivProfile.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            if (profile.getCoverUrl() != null) {
                currentImageUri = Uri.parse(profile.getCoverUrl());
            }
        }

        // Load the image
        ImageLoader.getInstance().load(currentImageUri, getActivity(), imageLoaderListener);

        // Non-rounded pictos get a border drawable as background; rounded ones keep their current
        // background.
        if (!wivProfile.isRounded()) {
            wivProfile.setBackgroundResource(R.drawable.profile_border);
        }
    }

    /**
     * Generate the text for the additional info field. Override this method if you want to change the second info text.
     *
     * @param profile Profile of the cell to display more infos.
     */
    protected String generateSecondText(ProfileSummary profile) {
        // The default second line is the profile name combined with its parent's name.
        return profile.getProfileNameWithParentName();
    }

    /**
     * Binds slots 0 to 3 in order: a profile with two functions shows slots 0 and 1, hides 2 and
     * 3, and keeps llFunctions visible, while a null or empty list hides all four slots and the
     * row.
     */
    protected void displayFunctions(ProfileSummary profileSummary) {
        // Reset first so a flag left over from the previously bound profile cannot keep the row
        // visible.
        hasVisibleFunction = false;
        bindFunction(wivFunction0, 0, profileSummary);
        bindFunction(wivFunction1, 1, profileSummary);
        bindFunction(wivFunction2, 2, profileSummary);
        bindFunction(wivFunction3, 3, profileSummary);
        if (functionsEnabled && hasVisibleFunction) {
            llFunctions.setVisibility(View.VISIBLE);
        } else {
            llFunctions.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the slot when index falls within the function list and loads that function's
     * thumbnail, with the empty-function icon as fallback image; otherwise hides the slot.
     */
    protected void bindFunction(WebImageView wivFunction, int index, ProfileSummary profileSummary) {
        if (profileSummary.getProfileFunctions() != null && index < profileSummary.getProfileFunctions().size()) {
            hasVisibleFunction = true;
            Function function = profileSummary.getProfileFunctions().get(index);
            wivFunction.setVisibility(View.VISIBLE);
            imageModel.bind(wivFunction, function.getThumbnailUrl(), Resources.DrawableResources.ICON_FUNCTION_EMPTY());
        } else {
            wivFunction.setVisibility(View.GONE);
        }
    }

    /**
     * In normal mode a tap opens the profile; in subscription mode it changes the selection
     * instead.
     */
    @Override
    protected void onClick() {
        // Without an activity there is nothing to navigate from, so the click is ignored.
        if (getActivity() != null) {
            if (!subscription) {
                // forceTalk selects FORCE_TALK, which also skips the swipe path below.
                ShowProfileTask.ShowMode showMode = forceTalk ? ShowProfileTask.ShowMode.FORCE_TALK : ShowProfileTask.ShowMode.DEFAULT;
                // Swipe browsing is used only when the profile type enables it and the selected
                // page of the current SlidePagerFragment is a ProfileListView.
                if (showMode == ShowProfileTask.ShowMode.DEFAULT && Util.getProfileTypeConfiguration(profile.getType()).swipeActivityEnabled() &&
                        getActivity().getCurrentFragment() instanceof SlidePagerFragment) {
                    SlidePagerFragment fragment = (SlidePagerFragment) getActivity().getCurrentFragment();
                    if (fragment.getSelectedPageElement().getPageView() instanceof ProfileListView) {
                        ((ProfileListView) fragment.getSelectedPageElement().getPageView()).launchSwipeProfileListActivity(profile.getProfileId());
                        // Returning here keeps ShowProfileTask from also starting.
                        return;
                    }
                }
                // Fallback: opens the profile asynchronously in the chosen mode.
                new ShowProfileTask(profile.getProfileId(), null, getActivity(), showMode)
                        .executeAsync(null);
            } else {
                if (getAdapter() instanceof ProfileListAdapter) {
                    ProfileListAdapter plAdapter = (ProfileListAdapter) getAdapter();
                    if (plAdapter.getSubscriptionMode() == ProfileListAdapter.SubscriptionMode.MULTI) {
                        // MULTI mode flips the box and records the new state for this profile id
                        // in the adapter.
                        cbSelect.setChecked(!cbSelect.isChecked());
                        plAdapter.addOrReplaceSubscriptionChanged(profile.getProfileId(), cbSelect.isChecked());
                    } else if (plAdapter.getSubscriptionMode() == ProfileListAdapter.SubscriptionMode.SINGLE) {
                    }
                }
            }
        }
    }
}
