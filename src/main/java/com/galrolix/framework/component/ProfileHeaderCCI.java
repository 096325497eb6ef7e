/*
 * Shows a profile header: portrait, display name, optional parent and profile names, and message,
 * follow, settings and call buttons. The constructor inflates the layout. bindProperties fills the
 * views from a Profile and attaches every click handler. bind(fragment) must come before any tap,
 * because the handlers open screens through fragment.getBaseActivity(). The field itsMe is
 * recomputed on each bind and read when a click happens. Follow taps start a SetFriendshipTask,
 * and its listener flips the profile's local subscription status and refreshes the label on
 * success.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.ActionHeader.IActionHeader;
import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.R;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.FeedProfileFragment;
import com.galrolix.framework.fragment.MyFunctionsFragment;
import com.galrolix.framework.fragment.MyInformationFragment;
import com.galrolix.framework.fragment.SettingsFragment;
import com.galrolix.framework.fragment.TalkBookFragment;
import com.galrolix.framework.fragment.TalkFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Resources.StringResources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileHeaderCCI extends RelativeLayout implements IWebImageControl, IProfileHeader, IActionHeader {
	
	private ImagePictoView wivProfile;
	private TextView tvProfileName;
	private TextView tvDisplayName;
	private TextView tvFollow;
	private PictoView ivFollow;
	private TextView tvParentDisplayName;
	
	private LinearLayout llMessage;
	private LinearLayout llFollow;
	private LinearLayout rlBtSettings;
	private PictoView pvBtSettings;
	private TextView tvBtSettings;
	private LinearLayout rlBtCall;
	private PictoView pvBtCall;
	private TextView tvBtCall;

	/**
	 * Set only by bind and null until then; every click handler below dereferences it without a
	 * check.
	 */
	private BaseFragment<?> fragment;
	/**
	 * Recomputed at each bindProperties call and read lazily inside the click handlers, so a later
	 * rebind also changes what earlier-attached handlers do.
	 */
	private boolean itsMe = false;

	
	public ProfileHeaderCCI(Context context) {
		this(context, null);
	}

	public ProfileHeaderCCI(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's children become children of this RelativeLayout
		// and the findViewById lookups below resolve against it.
		inflater.inflate(R.layout.profile_header_cci, this, true);
		tvDisplayName=(TextView)findViewById(R.id.tvDisplayName);
		wivProfile=(ImagePictoView)findViewById(R.id.wivProfile);
		tvProfileName=(TextView)findViewById(R.id.tvProfileName);
		tvParentDisplayName=(TextView)findViewById(R.id.tvParentDisplayName);
		llMessage=(LinearLayout)findViewById(R.id.llMessage);
		
		tvFollow=(TextView)findViewById(R.id.tvFollow);
		ivFollow=(PictoView)findViewById(R.id.ivFollow);
		llFollow=(LinearLayout)findViewById(R.id.llFollow);
		
		rlBtSettings=(LinearLayout)findViewById(R.id.rlBtSettings);
		pvBtSettings=(PictoView)findViewById(R.id.pvBtSettings);
		tvBtSettings=(TextView)findViewById(R.id.tvBtSettings);
		
		rlBtCall=(LinearLayout)findViewById(R.id.rlBtCall);
		pvBtCall=(PictoView)findViewById(R.id.pvBtCall);
		tvBtCall=(TextView)findViewById(R.id.tvBtCall);
	}

	@Override
	public void bindProperties(final Profile profile, Drawable image, Boolean displayClick, final ImageModel imageModel) {
		// A null profile returns before anything is touched, so the previous binding's texts and
		// listeners stay in place.
		if(profile == null) return;
		itsMe = ProfileModel.getInstance().isMe(profile.getProfileId());
		// With no drawable supplied, the picto configuration for the profile's type is applied
		// first, and the thumbnail is fetched asynchronously; onFinished replaces the drawable
		// whenever the loader completes.
		if(image == null) {
			final ProfileTypeConfiguration profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());
			wivProfile.applyPictoConf(profileTypeConf.getPictoConfiguration());
			ImageLoader.getInstance().load(profile.getThumbnailUri(), getContext(), new ImageLoader.ImageLoaderListener() {
				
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
		
		// The border drawable is only applied to a non-rounded image view.
		if(!wivProfile.isRounded()) {
			wivProfile.setBackgroundResource(R.drawable.profile_border);
		}
		
		tvDisplayName.setText(profile.getDisplayName());
		if(profile.getParent() != null) {
			tvParentDisplayName.setText(profile.getParent().getDisplayName());
			tvParentDisplayName.setVisibility(View.VISIBLE);
		} else {
			tvParentDisplayName.setVisibility(View.GONE);
		}
		
		if(profile.getProfileName() != null) {
			tvProfileName.setText(profile.getProfileName());
		} else {
			tvProfileName.setVisibility(View.GONE);
		}
		
		if(displayClick) {
		}

		// The message row appears only when the profile has a talk id; a tap opens the talk book
		// for one's own profile, or a TalkFragment for another profile with its id under the
		// "profileID" key.
		if(profile.getTalkId() == null) {
			llMessage.setVisibility(View.GONE);
		} else {
			llMessage.setVisibility(View.VISIBLE);
			llMessage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(itsMe) {
						TalkBookFragment tbfragment = new TalkBookFragment();
						fragment.getBaseActivity().showFragment(tbfragment,true,true);
					} else {
						TalkFragment tfragment = new TalkFragment();
						final Bundle bundle = new Bundle();
						bundle.putLong("profileID", profile.getProfileId().longValue());
						tfragment.setParameter(bundle);
						fragment.getBaseActivity().showFragment(tfragment,true,true);
					}
				}
			});
		}
		
		// onSuccess toggles the local status: anything other than YES (NO or null) becomes YES and
		// subscribed true, while YES becomes NO and subscribed false. Errors and cancellations
		// leave the profile and the label untouched.
		Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {
			
			@Override
			public void onSuccess(Void pResult) {
				if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
					profile.setSubscribed(true);
					profile.setSubscriptionStatus(SubscriptionStatus.YES);
				}
				else {
					profile.setSubscribed(false);
					profile.setSubscriptionStatus(SubscriptionStatus.NO);
				}
				setFollowState(profile.getSubscriptionStatus());
				
				// Only a FeedProfileFragment host is told to rebind its subscription headers;
				// other fragments just get the label change.
				if (fragment instanceof FeedProfileFragment) {
					((FeedProfileFragment)fragment).rebindSubscriptionStatusHeaders();
				}
			}

			@Override
			public void onStart() {}
			
			@Override
			public void onError(Exception pE) {}
			
			@Override
			public void onCancel() {}
		};
		
		// Own profile opens MyInformationFragment; another profile opens the photo viewer only if
		// the cached full profile exists and has a non-empty original URL, otherwise the tap does
		// nothing.
		wivProfile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itsMe) {
					final MyInformationFragment infoFrag = new MyInformationFragment();
					fragment.getBaseActivity().showFragment(infoFrag,true,true);
				} else {
					final Profile profileFull=ProfileModel.getInstance().getProfile(profile.getProfileId());
					if(profileFull != null && !TextUtils.isEmpty(profileFull.getOriginalUrl())) {
						PhotosViewerActivity.openPhotosViewerActivity(profileFull.getOriginalUrl(), Util.getCurrentActivity());
					}
				}
			}
		});
		
		llFollow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The requested status is the opposite of the current one: a non-YES profile asks
				// for YES, a YES profile asks for NO.
				if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
					new SetFriendshipTask(profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.YES,true, fragment.getBaseActivity()).executeAsync(listenerFollow);
				}
				else {
					new SetFriendshipTask(profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.NO,false, fragment.getBaseActivity()).executeAsync(listenerFollow);
				}
				// Runs right after the async task is started, so it reflects the status before the
				// task finishes; onSuccess sets the label again from the flipped status.
				setFollowState(profile.getSubscriptionStatus() == SubscriptionStatus.YES);
			}
		});
		
		setFollowState(profile.getSubscriptionStatus());
		
		// Own profile gets the settings picto and text; any other profile gets the envelope and
		// message text.
		pvBtSettings.setChar(itsMe ? PictoCollection.SETTINGS : PictoCollection.ENVELOPE);
		tvBtSettings.setText(itsMe ? Resources.StringResources.SETTINGS : Resources.StringResources.MESSAGE);
		rlBtSettings.setVisibility(View.VISIBLE);
		
		rlBtSettings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dialog indices follow the array order: 0 edit profile, 1 album of this profile's
				// id, 2 functions, 3 settings. Reordering the strings requires reordering the
				// switch cases.
				Util.createListDialog(getContext(), new String[]{StringResources.MODIFY_MY_PROFILE, StringResources.GALERY, StringResources.MENU_MY_FUNCTIONS, StringResources.SETTINGS} , new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface v, int which) {
						switch(which) {
						case 0:
							MyInformationFragment infoFrag = new MyInformationFragment();
							fragment.getBaseActivity().showFragment(infoFrag,true,true);
							break;
						case 1:
							AlbumFragment albumFrag = AlbumFragment.createFragment(profile.getProfileId());
							fragment.getBaseActivity().showFragment(albumFrag,true,true);
							break;
						case 2:
							MyFunctionsFragment functionsFrag = new MyFunctionsFragment();
							fragment.getBaseActivity().showFragment(functionsFrag,true,true);
							break;
						case 3:
							SettingsFragment settingsFrag = new SettingsFragment();
							fragment.getBaseActivity().showFragment(settingsFrag,true,true);
							break;
						}
					}
					
				}).show();
			}
		});
		
		// Shown only for another profile that has a phone. The else branch also clears the
		// listener so a handler from an earlier bind cannot fire.
		if((profile.hasPhone() && !itsMe)) {
			rlBtCall.setVisibility(View.VISIBLE);
			rlBtCall.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the phone from the cached profile at click time, falling back to this
					// header's profile when it is missing from the cache.
					final Profile profileFull = ProfileModel.getInstance().getProfile(profile.getProfileId());
					Util.makePhoneDial((profileFull != null ? profileFull : profile).getPhone());
				}
			});
		} else {
			rlBtCall.setVisibility(View.GONE);
			rlBtCall.setOnClickListener(null);
		}
		
		// Final visibility pass that overrides earlier choices in this method: the follow and
		// message rows end hidden in both branches, and for another profile the settings button is
		// hidden too.
		if(itsMe) {
			llFollow.setVisibility(View.GONE);
			llMessage.setVisibility(View.GONE);
		} else {
			llFollow.setVisibility(View.GONE);
			llMessage.setVisibility(View.GONE);
			rlBtSettings.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only YES counts as following; NO, null or any other value shows the follow label.
	 */
	public void setFollowState(SubscriptionStatus subscriptionStatus) {
		if (subscriptionStatus == SubscriptionStatus.YES) {
			setFollowState(true);
		}
		else {
			setFollowState(false);
		}
	}
	
	/**
	 * The label names the action the tap will take, so UNFOLLOW appears while following.
	 */
	public void setFollowState(boolean following) {
		if (following) {
			tvFollow.setText(StringResources.UNFOLLOW);
		}
		else {
			tvFollow.setText(StringResources.FOLLOW);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Lets IWebImageControl callers replace the portrait directly, bypassing bindProperties.
		wivProfile.setImageDrawable(drawable);
	}

	@Override
	public void bind(BaseFragment<?> fragment) {
		this.fragment = fragment;
	}
}
