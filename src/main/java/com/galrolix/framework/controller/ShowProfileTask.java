/*
 * Opens the view that suits a profile. FORCE_TALK opens a talk screen at once. In every other mode
 * the profile comes from the local cache, or from GetProfileFromIdTask when the cache is missing
 * or older than the given date. Its type configuration then picks a child list, a function, dial
 * or website, map navigation, or the configured profile fragment. The task registers itself in
 * ProfileModel while it runs and clears that in onPostExecute. isCancelled checks stop a
 * superseded task from showing anything.
 */
package com.galrolix.framework.controller;

import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.ProfileListChildrenFragment;
import com.galrolix.framework.fragment.TalkFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.model.vo.GoogleAnalyticsCustomField;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Util;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Date;

public class ShowProfileTask extends BaseTask<Void>{

	/**
	 * DEFAULT follows the profile type configuration, and FORCE_TALK skips loading entirely. The
	 * two navigation modes launch Google navigation, with the walking flag false or true, only
	 * when the profile has a location; without one they fall through to the fragment path.
	 */
	public enum ShowMode {
		DEFAULT,
		FORCE_TALK,
		FORCE_NAVIGATION,
		FORCE_NAVIGATION_WALKING
	}
	
	/**
	 * Set only by the shareUrl constructor, and passed on only to TalkFragment in FORCE_TALK mode.
	 */
	private String shareUrl;

	/**
	 * Together with currentFragmentClass, describes the screen already shown, so the same profile
	 * is not reopened in the same fragment class.
	 */
	private Long currentProfileId; 
	
	private Long profileId;
	/**
	 * Freshness date of the wanted profile. When it is null, the cached profile is never reused.
	 */
	private Date date;
	private Class<?> currentFragmentClass;
	
	//Scheme url
	private String urlScheme;
	
	//forcedShowMode
	private ShowMode showMode;

	/**
	 * When true, the chosen fragment opens in a new activity through BaseActivity.showActivity,
	 * and the Crashlytics keys are reset right after.
	 */
	private boolean openInNewActivity;
	
	public ShowProfileTask(Long profileId, Date date, Long currentProfileId, Class<?> currentFragmentClass, BaseActivity context, ShowMode showMode, boolean openInNewActivity) {
		super(context);
		this.profileId = profileId;
		this.currentProfileId = currentProfileId;
		this.date = date;
		this.currentFragmentClass = currentFragmentClass;
		setLoadingVisible(false);
		setProgressVisible(false);
		setWorkOnGuest(true);
		this.showMode = showMode;
		this.openInNewActivity = openInNewActivity;
	}

	public String getUrlScheme() {
		return urlScheme;
	}

	public void setUrlScheme(String urlScheme) {
		this.urlScheme = urlScheme;
	}

	public ShowProfileTask(Long profileId, Date date, Long currentProfileId, Class<?> currentFragmentClass, BaseActivity context,ShowMode showMode) {
		this(profileId, date,currentProfileId, currentFragmentClass,context,showMode,false);
	}
	public ShowProfileTask(Long profileId, Date date,BaseActivity context) {
		this(profileId, date,context,ShowMode.DEFAULT);
	}
	public ShowProfileTask(Long profileId, Date date, BaseActivity context, ShowMode showMode, boolean openInNewActivity) {
		this(profileId, date, null,null,context,showMode, openInNewActivity);
	}
	public ShowProfileTask(Long profileId, Date date, BaseActivity context, ShowMode showMode) {
		this(profileId, date, null,null,context,showMode);
	}
	public ShowProfileTask(Long profileId, Date date, BaseActivity context, ShowMode showMode, String shareUrl) {
		this(profileId, date, null,null,context,showMode);
		this.shareUrl=shareUrl;
	}

	public ShowProfileTask(Long profileId, Date date, Long currentProfileId, Class<?> currentFragmentClass, BaseActivity context) {
		this(profileId, date, currentProfileId, currentFragmentClass, context, ShowMode.DEFAULT);
		
	}
	
