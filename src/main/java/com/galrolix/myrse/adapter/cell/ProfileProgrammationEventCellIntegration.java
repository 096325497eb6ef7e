/*
 * Fills one list cell with an event-style profile summary and handles taps on it. bind shows or
 * hides, one after another, the title, a second text with an event icon, the location, the
 * category, the participants row, the track list button, the thumbnail and the favorite button.
 * The inherited profile field is set by bind and then read by the click handlers and the picto
 * helpers, so bind must run before any tap is handled. The favorite button toggles the
 * subscription through SetFriendshipTask and updates the local profile only after the task
 * succeeds. Subclasses change what is shown by overriding the generate*Text and picto hooks.
 */
package com.galrolix.myrse.adapter.cell;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.audio.TrackListButton;
import com.galrolix.framework.audio.TrackListInfo;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.v2.imageloader.ImageLoader;
import com.galrolix.myrse.R;

public class ProfileProgrammationEventCellIntegration extends ProfileBaseCell {

    protected ImagePictoView wivProfile;
    protected GalrolixTextView tvMain;
    protected PictoView btFavorite;
    protected GalrolixTextView tvDate;
    protected GalrolixTextView tvLocation;
    protected GalrolixTextView tvCategory;
    protected TextView tvFollower;
    protected GalrolixTextView tvParticipant;
    protected PictoView locationIcon;
    protected PictoView categoryIcon;
    protected PictoView eventIcon;
    protected PictoView participantIcon;
    protected LinearLayout llFunctions;
    protected LinearLayout llFunctionsFollow;
    /**
     * The left margin of tvDate as set in the layout, read once at construction. bind sets that
     * margin to 0 when there is no start date, so keeping the first value lets a reused cell get
     * its indent back.
     */
    protected int marginLeft;
    protected TrackListButton trackListButton;
    /**
     * The participants row is hidden unless setDisplayParticipants(true) is called before bind.
     */
    protected boolean displayParticipants = false;
    protected boolean functionsEnabled = false;
    /**
     * displayFunctions resets this to false, and bindFunction sets it to true whenever it shows a
     * function icon.
     */
    protected boolean hasVisibleFunction;

    public ProfileProgrammationEventCellIntegration(BaseActivity activity, LayoutInflater layoutInflater,
                                         ViewGroup viewGroup, ImageModel imageModel, Bundle parameters, boolean functionsEnabled) {
        super(activity, R.layout.profile_programmation_event_cell, layoutInflater, viewGroup, imageModel, parameters);

        wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);
        wivProfile.setRemoveImageWhenViewDetached(false);
        tvMain = (GalrolixTextView) getCellView().findViewById(R.id.tvMain);
        btFavorite = (PictoView) getCellView().findViewById(R.id.bt_favorite);
        tvDate = (GalrolixTextView) getCellView().findViewById(R.id.tv_date);
        // The margin is read before bind changes it. The cast assumes tvDate sits inside a
        // RelativeLayout, and any other parent throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvDate.getLayoutParams();
        marginLeft = lp.leftMargin;
        tvLocation = (GalrolixTextView) getCellView().findViewById(R.id.tv_location);
        tvCategory = (GalrolixTextView) getCellView().findViewById(R.id.tv_category);
        tvParticipant = (GalrolixTextView) getCellView().findViewById(R.id.tv_participant);
        locationIcon = (PictoView) getCellView().findViewById(R.id.icon_location);
        categoryIcon = (PictoView) getCellView().findViewById(R.id.icon_category);
        eventIcon = (PictoView) getCellView().findViewById(R.id.icon_event);
        trackListButton = (TrackListButton) getCellView().findViewById(R.id.trackListButton);
        participantIcon = (PictoView) getCellView().findViewById(R.id.icon_participant);

