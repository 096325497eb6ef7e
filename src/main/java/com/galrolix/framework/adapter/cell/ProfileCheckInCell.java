/*
 * Shows one profile row with its display name, its distance when the item is a search result, and
 * optionally a thumbnail, and returns the tapped profile to the calling activity. The constructor
 * looks up the views, decides once whether the image is shown, and wires the row click to onClick;
 * bind then fills the views each time the row is reused. Image loading goes through the shared
 * ImageLoader. The cell keeps the current URI and listener, so a rebind detaches the previous
 * request before starting a new one.
 */
package com.galrolix.framework.adapter.cell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.MapModel;
import com.galrolix.framework.model.vo.ProfileListSearchItem;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.v2.imageloader.ImageLoader;

/**
 * Visualize in list information about a profile
 *
 */
public class ProfileCheckInCell extends ProfileBaseCell {

    /**
     * Object for visualize the profile image
     */
    protected ImagePictoView wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);
    /**
     * Visualize the profile display name
     */
    protected GalrolixTextView tvMain;

    /**
     * Visualize in the row the distance from my position to the profile position
     */
    protected GalrolixTextView tvDistance;

    /**
     * Fixed at construction; when false, bind skips all image work and the picture view stays
     * gone.
     */
    private boolean imageEnabled;

    public ProfileCheckInCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
        // Image display is enabled by default.
        this(activity,inflater,parent,imageModel,parameters,true);
    }

    public ProfileCheckInCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters,boolean enableImage) {
        super(activity, R.layout.check_in_cell, inflater, parent, imageModel, parameters);
        wivProfile.setRemoveImageWhenViewDetached(false);
        this.tvMain = (GalrolixTextView)getCellView().findViewById(R.id.tvMain);
        this.tvDistance = (GalrolixTextView)getCellView().findViewById(R.id.tvDistance);

        this.imageEnabled = enableImage;

        if(!enableImage) {
            wivProfile.setVisibility(View.GONE);
        }
        else {
            wivProfile.setVisibility(View.VISIBLE);
        }

        getCellView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileCheckInCell.this.onClick();
            }
        });
    }

    @Override
    public void bind(ProfileSummary profile) {
        this.profile = profile;

        this.tvMain.setText(profile.getDisplayName());
        // Distance is written only when the summary is a ProfileListSearchItem; for any other
        // summary tvDistance is left as it was.
        if(profile instanceof ProfileListSearchItem)
            this.tvDistance.setText(MapModel.getInstance().getDistanceFormatted(((ProfileListSearchItem)profile).getDistance()));

        wivProfile.setImageDrawable(null);

        if(this.imageEnabled) {
            wivProfile.setImageDrawable(null);
            // The picto style comes from the configuration of the profile's type, looked up with
            // profile.getType().
            wivProfile.applyPictoConf(GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType()).getPictoConfiguration());

            listener = new ImageLoader.ImageLoaderListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinished(BitmapDrawable bitmapDrawable) {
                    // A reused cell can be rebound before an earlier load finishes. Only the
                    // listener created by the latest bind may set the picture, so a late result
                    // for a previous profile is dropped.
                    if (ProfileCheckInCell.this.listener == this) {
                        wivProfile.setImageDrawable(bitmapDrawable);
                    }
                }
            };

            // Detach the previous bind's listener from its URI before replacing it, so the loader
            // stops calling back for that image.
            if (imageLoaderListener != null && currentImageUri != null) {
                ImageLoader.getInstance().removeListener(currentImageUri, getActivity(), imageLoaderListener);
            }

            imageLoaderListener = listener;
            currentImageUri = profile.getThumbnailUri();
            ImageLoader.getInstance().load(currentImageUri, getActivity(), imageLoaderListener);
        }
    }

    /**
     * Set the result of the Activity with the profile informations
     */
    @Override
    protected void onClick() {

        // The extras carry the profile's identity and display data back to the caller; RESULT_OK
        // followed by finish() ends this screen with that selection.
        Intent intent = new Intent();
        intent.putExtra("id",profile.getProfileId());
        intent.putExtra("display_name",profile.getDisplayName());
        intent.putExtra("profile_name",profile.getProfileName());

        intent.putExtra("profile_parent_name",profile.getParentName());
        intent.putExtra("thumbnail_url",profile.getThumbnailUrl());
        intent.putExtra("profile_type",profile.getType());

        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }
}
