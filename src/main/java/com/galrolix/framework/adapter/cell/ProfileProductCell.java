/*
 * Binds a ProfileSummary into a product-style profile row that shows a name, a secondary text and
 * a thumbnail. The constructor finds the three views once; bind fills them, attaches the click
 * handler, and loads the image through the shared ImageLoader with a listener that applies only
 * results belonging to the latest bind. Unlike the full cell, it has no function icons, follower
 * label or cover-image fallback.
 */
package com.galrolix.framework.adapter.cell;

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
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.v2.imageloader.ImageLoader;

/**
 * Basic implementation of {@link ProfileBaseCell}.
 */
public class ProfileProductCell extends ProfileBaseCell {

    /** Components of the view. */
    protected GalrolixTextView tvMain;
    protected GalrolixTextView tvSecond;
    protected ImagePictoView wivProfile;


    /**
     * Views are looked up once; bind reuses them for each profile the row displays.
     */
    public ProfileProductCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
        super(activity, R.layout.profile_cell_product, inflater, parent, imageModel, parameters);

        tvMain = (GalrolixTextView) getCellView().findViewById(R.id.tvMain);
        tvSecond = (GalrolixTextView) getCellView().findViewById(R.id.tvSecond);
        wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);
    }

    @Override
    public void bind(final ProfileSummary profile) {
        this.profile = profile;

        // display name
        if (profile.getDisplayName() == null || profile.getDisplayName().length() == 0) {
            // A null or empty name hides the text view.
            tvMain.setVisibility(View.GONE);
        } else {
            tvMain.setVisibility(View.VISIBLE);
            tvMain.setText(profile.getDisplayName());
        }

        // additional text info
        String secondText = generateSecondText(profile);
        // generateSecondText is the override point; empty or null output hides the line.
        if (secondText == null || secondText.length() == 0) {
            tvSecond.setVisibility(View.GONE);
        } else {
            tvSecond.setVisibility(View.VISIBLE);
            tvSecond.setText(secondText);
        }

        // A new click listener is set on every bind; it calls onClick, which works with the
        // profile field set above.
        getCellView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProfileProductCell.this.onClick();
            }
        });


        // Clears any image from the previous profile before the new load completes.
        wivProfile.setImageDrawable(null);
        // Picto settings are taken from the app configuration for the profile's type.
        wivProfile.applyPictoConf(GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType()).getPictoConfiguration());

        // Create and save a new ImageLoaderListener to allow listener reuse during scroll
        listener = new ImageLoader.ImageLoaderListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                // A result whose listener has been replaced by a later bind is ignored, so a late
                // image for an earlier profile does not overwrite the current one.
                if (ProfileProductCell.this.listener == this) {
                    wivProfile.setImageDrawable(bitmapDrawable);
                }
            }
        };

        // Remove listener for previous image
        if (imageLoaderListener != null && currentImageUri != null) {
            ImageLoader.getInstance().removeListener(currentImageUri, getActivity(), listener);
        }
        // Stores the listener for this bind together with currentImageUri.
        imageLoaderListener = listener;

        // Only the thumbnail is used here; a null URI is passed to load as is.
        currentImageUri = profile.getThumbnailUri();

        // Load the image
        ImageLoader.getInstance().load(currentImageUri, getActivity(), imageLoaderListener);
    }

    /**
     * Generate the text for the additional info field. Override this method if you want to change the second info text.
     *
     * @param profile Profile of the cell to display more infos.
     */
    protected String generateSecondText(ProfileSummary profile) {
        // The default second line is the profile name alone.
        return profile.getProfileName();
    }
}
