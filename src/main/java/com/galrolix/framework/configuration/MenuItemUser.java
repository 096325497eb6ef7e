/*
 * A menu item that stands for a user profile and reads LoginModel and ProfileModel singletons.
 * When the parameter equals GalrolixApp.MY_SELF, the constructor turns the entry into the guest
 * entry for guests. For a known profile id, it looks up the stored profile, swaps the parameter
 * for its id and takes its display name. Any other parameter just gets the default picto. The bind
 * overloads later set the profile and title, and reinitialize puts back the fragment class and
 * parameter saved at construction.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.R;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.LogoutFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class MenuItemUser extends MenuItem {

	/**
	 * Null after setGuest or after bind with a null summary.
	 */
	public ProfileSummary profile;
	/**
	 * These copies of the constructor's fragment class and parameter are what reinitialize
	 * restores.
	 */
	private Class<? extends BaseFragment<?>> savFragmentClass;
	private Object savParameter;

	public MenuItemUser(boolean showBadge, Class<? extends BaseFragment<?>> fragmentClass, Object parameter, boolean showPicto) {
		// The title starts as the loading text, displayOnGuest is true, selected is false and text
		// is null.
		this(Resources.StringResources.LOADING_PROGRESS, showBadge, true, false, ProfileModel.getInstance().getDefaultPicto(), fragmentClass, parameter, showPicto, null);
	}

	public MenuItemUser(boolean showBadge, Class<? extends BaseFragment<?>> fragmentClass, Object parameter, boolean showPicto, PictoConfiguration picto) {
		// Same as the previous constructor but with a given picto, which the full constructor
		// keeps only for a MY_SELF parameter.
		this(Resources.StringResources.LOADING_PROGRESS, showBadge, true, false, picto, fragmentClass, parameter, showPicto, null);
	}

	public MenuItemUser(String title, boolean showBadge, boolean displayOnGuest, boolean selected,
			PictoConfiguration pictoConfiguration, Class<? extends BaseFragment<?>> fragmentClass, 
			Object parameter, boolean showPicto, String text) {
		super(title, showBadge, displayOnGuest, selected, pictoConfiguration, fragmentClass, parameter, showPicto, text);
		savFragmentClass = fragmentClass;
		savParameter = parameter;
		// The instanceof test comes first so the cast runs only on a String; a null or non-String
		// parameter goes to the else branch.
		if ((parameter instanceof String) && GalrolixApp.MY_SELF.equals((String)parameter)) {
			if (LoginModel.getInstance().isGuest()) {
				setGuest();
			} else if (LoginModel.getInstance().getProfileId() != null) {
				ProfileSummary profSum = ProfileModel.getInstance().getProfileSummaryFromEntity(
						ProfileModel.getInstance().getProfileEntity(Long.valueOf(LoginModel.getInstance().getProfileId())));
				// If no summary is found, the parameter stays MY_SELF and the title stays as
				// passed in.
				if(profSum != null) {
				    this.parameter = profSum.getProfileId();
					bind(profSum);
				}
			}
		} else {
			// Replaces whatever picto was passed in with the default picto.
			this.pictoConfiguration = ProfileModel.getInstance().getDefaultPicto();	
		}
	}

	public void setGuest() {
		this.profile = null;
		// Picto visibility follows the app configuration, overriding the value given to the
		// constructor.
		this.showPicto=GalrolixApp.getInstance().getConfiguration().isPictoMenuSectionEnabled();
		this.pictoConfiguration = ProfileModel.getInstance().getDefaultPicto();
		// Coloring is skipped when there is no default picto.
		if (pictoConfiguration != null) {
			this.pictoConfiguration.setPictoTextColor(Util.getAppContext().getResources().getColor(R.color.picto_menu_color));				
		}
		// The guest entry opens LogoutFragment; reinitialize restores the saved class.
		fragmentClass = LogoutFragment.class;
		if (LoginModel.getInstance().isLoggedWithPendingAdminAccount()) {
			this.title = Resources.StringResources.PENDING_ADMIN_MENU_TITLE;
		} else {
			this.title = Resources.StringResources.GUEST_REGISTER.toUpperCase();
		}
	}

	/**
	 * Example: with a parent display name of "Parent" and a profile name of "Child", the title
	 * becomes the profile's own display name and text becomes "Parent - Child". If the profile
	 * name is null, text is just "Parent".
	 */
	public void bind(ProfileSummary profSummary, ProfileSummary parentProfSummary) {
		if(parentProfSummary!=null) {
			String displayName = parentProfSummary.getDisplayName();
			String ownerDisplayIndicator = profSummary.getProfileName();
			if(ownerDisplayIndicator!=null) {
				displayName+= " - "+ownerDisplayIndicator;
			}
			bind(profSummary, displayName);
		}
		else {
			bind(profSummary);
		}
	}

	public void bind(ProfileSummary profSummary, String ownerDisplayIndicator) 
	{
		bind(profSummary);
		// Set after bind(profSummary), which leaves text untouched, so this overload is the one
		// that fills text.
		this.text = ownerDisplayIndicator;
	}

	public void bind(ProfileSummary profSummary) {
		this.profile = profSummary;
		if (profSummary != null) {
			this.title = profSummary.getDisplayName();
		} else {
			// A null summary shows the service error text as the title.
			this.title = Resources.StringResources.SERVICE_ERROR;
		}
	}

	public void loading() {
		this.title = Resources.StringResources.LOADING_PROGRESS;
	}

	/**
	 * Only the fragment class and parameter are restored; the title, profile and picto changes
	 * made by bind or setGuest stay.
	 */
	public void reinitialize() {
		parameter = savParameter;
		fragmentClass = savFragmentClass;
	}

}
