/*
 * Category header that shows one display name: the profile's, or a generic all-zones label when
 * the profile is null. When the logged-in user has a zone set, that zone's name is appended. Only
 * the profile argument of bindProperties() affects the text.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;

public class ProfileHeaderCategory extends RelativeLayout implements
		IActionHeader, IProfileHeader {

	private GalrolixTextView tvDisplayName;
	private ImagePictoView ipvSelectCategory;

	private BaseFragment<?> fragment;

	public ProfileHeaderCategory(Context context) {
		this(context, null);
	}

	public ProfileHeaderCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.profile_header_category, this, true);
	}

	/**
	 * Convenience overload for callers that have only a profile. Passing null for the rest is
	 * acceptable because the four-argument version uses only the profile.
	 */
	public void bindProperties(Profile profile) {
		this.bindProperties(profile, null, null, null);
	}

	@Override
	public void bind(BaseFragment<?> fragment) {
		this.fragment = fragment;
	}

	@Override
	public void bindProperties(Profile profile, Drawable image,
			Boolean displayClick, ImageModel imageModel) {
		tvDisplayName = (GalrolixTextView) findViewById(R.id.tvDisplayName);
		// Example: profile "Bakers" with zone "North" gives "Bakers - North"; a null profile with
		// no zone id gives just the all-zones label.
		StringBuilder text = new StringBuilder(
				profile == null ? Resources.StringResources.ALL_ZONES : profile
						.getDisplayName());
		// The zone's summary is fetched from ProfileModel by the logged-in zone id. The suffix is
		// added only when that summary's display name is non-null.
		if (LoginModel.getInstance().getZoneId() != null) {
			String zone = ProfileModel.getInstance()
					.getProfileSummary(LoginModel.getInstance().getZoneId())
					.getDisplayName();
			text.append((zone == null ? "" : " - " + zone));
		}
		tvDisplayName.setText(text.toString());
	}
}
