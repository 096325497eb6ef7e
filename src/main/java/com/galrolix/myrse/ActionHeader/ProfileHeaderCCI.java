/*
 * Shows a profile's picture, names and action buttons as a header, and routes taps to other
 * screens or to follow and unfollow requests. The constructor inflates the layout and caches every
 * child view. bindProperties then fills those views from a Profile and attaches click listeners
 * that capture that profile. The listeners reach the screen through the fragment given to bind, so
 * bind has to run before the user can tap anything. itsMe is computed once per bind and is read
 * again by the listeners when a tap happens.
 */
package com.galrolix.myrse.ActionHeader;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.ActionHeader.IActionHeader;
import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.component.IWebImageControl;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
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
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;
import com.galrolix.myrse.R;

public class ProfileHeaderCCI extends RelativeLayout implements IWebImageControl, IProfileHeader, IActionHeader
{
	private TextView	tvProfileName;
	private TextView	tvDisplayName;
	private TextView	tvParentDisplayName;
	private LinearLayout llMessage;
	private TextView	tvFollow;
	private PictoView	ivFollow;
	private LinearLayout rlBtSettings;
	private LinearLayout rlBtCall;
	private LinearLayout llFollow;
	private TextView	tvBtSettings;
	private TextView	tvBtCall;
	private PictoView	pvBtSettings;
	private PictoView	pvBtCall;
	private ImagePictoView	wivProfile;
	
	/**
	 * Set only by bind; every click handler calls fragment.getBaseActivity(), so this must be
	 * non-null by the time any of the header's buttons is tapped.
	 */
	private BaseFragment<?> fragment;
	/**
	 * Recomputed on every bindProperties call; listeners read this field at click time rather than
	 * a captured copy, so they follow the most recent bind.
	 */
	private boolean			itsMe							= false;
	/**
	 * Combined with itsMe to decide whether the settings button shows; while false, the button is
	 * hidden on every profile that is not the current user's.
	 */
	private boolean			showSettingsButtonOtherProfile	= false;

	public ProfileHeaderCCI(Context context)
	{
		// Passes null attributes so that both constructors go through the same inflation and
		// lookup code.
		this(context, null);
	}

	public ProfileHeaderCCI(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated children become children of this layout and the
		// findViewById calls below can find them.
		layoutInflater.inflate(R.layout.profile_header_cci, this, true);
		tvDisplayName = (TextView) findViewById(R.id.tvDisplayName);
		wivProfile = (ImagePictoView) findViewById(R.id.wivProfile);
		tvProfileName = (TextView) findViewById(R.id.tvProfileName);
		tvParentDisplayName = (TextView) findViewById(R.id.tvParentDisplayName);
		llMessage = (LinearLayout) findViewById(R.id.llMessage);
		tvFollow = (TextView) findViewById(R.id.tvFollow);
		ivFollow = (PictoView) findViewById(R.id.ivFollow);
		llFollow = (LinearLayout) findViewById(R.id.llFollow);
		
		rlBtSettings = (LinearLayout) findViewById(R.id.rlBtSettings);
		pvBtSettings = (PictoView) findViewById(R.id.pvBtSettings);
		tvBtSettings = (TextView) findViewById(R.id.tvBtSettings);
		
		rlBtCall = (LinearLayout) findViewById(R.id.rlBtCall);
		pvBtCall = (PictoView) findViewById(R.id.pvBtCall);
		tvBtCall = (TextView) findViewById(R.id.tvBtCall);
	}

