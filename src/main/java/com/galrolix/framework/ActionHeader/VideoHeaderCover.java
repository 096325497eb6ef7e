/*
 * Displays a profile's cover image with two name labels and a video marker, and opens the
 * profile's video when the cover is tapped. The constructors chain to one that inflates
 * profile_header_cover and sets the cover view to ratio rendering, using COVER_RATIO unless a
 * ratio is passed. bind must be called before bindProperties, since bindVideoCover hands the bound
 * fragment's activity to ImageLoader. The cover image then arrives asynchronously and is set in
 * onFinished.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class VideoHeaderCover extends RelativeLayout implements IActionHeader, IProfileHeader {
	/**
	 * Default ratio given to the cover view when a constructor receives none.
	 */
	protected static final float COVER_RATIO = 0.59f;
	
	protected ImagePictoView ivCover;
	private PictoView pictoVideo;
	protected ProfileSummary profile;
	protected GalrolixTextView tvDisplayName;
	protected GalrolixTextView tvProfileName;
	BaseFragment<?> fragment;

	public VideoHeaderCover(Context context) {
		this(context, null);
	}

	public VideoHeaderCover(Context context, float ratio) {
		this(context, null, ratio);
	}

	public VideoHeaderCover(Context context, AttributeSet attrs) {
		this(context, attrs, COVER_RATIO);
	}

	public VideoHeaderCover(Context context, AttributeSet attrs, float ratio) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.profile_header_cover, this, true);
		this.ivCover = (ImagePictoView) findViewById(R.id.ivCover);
		ivCover.setViewRendertype(PictoView.ViewRenderType.Ratio);
		ivCover.setRatio(ratio);
		this.pictoVideo = (PictoView) findViewById(R.id.pictoVideo);
		this.tvDisplayName = (GalrolixTextView) findViewById(R.id.tvDisplayName);
		// The view with id tvLocation is the one that holds the profile name.
		this.tvProfileName = (GalrolixTextView) findViewById(R.id.tvLocation);
	}

	/**
	 * Stores the profile in the protected field for subclasses and fills both labels before
	 * starting the cover load.
	 */
	@Override
	public void bindProperties(Profile profile, Drawable image, Boolean displayClick, ImageModel imageModel) {
		this.profile = profile;
		
		tvDisplayName.setText(profile.getDisplayName());
		tvProfileName.setText(profile.getProfileName());
		bindVideoCover(profile, imageModel);
	}

	/**
	 * Each call starts a new cover download, rewires the tap handler and shows the video marker.
	 */
	protected void bindVideoCover(ProfileSummary profile, ImageModel imageModel) {
		ImageLoader.getInstance().load(profile.getCoverUrl(), fragment.getActivity(),  new ImageLoader.ImageLoaderListener() {
			
			@Override
			public void onStart() {
				return;
			}
			
			@Override
			public void onFinished(BitmapDrawable bitmap) {
				ivCover.setImageDrawable(bitmap);
				
			}
		});
		
	    // The full Profile is looked up from ProfileModel by id once, at bind time. The handler
	    // reads its video URL only when tapped, so it uses whatever that object holds at that
	    // moment.
	    final Profile proTemp = ProfileModel.getInstance().getProfile(profile.getProfileId());
		ivCover.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.openVideo(proTemp.getVideoUrl(), getContext());
			}
		});
		
		// The marker is made visible on every bind and nothing in this class hides it again.
		pictoVideo.setVisibility(View.VISIBLE);
	}


	@Override
	public void bind(BaseFragment<?> fragment) {
		this.fragment = fragment;
	}
}
