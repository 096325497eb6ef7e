/*
 * Award-style profile header that shows a profile's picture and display name and can make the
 * whole header open that profile. bind() must supply the fragment before bindProperties(), because
 * the picture load and the tap handler both use it. setImageDrawable() relies on the picture view
 * that bindProperties() looks up.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.component.IWebImageControl;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileHeaderAward extends RelativeLayout implements
		IWebImageControl, IProfileHeader {

	private ImagePictoView wivProfile;
	private BaseFragment<?> fragment;

	public ProfileHeaderAward(Context context) {
		this(context, null);
	}

	public ProfileHeaderAward(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.profile_header_award, this, true);
	}

	@Override
	public void bind(BaseFragment<?> fragment) {
		this.fragment = fragment;
	}

	@Override
	public void bindProperties(final Profile profile, Drawable image,
			Boolean displayClick, ImageModel imageModel) {
		// A null profile leaves the header unchanged, and wivProfile stays unset.
		if (profile != null) {
			this.wivProfile = (ImagePictoView) findViewById(R.id.wivProfile);
			// The type configuration may be absent, and the load uses fragment, so bind() must
			// be called before this method.
			if (image == null) {
				ProfileTypeConfiguration profileTypeConf = GalrolixApp
						.getInstance().getConfiguration()
						.getProfileTypeConfiguration(profile.getType());
				if (profileTypeConf != null) {
					wivProfile.applyPictoConf(profileTypeConf
							.getPictoConfiguration());
				}
				// The thumbnail arrives asynchronously, and the listener swaps it into the picture
				// view on completion. onStart does nothing.
				ImageLoader.getInstance().load(profile.getThumbnailUri(),
						fragment.getActivity(), new ImageLoader.ImageLoaderListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onFinished(BitmapDrawable bitmapDrawable) {
								wivProfile.setImageDrawable(bitmapDrawable);
							}
						});
			} else {
				wivProfile.setImageDrawable(image);
			}
			TextView tvDisplayName = (TextView) findViewById(R.id.tvDisplayName);
			tvDisplayName.setText(profile.getDisplayName());

			// displayClick is unboxed, so it must not be null. When true, the indicator is shown
			// and the header becomes clickable.
			if (displayClick) {
				((ImageView) findViewById(R.id.ivClick))
						.setVisibility(View.VISIBLE);
				setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The profile's own id is passed both as the profile to show and as
							// the third argument, and the task runs through execute() rather than
							// executeAsync(). Exceptions are only printed.
							new ShowProfileTask(profile.getProfileId(), null,
									profile.getProfileId(), fragment.getClass(),
									fragment.getBaseActivity()).execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Works only after bindProperties() has run with a non-null profile.
		this.wivProfile.setImageDrawable(drawable);
	}
}