	@Override
	public void bindProperties(Profile profile, Drawable image, Boolean displayClick, ImageModel imageModel)
	{
		// A null profile returns without touching any view, so whatever the previous bind
		// displayed stays on screen.
		if (profile != null)
		{
			itsMe = ProfileModel.getInstance().isMe(profile.getProfileId());
			// With no drawable supplied, the picture takes the picto configuration of the
			// profile's type first and the thumbnail is then loaded from its URI through
			// ImageLoader.
			if (image == null)
			{
				ProfileTypeConfiguration profileTypeConf = GalrolixApp.getInstance().getConfiguration()
						.getProfileTypeConfiguration(profile.getType());
				wivProfile.applyPictoConf(profileTypeConf.getPictoConfiguration());
				ImageLoader.getInstance().load(profile.getThumbnailUri(), getContext(), new ImageLoader.ImageLoaderListener()
				{

					@Override
					public void onStart()
					{
					}

					@Override
					public void onFinished(BitmapDrawable bitmapDrawable)
					{
						wivProfile.setImageDrawable(bitmapDrawable);

					}

				});
			}
			else
			{
				wivProfile.setImageDrawable(image);
			}
			
			// Only square pictures get the border drawable as background; rounded ones keep their
			// own look.
			if (!wivProfile.isRounded())
			{
				wivProfile.setBackgroundResource(R.drawable.profile_border);
			}

			tvDisplayName.setText(profile.getDisplayName());
			
			// The parent name row is shown only when the profile has a parent; otherwise it is
			// removed from the layout with GONE.
			if ( profile.getParent() != null)
			{
				tvParentDisplayName.setText(profile.getParent().getDisplayName());
				tvParentDisplayName.setVisibility(View.VISIBLE);
			}
			else
			{
				tvParentDisplayName.setVisibility(View.GONE);
			}
			
			if ( profile.getProfileName() != null)
			{
				tvProfileName.setText(profile.getProfileName());
			}
			else
			{
				tvProfileName.setVisibility(View.GONE);
			}
			if (displayClick)
			{
			}
			// The message row exists only for profiles that carry a talk id; when shown, its tap
			// handler depends on the guest state and on itsMe.
			if (profile.getTalkId() == null)
			{
				llMessage.setVisibility(View.GONE);
				Log.d("ProfileHeaderCCI","llMessage GONE");
			}
			else
			{
				Log.d("ProfileHeaderCCI","llMessage VISIBLE");
				llMessage.setVisibility(View.VISIBLE);
				llMessage.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// A guest who taps the message row does not open a conversation; a YES
						// subscription request is sent instead, with a null listener, so the
						// follow label is not refreshed by it.
						if(LoginModel.getInstance().isGuest())
						{
							new SetFriendshipTask(profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.YES, true, fragment.getBaseActivity())
							.executeAsync(null);
						}
						else
						{
							// The user's own profile opens the conversation list; any other
							// profile opens the TalkFragment for that profile, whose id is passed
							// under the key "profileID".
							if( itsMe )
							{
								TalkBookFragment tbfragment = new TalkBookFragment();
								fragment.getBaseActivity().showFragment(tbfragment, true, true);
								
							}
							else
							{
								TalkFragment tfragment = new TalkFragment();  
								Bundle bundle = new Bundle();  
								bundle.putLong("profileID", profile.getProfileId());  
								tfragment.setParameter(bundle);  
								fragment.getBaseActivity().showFragment(tfragment, true, true);
							}
						}
						
					}
				});
			}
			
			// On success the local status is toggled rather than read back from the request.
			// Example: status NO, tap, YES request succeeds, status becomes YES and the label
			// reads UNFOLLOW. A FeedProfileFragment host is then asked to rebind its other headers
			// so they match.
			Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>()
			{

				@Override
				public void onStart()
				{
				}

				@Override
				public void onSuccess(Void result)
				{
					if( profile.getSubscriptionStatus() != SubscriptionStatus.YES)
					{
						profile.setSubscribed(true);
						profile.setSubscriptionStatus(SubscriptionStatus.YES);
					}
					else
					{
						
						profile.setSubscribed(false);
						profile.setSubscriptionStatus(SubscriptionStatus.NO);
					}
					setFollowState(profile.getSubscriptionStatus());
					if(fragment instanceof FeedProfileFragment)
					{
						((FeedProfileFragment) fragment).rebindSubscriptionStatusHeaders();
					}
				}

				@Override
				public void onError(Exception result)
				{
				}

				@Override
				public void onCancel()
				{
				}

			};
			wivProfile.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// On the user's own picture a tap opens the information editor. On anyone
					// else's it opens the full-size photo, but only if ProfileModel holds a full
					// profile with a non-empty original URL; otherwise the tap does nothing.
					if(itsMe)
					{
						MyInformationFragment infoFrag = new MyInformationFragment();
						fragment.getBaseActivity().showFragment(infoFrag, true, true);
					}
					else
					{
						Profile profileFull = ProfileModel.getInstance().getProfile(profile.getProfileId());
						if (profileFull != null && !TextUtils.isEmpty(profileFull.getOriginalUrl()))
						{
							PhotosViewerActivity.openPhotosViewerActivity(profileFull.getOriginalUrl(),Util.getCurrentActivity());
						}
					}			
				}
			});
			llFollow.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The request asks for the opposite of the current status, and both outcomes
					// report back to listenerFollow, which flips the local state.
					if(profile.getSubscriptionStatus() != SubscriptionStatus.YES)
					{
						new SetFriendshipTask(profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.YES, true, fragment.getBaseActivity()).executeAsync(listenerFollow);
					}
					else
					{
						new SetFriendshipTask(profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.NO, false, fragment.getBaseActivity()).executeAsync(listenerFollow);
					}
					
					// The profile's status changes only in listenerFollow.onSuccess, so this label
					// follows whatever status the profile holds when executeAsync returns.
					setFollowState(profile.getSubscriptionStatus() != SubscriptionStatus.YES ? false : true);
				}
			});
			setFollowState(profile.getSubscriptionStatus());
			// The same button serves as settings (gear icon) on the user's own profile and as a
			// message shortcut (envelope icon) on other profiles.
			pvBtSettings.setChar(itsMe ? PictoCollection.SETTINGS : PictoCollection.ENVELOPE );
			tvBtSettings.setText(itsMe ? Resources.StringResources.SETTINGS : Resources.StringResources.MESSAGE);
			if ( !itsMe && !showSettingsButtonOtherProfile)
			{
				rlBtSettings.setVisibility(View.GONE);
			}
			else
			{
				rlBtSettings.setVisibility(View.VISIBLE);
			}
			
			// Handler for the button on other profiles: opens the conversation with this profile
			// the same way a logged-in user's tap on the message row does.
			OnClickListener talkBookListener = new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					TalkFragment tfragment = new TalkFragment();  
					Bundle bundle = new Bundle();  
					bundle.putLong("profileID", profile.getProfileId());  
					tfragment.setParameter(bundle);  
					fragment.getBaseActivity().showFragment(tfragment, true, true);
				}
			};
			
			OnClickListener listener = new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The dialog's which index follows the order of this string array, so
					// reordering the entries requires the matching change to the switch cases
					// below.
					Util.createListDialog(
							getContext(),
							new String[] { Resources.StringResources.MODIFY_MY_PROFILE,
									Resources.StringResources.GALERY,
									Resources.StringResources.MENU_MY_FUNCTIONS,
									Resources.StringResources.SETTINGS},
							new DialogInterface.OnClickListener()
							{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										switch (which)
										{
											case 0:
											{
												MyInformationFragment infoFrag = new MyInformationFragment();
												fragment.getBaseActivity().showFragment(infoFrag, true, true);
												break;
											}
											case 1:
											{
												AlbumFragment albumFrag = AlbumFragment.createFragment(profile.getProfileId());
												fragment.getBaseActivity().showFragment(albumFrag, true, true);
												break;
											}
											case 2:
											{
												MyFunctionsFragment functionsFrag = new MyFunctionsFragment();
												fragment.getBaseActivity().showFragment(functionsFrag, true, true);
												break;
											}
											case 3:
											{
												SettingsFragment settingsFrag = new SettingsFragment();
												fragment.getBaseActivity().showFragment(settingsFrag, true, true);

												break;
											}
										}
									}
								}).show();
				}
			};
			
			// The handler choice mirrors the icon and text chosen above: the menu dialog on the
			// user's own profile, the conversation otherwise.
			rlBtSettings.setOnClickListener( itsMe ? listener : talkBookListener);
			
			// The call button is hidden on every bind, whatever the profile.
			rlBtCall.setVisibility(View.GONE);
			// Runs last, so for the user's own profile it overrides the message row visibility set
			// earlier from the talk id.
			if( itsMe )
			{Log.d("ProfileHeaderCCI","it's me");
				llFollow.setVisibility(View.GONE);
				llMessage.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Any status other than YES, null included, counts as not following.
	 */
	public void setFollowState(SubscriptionStatus subscriptionStatus)
	{
		if(subscriptionStatus == SubscriptionStatus.YES)
		{
			setFollowState(true);
		}
		else
		{
			setFollowState(false);
		}
	}
	
	/**
	 * The label names the action a tap will perform: someone already followed shows UNFOLLOW,
	 * anyone else shows FOLLOW.
	 */
	public void setFollowState(boolean following)
	{
		if(following)
		{
			tvFollow.setText(Resources.StringResources.UNFOLLOW);
		}
		else
		{
			tvFollow.setText(Resources.StringResources.FOLLOW);
		}
	}

	/**
	 * Entry point for image callbacks; the drawable goes straight to the profile picture view.
	 */
	@Override
	public void setImageDrawable(Drawable drawable)
	{
		wivProfile.setImageDrawable(drawable);

	}

	/**
	 * Must be called before the user can tap the header, because every click listener goes through
	 * this fragment's activity.
	 */
	@Override
	public void bind(BaseFragment<?> fragment)
	{
		this.fragment = fragment;
	}


	

}
