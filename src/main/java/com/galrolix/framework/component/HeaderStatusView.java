/*
 * A header view with entry points for posting: the status row, the text field, the photos row and
 * the location row. Logged-in users get a screen or task for the chosen action; guests get an
 * AuthenticateTask instead. The profile set through setProfile supplies the target id for the post
 * screens and the profile for photo publishing. bind only refreshes the avatar thumbnail of the
 * logged-in user.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.controller.PublishPhotoTask;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class HeaderStatusView extends SlideHeaderBaseView {

	protected LinearLayout status;
	protected GalrolixTextView editText;
	protected LinearLayout photos;
	protected LinearLayout location;
	protected ImageView profileImage;
	/**
	 * The target profile. While it is null, sendPost and sendLocation pass a null id to
	 * SendPostFragment and sendPhotos passes null to PublishPhotoTask.
	 */
	protected Profile profile = null;

	public HeaderStatusView(Context context) {
		super(context);
	}

	@Override
	public void initView(Context context) {
		// The layout is inflated into this view itself, so each findViewById below searches it;
		// the layout from getLayoutId must contain all five ids.
		View.inflate(context, getLayoutId(), this);
		editText = (GalrolixTextView) findViewById(R.id.editText);
		status = (LinearLayout) findViewById(R.id.llStatus);
		photos = (LinearLayout) findViewById(R.id.llPhotos);
		location = (LinearLayout) findViewById(R.id.llLocation);
		profileImage = (ImageView) findViewById(R.id.imageMyProfile);

		location = (LinearLayout) findViewById(R.id.llLocation);

		// When the configuration turns post location off, the location row is hidden, so its click
		// listener below cannot be reached.
		if (!GalrolixApp.getInstance().getConfiguration().isPostLocationEnabled()) {
			location.setVisibility(View.GONE);
		}

		// The status row and the text field both open the same post screen through sendPost.
		status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendPost();
			}
		});

		editText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendPost();
			}
		});

		photos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendPhotos();
			}
		});

		location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendLocation();
			}
		});
	}

	@Override
	public void load() {

	}

	/********************************************************
	 * PRIVATE
	 ********************************************************/
	protected void sendPost() {
		// Only logged-in users reach the post screen; guests get authentication instead.
		if (!LoginModel.getInstance().isGuest()) {
			Long profileId = null;
			if (profile != null) {
				profileId = profile.getProfileId();
			}

			SendPostFragment fragment = SendPostFragment.createFragment(profileId);
			// Request code 90 is also used by sendLocation, so the code alone does not tell the
			// two results apart.
			BaseActivity.showActivityForResult(Util.getCurrentActivity(), fragment, 90);

		} else {
			new AuthenticateTask(true, true, true, Util.getCurrentBaseActivity()).execute(null);
		}
	}

	private void sendPhotos() {
		if (!LoginModel.getInstance().isGuest()) {
			// The profile field is passed as is, including null.
			new PublishPhotoTask(Util.getCurrentBaseActivity(), profile).executeAsync(null);
		} else {
			new AuthenticateTask(true, true, true, Util.getCurrentBaseActivity()).execute(null);
		}
	}

	private void sendLocation() {
		if (!LoginModel.getInstance().isGuest()) {
			Long profileId = null;
			if (profile != null) {
				profileId = profile.getProfileId();
			}

			// The only difference from sendPost is the extra true argument to createFragment.
			SendPostFragment fragment = SendPostFragment.createFragment(profileId,
					true);
			BaseActivity.showActivityForResult(Util.getCurrentActivity(), fragment, 90);

		} else {
			new AuthenticateTask(true, true, true, Util.getCurrentBaseActivity()).execute(null);
		}
	}

	@Override
	public void bind() {
		// load is empty, so binding only refreshes the avatar.
		loadImageProfile();
	}

	private void loadImageProfile() {

		ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				profileImage.setImageDrawable(bitmapDrawable);
			}
		};
		// The default icon is set first, so a guest, a null id or a missing summary leaves it
		// showing. The listener replaces it when the thumbnail arrives.
		profileImage.setImageDrawable(getResources().getDrawable(R.drawable.icon));
		if (!LoginModel.getInstance().isGuest()) {
			String profileID = LoginModel.getInstance().getProfileId();
			if (profileID != null) {
				// Keeps the default icon when ProfileModel holds no summary for the logged-in id. A
				// non-numeric id string throws NumberFormatException.
				ProfileSummary userProfile = ProfileModel.getInstance().getProfile(Long.valueOf(profileID));
				if (userProfile != null) {
					ImageLoader.getInstance().load(userProfile.getThumbnailUrl(), cont, listener);
				}
			}
		}
	}

	/**
	 * A subclass overriding this must still supply a layout with the ids looked up in initView.
	 */
	public int getLayoutId() {
		return R.layout.header_status_view;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}
}
