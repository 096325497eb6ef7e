/*
 * Renders one profile row with a name, secondary text, a thumbnail and a selection checkbox, and
 * sends each tap either to opening the profile or to toggling a subscription choice. bind fills
 * the views and swaps the image loader registration so that only the newest request can set the
 * thumbnail. onClick reads the subscription and forceTalk flags, plus the adapter's subscription
 * mode, to decide what a tap does. The thumbnail view is looked up in a field initializer, which
 * Java runs right after the superclass constructor returns, so it relies on the cell view already
 * being built by then.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.CheckPictoView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileVideoCell extends ProfileBaseCell {

	protected GalrolixTextView tvMain;
	protected CheckPictoView cbSelect;
	protected GalrolixTextView tvSecond;
	protected ImagePictoView wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);

	public ProfileVideoCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
		super(activity, R.layout.profile_cell_video, inflater, parent, imageModel, parameters);

		wivProfile.setRemoveImageWhenViewDetached(false);
		tvMain = (GalrolixTextView) getCellView().findViewById(R.id.tvMain);
		cbSelect = (CheckPictoView) getCellView().findViewById(R.id.cbSelect);
		tvSecond = (GalrolixTextView) getCellView().findViewById(R.id.tvSecond);

		// The whole row is clickable and delegates to onClick, which subclasses can override.
		getCellView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProfileVideoCell.this.onClick();
			}
		});
	}

	@Override
	public void bind(ProfileSummary profile) {
		this.profile = profile;
		// A null or empty display name hides the main line entirely instead of leaving a blank
		// gap.
		if (profile.getDisplayName() != null && profile.getDisplayName().length() != 0) {
			tvMain.setVisibility(View.VISIBLE);
			tvMain.setText(profile.getDisplayName());
		} else {
			tvMain.setVisibility(View.GONE);
		}

		String secondText = generateSecondText(profile);
		if (secondText != null && secondText.length() != 0) {
			tvSecond.setVisibility(View.VISIBLE);
			tvSecond.setText(secondText);
		} else {
			tvSecond.setVisibility(View.GONE);
		}
		// In subscription mode, a profile whose status is YES starts out checked.
		if (subscription && profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
			cbSelect.setChecked(true);
		}
		// Clears the previous profile's image first, because the cell view is reused and the new
		// load finishes later.
		wivProfile.setImageDrawable(null);
		wivProfile.applyPictoConf(ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile).getPictoConfiguration());
		listener = new ImageLoader.ImageLoaderListener() {
			@Override
			public void onStart() {

			}

			public void onFinished(final BitmapDrawable bitmapDrawable) {
				// A recycled cell can still get a late callback from an earlier bind; comparing
				// against the current listener drops images meant for the old profile.
				if (ProfileVideoCell.this.listener == this) {
					wivProfile.setImageDrawable(bitmapDrawable);
				}
			}
		};

		// Unregisters the old listener under the old URI before both fields are overwritten, so
		// the loader stops notifying this cell about the previous image.
		if (this.imageLoaderListener != null && this.currentImageUri != null) {
			ImageLoader.getInstance().removeListener(this.currentImageUri, this.getActivity(), this.imageLoaderListener);
		}

		this.imageLoaderListener = this.listener;
		this.currentImageUri = profile.getThumbnailUri();

		ImageLoader.getInstance().load(this.currentImageUri, this.getActivity(), this.imageLoaderListener);
		// Avatars that are not rounded get a border drawable, while rounded ones keep their
		// background.
		if (!wivProfile.isRounded())
			wivProfile.setBackgroundResource(R.drawable.profile_border);
	}

	protected String generateSecondText(ProfileSummary profile) {
		return profile.getProfileNameWithParentName();
	}

	protected void onClick() {
		if (getActivity() == null)
			return;

		// Outside subscription mode a tap opens the profile, using FORCE_TALK when forceTalk is
		// set and DEFAULT otherwise.
		if (!subscription) {
			ShowProfileTask.ShowMode mode = forceTalk ? ShowProfileTask.ShowMode.FORCE_TALK : ShowProfileTask.ShowMode.DEFAULT;
			new ShowProfileTask(profile.getProfileId(), null, getActivity(), mode).executeAsync(null);
		} else {
			if (getAdapter() instanceof ProfileListAdapter) {
				ProfileListAdapter plAdapter = (ProfileListAdapter) getAdapter();
				// In MULTI mode a tap flips the checkbox and records the new state for this
				// profile id in the adapter; for example, an unchecked box becomes checked and
				// (id, true) is stored.
				if (plAdapter.getSubscriptionMode() == ProfileListAdapter.SubscriptionMode.MULTI) {
					boolean selected = !cbSelect.isChecked();
					cbSelect.setChecked(selected);
					((ProfileListAdapter)getAdapter()).addOrReplaceSubscriptionChanged(profile.getProfileId(), selected);

				} else if (plAdapter.getSubscriptionMode() == ProfileListAdapter.SubscriptionMode.SINGLE) {
				}
			}
		}
	}
}
