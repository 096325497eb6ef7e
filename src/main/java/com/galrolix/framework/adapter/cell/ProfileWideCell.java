/*
 * Renders a wide profile row with a name, the profile name and a cover image that loads
 * asynchronously. bind sets both text lines without hiding empty ones and picks the picto
 * configuration from the app configuration by profile type. It also replaces any earlier image
 * loader registration with a fresh listener, so only the newest load reaches the image view. Taps
 * go to the inherited onClick.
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

public class ProfileWideCell extends ProfileBaseCell {

	protected GalrolixTextView tvMain;
	protected GalrolixTextView tvSecond;
	/**
	 * This initializer runs after the superclass constructor, so the inflated profile_cell_wide
	 * layout is already available to search.
	 */
	protected ImagePictoView wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);

	public ProfileWideCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
		super(activity, R.layout.profile_cell_wide, inflater, parent, imageModel, parameters);
		
		tvMain = (GalrolixTextView) getCellView().findViewById(R.id.tvMain);
		tvSecond = (GalrolixTextView) getCellView().findViewById(R.id.tvSecond);
		
		getCellView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProfileWideCell.this.onClick();
			}
		});
	}

	@Override
	public void bind(ProfileSummary profile) {
		this.profile = profile;
		
		tvMain.setText(profile.getDisplayName());
		tvSecond.setText(getSecondText(profile));
		
		// Clearing the image first stops the previous cover from showing while the new one loads
		// in a reused cell.
		wivProfile.setImageDrawable(null);
		wivProfile.applyPictoConf(GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType()).getPictoConfiguration());			
		listener = new ImageLoader.ImageLoaderListener() {
			@Override
			public void onStart() {

			}

			public void onFinished(final BitmapDrawable bitmapDrawable) {
				// The identity check discards results from a listener that a later bind has
				// replaced.
				if (ProfileWideCell.this.listener == this) {
					wivProfile.setImageDrawable(bitmapDrawable);
				}
			}
		};

		// The old listener is removed under the old URL before currentImageUrl is overwritten;
		// doing these steps in the reverse order would leave the old listener registered.
		if (this.imageLoaderListener != null && this.currentImageUrl != null) {
			ImageLoader.getInstance().removeListener(this.currentImageUrl, this.getActivity(), this.imageLoaderListener);
		}

		this.imageLoaderListener = this.listener;
		this.currentImageUrl = profile.getCoverUrl();
		ImageLoader.getInstance().load(this.currentImageUrl, this.getActivity(), this.imageLoaderListener);
	}
	
	/**
	 * Subclasses can override this to show something other than the plain profile name.
	 */
	protected String getSecondText(ProfileSummary profile) {
		return profile.getProfileName();
	}
	
}
