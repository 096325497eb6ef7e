/*
 * Builds the header stack of a profile list screen and shares the profile as text. initInfoHeaders
 * creates the header objects. bindInfoHeaders then fills them and adds them in a fixed order: a
 * cover header, a quick access bar (only if the profile has email, phone or address), an info view
 * listing the profile's fields in titled blocs, and, when the profile type enables feeds, a post
 * header built by reflection. bind() does its work only on the first call and hides the footer.
 * shareOffer sends the profile's non-empty fields through a system chooser, but only when a
 * website is set.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;

import com.galrolix.framework.ActionHeader.AlbumSliderHeader;
import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.R;
import com.galrolix.framework.component.ProfileInfoView.BlocItemType;
import com.galrolix.framework.component.quickaccess.QuickAccessBar;
import com.galrolix.framework.component.quickaccess.QuickItemAccessCall;
import com.galrolix.framework.component.quickaccess.QuickItemAccessLocation;
import com.galrolix.framework.component.quickaccess.QuickItemAccessMail;
import com.galrolix.framework.component.quickaccess.QuickItemAccessWebLink;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Resources.ColorResources;
import com.galrolix.framework.utils.Resources.NumberResources;
import com.galrolix.framework.utils.Util;

import java.lang.reflect.Constructor;

public class StandardView extends FeedProfileListView {

	protected QuickAccessBar quickAccessBar;
	/**
	 * Set after the first full pass of bind(), so later calls return at once without binding
	 * headers again or touching the footer.
	 */
	private boolean binded = false;

	public StandardView(SlidePagerFragment fragment, Long profileId) {
		super(fragment, profileId);
	}

	@Override
	public void bind() {
		if (!binded) {
			super.bind();
			footer.setVisibility(View.GONE);
			binded = true;
		}
	}

	@Override
	protected void initInfoHeaders() {
		// Each header object is created once here and filled later by the bind methods. The quick
		// access bar gets its four items right away, so they exist before bindQuickAccessBar binds
		// the profile into them.
		profileHeader = getProfileHeader();
		profileInfoView = new ProfileInfoView(getActivity(),
				fragment.getImageModel());
		albumSliderHeader = new AlbumSliderHeader(getActivity());
		quickAccessBar = new QuickAccessBar(Util.getCurrentBaseActivity());
		initQuickAccessBar();
	}

	@Override
	protected void bindInfoHeaders() {
		bindProfileHeader();
		bindProfileInfoView();
		if (profile != null
				&& Util.getProfileTypeConfiguration(profile.getType())
						.isFeedsEnabled()) {
			try {
				bindPostHeader();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void bindProfileInfoView() {
		profileInfoView.bind(fragment);
		profileInfoView.bindProperty(profile);
		// The bar is added before addScrollableHeader(profileInfoView), so when present it sits
		// above the info view; bindBlocs fills the info view after it has been added.
		bindQuickAccessBar();
		addScrollableHeader(profileInfoView);
		bindBlocs();
	}

	/**
	 * Adds four items in a fixed order: call, location, mail, web link. Call and mail use light
	 * gray for both background colors with the second main color as content; location and web pair
	 * the main color with its highlighted variant and use light gray content.
	 */
	protected void initQuickAccessBar() {
		quickAccessBar.setHeight(NumberResources.QUICK_ACCESS_USER_HEIGHT);

		quickAccessBar
				.setBackgroundColor(ColorResources.QUICK_ACCESS_BAR_BACKGROUND_COLOR);
		quickAccessBar.setBorder(false, false, false, true);

		QuickItemAccessCall quickItemAccessCall = new QuickItemAccessCall(
				Util.getCurrentBaseActivity());
		quickItemAccessCall.setBackgroundColors(ColorResources.GRAY_LIGHT,
				ColorResources.GRAY_LIGHT);
		quickItemAccessCall.setContentColors(ColorResources.MAIN_COLOR_SECOND,
				ColorResources.MAIN_COLOR_SECOND);
		quickAccessBar.addQuickItemAccess(quickItemAccessCall);

		QuickItemAccessLocation quickItemAccessLocation = new QuickItemAccessLocation(
				Util.getCurrentBaseActivity());
		quickItemAccessLocation.setBackgroundColors(ColorResources.MAIN_COLOR,
				ColorResources.MAIN_COLOR_HIGHLIGHTED);
		quickItemAccessLocation.setContentColors(ColorResources.GRAY_LIGHT,
				ColorResources.GRAY_LIGHT);
		quickAccessBar.addQuickItemAccess(quickItemAccessLocation);

		QuickItemAccessMail quickItemAccessMail = new QuickItemAccessMail(
				Util.getCurrentBaseActivity());
		quickItemAccessMail.setBackgroundColors(ColorResources.GRAY_LIGHT,
				ColorResources.GRAY_LIGHT);
		quickItemAccessMail.setContentColors(ColorResources.MAIN_COLOR_SECOND,
				ColorResources.MAIN_COLOR_SECOND);
		quickAccessBar.addQuickItemAccess(quickItemAccessMail);

		QuickItemAccessWebLink quickItemAccessWeb = new QuickItemAccessWebLink(
				Util.getCurrentBaseActivity());
		quickItemAccessWeb.setBackgroundColors(ColorResources.MAIN_COLOR,
				ColorResources.MAIN_COLOR_HIGHLIGHTED);
		quickItemAccessWeb.setContentColors(ColorResources.GRAY_LIGHT,
				ColorResources.GRAY_LIGHT);
		quickAccessBar.addQuickItemAccess(quickItemAccessWeb);
	}

	protected void bindQuickAccessBar() {
		// Unless the profile has at least one of email, phone or address, the bar built in
		// initInfoHeaders is never attached or bound.
		if (profile.hasEmail() || profile.hasPhone() || profile.hasAddress()) {
			addScrollableHeader(quickAccessBar);
			quickAccessBar.bind(profile);
		}
	}

	/**
	 * Empty override, so the inherited margin step does nothing for this view.
	 */
	@Override
	protected void applyMargin() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.feeds_profile_without_margin;
	}

	@Override
	protected void bindProfileHeader() {
		// A new cover header replaces whatever initInfoHeaders stored in profileHeader; the cover
		// is what gets bound and added.
		profileHeader = new ProfileHeaderCover(Util.getCurrentBaseActivity());
		profileHeader.bind(fragment);
		profileHeader.bindProperties(profile, null, false,
				fragment.getImageModel());
		addScrollableHeader((View) profileHeader);
	}

	/**
	 * Empty override: requests to show or hide the bottom progress bar have no effect in this
	 * view.
	 */
	@Override
	protected void displayBottomProgressBar(boolean display) {

	}

	@Override
	protected void bindBlocs() {
		// The first bloc has an empty title. It holds the date bloc and, when the profile has a
		// location, a location item taken from getContent(true).
		this.profileInfoView.addBlocInProfile("", true);
		this.profileInfoView.addBlocDate();

		if (profile.getLocation() != null) {
			this.profileInfoView.addBlocItemInSection(
					BlocItemType.LOCATION,
					profile.getLocation().getContent(true));
		}

		// Second bloc, titled with the profile-information string. Each field below is added only
		// when TextUtils.isEmpty is false, so null and "" are both skipped, in the order the
		// checks appear. Fax is shown as a phone item and blog as a website item.
		this.profileInfoView.addBlocInProfile(
				Resources.StringResources.PROFILE_INFORMATION, true);
		if (!TextUtils.isEmpty(profile.getParentName())) {
			this.profileInfoView.addBlocItemInSection(BlocItemType.NONE, profile.getParentName());
		}
		if (profile.getStartDate() != null) {
			// The start date was just checked non-null, so getDateString returns the formatted
			// event schedule here.
			this.profileInfoView.addBlocItemInSection(BlocItemType.NONE, getDateString());	
		}
		if (!TextUtils.isEmpty(profile.getParent2Name())) {
			this.profileInfoView.addBlocItemInSection(BlocItemType.NONE, profile.getParent2Name());
		}
		if (!TextUtils.isEmpty(profile.getDescription())) {
			this.profileInfoView.addBlocItemInSection(BlocItemType.NONE, profile.getDescription());
		}
		if (!TextUtils.isEmpty(profile.getDescription2())) {
			this.profileInfoView.addBlocItemInSection(BlocItemType.NONE, profile.getDescription2());
		}
		if (!TextUtils.isEmpty(profile.getPhone())) {
			this.profileInfoView.addBlocItemInSection(BlocItemType.PHONE, profile.getPhone());
		}
		if (!TextUtils.isEmpty(profile.getLocationProfileName())) {
			this.profileInfoView.addBlocItemInSection(BlocItemType.LOCATION, profile.getLocationProfileName());
		}
		if (!TextUtils.isEmpty(profile.getPhone2())) {
			this.profileInfoView.addBlocItemInSection(BlocItemType.PHONE, profile.getPhone2());
		}
		if (!TextUtils.isEmpty(profile.getFax())) {
			this.profileInfoView.addBlocItemInSection(BlocItemType.PHONE, profile.getFax());
		}
		if (!TextUtils.isEmpty(profile.getEmail())) {
			this.profileInfoView.addBlocItemInSection(BlocItemType.EMAIL, profile.getEmail());
		}
		if (!TextUtils.isEmpty(profile.getWebsite())) {
			this.profileInfoView.addBlocItemInSection(BlocItemType.WEBSITE, profile.getWebsite());
		}
		if (!TextUtils.isEmpty(profile.getBlog())) {
			this.profileInfoView.addBlocItemInSection(BlocItemType.WEBSITE, profile.getBlog());
		}
	}

	private void bindPostHeader() throws Exception {
		// HeaderStatusView is built through its declared Context constructor; a missing
		// constructor or a failure in newInstance propagates to bindInfoHeaders, which catches it.
		Constructor<? extends HeaderStatusView> constroctor = HeaderStatusView.class
				.getDeclaredConstructor(Context.class);
		HeaderStatusView postView = constroctor.newInstance(getActivity());
		postView.setProfile(profile);
		// Views added as list headers take AbsListView.LayoutParams; the width fills the parent
		// and the height wraps the content.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		postView.setLayoutParams(params);
		addScrollableHeader(postView);
	}

	@Override
	protected String getDateString() {
		// With a start date, returns the event schedule built from start date, end date and
		// full-day flag; otherwise returns the profile name, which may itself be null.
		return profile.getStartDate() != null ? DateModel.getEventStringProgrammation(profile.getStartDate(), profile.getEndDate(), profile.getFullDay()) :  profile.getProfileName() != null? profile.getProfileName() : null;
	}

	/**
	 * Scans the public subscribed profiles in order and returns the display name of the first
	 * whose type equals "CONTRACT". An empty list or no match yields the empty string.
	 */
	protected String getContractString() {
		String contractName = "";
		for (ProfileSummary profileSummary : profile
				.getPublicSubscribedProfiles()) {
			if ("CONTRACT".equals(profileSummary.getType())) {
				contractName = profileSummary.getDisplayName();
				break;
			}
		}
		return contractName;
	}

	protected void shareOffer() {
		// With no website the method does nothing, so no other field is shared either.
		if (!TextUtils.isEmpty(profile.getWebsite())) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Each non-empty field is appended, followed by a separator of space, tab, newline and
			// space. The order is display name, both parent names, both descriptions, both phones,
			// fax, email, website and blog. For example, only a display name "Cafe" and a phone
			// "123" give "Cafe", separator, "123", separator.
			String profileStringContent = "";
			if (!TextUtils.isEmpty(profile.getDisplayName())) {
				profileStringContent += profile.getDisplayName();
				profileStringContent += " 	"+"\n"+" ";
			}
			if (!TextUtils.isEmpty(profile.getParentName())) {
				profileStringContent += profile.getParentName();
				profileStringContent += " 	"+"\n"+" ";
			}
			if (!TextUtils.isEmpty(profile.getParent2Name())) {
				profileStringContent += profile.getParent2Name();
				profileStringContent += " 	"+"\n"+" ";
			}
			if (!TextUtils.isEmpty(profile.getDescription())) {
				profileStringContent += profile.getDescription();
				profileStringContent += " 	"+"\n"+" ";
			}
			if (!TextUtils.isEmpty(profile.getDescription2())) {
				profileStringContent += profile.getDescription2();
				profileStringContent += " 	"+"\n"+" ";
			}
			if (!TextUtils.isEmpty(profile.getPhone())) {
				profileStringContent += profile.getPhone();
				profileStringContent += " 	"+"\n"+" ";
			}
			if (!TextUtils.isEmpty(profile.getPhone2())) {
				profileStringContent += profile.getPhone2();
				profileStringContent += " 	"+"\n"+" ";
			}
			if (!TextUtils.isEmpty(profile.getFax())) {
				profileStringContent += profile.getFax();
				profileStringContent += " 	"+"\n"+" ";
			}
			if (!TextUtils.isEmpty(profile.getEmail())) {
				profileStringContent += profile.getEmail();
				profileStringContent += " 	"+"\n"+" ";
			}
			if (!TextUtils.isEmpty(profile.getWebsite())) {
				profileStringContent += profile.getWebsite();
				profileStringContent += " 	"+"\n"+" ";
			}
			
			if (!TextUtils.isEmpty(profile.getBlog())) {
				profileStringContent += profile.getBlog();
				profileStringContent += " 	"+"\n"+" ";
			}
			// The text is placed on the intent, which is then started through a chooser.
			intent.putExtra(Intent.EXTRA_TEXT,
					profileStringContent);
			// createChooser gets a null title, so the picker shows no custom heading.
			getActivity().startActivity(Intent.createChooser(intent, null));
		}
	}

}
