/*
 * Builds a profile header view by inflating a layout into this RelativeLayout and filling it from
 * a Profile in bindProperties: the avatar, the names, the follower and following counts, and a
 * right-hand button. The field itsMe, set in bindProperties, decides which behaviour applies. The
 * user's own profile gets the button row, a settings menu and the info screen on an avatar tap.
 * Any other profile gets a follow toggle and the photo viewer. bind must supply the hosting
 * fragment before the avatar, menu or follow handlers run, because they call
 * fragment.getBaseActivity(). numberFollowers is shared by the follower count display and the
 * follow task listener, which adjusts it after each successful toggle.
 */
package com.galrolix.myrse.ActionHeader;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.IActionHeader;
import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.IWebImageControl;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration.TypeNavigationConfiguration;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task.ITaskListener;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.FeedProfileFragment;
import com.galrolix.framework.fragment.MyInformationFragment;
import com.galrolix.framework.fragment.ProfileListSubscribeFragment;
import com.galrolix.framework.fragment.SettingsFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.ro.FriendshipRO.SubscriptionStatusRO;
import com.galrolix.framework.utils.Resources.StringResources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;
import com.galrolix.framework.v2.imageloader.ImageLoader.ImageLoaderListener;
import com.galrolix.myrse.R;
import com.galrolix.myrse.main.MyApp;

import java.util.Locale;

/**
 * Acts as the image control, profile header and action header for a profile screen.
 */
