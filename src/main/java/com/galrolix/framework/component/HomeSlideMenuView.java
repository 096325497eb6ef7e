/*
 * Fills a slide page with two menu lists. Each list is topped by an optional ad banner and a
 * profile header. Callers fill the element lists through addMenuElementToMenu1 and
 * addMenuElementToMenu2. bind then filters those lists by guest status, rebuilds both profile
 * headers and sets new adapters. refreshElements empties both lists so they can be refilled before
 * the next bind. Tapping a header opens the logged-in user's profile, or for a guest starts
 * authentication and refreshes the fragment on success.
 */
package com.galrolix.framework.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.SlideViewMenuAdapter;
import com.galrolix.framework.configuration.MenuElement;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HomeSlideMenuView extends SlidePageView {
	protected GalrolixListView lvMenuSlide1;
	protected GalrolixListView lvMenuSlide2;
	/**
	 * Null until the first add call and again after refreshElements; bind treats null as an empty
	 * list.
	 */
	protected List<MenuElement> elements1;
	protected List<MenuElement> elements2;
	protected SlideViewMenuAdapter slideViewMenuAdapter1;
	protected SlideViewMenuAdapter slideViewMenuAdapter2;
	protected ImageModel imageModel;

	/**
	 * These fields are static, so every instance shares them. The header removed on the next bind
	 * is whichever one was last inflated by any instance.
	 */
	protected static View profileSection1;
	protected static View profileSection2;
	protected GalrolixTextView displayName;
	protected GalrolixTextView profileTitle;
	/**
	 * Both header builders reassign this field; after a bind it points at the second menu's image.
	 */
	protected static ImageView profileImage;

	public HomeSlideMenuView(SlidePagerFragment fragment) {
		super(fragment);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public int getLayoutId() {
		return R.layout.menu_list_view;
	}

	@Override
	public void init() {
		this.lvMenuSlide1 = (GalrolixListView) getView().findViewById(R.id.lvMenuSlide1);
		this.lvMenuSlide2 = (GalrolixListView) getView().findViewById(R.id.lvMenuSlide2);

		// This model binds the default icon in the headers; each bind gives the adapters their own
		// new ImageModel.
		this.imageModel = fragment.getImageModel();
	}

	@Override
	public void load() throws Exception {
	}

	@Override
	public void bind() {

		// The banner is created once; the ivHeader check keeps later binds from adding a second
		// copy. Each list gets its own banner view, as a view has only one parent.
		if (headerAdClass != null && this.ivHeader == null) {
			createBannerView(headerAdClass);
			createBannerView2(headerAdClass);
			this.lvMenuSlide1.addHeaderView(ivHeader);
			this.lvMenuSlide2.addHeaderView(ivHeader2);
			refreshHeader();
		}

		// Both headers are rebuilt on every bind, before the adapters are set.
		addProfileSectionToMenu1();
		addProfileSectionToMenu2();

		// An element is kept when it is flagged for guests or the user is logged in. For example,
		// an element with displayOnGuest false shows for a logged-in user and is dropped for a
		// guest.
		List<MenuElement> visibleElements1 = new ArrayList<MenuElement>();
		if (elements1 != null) {
			for (MenuElement element : elements1) {
				if (element.isDisplayOnGuest() || !LoginModel.getInstance().isGuest()) {
					visibleElements1.add(element);
				}
			}
		}

		List<MenuElement> visibleElements2 = new ArrayList<MenuElement>();
		if (elements2 != null) {
			for (MenuElement element : elements2) {
				if (element.isDisplayOnGuest() || !LoginModel.getInstance().isGuest()) {
					visibleElements2.add(element);
				}
			}
		}

		// New adapters are created on each bind rather than updated, so the lists show the latest
		// filtered elements.
		this.slideViewMenuAdapter1 = new SlideViewMenuAdapter(Util.getCurrentBaseActivity(), visibleElements1,
				new ImageModel(Util.getCurrentBaseActivity()));
		this.slideViewMenuAdapter2 = new SlideViewMenuAdapter(Util.getCurrentBaseActivity(), visibleElements2,
				new ImageModel(Util.getCurrentBaseActivity()));
		this.lvMenuSlide1.setAdapter(slideViewMenuAdapter1);
		this.lvMenuSlide2.setAdapter(slideViewMenuAdapter2);

		// Once the lists are set, the fragment is told to hide its page message for this page.
		this.fragment.hidePageMessage(this);
	}

	@Override
	public void saveState() {
	}

	@Override
	public void restoreState() {
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void refreshItem(Long itemId) {
	}

	/********************************************************
	 * PUBLIC
	 ********************************************************/
	public void refreshElements() {
		// This only clears the lists; the lists on screen keep their old adapters until the next
		// bind.
		this.elements1 = null;
		this.elements2 = null;
	}

	/**
	 * The list is created on first use; it keeps insertion order and keeps duplicates.
	 */
	public void addMenuElementToMenu1(MenuElement element) {
		if (this.elements1 == null) {
			this.elements1 = new ArrayList<MenuElement>();
		}
		this.elements1.add(element);

	}

	public void addMenuElementToMenu2(MenuElement element) {
		if (this.elements2 == null) {
			this.elements2 = new ArrayList<MenuElement>();
		}
		this.elements2.add(element);
	}

	/********************************************************
	 * PRIVATE
	 ********************************************************/
	protected void addProfileSectionToMenu1() {
		// Removing the previous header first keeps a single profile header on this list across
		// repeated binds.
		if (profileSection1 != null) {
			lvMenuSlide1.removeHeaderView(profileSection1);
		}
		profileSection1 = fragment.getInflater().inflate(R.layout.menu_home_header, null);
		profileImage = (ImageView) profileSection1.findViewById(R.id.homeMenuProfileImage);
		displayName = (GalrolixTextView) profileSection1.findViewById(R.id.homeMenuDisplayName);
		profileTitle = (GalrolixTextView) profileSection1.findViewById(R.id.homeMenuProfileTitle);
		// Binds the default icon with an empty URL, so it shows until any download finishes.
		imageModel.bind(profileImage, "", getActivity().getResources().getDrawable(R.drawable.icon), false, false);
		if (!LoginModel.getInstance().isGuest()) {
			String profileID = LoginModel.getInstance().getProfileId();
			if (profileID != null) {
				// Long.valueOf throws NumberFormatException when the stored id is not numeric.
				final ProfileSummary userProfile = ProfileModel.getInstance().getProfile(Long.valueOf(profileID));
				// The download runs only when a thumbnail URL exists; otherwise the default icon
				// stays. The task holds this header's ImageView, so a later reassignment of
				// profileImage does not redirect it.
				if(!TextUtils.isEmpty(userProfile.getThumbnailUrl())) {
					new DownloadImageTask(profileImage).execute(userProfile.getThumbnailUrl());
				}

				displayName.setText(userProfile.getDisplayName());
				profileTitle.setText(userProfile.getProfileName());
				profileTitle.setVisibility(View.VISIBLE);
				profileSection1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// userProfile is captured when the header is built, so a tap opens the
						// profile as it was at that bind.
						new ShowProfileTask(Long.valueOf(userProfile.getProfileId()), null, getActivity()).executeAsync(null);
					}
				});
			}
		} else {
			displayName.setText(getActivity().getResources().getString(R.string.login_button_login));
			profileTitle.setVisibility(View.GONE);
			profileSection1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After a successful login the fragment is refreshed; the start, progress and
					// error callbacks do nothing.
					new AuthenticateTask(true, false, true, fragment.getBaseActivity()).execute(new AuthenticateTask.AuthenticateTaskListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess() {
							fragment.refreshFragment();
						}

						@Override
						public void onProgress(String description) {

						}

						@Override
						public void onError(Exception e) {

						}
					});
				}
			});
		}

		lvMenuSlide1.addHeaderView(profileSection1);
	}

	/**
	 * Same as the first header, except that the thumbnail goes through ImageLoader and the default
	 * icon is bound only for guests.
	 */
	private void addProfileSectionToMenu2() {
		if (profileSection2 != null) {
			lvMenuSlide2.removeHeaderView(profileSection2);
		}
		profileSection2 = fragment.getInflater().inflate(R.layout.menu_home_header, null);
		profileImage = (ImageView) profileSection2.findViewById(R.id.homeMenuProfileImage);
		displayName = (GalrolixTextView) profileSection2.findViewById(R.id.homeMenuDisplayName);
		profileTitle = (GalrolixTextView) profileSection2.findViewById(R.id.homeMenuProfileTitle);

		if (!LoginModel.getInstance().isGuest()) {
			String profileID = LoginModel.getInstance().getProfileId();
			if (profileID != null) {
				final ProfileSummary userProfile = ProfileModel.getInstance().getProfile(Long.valueOf(profileID));

				ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinished(BitmapDrawable bitmapDrawable) {
						// This reads the profileImage field when the load finishes, not the view
						// that was current when the load was started.
						profileImage.setImageDrawable(bitmapDrawable);
					}
				};
				ImageLoader.getInstance().load(userProfile.getThumbnailUrl(), getActivity(), listener);
				displayName.setText(userProfile.getDisplayName());
				profileTitle.setText(userProfile.getProfileName());
				profileTitle.setVisibility(View.VISIBLE);
				profileSection2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new ShowProfileTask(Long.valueOf(userProfile.getProfileId()), null, getActivity()).executeAsync(null);
					}
				});
			}
		} else {
			imageModel.bind(profileImage, "", getActivity().getResources().getDrawable(R.drawable.icon), false, false);
			displayName.setText(getActivity().getResources().getString(R.string.login_button_login));
			profileTitle.setVisibility(View.GONE);
			profileSection2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AuthenticateTask(true, false, true, fragment.getBaseActivity()).execute(new AuthenticateTask.AuthenticateTaskListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess() {
							fragment.refreshFragment();
						}

						@Override
						public void onProgress(String description) {

						}

						@Override
						public void onError(Exception e) {

						}
					});
				}
			});
		}

		lvMenuSlide2.addHeaderView(profileSection2);
	}

	@Override
	public void scrollToTop() {
		// The null checks cover a call made before init has looked up the lists.
		if (lvMenuSlide1 != null) {
			lvMenuSlide1.scrollToFirst();
		}

		if (lvMenuSlide2 != null) {
			lvMenuSlide2.scrollToFirst();
		}
	}

	/********************************************************
	 * PRIVATE CLASSES
	 ********************************************************/
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		/**
		 * Runs off the UI thread. It opens the URL stream and decodes it, and returns null on any
		 * exception or when the data cannot be decoded.
		 */
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return bitmap;
		}

		/**
		 * Runs on the UI thread. A null result clears the image rather than keeping the default
		 * icon.
		 */
		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}
}