        // A tap anywhere on the cell opens the profile through onClick, which reads the profile
        // set by bind.
        getCellView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileProgrammationEventCellIntegration.this.onClick();
            }
        });
    }

    /**
     * Defaults functionsEnabled to true.
     */
    public ProfileProgrammationEventCellIntegration(BaseActivity activity, LayoutInflater layoutInflater,
                                         ViewGroup viewGroup, ImageModel imageModel, Bundle parameters) {
        this(activity, layoutInflater, viewGroup, imageModel, parameters, true);
    }

    @Override
    public void bind(final ProfileSummary profile) {
        // Kept so the click handlers, updateBtnFavorite and the picto helpers can read the current
        // profile later.
        this.profile = profile;
        // title
        if (profile.getDisplayName() != null && profile.getDisplayName().length() != 0) {
            tvMain.setVisibility(View.VISIBLE);
            tvMain.setText(profile.getDisplayName());
        } else {
            tvMain.setVisibility(View.GONE);
        }

        // The profile type's configuration decides whether the favorite button can appear at all.
        ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);

        if (confType.isSubscribable()) {
            // The listener is set again on every bind, so a reused cell always acts on the profile
            // it shows now.
            btFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileProgrammationEventCellIntegration.this.onClickAction();
                }
            });
            btFavorite.setVisibility(View.VISIBLE);
        } else {
            btFavorite.setVisibility(View.GONE);
        }

        // second text
        String secondText = generateSecondText(profile);
        // For example, with a start date the date range is shown next to the event icon. With no
        // start date but a profile name, the name is shown with the icon hidden and no left
        // margin.
        if (secondText != null && secondText.length() != 0) {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(secondText);

            eventIcon.applyPictoConf(getPictoConfigurationEventIcon());
            // The icon is a square whose side is the date text size in pixels, with a fixed 5
            // pixel top offset, so it lines up with the text.
            RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int) tvDate.getTextSize(), (int) tvDate.getTextSize());
            ilparams.setMargins(0, 5, 0, 0);
            eventIcon.setLayoutParams(ilparams);
            RelativeLayout.LayoutParams tvlparams = (RelativeLayout.LayoutParams) tvDate.getLayoutParams();
            if (profile.getStartDate() == null) {
                eventIcon.setVisibility(View.GONE);
                // With no icon beside it, the text moves flush left instead of leaving an empty
                // gap.
                tvlparams.leftMargin = 0;
            } else {
                eventIcon.setVisibility(View.VISIBLE);
                tvlparams.leftMargin = marginLeft;
            }
            tvDate.setLayoutParams(tvlparams);
        } else {
            tvDate.setVisibility(View.GONE);
            eventIcon.setVisibility(View.GONE);
        }

        // third text
        String locationText = generateThirdText(profile);
        // Location is held to one line and ends with an ellipsis when too long, so long place
        // names keep the cell height steady.
        tvLocation.setMaxLines(1);
        tvLocation.setEllipsize(TextUtils.TruncateAt.END);
        if (locationText != null && locationText.length() != 0) {
            locationIcon.setVisibility(View.VISIBLE);
            // The location icon takes its size from tvDate's text size, not tvLocation's, so it
            // matches the event icon above.
            RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int) tvDate.getTextSize(), (int) tvDate.getTextSize());
            ilparams.setMargins(0, 5, 0, 0);
            locationIcon.setLayoutParams(ilparams);
            locationIcon.applyPictoConf(getPictoConfigurationIconLocation());

            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(locationText);
        } else {
            locationIcon.setVisibility(View.GONE);
            tvLocation.setVisibility(View.GONE);
        }

        // fourth text
        String categoryText = generateFourthText(profile);
        // TextUtils.isEmpty treats both null and "" as empty, so both hide the category row.
        if(TextUtils.isEmpty(categoryText)) {

            categoryIcon.setVisibility(View.GONE);
            tvCategory.setVisibility(View.GONE);
        }
        else {
            categoryIcon.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int) tvLocation.getTextSize(), (int) tvLocation.getTextSize());
            ilparams.setMargins(0, 5, 0, 0);
            categoryIcon.setLayoutParams(ilparams);
            // Unlike the other icons, the category icon gets a fixed black color, not the color of
            // its text.
            categoryIcon.applyPictoConf(new PictoConfiguration(PictoCollection.CATEGORY));
            categoryIcon.setPictoTextColor(Color.BLACK);

            tvCategory.setVisibility(View.VISIBLE);
            tvCategory.setText(categoryText);
        }

        //track list
        if (profile.getTrackListInfos() == null || profile.getTrackListInfos().isEmpty()) {
            trackListButton.setTrackListInfo(null);
        } else {
            trackListButton.setTrackListInfo((TrackListInfo) profile.getTrackListInfos().get(0));
        }

        // Participants
        String participantText = getParticipantsText(profile);
        tvParticipant.setMaxLines(1);
        tvParticipant.setEllipsize(TextUtils.TruncateAt.END);
        if (!this.displayParticipants()) {
            participantIcon.setVisibility(View.GONE);
            tvParticipant.setVisibility(View.GONE);
        } else {
            participantIcon.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int) tvLocation.getTextSize(), (int) tvLocation.getTextSize());
            ilparams.setMargins(0, 5, 0, 0);
            participantIcon.setLayoutParams(ilparams);
            participantIcon.applyPictoConf(getPictoConfigurationIconParticipant());

            tvParticipant.setVisibility(View.VISIBLE);
            tvParticipant.setText(participantText);
        }

        // Funcionality
        updateBtnFavorite(profile.getSubscriptionStatus());

        // Picto background color
        wivProfile.setImageDrawable(null);
        wivProfile.applyPictoConf(ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile).getPictoConfiguration());

        ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                wivProfile.setImageDrawable(bitmapDrawable);
            }
        };

        // Remove listener
        if(imageLoaderListener != null && currentImageUri != null) {
            ImageLoader.getInstance().removeListener(currentImageUri, getActivity(), imageLoaderListener);
        }

        // Store listener and url for the next remove
        imageLoaderListener = listener;
        currentImageUri = profile.getThumbnailUri();

        ImageLoader.getInstance().load(currentImageUri, getActivity(), imageLoaderListener);

        // A border is drawn only around images that are not rounded.
        if(!wivProfile.isRounded()) {
            wivProfile.setBackgroundResource(R.drawable.profile_border);
        }
    }

    /**
     * Takes the formatted date range when there is a start date, and otherwise the profile name.
     * It returns null when both are missing, and bind then hides the row.
     */
    protected String generateSecondText(ProfileSummary profile) {
        return profile.getStartDate() != null ? DateModel.getEventStringProgrammation(profile.getStartDate(), profile.getEndDate(), profile.getFullDay()) : profile.getProfileName() != null? profile.getProfileName() : null;
    }

    protected boolean displayParticipants() {
        return displayParticipants;
    }
    
    /**
     * Takes effect at the next bind, because bind is where the row is shown or hidden.
     */
    public void setDisplayParticipants(boolean display) {
        displayParticipants = display;    	
    }

    protected String generateThirdText(ProfileSummary profile) {
        return profile.getLocationProfileName();
    }

    protected String generateFourthText(ProfileSummary profile) {
        return profile.getParentName();
    }

    /**
     * For example, a count of 1 gives "1 " + SUBSCRIBER and 5 gives "5 " + SUBSCRIBERS. A count of
     * 0, a negative count or any exception while reading it gives NO_SUBSCRIBER.
     */
    protected String getParticipantsText(ProfileSummary profile) {
        try {
            int suscribers = profile.getPublicSubscribersCount();

            if (suscribers == 1) {
                return suscribers + " " + Resources.StringResources.SUBSCRIBER;
            } else if (suscribers > 1) {
                return suscribers + " " + Resources.StringResources.SUBSCRIBERS;
            }
        } catch (Exception e) {}
        return Resources.StringResources.NO_SUBSCRIBER;
    }

    /**
     * The subscriptionStatus argument is used only when profile is null. Otherwise the profile's
     * own status picks the filled or empty picto.
     */
    protected void updateBtnFavorite(SubscriptionStatus subscriptionStatus) {
        SubscriptionStatus status = (profile != null) ? profile.getSubscriptionStatus() : subscriptionStatus;

        if (status == SubscriptionStatus.YES) {
            btFavorite.applyPictoConf(getPictoConfigurationLike());
        } else {
            btFavorite.applyPictoConf(getPictoConfigurationDislike());
        }
    }

    /**
     * Uses the type's own picto when it has one, and otherwise a heart in the main color.
     */
    protected PictoConfiguration getPictoConfigurationLike() {
        ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
        return confType.getPictoLike() != null ? confType.getPictoLike() : new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.MAIN_COLOR);
    }

    /**
     * Uses the type's own picto when it has one, and otherwise a thin empty heart in the feed
     * footer color.
     */
    protected PictoConfiguration getPictoConfigurationDislike() {
        ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
        return confType.getPictoDislike() != null ? confType.getPictoDislike() : new PictoConfiguration(PictoCollection.HEART_EMPTY_THIN, Resources.ColorResources.PICTO_FEED_FOOTER);
    }

    protected PictoConfiguration getPictoConfigurationEventIcon() {
        // The icon takes the date text's current color so the two match.
        return new PictoConfiguration(PictoCollection.EVENT, tvDate.getCurrentTextColor());
    }

    protected PictoConfiguration getPictoConfigurationIconLocation() {
        return new PictoConfiguration(PictoCollection.LOCATION, tvLocation.getCurrentTextColor());
    }

    protected PictoConfiguration getPictoConfigurationIconParticipant() {
        // The participant icon takes the location text color, since tvParticipant's color is not
        // read here.
        return new PictoConfiguration(PictoCollection.USER, tvLocation.getCurrentTextColor());
    }

    // Functions
    protected void displayFunctions(ProfileSummary profileSummary) {
        hasVisibleFunction = false;
    }

    protected void bindFunction(WebImageView wivFunction, int index, ProfileSummary profileSummary) {
        // For example, with two functions, index 0 and index 1 are shown, and index 2 or a null
        // list hides the view.
        if (profileSummary.getProfileFunctions() != null && index < profileSummary.getProfileFunctions().size()) {
            hasVisibleFunction = true;

            Function function = (Function) profileSummary.getProfileFunctions().get(index);

            wivFunction.setVisibility(View.VISIBLE);

            // When the function has no usable thumbnail, the empty function icon is used instead.
            imageModel.bind(wivFunction, function.getThumbnailUrl(), Resources.DrawableResources.ICON_FUNCTION_EMPTY());

        } else {
            wivFunction.setVisibility(View.GONE);
        }
    }

    // Action
    @Override
    protected void onClick() {
        // The inherited forceTalk flag picks the FORCE_TALK mode; otherwise the profile opens in
        // the default mode.
        ShowProfileTask.ShowMode mode = (forceTalk) ? ShowProfileTask.ShowMode.FORCE_TALK : ShowProfileTask.ShowMode.DEFAULT;

        ShowProfileTask task = new ShowProfileTask(profile.getProfileId(), null, getActivity(), mode);
        task.executeAsync(null);
    }

    /**
     * Asks the task for the opposite of the current status: YES becomes NO with notification off,
     * and anything else becomes YES with notification on. The local profile is changed only in
     * onSuccess. onCancel and onError turn the button back on and redraw it from the unchanged
     * status.
     */
    protected void onClickAction() {
        Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {
            @Override
            public void onStart() {
                // The button stays disabled until the task ends, so repeated taps cannot start
                // overlapping toggles.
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
            public void onSuccess(Void v) {

                // We make a toast if we follow A PROFILE
                if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
                    profile.setSubscribed(true);
                    profile.setSubscriptionStatus(SubscriptionStatus.YES);

                    // Following an event gives no toast. Following any other type does, and the
                    // type is compared without regard to case.
                    if (!profile.getType().equalsIgnoreCase("EVENT")) {
                        makeToast();
                    }
                } else {
                    profile.setSubscribed(false);
                    profile.setSubscriptionStatus(SubscriptionStatus.NO);
                }

                btFavorite.setEnabled(true);
                updateBtnFavorite(profile.getSubscriptionStatus());

                // Popup that notify the user that he will be notify about the event he subscribed to
                if (!LoginModel.getInstance().isNotifiedProgrammation() && profile.getType().equalsIgnoreCase("EVENT")) {
                    if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
                        LoginModel.getInstance().setNotificationProgrammation(true);

                        new AlertDialog.Builder(getActivity())
                                .setMessage(Resources.StringResources.BE_NOTIFIED_PROGRAMMATION)
                                .setPositiveButton(Resources.StringResources.OK, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
                // The stored status was not changed, so the button goes back to showing it.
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

        SetFriendshipTask setFriendshipTask = new SetFriendshipTask(profile.getProfileId(), status, notification, getActivity());

        setFriendshipTask.executeAsync(listenerFollow);
    }

    protected String getToastText() {
        // The format string gets the profile's display name as its one argument.
        return String.format(Resources.StringResources.QUICK_ITEM_ACCESS_FOLLOW_TOAST_TEXT, profile.getDisplayName());
    }

    protected void makeToast() {
        // Posted to the UI thread because Toast must be shown there, whichever thread calls
        // makeToast.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), getToastText(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
