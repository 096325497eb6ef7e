/*
 * Shows one track-type profile as a list cell with a title, a cover image and a lyrics icon, and
 * opens dialogs when tapped. Each bind stores the summary in the inherited profile field and picks
 * a cover URL: the summary's own thumbnail, or else the thumbnail of the first public subscribed
 * profile in the full profile held by ProfileModel. It then starts an image load whose result is
 * applied only if no later bind has replaced the listener. The lyrics icon click and the
 * whole-cell click both read the profile field at click time, so they act on whatever summary was
 * bound last.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.AlbumDialog;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.LyricsDialog;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.List;

public class ProfileTrackCell extends ProfileBaseCell {

    /**
     * Cover view. It keeps its image when detached, so a recycled cell has to clear it at the
     * start of each bind.
     */
    protected ImagePictoView cover;
    protected TextView trackTitle;
    protected PictoView showLyrics;
    /**
     * URL chosen by the latest bind. onClick hands it to the album dialog so the dialog shows the
     * same cover as the cell.
     */
    private String coverUrl;

    /**
     * Instantiates a new ProfileTrackCell.
     *
     * @param activity   the activity.
     * @param inflater   the inflater.
     * @param parent     the parent.
     * @param imageModel the image model.
     * @param parameters the parameters.
     */
    public ProfileTrackCell(BaseActivity activity,
                            LayoutInflater inflater,
                            ViewGroup parent,
                            ImageModel imageModel,
                            Bundle parameters) {
        this(activity, inflater, parent, imageModel, parameters, true);
    }

    /**
     * Instantiates a new ProfileTrackCell.
     *
     * @param activity         the activity.
     * @param inflater         the inflater.
     * @param parent           the parent.
     * @param imageModel       the image model.
     * @param parameters       the parameters.
     * @param functionsEnabled the functions enabled.
     */
    public ProfileTrackCell(BaseActivity activity,
                            LayoutInflater inflater,
                            ViewGroup parent,
                            ImageModel imageModel,
                            Bundle parameters,
                            boolean functionsEnabled) {
        // The base cell inflates the track layout, so getCellView() can serve the view lookups
        // below only after this call.
        super(activity, R.layout.profile_cell_track, inflater, parent, imageModel, parameters);

        this.cover = (ImagePictoView) getCellView().findViewById(R.id.coverTrackCell);
        this.cover.setRemoveImageWhenViewDetached(false);
        this.trackTitle = (TextView) getCellView().findViewById(R.id.textTrackCell);
        this.showLyrics = (PictoView) getCellView().findViewById(R.id.pictoMicroTrackCell);

        // A tap anywhere on the cell goes to onClick(), which opens the album dialog only for
        // profiles that have functions.
        getCellView()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileTrackCell.this.onClick();
                    }
                });
    }

    /**
     * Binds the showLyrics Picto to a specific action.
     */
    public void bindShowLyrics() {
        // Each call replaces any earlier listener. The profile passed to the dialog is read from
        // the field when the icon is tapped, not when it is bound.
        this.showLyrics
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = ProfileTrackCell.this
                                .getActivity()
                                .getSupportFragmentManager();
                        LyricsDialog lyricsDialog = new LyricsDialog(profile);
                        lyricsDialog.show(fm, "");
                    }
                });
    }

    @Override
    public void bind(final ProfileSummary profile) {
        this.profile = profile;

        //Set track title
        if (profile.getDisplayName() == null || profile.getDisplayName().length() == 0) {
            //Without a display name the title is not visible.
            this.trackTitle.setVisibility(View.GONE);
        } else {
            this.trackTitle.setVisibility(View.VISIBLE);
            this.trackTitle.setText(profile.getDisplayName());
        }

        // Full profile from the model, used below only when the summary has no thumbnail of its
        // own.
        Profile fullProfile = ProfileModel.getInstance().getProfile(this.profile.getProfileId());

        //Note: If ProfileSummary contains thumbnail URL (cover), use it. Otherwise
        //use the thumbnail URL of the first child.
        if (this.profile.getThumbnailUrl() != null) {
            coverUrl = this.profile.getThumbnailUrl();
        } else {
            // Example: a summary with no thumbnail whose full profile lists two public subscribed
            // profiles takes its cover from the first one in that list.
            final List<ProfileSummary> profilles = fullProfile.getPublicSubscribedProfiles();
            if (profilles.isEmpty()) {
                // With no thumbnail and no subscribed profiles, the cover URL is null here.
                coverUrl = this.profile.getThumbnailUrl();
            } else {
                final ProfileSummary summary = (ProfileSummary) fullProfile.getPublicSubscribedProfiles().get(0);
                coverUrl = summary.getThumbnailUrl();
            }
        }

        // Clears the image left from an earlier bind so the old cover is not shown while the new
        // one loads. The type's picto is then applied as the placeholder.
        this.cover.setImageDrawable(null);
        this.cover.applyPictoConf(ProfileModel.getInstance().getProfileTypeConfigurationFromProfile( profile ).getPictoConfiguration());

        listener = new ImageLoader.ImageLoaderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(BitmapDrawable drawable) {
                // Each bind replaces listener, so a load started by an earlier bind finds listener
                // != this. Its drawable is then dropped instead of overwriting the current cover.
                if (listener == this) {
                    cover.setImageDrawable(drawable);
                }
            }
        };

        // Detaches the previous listener from the previous URL before the new pair is registered,
        // so the loader stops calling back for a stale image.
        if ((imageLoaderListener != null) && (currentImageUrl != null)) {
            ImageLoader.getInstance().removeListener(currentImageUrl, getActivity(), imageLoaderListener);
        }
        imageLoaderListener = listener;
        currentImageUrl = coverUrl;
        ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);

        //Bind the showLyrics Picto
        if (profile.getDescription().isEmpty()) {
            //If the profile description is empty the showLyrics Picto is Gone and you cann't
            //click on it.
            this.showLyrics.setVisibility(View.GONE);
        } else {
            // The icon is shown and given its click listener only when the description has text.
            this.showLyrics.setVisibility(View.VISIBLE);
            this.bindShowLyrics();
        }
    }

    @Override
    public void onClick() {
        Profile fullProfile = ProfileModel.getInstance().getProfile(this.profile.getProfileId());
        // The album dialog opens only when the full profile lists at least one function; otherwise
        // the tap does nothing.
        if (!fullProfile.getProfileFunctions().isEmpty()) {
            // if the profile has functions
            FragmentManager fm = getActivity().getSupportFragmentManager();
            AlbumDialog albumDialog = new AlbumDialog(profile, imageModel, coverUrl);
            albumDialog.show(fm, "");
        }
    }
}
