package com.galrolix.myrse.ActionHeader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class GoodPracticeHeader extends ProfileHeaderCover {

	// region Constructor

	/**
	 * Constructor
	 *
	 * @param context - the Android context
	 */
	public GoodPracticeHeader(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 *
	 * @param context - the Android context
	 * @param ratio   - a float value to create a view ratio
	 */
	public GoodPracticeHeader(Context context, float ratio) {
		super(context, ratio);
	}

	/**
	 * Constructor
	 *
	 * @param context - the Android context
	 * @param attrs   - Custom attributes passed to the profile header.
	 */
	public GoodPracticeHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 *
	 * @param context - the Android context
	 * @param attrs   - Custom attributes passed to the profile header.
	 * @param ratio   - a float value to create a view ratio
	 */
	public GoodPracticeHeader(Context context, AttributeSet attrs, float ratio) {
		super(context, attrs, ratio);
	}


	// endregion

	@Override
	protected void bindCoverImage(ProfileSummary profile, ImageModel imageModel) {
		boolean playVideo = bindUrlVideo(profile);
		// A picto overlay is shown only when no video is bound to the cover.
		ivCover.applyPictoConf(!playVideo ? getPictoConfigurationForCover(profile) : null);

		//Load the parent thumbnail if the parent cover is empty
		String cover;
		// When a parent exists but has no cover, its thumbnail is shown letterboxed at ratio 0.4
		// instead. The ratio and scale type set here are not reset on the other branch.
		if (profile.getParent2() != null && profile.getParent2().getCoverUrl() == null) {
			cover = profile.getParent2().getThumbnailUrl();
			ivCover.setRatio(0.4f);
			ivCover.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			// Whenever a parent exists, its cover takes precedence over the profile's own cover.
			cover = profile.getParent2() != null ? profile.getParent2().getCoverUrl() : profile.getCoverUrl();
		}

		// The load needs a fragment attached to an activity; getActivity() returns null after
		// detach.
		ImageLoader.getInstance().load(cover, fragment.getActivity(), new ImageLoader.ImageLoaderListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				ivCover.setImageDrawable(bitmapDrawable);
			}
		});
		ivCover.setOnClickListener(coverOnClickListener);
	}
}
