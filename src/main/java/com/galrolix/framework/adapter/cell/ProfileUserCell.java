/*
 * Shows a profile as a list cell with an avatar, a name line, a second text line, a favourite
 * (subscribe) button and an edit icon, and handles taps on the cell and on the favourite button.
 * bind() fills the views from a ProfileSummary and stores it in the inherited profile field, which
 * the click handlers and the picto helpers read later. The second line comes from the overridable
 * generateSecondText hook. The favourite button updates optimistically: the target icon appears as
 * soon as the subscription task starts, and the summary's status is flipped only on success. On
 * cancel or error, the icon is restored from the unchanged status.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.ProfileListView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileUserCell extends ProfileBaseCell {

    /**
     * Avatar view. It keeps its image when detached, so bind clears it before each new load.
     */
    protected ImagePictoView wivProfile;
    protected GalrolixTextView tvMain;
    protected GalrolixTextView tvSecond;

    protected PictoView btFavorite;
    protected PictoView btEdit;

    public ProfileUserCell(BaseActivity activity,
                           LayoutInflater inflater,
                           ViewGroup parent,
                           ImageModel imageModel,
                           Bundle parameters) {
        // Delegates with functionsEnabled set to true.
        this(activity, inflater, parent, imageModel, parameters, true);
    }

    /**
     * Instantiates a new ProfileUserCell.
     *
     * @param activity         the activity
     * @param inflater         the inflater
     * @param parent           the parent
     * @param imageModel       the image model
     * @param parameters       the parameters
     * @param functionsEnabled the functions enabled
     */
    public ProfileUserCell(BaseActivity activity,
                           LayoutInflater inflater,
                           ViewGroup parent,
                           ImageModel imageModel,
                           Bundle parameters,
                           boolean functionsEnabled) {
        super(activity, R.layout.profile_cell_user, inflater, parent, imageModel, parameters);

        wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);
        wivProfile.setRemoveImageWhenViewDetached(false);
        tvMain = (GalrolixTextView) getCellView().findViewById(R.id.tvMain);
        tvSecond = (GalrolixTextView) getCellView().findViewById(R.id.tvSecond);
        btFavorite = (PictoView) getCellView().findViewById(R.id.btFavorite);
        btEdit = (PictoView) getCellView().findViewById(R.id.bt_edit);

        getCellView()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileUserCell.this.onClick();
                    }
                });
    }

    @Override
    public void bind(final ProfileSummary profile) {
        this.profile = profile;

        // A null or empty display name hides the main line with GONE, so the line takes no space
        // in the row.
        if (profile.getDisplayName() == null || profile.getDisplayName().length() == 0) {
            tvMain.setVisibility(View.GONE);
        } else {
            tvMain.setVisibility(View.VISIBLE);
            tvMain.setText(profile.getDisplayName());
        }

        String secondText = generateSecondText(profile);
        if (secondText == null || secondText.length() == 0) {
            tvSecond.setVisibility(View.GONE);
        } else {
            tvSecond.setVisibility(View.VISIBLE);
            // Html.fromHtml parses the markup and toString drops the styling. For example,
            // "<b>Music</b> - Rock" is shown as plain "Music - Rock".
            tvSecond.setText(Html.fromHtml(secondText).toString());
        }

        // The type configuration decides whether the favourite and edit controls appear for this
        // profile.
        final ProfileTypeConfiguration confType =
                ProfileModel
                        .getInstance()
                        .getProfileTypeConfigurationFromProfile(profile);

        if (!confType.isSubscribable()
                || ProfileModel.getInstance().isMe(profile.getProfileId())) {
            //Hide fav button for non-subscribable types and for the own profile
            btFavorite.setVisibility(View.GONE);
        } else {
            // The listener is set again on every bind, replacing the one from an earlier profile.
            // The icon state comes from the summary's subscription status.
            btFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAction();
                }
            });
            btFavorite.setVisibility(View.VISIBLE);
            updateBtnFavorite(profile.getSubscriptionStatus());
        }

        // The edit pencil shows only if rating is enabled for the type and the summary already has
        // a subscription comment or a score.
        if (confType.isRateEnabled()
                && (!TextUtils.isEmpty(profile.getSubscriptionComment())
                || profile.getSubscriptionScore() != null)) {
            btEdit.applyPictoConf(new PictoConfiguration(PictoCollection.PENCIL, Color.BLACK));
            btEdit.setVisibility(View.VISIBLE);
        } else {
            btEdit.setVisibility(View.GONE);
        }

        wivProfile.setImageDrawable(null);
        // The placeholder picto comes from the app configuration for the profile's type and stays
        // until the image arrives.
        wivProfile.applyPictoConf(GalrolixApp
                .getInstance()
                .getConfiguration()
                .getProfileTypeConfiguration(profile.getType()).getPictoConfiguration());

        listener = new ImageLoader.ImageLoaderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(final BitmapDrawable drawable) {
                // A listener from an earlier bind fails this check because listener has been
                // reassigned, so its late result cannot replace the current avatar.
                if (listener == this) {
                    wivProfile.setImageDrawable(drawable);
                }
            }
        };

        // Unregisters the previous listener from its URI before the new load starts, so the loader
        // no longer holds a callback for a profile this cell has stopped showing.
        if ((imageLoaderListener != null) && (currentImageUri != null)) {
            ImageLoader.getInstance().removeListener(currentImageUri,
                    getActivity(),
                    imageLoaderListener);
        }
        imageLoaderListener = listener;
        currentImageUri = profile.getThumbnailUri();

        ImageLoader
                .getInstance()
                .load(currentImageUri,
                        getActivity(),
                        imageLoaderListener);

        // Only avatars that are not rounded get the border drawable.
        if (!wivProfile.isRounded()) {
            wivProfile.setBackgroundResource(R.drawable.profile_border);
        }
    }

    /**
     * Hook for the second line. The base version returns the profile name with its parent name,
     * and a null or empty result hides the line in bind.
     */
    protected String generateSecondText(ProfileSummary profile) {
        return profile.getProfileNameWithParentName();
    }

    /**
     * Status YES shows the like picto; any other value, including null, shows the dislike picto.
     */
    protected void updateBtnFavorite(SubscriptionStatus subscriptionStatus) {
        if (subscriptionStatus == SubscriptionStatus.YES) {
            btFavorite.applyPictoConf(getPictoConfigurationLike());
        } else {
            btFavorite.applyPictoConf(getPictoConfigurationDislike());
        }
    }

    /**
     * Reads the profile field, so it gives the right picto only after bind. When the type defines
     * no like picto, it falls back to a heart in the main colour.
     */
    protected PictoConfiguration getPictoConfigurationLike() {
        final ProfileTypeConfiguration confType =
                ProfileModel
                        .getInstance()
                        .getProfileTypeConfigurationFromProfile(profile);

        if (confType.getPictoLike() != null) {
            return confType.getPictoLike();
        } else {
            return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.MAIN_COLOR);
        }
    }

    /**
     * Same fallback pattern as the like picto, using a thin empty heart when the type gives none.
     */
    protected PictoConfiguration getPictoConfigurationDislike() {
        final ProfileTypeConfiguration confType =
                ProfileModel
                        .getInstance()
                        .getProfileTypeConfigurationFromProfile(profile);
        if (confType.getPictoDislike() != null) {
            return confType.getPictoDislike();
        } else {
            return new PictoConfiguration(PictoCollection.HEART_EMPTY_THIN, Resources.ColorResources.PICTO_FEED_FOOTER);
        }
    }

    @Override
    protected void onClick() {
        // forceTalk and shareUrl are inherited state. forceTalk selects FORCE_TALK, which also
        // skips the swipe branch below.
        final ShowProfileTask.ShowMode showMode = forceTalk ?
                ShowProfileTask.ShowMode.FORCE_TALK : ShowProfileTask.ShowMode.DEFAULT;
        // Swipe browsing is used only when the type enables it and the current fragment's selected
        // page is a ProfileListView. In that case the method returns before shareUrl and the
        // search view flags are reset.
        if (showMode == ShowProfileTask.ShowMode.DEFAULT && Util.getProfileTypeConfiguration(profile.getType()).swipeActivityEnabled()) {
            if (getActivity().getCurrentFragment() instanceof SlidePagerFragment) {
                final SlidePagerFragment fragment = (SlidePagerFragment) getActivity().getCurrentFragment();
                if (fragment.getSelectedPageElement().getPageView() instanceof ProfileListView) {
                    ((ProfileListView) (fragment.getSelectedPageElement().getPageView())).launchSwipeProfileListActivity(profile.getProfileId());
                    return;
                }
            }
        }
        // The task is built before shareUrl is cleared, so it still receives the value.
        ShowProfileTask task = new ShowProfileTask(profile.getProfileId(), null,
                getActivity(),
                showMode,
                shareUrl);
        // Clearing shareUrl and the search view's share URL and force-talk flag makes them apply
        // to this one navigation only.
        shareUrl = null;
        activity.getSearchView().setShareUrl(null);
        activity.getSearchView().setForceTalk(false);
        task.executeAsync(null);
    }

    protected void onClickAction() {
        // Callbacks for the subscribe toggle. Each one reads profile.getSubscriptionStatus(),
        // which changes only in onSuccess.
        Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {
            @Override
            public void onStart() {
                // Disabling the button keeps a second tap from starting another task while this
                // one runs.
                btFavorite.setEnabled(false);
                SubscriptionStatus newStatus = SubscriptionStatus.YES;
                if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
                    newStatus = SubscriptionStatus.NO;
                }
                updateBtnFavorite(newStatus);
            }

            @Override
            public void onCancel() {
                btFavorite.setEnabled(true);
                updateBtnFavorite(profile.getSubscriptionStatus());
            }

            @Override
            public void onSuccess(Void result) {
                // The local summary is flipped to match the request, e.g. status NO becomes YES
                // with subscribed true, and the icon is redrawn from it.
                if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
                    profile.setSubscribed(true);
                    profile.setSubscriptionStatus(SubscriptionStatus.YES);
                } else {
                    profile.setSubscribed(false);
                    profile.setSubscriptionStatus(SubscriptionStatus.NO);
                }

                btFavorite.setEnabled(true);
                updateBtnFavorite(profile.getSubscriptionStatus());
            }

            @Override
            public void onError(Exception ex) {
                // The summary was not changed, so redrawing from it undoes the optimistic icon set
                // in onStart.
                updateBtnFavorite(profile.getSubscriptionStatus());
                btFavorite.setEnabled(true);
            }
        };

        // Requests the opposite status. Any status other than YES leads to YES with notification
        // on; YES leads to NO with notification off.
        SubscriptionStatus newStatus = SubscriptionStatus.YES;
        Boolean notification = true;
        if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
            newStatus = SubscriptionStatus.NO;
            notification = false;
        }

        new SetFriendshipTask(profile.getProfileId(), newStatus, notification,
                getActivity()).executeAsync(listenerFollow);
    }
}
