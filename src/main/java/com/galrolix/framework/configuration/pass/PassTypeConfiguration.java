/*
 * Settings for how one kind of pass is shown. They cover the empty-screen texts, image and button
 * label, an analytics screen key, whether validity is checked, how many passes a user may hold,
 * guest texts and action, and which ticket-fetching mode applies. The constructor fills in
 * defaults and the setters override them; everything else is plain storage read back by callers. A
 * default click listener opens a profile list of useful links in the current activity.
 */
package com.galrolix.framework.configuration.pass;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration.TypeNavigationConfiguration;
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.Resources.StringResources;
import com.galrolix.framework.utils.Util;

public class PassTypeConfiguration {

	public enum PassMode {
		ONLY_ONE, MULTIPLE
	}
	
	public enum GetTicketTaskMode{
		GET_TICKET_NONE,
		GET_TICKET_LIST,
		GET_TICKET_FROM_NICKNAME
	}

	private String analyticsKeyScreen;
	
	private String titleNoContent;
	private String titleBtNoContent;
	private String subtitleNoContent;
	/**
	 * A separate field from subtitleNoContent despite the near-identical name. Each has its own
	 * accessor pair, and only subtitleNoContent gets a default in the constructor.
	 */
	private String subTitleNoContent;
	private String subTitleNoContentAction;
	private Drawable imageNoContent;
	private boolean checkValidity;
	private PassMode passMode; // how many pass can the user have
	private String textGuest;
	private String textConnect;
	private OnClickListener guestAction;
	private String textLoading;
	private GetTicketTaskMode getTicketTaskMode;
	
	/**
	 * Default action unless replaced through setOnClickListener. It builds a ProfileListFragment
	 * for the links profile list, with the standard navigation type and the useful-links title,
	 * and shows it in whichever base activity is current at click time.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ProfileListFragment frag = new ProfileListFragment();
			frag.setParameter(ProfileListFragment.createParameter(GalrolixApp.PROFILE_LIST_LINKS, TypeNavigationConfiguration.STANDARD.toString(), StringResources.USEFUL_LINKS));
			BaseActivity.showActivity(Util.getCurrentBaseActivity(), frag);
		}
	};
	
	public String getAnalyticsKeyScreen() {
		return analyticsKeyScreen;
	}

	public void setAnalyticsKeyScreen(String analyticsKeyScreen) {
		this.analyticsKeyScreen = analyticsKeyScreen;
	}


	/**
	 * Loads the empty-state drawable through the application context, so that context must be
	 * ready before any instance is created. Fields not set here stay null until set: the second
	 * subtitle, its action text, the guest and connect texts, the guest action, the loading text
	 * and the ticket task mode.
	 */
	public PassTypeConfiguration() {
		super();
		this.analyticsKeyScreen = "My pass";
		this.titleNoContent = StringResources.NO_TICKET_HAS_BEEN_ADDED_IN_THE_APP_YET;
		this.titleBtNoContent = StringResources.BOOK_YOUR_PASS;
		this.subtitleNoContent = StringResources.YOU_CAN_ADD_YOUR_TICKET_IN_THE_APP_FROM_YOUR_CONFIRMATION_EMAIL;
		this.imageNoContent = Util
				.getAppContext()
				.getResources()
				.getDrawable(R.drawable.qrcode_with_magnifying_glass);
		this.checkValidity = false;
		this.passMode = PassMode.MULTIPLE;
	}

	public String getTitleNoContent() {
		return titleNoContent;
	}

	public void setTitleNoContent(String titleNoContent) {
		this.titleNoContent = titleNoContent;
	}

	public String getTitleBtNoContent() {
		return titleBtNoContent;
	}

	public void setTitleBtNoContent(String titleBtNoContent) {
		this.titleBtNoContent = titleBtNoContent;
	}

	public String getSubtitleNoContent() {
		return subtitleNoContent;
	}

	public void setSubtitleNoContent(String subtitleNoContent) {
		this.subtitleNoContent = subtitleNoContent;
	}

	public Drawable getImageNoContent() {
		return imageNoContent;
	}

	public void setImageNoContent(Drawable imageNoContent) {
		this.imageNoContent = imageNoContent;
	}

	public boolean isCheckValidity() {
		return checkValidity;
	}

	public void setCheckValidity(boolean checkValidity) {
		this.checkValidity = checkValidity;
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public PassMode getPassMode() {
		return passMode;
	}

	public void setPassMode(PassMode passMode) {
		this.passMode = passMode;
	}

	public String getTextGuest() {
		return textGuest;
	}

	public void setTextGuest(String textGuest) {
		this.textGuest = textGuest;
	}

	public String getTextConnect() {
		return textConnect;
	}

	public void setTextConnect(String textConnect) {
		this.textConnect = textConnect;
	}

	public OnClickListener getGuestAction() {
		return guestAction;
	}

	public void setGuestAction(OnClickListener guestAction) {
		this.guestAction = guestAction;
	}

	public String getTextLoading() {
		return textLoading;
	}

	public void setTextLoading(String textLoading) {
		this.textLoading = textLoading;
	}

	public String getSubTitleNoContent() {
		return subTitleNoContent;
	}

	public void setSubTitleNoContent(String subTitleNoContent) {
		this.subTitleNoContent = subTitleNoContent;
	}

	public String getSubTitleNoContentAction() {
		return subTitleNoContentAction;
	}

	public void setSubTitleNoContentAction(String subTitleNoContentAction) {
		this.subTitleNoContentAction = subTitleNoContentAction;
	}

	/**
	 * Returns null unless setGetTicketTaskMode was called, because the constructor gives this no
	 * default.
	 */
	public GetTicketTaskMode getTicketTaskMode() {
		return getTicketTaskMode;
	}

	public void setGetTicketTaskMode(GetTicketTaskMode getTicketTaskMode) {
		this.getTicketTaskMode = getTicketTaskMode;
	}
}
