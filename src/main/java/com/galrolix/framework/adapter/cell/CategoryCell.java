/*
 * Shows a profile or category as one row in a list, either with its image loaded in the background
 * or filled with the profile's color when its type asks for that. A second bind overload shows
 * plain text and hides the image. Errors while binding are printed and, when Fabric is running,
 * also sent to Crashlytics.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.v2.imageloader.ImageLoader;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CategoryCell extends ProfileBaseCell {
    protected ImagePictoView wivProfile;
    protected GalrolixTextView tvMain;

    public CategoryCell(final BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
        super(activity, R.layout.profile_cell_single, inflater, parent, imageModel, parameters);

        wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);
        // Keeps the image when the view is detached, so scrolled rows do not lose their picture.
        wivProfile.setRemoveImageWhenViewDetached(false);

        tvMain = (GalrolixTextView) getCellView().findViewById(R.id.tvMain);
    }

    @Override
    public void bind(ProfileSummary profile) {
        this.profile = profile;
        tvMain.setText(profile.getDisplayName());

        wivProfile.setVisibility(View.VISIBLE);
        try{
            ProfileTypeConfiguration typeConf =  GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());
            // Show the profile's color instead of its image when the type asks for it
            if (typeConf == null || !typeConf.showColorOnFilter() || TextUtils.isEmpty(profile.getColor())) {
                wivProfile.setImageDrawable(null);

                listener = new ImageLoader.ImageLoaderListener() {
                    @Override
                    public void onStart() {

                    }
                    @Override
                        public void onFinished(BitmapDrawable bitmapDrawable) {
                            // Only the newest listener may set the image, so a late result from an
                            // earlier bind is dropped.
                            if(CategoryCell.this.listener == this) {
                                wivProfile.setImageDrawable(bitmapDrawable);
                            }
                        }
                };

                wivProfile.applyPictoConf(GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType()).getPictoConfiguration());

                if(imageLoaderListener != null && currentImageUri != null) {
                    ImageLoader.getInstance().removeListener(currentImageUri, getActivity(), listener);
                }
                imageLoaderListener = listener;
                currentImageUri = profile.getThumbnailUri();
                ImageLoader.getInstance().load(currentImageUri, getActivity(), imageLoaderListener);
            }
            else{
                // Clearing the listener makes any pending image request from an earlier bind fail
                // its listener check and be ignored.
                listener = null;
                wivProfile.setImageDrawable(null);
                // Color.parseColor throws IllegalArgumentException for an unknown color format,
                // which the catch below handles.
                wivProfile.setBackgroundColor(Color.parseColor(profile.getColor()));
            }
        }
        catch(Exception e){
            e.printStackTrace();
            if (Fabric.isInitialized()) {
                // The report includes the profile id to identify the row that failed.
                Crashlytics.logException(new Exception("CategoryCell - " + e.getMessage() + " on Profile : " + Long.toString(profile.getProfileId()), e));
            }
        }
    }

    /**
     * Text-only binding clears the profile and hides the image view.
     */
    public void bind(String text){
        profile = null;
        tvMain.setText(text);
        wivProfile.setVisibility(View.GONE);
    }
}
