/*
 * Builds a compact profile cell holding a name, an optional thumbnail and a selection check. The
 * constructor's enableImage flag decides once whether the thumbnail is shown and loaded. A tap
 * opens the profile unless the inherited subscription flag is on. In that case, under a
 * ProfileListAdapter in MULTI mode, the tap toggles the check and reports the change to the
 * adapter, keyed by profile id.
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
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileSingleCell extends ProfileBaseCell {

	protected GalrolixTextView tvMain;
	/**
	 * Runs after the super constructor returns, so the cell view can already be searched here.
	 */
	protected ImagePictoView wivProfile = (ImagePictoView)getCellView().findViewById(R.id.wivProfile);
	protected CheckPictoView cbSelect;
	private boolean imageEnabled;
	
	public ProfileSingleCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
		this(activity, inflater, parent, imageModel, parameters, true);
	}
	
	public ProfileSingleCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters, boolean enableImage) {
		super(activity, R.layout.profile_cell_single, inflater, parent, imageModel, parameters);
		
		wivProfile.setRemoveImageWhenViewDetached(false);
		
		tvMain = (GalrolixTextView)getCellView().findViewById(R.id.tvMain);
		cbSelect = (CheckPictoView)getCellView().findViewById(R.id.cbSelect);
		
		// Kept so that bind skips the placeholder and the image load entirely when images are off.
		imageEnabled = enableImage;
		if(!enableImage) {
			wivProfile.setVisibility(View.GONE);
		} else {
			wivProfile.setVisibility(View.VISIBLE);
		}
		getCellView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileSingleCell.this.onClick();
			}
		});
	}

	@Override
	public void bind(ProfileSummary profile) {
		this.profile = profile;
		
		tvMain.setText(profile.getDisplayName());
		
		// The drawable is cleared even when images are disabled, so a recycled cell keeps no stale
		// bitmap.
		wivProfile.setImageDrawable(null);
		if(imageEnabled) {
			
			wivProfile.setImageDrawable(null);
			wivProfile.applyPictoConf(GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType()).getPictoConfiguration());
			
			// A new listener is created per bind, and the identity check drops a bitmap that
			// arrives for an earlier bind of this reused cell.
			listener = new ImageLoader.ImageLoaderListener() {

				@Override
				public void onStart() { }

				@Override
				public void onFinished(BitmapDrawable bitmapDrawable) {
					if(listener != this) return;
					wivProfile.setImageDrawable(bitmapDrawable);
				}
			};

			if(imageLoaderListener != null && currentImageUri != null) {
				ImageLoader.getInstance().removeListener(currentImageUri, getActivity(), listener);
			}

			imageLoaderListener = listener;
			currentImageUri = profile.getThumbnailUri();
			ImageLoader.getInstance().load(currentImageUri, getActivity(), imageLoaderListener);
		
		}
		
		// The check is set only in subscription mode and only for profiles already subscribed.
		if(subscription && profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
			cbSelect.setChecked(true);
		}
	}
	
	@Override
	protected void onClick() {
		
		if(getActivity() != null) {
			
			if (!subscription) {
				
				try {
					Class<?> cls;
					// The adapter's fragment class is passed to ShowProfileTask when one is
					// available. Otherwise it falls back to ProfileListFragment.
					if(getAdapter() != null && getAdapter() instanceof ProfileListAdapter) {
						cls = ((ProfileListAdapter)getAdapter()).getFragment().getClass();
					} else { cls = ProfileListFragment.class; }
					
					
					ShowProfileTask.ShowMode mode = forceTalk ? ShowProfileTask.ShowMode.FORCE_TALK : ShowProfileTask.ShowMode.DEFAULT;
					new ShowProfileTask(profile.getProfileId(), null, null, 
							cls, getActivity(), mode).executeAsync(null);
					
				} catch (Exception ex) {
					// Any failure while resolving the fragment or starting the task is only
					// printed, and the tap then has no effect.
					ex.printStackTrace();
				}
			} else if(getAdapter() instanceof ProfileListAdapter) {
				
				ProfileListAdapter plAdapter = ((ProfileListAdapter)getAdapter());	
				if (plAdapter.getSubscriptionMode() == ProfileListAdapter.SubscriptionMode.MULTI) {
					// Toggles the check. The new state is recorded in the adapter under this
					// profile's id, replacing any earlier change for the same id.
					boolean selected = cbSelect.isChecked() ? false : true;
					cbSelect.setChecked(selected);
					plAdapter.addOrReplaceSubscriptionChanged(profile.getProfileId(), selected);
				} else if (plAdapter.getSubscriptionMode() == ProfileListAdapter.SubscriptionMode.SINGLE) {
					// TODO implement the choice for a single selection
				}
			}
		}
	}
	
}
