/*
 * Fills a header view, inflated from a profile layout, with one profile's picture, names and tap
 * actions. bind() stores the fragment. bindProperties() then reads the logged-in profile from
 * LoginModel, sets the picture from the given drawable or loads it asynchronously through
 * ImageLoader, and fills or hides the name rows. It also installs click listeners that open
 * another profile through ShowProfileTask, the own-information screen or a full-size photo viewer.
 * Those listeners read the fragment when tapped, so bind() must have run before any tap.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.component.IWebImageControl;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.MyInformationFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

/**
 * This class is the header in the profile.
 * 
 */
public class ProfileHeader extends RelativeLayout implements IWebImageControl,
		IProfileHeader {

	protected TextView tvDisplayName;
	protected ImagePictoView wivProfile;
	/**
	 * Id of the logged-in user's profile, or -1 when nobody is logged in. It is refreshed on each
	 * bindProperties() call and used to decide whether the shown profile is the user's own.
	 */
	protected Long myProfileId;
	private BaseFragment<?> fragment;

	public ProfileHeader(Context context) {
		this(context, null);
	}

	public ProfileHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this layout (true) makes the inflated views children of this header, which
		// is why findViewById() on this view finds them later.
		inflater.inflate(R.layout.profile_header, this, true);

	}

	@Override
	public void bindProperties(final Profile profile, Drawable image,
			Boolean displayClick, ImageModel imageModel) {

		if (LoginModel.getInstance().getMyProfile() != null) {
			this.myProfileId = LoginModel.getInstance().getMyProfile()
					.getProfileId();
		} else {
			this.myProfileId = -1l;
		}

		if (profile != null) {
			TextView tvModifyProfile = (TextView) findViewById(R.id.tvModifyProfile);
			this.wivProfile = (ImagePictoView) findViewById(R.id.wivProfile);
			// A null drawable means the picture must be fetched: the profile type's picto settings
			// are applied first, when that type has a configuration. The thumbnail then loads
			// asynchronously and replaces the image when finished.
			if (image == null) {
				ProfileTypeConfiguration profileTypeConf = GalrolixApp
						.getInstance().getConfiguration()
						.getProfileTypeConfiguration(profile.getType());
				if (profileTypeConf != null) {
					wivProfile.applyPictoConf(profileTypeConf
							.getPictoConfiguration());
				}
				ImageLoader.getInstance().load(profile.getThumbnailUri(),
						Util.getCurrentBaseActivity(),
						new ImageLoader.ImageLoaderListener() {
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
			tvDisplayName = (TextView) findViewById(R.id.tvDisplayName);

			tvDisplayName.setText(profile.getDisplayName());

			final TextView tvParentDisplayName = (TextView) findViewById(R.id.tvParentDisplayName);
			// The parent-name row shows the profile name, or collapses when the name is null or
			// empty.
			if (profile.getProfileName() != null
					&& profile.getProfileName().length() > 0) {

				tvParentDisplayName.setText(profile.getProfileName());
			} else {
				tvParentDisplayName.setVisibility(View.GONE);
			}

			if (profile.getType() != null
					&& profile.getType().equals(
							GalrolixApp.PROFILE_TYPE_EVENT)) {
				// For event profiles the row text is replaced by the event-creator string built
				// from the profile name. Tapping it opens the owner's profile.
				tvParentDisplayName.setText(Resources.StringResources
						.EVENT_USER_CREATED(profile.getProfileName()));
				tvParentDisplayName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// A new instance of the fragment class configured for user profiles is
							// created reflectively and given the owner id as its parameter.
							// Reflection failures are only printed, so the tap then has no effect.
							BaseFragment<Object> nfrag = (BaseFragment<Object>) GalrolixApp
									.getInstance()
									.getConfiguration()
									.getProfileTypeConfiguration(
											GalrolixApp.PROFILE_TYPE_USER)
									.getProfileFragment().newInstance();
							nfrag.setParameter(profile.getOwnerId());
							fragment.getBaseActivity().showFragment(nfrag,
									true, true);
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				});

			}

			// displayClick is unboxed here, so it must not be null. When true, the click indicator
			// shows and the whole header becomes tappable.
			if (displayClick) {
				findViewById(R.id.ivClick).setVisibility(View.VISIBLE);
				setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// An event profile opens its owner's profile; any other profile opens
						// itself.
						if (profile.getType() != null
								&& profile.getType().equals(
										GalrolixApp.PROFILE_TYPE_EVENT)) {
							try {
								// For an event, the task gets the owner id as the profile to show
								// and the event's own id as its third argument. Any exception is
								// only printed.
								new ShowProfileTask(profile.getOwnerId(), null,
										profile.getProfileId(),
										fragment.getClass(),
										fragment.getBaseActivity())
										.executeAsync(null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return;
						}

						try {
							new ShowProfileTask(profile.getProfileId(), null,
									null, fragment.getClass(), fragment
											.getBaseActivity())
									.executeAsync(null);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}

			TextView tvProfileName = (TextView) findViewById(R.id.tvProfileName);
			// The second name row follows the same rule: shown when non-empty, otherwise
			// collapsed.
			if (profile.getProfileName2() != null
					&& profile.getProfileName2().length() > 0) {
				tvProfileName.setText(profile.getProfileName2());
			} else {
				tvProfileName.setVisibility(View.GONE);
			}

			// only in my profile
			if (profile.getProfileId() != null
					&& profile.getProfileId().longValue() == myProfileId
							.longValue()) {
				tvModifyProfile.setVisibility(View.VISIBLE);
				wivProfile.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MyInformationFragment infoFrag = new MyInformationFragment();
						fragment.getBaseActivity().showFragment(infoFrag, true,
								true);
					}
				});
			} else {
				wivProfile.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// For any other profile, a tap looks the profile up by id in ProfileModel.
						// The photo viewer opens only when that profile has a non-empty original
						// URL; otherwise the tap does nothing.
						Profile profileFull = ProfileModel.getInstance()
								.getProfile(profile.getProfileId());

						if (profileFull != null
								&& profileFull.getOriginalUrl() != null
								&& profileFull.getOriginalUrl().length() > 0) {
							PhotosViewerActivity.openPhotosViewerActivity(
									profileFull.getOriginalUrl(),
									Util.getCurrentActivity());
						}
					}
				});
			}

		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Needs bindProperties() to have run with a non-null profile, since only that call assigns
		// wivProfile.
		wivProfile.setImageDrawable(drawable);
	}

	@Override
	public void bind(BaseFragment<?> fragment) {
		this.fragment = fragment;
	}

}