	@Override
	public Void executeTask() throws Exception {
		Util.hideSoftKeyboard(context);

		//Google Analytics custom field
		GoogleAnalyticsCustomField urlSchemeGA = null;
		if ( getUrlScheme() != null ) {
			// Built only when the task came from a scheme URL. The event itself is sent after
			// loading, because it needs the Profile.
			urlSchemeGA = new GoogleAnalyticsCustomField (2, getUrlScheme());
		}

		
		//detection multiple task
		ProfileModel.setShowProfileTask_instance(this);
		
		//Check if we want to force Talk's profile
		if (showMode == ShowMode.FORCE_TALK) {
			getContext().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					getContext().showFragment(TalkFragment.createFragment(ShowProfileTask.this.profileId, ShowProfileTask.this.shareUrl), false, true);
				}
			});
			
			
		}
		else {
			
			
			ProfileEntity profileEntity = ProfileModel.getInstance().getProfileEntity(profileId);
			Date profileEntityUpdatedDateGMT = null;
			if (profileEntity!=null){
				profileEntityUpdatedDateGMT = DateModel.convertToGmt(profileEntity.getLastUpdated());
			}
			// Example: an entity updated at 10:00 GMT with a date of 10:05 gives compareTo > 0, so
			// the profile is refetched, while a date of 09:55 keeps the cached entity. A null
			// entity, converted date or date also forces the fetch. Only this path shows the
			// progress bar.
			if (profileEntity == null || profileEntityUpdatedDateGMT==null || date == null || date.compareTo(profileEntityUpdatedDateGMT)>0) {
				
				getContext().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						context.displayProgressBar(true);
					}
				});
				
				// execute() returns the entity in this thread, so it is ready for the cancellation
				// check and conversion that follow.
				profileEntity = new GetProfileFromIdTask(profileId, date, getContext()).execute();
			}
			
			// Another ShowProfileTask may have replaced this one during the fetch. Returning here
			// shows nothing for this profile.
			if (isCancelled()) {
				// Don't do anything if we have depassed by and other task.
				return null;
			}
			
			Profile profile = ProfileModel.getInstance().getProfileFromEntity(profileEntity);
			
			//Sending Google Analytics
			if (urlSchemeGA!=null) {
				GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(
						context, 
						profile, 
						GoogleAnalyticsModel.Category.SpecialAction,
						GoogleAnalyticsModel.Event.OpenSchemeProfileWithType,
						GoogleAnalyticsModel.SocialAction.None,
						urlSchemeGA);
			}
			
			if (profile != null) {
				//Log crahslytics
				if (Fabric.isInitialized()) {
					Crashlytics.setLong("PROFILE_ID", (Long)profile.getProfileId());
					Crashlytics.setString("PROFILE_DISPLAY_NAME", profile.getDisplayName());
				}

				
				// hasFragmentTolaunch stays false for categories, resources, navigation and a
				// missing configuration. That is what triggers the Crashlytics reset below.
				ProfileTypeConfiguration profileTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());
				boolean hasFragmentTolaunch = false;
				if (profileTypeConfiguration != null) {
					if (profileTypeConfiguration.isCategory()) {
						// Launch sub profile list activity
						final ProfileListChildrenFragment childrenFragment = new ProfileListChildrenFragment();
						childrenFragment.setParameter(ProfileListChildrenFragment.createParameter(profileId, false));
						getContext().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (!isCancelled()) {
									getContext().showFragment(childrenFragment, true, true);
								}
							}
						});

					} else if (profileTypeConfiguration.isResource()) {
						// On ouvre par default la premiere fonction, sinon on appel le premier numero de telephone
						if (profile.getProfileFunctions() != null && profile.getProfileFunctions().size() > 0) {
							// Resources try their first function, then a non-blank phone number,
							// then a non-blank website. The function task runs synchronously here.
							final  ExecuteFunctionTask executeFunctionTask = new ExecuteFunctionTask(getContext(), (Function) profile.getProfileFunctions().get(0));
							executeFunctionTask.execute();
						} 
						else if (profile.getPhone()!=null && !profile.getPhone().trim().equals("")) {
							Util.makePhoneDial(profile.getPhone());
						}
						else if (profile.getWebsite()!=null && !profile.getWebsite().trim().equals("")) {
							BaseActivity.openLinkInApplication(context, profile.getWebsite(), true);
						}
						else {
							Log.w("SHOW_PROFILE_TASK", "This type of Resource is not supported");
						}
					} else {
						// selon l'option on ouvre la map dans google maps ou on
						// lance le fragment configurÃ© 
						if (showMode == ShowMode.FORCE_NAVIGATION && profile.getLocation() != null) {
							// Google navigation
							Util.launchGoogleNavigationMap(context, profile.getLocation().getLatitude(), profile.getLocation().getLongitude(), false);
							
						} else if (showMode == ShowMode.FORCE_NAVIGATION_WALKING && profile.getLocation() != null) {
							// Google walking navigation
							Util.launchGoogleNavigationMap(context, profile.getLocation().getLatitude(), profile.getLocation().getLongitude(), true);
						}
						else {
							BaseFragment<Object> fragment = null;
							// The primary fragment is used when it exists and the screen is not
							// already that class showing this profile. Example: the current class
							// equals the configured one and currentProfileId equals profileId, so
							// getProfileFragment2 is used; a null current class or another id
							// takes the primary. If the secondary is null too, nothing opens.
							if (profileTypeConfiguration.getProfileFragment() != null
									&&
									(
											(currentFragmentClass != null
												&&
												(
														(currentFragmentClass.equals(profileTypeConfiguration.getProfileFragment())
																&&
																(
																	 (currentProfileId == null || !currentProfileId.equals(profileId))
																)
														)
														||
														!currentFragmentClass.equals(profileTypeConfiguration.getProfileFragment())
												)
											)
											||
											currentFragmentClass == null
									)) 
							{
								@SuppressWarnings("unchecked")
								BaseFragment<Object> fragmentTmp = (BaseFragment<Object>) profileTypeConfiguration.getProfileFragment().newInstance();
								fragment = fragmentTmp;
							}
							else {
								if (profileTypeConfiguration.getProfileFragment2() != null) {
									@SuppressWarnings("unchecked")
									BaseFragment<Object> fragmentTmp = (BaseFragment<Object>) profileTypeConfiguration.getProfileFragment2().newInstance();
									fragment = fragmentTmp;
								}
								
							}
							
							if (fragment != null) {
								// The profile id becomes the fragment's parameter. The fragment is
								// created here but shown only on the UI thread, after one more
								// cancellation check.
								fragment.setParameter(profileId);
								final BaseFragment<Object> finalFragment = fragment;
								hasFragmentTolaunch = true;
								getContext().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if (!isCancelled()) {
											if (openInNewActivity) {
												BaseActivity.showActivity(getContext(), finalFragment);
											}
											else {
												getContext().showFragment(finalFragment, true, true);
											}
										}
									}
								});
							}
						}
					}
				}
				// The keys are cleared when nothing will keep showing this profile in the current
				// activity, either because no fragment launched or because it went to a new
				// activity.
				if ( (!hasFragmentTolaunch || openInNewActivity)) {
					//Reset Crashlytics
					if (Fabric.isInitialized()) {
						Crashlytics.setLong("PROFILE_ID", (Long)(-1L));
						Crashlytics.setString("PROFILE_DISPLAY_NAME", null);
					}
				}
			}
			
			getContext().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					context.displayProgressBar(false);
				}
			});
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Clears the registration made near the start of executeTask.
		ProfileModel.setShowProfileTask_instance(null);
	}

}