public class ProfileHeaderIntegration extends RelativeLayout implements
		IWebImageControl, IProfileHeader, IActionHeader {

	private GalrolixTextView tvDisplayName,
			tvProfileName, tvParentDisplayName, nbFollowers;
	private ImagePictoView wivProfile;
	private PictoView pvBtRight;
	private GalrolixTextView tvBtRight;
	private LinearLayout llBtRight;
	private LinearLayout llButtons;
	/**
	 * Stays null until bind is called; every click handler that dereferences it relies on that
	 * call having happened first.
	 */
	private BaseFragment<?> fragment = null;
	/**
	 * True when the bound profile is the current user's, as reported by ProfileModel.isMe; the
	 * avatar and right-button handlers read it when they run.
	 */
	private boolean itsMe = false;
	/**
	 * Set from the profile in bindFollowersCount, then incremented or decremented by the follow
	 * listener so the label and the followers click handler see the current value.
	 */
	private int numberFollowers = 0;

	public ProfileHeaderIntegration(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated children become children of this layout and the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.profile_header_cci_custom, this, true);

		this.tvDisplayName = (GalrolixTextView) this
				.findViewById(R.id.tvDisplayName);
		this.wivProfile = (ImagePictoView) this.findViewById(R.id.wivProfile);
		this.tvProfileName = (GalrolixTextView) this
				.findViewById(R.id.tvProfileName);
		this.tvParentDisplayName = (GalrolixTextView) this
				.findViewById(R.id.tvParentDisplayName);
		this.nbFollowers = (GalrolixTextView) this
				.findViewById(R.id.nbFollowers);
		this.llBtRight = (LinearLayout) this.findViewById(R.id.llBtRight);
		this.llButtons = (LinearLayout) this.findViewById(R.id.ll_buttons);
		this.pvBtRight = (PictoView) this.findViewById(R.id.pvBtRight);
		this.tvBtRight = (GalrolixTextView) this.findViewById(R.id.tvBtRight);
	}

	public ProfileHeaderIntegration(Context context) {
		// Delegates with null attributes, so code can create the header without XML.
		this(context, null);
	}

	@Override
	public void bindProperties(final Profile profile, Drawable image,
			Boolean displayClick, final ImageModel imageModel) {
		// A null profile returns early and leaves every view as it was.
		if (profile == null)
			return;

		this.itsMe = ProfileModel.getInstance()
				.isMe(profile.getProfileId());

		// The button row is shown only on the user's own profile. The right button is always shown.
		if (this.itsMe) {
			this.llBtRight.setVisibility(View.VISIBLE);
			this.llButtons.setVisibility(View.VISIBLE);
		} else {
			this.llBtRight.setVisibility(View.VISIBLE);
			this.llButtons.setVisibility(View.GONE);
		}

		// With no drawable supplied, the picto configuration for the profile's type is applied
		// first, then the thumbnail is loaded asynchronously and set when onFinished delivers it.
		if (image == null) {
			wivProfile.applyPictoConf(MyApp.getInstance().getConfiguration()
					.getProfileTypeConfiguration(profile.getType())
					.getPictoConfiguration());
			ImageLoader.getInstance().load(profile.getThumbnailUri(),
					getContext(), new ImageLoaderListener() {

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

		tvDisplayName.setText(profile.getDisplayName());

		// Both helpers set the labels and also attach the click handlers that open the
		// subscription lists.
		bindFollowersCount(profile);
		bindFollowingCount(profile);

		if (profile.getParent() != null) {
			tvParentDisplayName.setText(profile.getParent().getDisplayName());
			tvParentDisplayName.setVisibility(View.VISIBLE);
		} else {
			tvParentDisplayName.setVisibility(View.GONE);
		}
		if (profile.getProfileName() != null) {
			tvProfileName.setText(profile.getProfileName().toUpperCase(
					Locale.getDefault()));
		} else {
			tvProfileName.setVisibility(View.GONE);
		}

		// On the own profile this opens MyInformationFragment through the bound fragment.
		// Otherwise it fetches the full profile and opens the original image only when that
		// profile exists and has a non-empty original URL; in every other case the tap does
		// nothing.
		wivProfile.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (itsMe) {
					MyInformationFragment infoFrag = new MyInformationFragment();
					fragment.getBaseActivity().showFragment(
							infoFrag, true, true);
				} else {
					Profile profileFull = ProfileModel.getInstance()
							.getProfile(profile.getProfileId());
					if (profileFull != null
							&& !TextUtils.isEmpty(profileFull.getOriginalUrl())) {
						PhotosViewerActivity.openPhotosViewerActivity(
								profileFull.getOriginalUrl(),
								Util.getCurrentActivity());
					}
				}
			}
		});

		// Must run after itsMe is set above, because the button's icon, text and handler branch on
		// it.
		bindRightButton(profile);
	}

	/**
	 * Only YES counts as following; any other status, including null, shows the not-following
	 * text.
	 */
	public void setFollowState(SubscriptionStatus subscriptionStatus) {
		if (subscriptionStatus == SubscriptionStatus.YES) {
			setFollowState(true);
		} else {
			setFollowState(false);
		}
	}

	/**
	 * Only the label changes here; the icon is set in bindRightButton.
	 */
	public void setFollowState(boolean following) {
		if (following) {
			tvBtRight.setText(StringResources.LIKE);
		} else {
			tvBtRight.setText(StringResources.DISLIKE);
		}
	}

	private void bindFollowersCount(final Profile profile) {

		// Stored in the field rather than a local so the follow listener can adjust it after a
		// toggle.
		numberFollowers = profile.getPublicSubscribersCount();

		String followers;
		// A count of 0 or 1 uses the singular string and 2 or more uses the plural, e.g. 1 gives
		// follower and 5 gives followers.
		if (numberFollowers < 2) {
			followers = getResources().getString(R.string.follower);
		} else {
			followers = getResources().getString(R.string.followers);
		}
		Spannable content = new SpannableString(followers);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		((GalrolixTextView) this.findViewById(R.id.textFollowers))
				.setText(content);
		nbFollowers.setText(String.valueOf(numberFollowers));
		this.findViewById(R.id.layoutFollowers).setOnClickListener(
				new OnClickListener() {
					public void onClick(View view) {
						// Reads the field at click time, so a count changed by a follow toggle is
						// used here too; at zero the tap does nothing.
						if (numberFollowers > 0) {
							String titleNavigation;
							// A signed-in, non-guest user viewing their own profile gets the
							// MY_FOLLOWERS title; anyone else gets FOLLOWERS for more than one and
							// FOLLOWER for exactly one.
							if (LoginModel.getInstance().isGuest() == false
									&& profile.getProfileId()
											.equals(LoginModel
													.getInstance().getProfileId())) {
								titleNavigation = StringResources.MY_FOLLOWERS;
							} else if (numberFollowers > 1) {
								titleNavigation = StringResources.FOLLOWERS;
							} else {
								titleNavigation = StringResources.FOLLOWER;
							}

							// Pushes a list fragment for this profile id with status YES and the
							// "subscribed" argument onto the current base activity, with no
							// navigation configuration.
							ProfileListSubscribeFragment listFragment = ProfileListSubscribeFragment
									.createFragment(null,
											profile.getProfileId(), false,
											SubscriptionStatus.YES,
											"subscribed", null, true,
											false,
											TypeNavigationConfiguration.NONE
													.toString(), titleNavigation);
							Util.getCurrentBaseActivity().showFragment(
									listFragment, true, true);
						}
					}
				});
	}

	private void bindFollowingCount(final Profile profile) {
		Integer sumFollowing = profile.getSubscribedCount();

		String followers;
		if (sumFollowing < 2) {
			followers = getResources().getString(R.string.following);
		} else {
			followers = getResources().getString(R.string.followings);
		}
		Spannable contentFollowing = new SpannableString(followers);
		contentFollowing.setSpan(new UnderlineSpan(), 0,
				contentFollowing.length(), 0);
		((GalrolixTextView) this.findViewById(R.id.textFollowing))
				.setText(contentFollowing);

		((GalrolixTextView) this.findViewById(R.id.nbFollowing)).setText(String
				.valueOf(sumFollowing));
		
		// Final copy captured by the listener below; unlike the follower count, it is fixed when
		// binding and is not changed by follow toggles.
		final int nbFollowing = sumFollowing; 
		
		this.findViewById(R.id.layoutFollowing).setOnClickListener(
				new OnClickListener() {
					public void onClick(View view) {
						if (nbFollowing > 0) {
							String titleNavigation;
							// Same title rule as for followers, using the following strings.
							if (LoginModel.getInstance().isGuest() == false
									&& profile.getProfileId()
											.equals(LoginModel
													.getInstance().getProfileId())) {
								titleNavigation = StringResources.MY_FOLLOWINGS;
							} else if (nbFollowing > 1) {
								titleNavigation = StringResources.FOLLOWINGS;
							} else {
								titleNavigation = StringResources.FOLLOWING;
							}

							// Mirrors the followers list but passes the "subscribers" argument.
							ProfileListSubscribeFragment listFragment = ProfileListSubscribeFragment
									.createFragment(null,
											profile.getProfileId(), false,
											SubscriptionStatus.YES,
											"subscribers", null, true,
											false,
											TypeNavigationConfiguration.NONE
													.toString(), titleNavigation);

							Util.getCurrentBaseActivity().showFragment(
									listFragment, true, true);
						}
					}
				});
	}

	private void bindRightButton(final Profile profile) {

		// One listener serves both follow and unfollow tasks. onSuccess flips local state based on
		// the status at completion. For example, with 4 followers and a status other than YES,
		// success sets YES, shows 5 and switches the label to LIKE. The empty onStart, onError and
		// onCancel leave the count and status unchanged.
		final ITaskListener<Void> listenerFollow = new ITaskListener<Void>() {

			@Override
			public void onSuccess(Void result) {
				if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
					numberFollowers++;
					profile.setSubscribed(true);
					profile.setSubscriptionStatus(SubscriptionStatus.YES);
				} else {
					numberFollowers--;
					profile.setSubscribed(false);
					profile.setSubscriptionStatus(SubscriptionStatus.NO);
				}
				nbFollowers.setText(String.valueOf(numberFollowers));

				setFollowState(profile.getSubscriptionStatus());

				// Only a FeedProfileFragment host is told to refresh its subscription headers;
				// other hosts are not notified.
				if (fragment instanceof FeedProfileFragment) {
					((FeedProfileFragment) fragment)
							.rebindSubscriptionStatusHeaders();
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onError(Exception e) {

			}

			@Override
			public void onCancel() {

			}
		};

		// Own profile: the right button becomes a settings entry that opens a two-item menu.
		if (itsMe) {
			pvBtRight.setChar(PictoCollection.SETTINGS);
			tvBtRight.setText(getResources().getString(R.string.settings));

			if (itsMe) {
				pvBtRight.setChar(PictoCollection.SETTINGS);
				llBtRight.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Util.createListDialog(
								getContext(),
								new String[] {
										StringResources.MODIFY_MY_PROFILE,
										StringResources.SETTINGS },
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// The index follows the order of the array above: 0 opens
										// MyInformationFragment and 1 opens SettingsFragment.
										switch (which) {
										case 0:
											MyInformationFragment infoFrag = new MyInformationFragment();
											fragment.getBaseActivity()
													.showFragment(infoFrag,
															true, true);
											break;
										case 1:
											SettingsFragment settingsFrag = new SettingsFragment();
											fragment.getBaseActivity()
													.showFragment(settingsFrag,
															true, true);
											break;
										}
									}
								}).show();
					}
				});
			}
		} else {

			// Another profile: a follow icon, with the label taken from the current subscription
			// status.
			pvBtRight.setChar(PictoCollection.FOLLOW);
			setFollowState(profile.getSubscriptionStatus());
			llBtRight.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					// Sends YES when not currently following and NO otherwise; the result arrives
					// in listenerFollow.
					if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
						new SetFriendshipTask(profile.getProfileId(),
								SubscriptionStatusRO.YES, true, fragment
										.getBaseActivity())
								.executeAsync(listenerFollow);
					} else {
						new SetFriendshipTask(profile.getProfileId(),
								SubscriptionStatusRO.NO, false, fragment
										.getBaseActivity())
								.executeAsync(listenerFollow);
					}
					// Runs right after the task is started, before it completes, so it shows the
					// unchanged status; the label only flips in listenerFollow.onSuccess.
					setFollowState(profile.getSubscriptionStatus() == SubscriptionStatus.YES);
				}
			});
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Lets callers replace the avatar image directly, bypassing bindProperties.
		wivProfile.setImageDrawable(drawable);
	}

	@Override
	public void bind(BaseFragment<?> fragment) {
		// Stores the host used by the avatar, menu and follow handlers to reach the base activity.
		this.fragment = fragment;
	}

}
