/*
 * A slide-pager screen with a single TalkbookView page whose navigation bar depends on login
 * state. Guests and signed-out users get the standard navigation and no right-button action. A
 * logged-in user gets a right-button handler that opens a profile list chosen by configuration,
 * plus a back button unless the host is a MenuActivity. That user also gets the TALKBOOK
 * navigation type when the add button is enabled in configuration.
 */
package com.galrolix.framework.fragment.sliderFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.component.TalkbookView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.fragment.ProfileListSubscribeFragment;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TalkBookFragment extends SlidePagerFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// Either condition alone is enough to take the restricted branch.
		if (LoginModel.getInstance().isGuest() || !LoginModel.getInstance().isLogged()) {
			rightButtonAction = null;
			getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD);
		} else {
			rightButtonAction = new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Friends opens the subscribe list for the logged-in profile with status YES,
					// and Members opens the users profile list. Any other value makes the click do
					// nothing.
					switch (GalrolixApp.getInstance().getConfiguration().getTalkAddListType()) {
						case Friends:
							ProfileListSubscribeFragment plf = ProfileListSubscribeFragment.createFragment(null, Long.valueOf(LoginModel.getInstance().getProfileId()), true, SubscriptionStatus.YES, "subscribers", true);
							Util.getCurrentBaseActivity().showFragment(plf, true, true);
							break;
						case Members:
							ProfileListFragment listFragment = ProfileListFragment.createFragment(GalrolixApp.PROFILE_LIST_USERS, true);
							Util.getCurrentBaseActivity().showFragment(listFragment, true, true);
							break;
						default:
					}
				}
			};
	
			getBaseActivity().setShowBack(!(getBaseActivity() instanceof MenuActivity));
			// Without this flag the navigation type is not switched, although rightButtonAction is
			// still set.
			if (GalrolixApp.getInstance().getConfiguration().getTalkShowAddButton())
				getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.TALKBOOK);
		}
		
		return v;
	}
	
	@Override
	protected List<PageElement> getPageElements() {
		List<PageElement> pages = new ArrayList<SlidePagerFragment.PageElement>();
		pages.add(new PageElement("Messages - Main screen", new TalkbookView(this)));
		return pages;
	}
}
