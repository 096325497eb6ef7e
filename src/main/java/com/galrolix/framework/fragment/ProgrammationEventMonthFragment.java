/*
 * Builds the tab pages of an event programme: a first tab listing upcoming events, followed by one
 * tab per month string passed in. createParameter packs the profile type key, the parent profile
 * list key and an optional month list into a Bundle. init reads them back into fields before
 * calling super.init(), and getPageElements turns those fields into pages in display order.
 * onCreateView also switches the hosting activity to the events navigation configuration.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.ProfileListViewEvents;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetEventListTask;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class ProgrammationEventMonthFragment extends SlidePagerFragment {

    public static final String EXTRA_PROFILE_TYPE_KEY = "profileTypeKey";

    public final static String EXTRA_PARENT_PROFILE_LIST_KEY = "parentProfileListKey";

    public static final String EXTRA_EVENT_DATE_LIST = "eventDateList";

    protected static final String ANALYTICS_NAME_FUTURE = "Events - Future";

    protected String profileTypeKey;

    protected ArrayList<String> eventDateList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initNavigation();
        setMaxLinesAllowedInTab(1);
        return rootView;
    }

    @Override
    protected List<PageElement> getPageElements() {
        // Page order is tab order: the upcoming-events tab is added first at index 0, so month
        // tabs start at index 1.
        List<PageElement> pages = new ArrayList<PageElement>();

        ProfileListViewEvents profileListViewFuture = new ProfileListViewEvents(profileTypeKey,
                GetEventListTask.EventMode.EVENT_MODE_AFTER, false, this);
        PageElement pageElementFuture = new PageElement(
                PageElementType.PICTO, PictoCollection.EVENT, ANALYTICS_NAME_FUTURE, profileListViewFuture);
        pages.add(pageElementFuture);

        // Months
        if (eventDateList != null) {
            // eventDateList is null when the Bundle had no list, which leaves only the
            // upcoming-events tab; otherwise each entry, in list order, becomes a MONTH tab
            // labelled with the entry itself and named "Events " plus the entry for analytics.
            for (String eventDate : eventDateList) {
                ProfileListViewEvents profileListViewEventDate =
                        new ProfileListViewEvents(profileTypeKey,
                                GetEventListTask.EventMode.EVENT_MODE_MONTH, eventDate, false, this);
                PageElement pageElement = new PageElement(
                        PageElementType.MONTH, eventDate, "Events " + eventDate, profileListViewEventDate);
                pages.add(pageElement);
            }
        }

        return pages;
    }

    @Override
    public void init() {
        this.profileTypeKey = ((Bundle) getParameter()).getString(EXTRA_PROFILE_TYPE_KEY);
        this.setFilter(((Bundle) getParameter()).getString(EXTRA_PARENT_PROFILE_LIST_KEY), Resources.StringResources.ALL_TIMETABLES);

        // getStringArrayList gives null when createParameter left the key out, which
        // getPageElements treats as no month tabs.
        this.eventDateList = ((Bundle) getParameter()).getStringArrayList(EXTRA_EVENT_DATE_LIST);

        // The fields are filled before super.init() so that any page building it starts already
        // sees them.
        super.init();
    }

    protected void initNavigation() {
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.EVENTS);
    }

    public static Bundle createParameter(
            String profileTypeKey,String parentProfileListKey,
            ArrayList<String> eventDateList) {
        Bundle data = new Bundle();

        data.putString(EXTRA_PROFILE_TYPE_KEY, profileTypeKey);
        data.putString(EXTRA_PARENT_PROFILE_LIST_KEY, parentProfileListKey);
        // A null list is left out of the Bundle instead of being stored under the key.
        if (eventDateList != null) {
            data.putStringArrayList(EXTRA_EVENT_DATE_LIST, eventDateList);
        }

        return data;
    }
}
