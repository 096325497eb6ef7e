/*
 * Builds the agenda screen as a single titled page whose spinner switches between four event
 * lists: upcoming events, past events, events around the user, and the events the user subscribes
 * to. When the view is created, it asks the hosting activity for the "CUSTOM_HOME" navigation
 * configuration. load() runs after the superclass load and fetches the event categories
 * synchronously. It turns them into check items, with an "all events" entry first.
 */
package com.galrolix.myrse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.adapter.cell.CheckItem;
import com.galrolix.framework.component.ProfileListViewEvents;
import com.galrolix.framework.component.ProfileListViewMySubscribers;
import com.galrolix.framework.component.ProfileListViewSearch;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.controller.GetEventListTask;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.main.MyApp;
import com.galrolix.myrse.utils.MyResources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AgendaFragment extends SlidePagerFragment {

	/**
	 * Filled only by load(). The "all events" entry with a null id is always at index 0, followed
	 * by one unchecked entry per category.
	 */
	ArrayList<CheckItem> categoriesItems = new ArrayList<>();
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        getBaseActivity().setTypeNavigationConfiguration("CUSTOM_HOME");
        return rootView;
    }

    @Override
    protected List<PageElement> getPageElements()
    {
        List<PageElement> pages = new ArrayList<>();
        
        // A LinkedHashMap keeps insertion order, so the spinner labels follow the order of the put
        // calls below: upcoming, past, around me, my agenda.
        LinkedHashMap<SlidePageView, String> spinner = new LinkedHashMap<>();
        // The view for future events uses EVENT_MODE_AFTER. The view below uses EVENT_MODE_BEFORE
        // for past events. Both are otherwise configured the same way.
        ProfileListViewEvents profileListViewFuture = new ProfileListViewEvents(MyApp.PROFILE_TYPE_EVENT, GetEventListTask.EventMode.EVENT_MODE_AFTER, false, this);
        profileListViewFuture.setHourModeIsAuto(true);
        profileListViewFuture.setWorkOnGuest(false);
        spinner.put(profileListViewFuture, Resources.StringResources.EVENT_SWITCH_AFTER);
        
        ProfileListViewEvents profileListViewBefore = new ProfileListViewEvents(MyApp.PROFILE_TYPE_EVENT, GetEventListTask.EventMode.EVENT_MODE_BEFORE, false, this);
        profileListViewBefore.setHourModeIsAuto(true);
        profileListViewBefore.setWorkOnGuest(false);
        spinner.put(profileListViewBefore, Resources.StringResources.EVENT_SWITCH_BEFORE);

        ProfileListViewSearch profileListViewSearch = new ProfileListViewSearch(this, MyApp.PROFILE_TYPE_EVENT, true, true, null);
        profileListViewSearch.setMapCameraChangeMode(ProfileListViewSearch.MapCameraChangeMode.AUTO);
        profileListViewSearch.setWorkOnGuest(false);
        spinner.put(profileListViewSearch, Resources.StringResources.AROUND_ME);
        
        // Lists subscribed event profiles whose subscription status is YES, sorted by display
        // name. FEED_EMPTY is shown when the list has none.
        ProfileListViewMySubscribers profileListSubscribers = new ProfileListViewMySubscribers(true, FriendshipRO.SubscriptionStatusRO.YES, MyApp.PROFILE_TYPE_EVENT, null, SubscriptionModel.SortField.DISPLAY_NAME, this);
        profileListSubscribers.setEmptyText(Resources.StringResources.FEED_EMPTY);
        profileListSubscribers.setAllowBackupCache(true);
        profileListSubscribers.setWorkOnGuest(false);
        spinner.put(profileListSubscribers, MyResources.StringResources.MY_AGENDA);

        // All four views sit behind one TITLE page rather than separate tabs, so the returned list
        // always holds exactly one element.
        pages.add(new PageElement(PageElementType.TITLE, "", spinner, ""));
        

        return pages;
    }

    @Override
    public String getTitle() {
        return Resources.StringResources.AGENDA;
    }
    
	@Override
	public boolean canBeReload()
	{
		return false;
	}
	
	@Override
	public void load() throws Exception {
		super.load();
		
		// executeTask() runs on the calling thread, and any failure propagates out of load() as
		// its declared Exception.
		GetProfileListFromKeyTask getProfileListFromKeyTask = new GetProfileListFromKeyTask(MyApp.PROFILE_LIST_CATEGORIES_EVENTS, getBaseActivity());
		// The null profile id marks the "all events" choice, and it starts checked. For example,
		// two categories returned by the task give three items: all events (checked), then the two
		// categories (unchecked).
		categoriesItems.add(new CheckItem(null,true,Resources.StringResources.ALL_EVENTS));
		for (ProfileListItem profile : getProfileListFromKeyTask.executeTask().getItems()) {
			categoriesItems.add(new CheckItem(profile.getProfileId(),false,profile.getDisplayName()));
		}
	}
}
