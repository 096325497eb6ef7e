/*
 * Builds an event programme pager with an optional upcoming-events tab followed by one tab per
 * calendar day between a start and an end date, plus a date picker that jumps to the matching day
 * tab. createParameter stores the keys and date strings in a Bundle, and init reads them back and
 * calls super.init(). init then wires the picker onto the left button found in onCreateView, so
 * onCreateView must have run first. getPageElements fills eventDateList and the start and end
 * millisecond values, which the picker later uses for its bounds and for finding the tab index.
 */
package com.galrolix.framework.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.galrolix.framework.R;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.ProfileListViewEvents;
import com.galrolix.framework.component.SlidingTabLayout;
import com.galrolix.framework.component.TextPictoView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetEventListTask;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProgrammationWithPickerFragment extends SlidePagerFragment {

    public static final String EXTRA_PROFILE_TYPE_KEY = "profileTypeKey";

    public final static String EXTRA_PARENT_PROFILE_LIST_KEY = "parentProfileListKey";

    public static final String EXTRA_START_DATE = "startDate";

    public static final String EXTRA_END_DATE = "endDate";

    protected static final String ANALYTICS_NAME_FUTURE = "Events - Future";

    protected String profileTypeKey;

    protected String startDate;

    protected String endDate;

    /**
     * Millisecond start of the range; it stays null until getPageElements has parsed both dates,
     * and the picker button does nothing while it is null.
     */
    protected Long startDateLong;

    protected Long endDateLong;

    /**
     * Day strings in day/month/year form, one per day tab and in tab order; the list is rebuilt on
     * each getPageElements call.
     */
    protected ArrayList<String> eventDateList;

    protected TextPictoView tvButton;

    /**
     * When true, page 0 is the upcoming-events tab and every day tab is shifted right by one.
     */
    protected boolean withIncomingEventsTab = true;

    /**
     * Passed to every ProfileListViewEvents created by this fragment.
     */
    protected boolean filterOnTopParent = false;

    public ProgrammationWithPickerFragment() {
        // Uses the scrolling tab layout mode; withDatePicker is a base-class flag turned on for
        // this fragment.
        super(SlidingTabLayout.SlidingTabLayoutMode.SCROLL);
        withDatePicker = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initNavigation();
        setMaxLinesAllowedInTab(1);
        // Kept for init, which attaches the date picker to this button.
        tvButton = (TextPictoView)rootView.findViewById(R.id.tvLeftButton);
        return rootView;
    }

    @Override
    protected List<PageElement> getPageElements() {
        List<PageElement> pages = new ArrayList<PageElement>();

        if (withIncomingEventsTab) {
            ProfileListViewEvents profileListViewFuture = new ProfileListViewEvents(profileTypeKey,
                    GetEventListTask.EventMode.EVENT_MODE_AFTER, false, this);
            profileListViewFuture.setFilterOnTopParent(filterOnTopParent);
            PageElement pageElementFuture = new PageElement(
                    PageElementType.PICTO, PictoCollection.HORIZONTAL_BARS, ANALYTICS_NAME_FUTURE, profileListViewFuture);
            pages.add(pageElementFuture);
        }

        // Days
        if ((startDate != null) && (endDate != null)) {
            // Day tabs need both dates; if either is missing, only the upcoming-events tab is
            // built and startDateLong stays null.
            eventDateList = new ArrayList<String>();
            Date start = Util.getDateFromStringDate(startDate);
            Date end = Util.getDateFromStringDate(endDate);

            startDateLong = start.getTime();
            endDateLong = end.getTime();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);

            // Adds each day from start while the calendar is still before end, stepping one day at
            // a time. For a start and end two midnights apart, it adds the first two days and
            // leaves the calendar on the end day; if start is not before end, the loop adds
            // nothing.
            while (calendar.getTime().before(end)) {
                int year = calendar.get(Calendar.YEAR);
                int monthOfYear = calendar.get(Calendar.MONTH)+1;
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                // Zero-padded day/month/year. The picker builds its lookup key with the same
                // format, so the two must change together.
                eventDateList.add(String.format("%02d/%02d/%02d",dayOfMonth, monthOfYear, year));
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            int year = calendar.get(Calendar.YEAR);
            int monthOfYear = calendar.get(Calendar.MONTH) + 1;
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            // The day the loop stopped on is added last, so a range over three calendar days gives
            // three tabs and equal start and end dates give one.
            eventDateList.add(String.format("%02d/%02d/%02d", dayOfMonth, monthOfYear, year));

            for (String eventDate : eventDateList) {
                ProfileListViewEvents profileListViewEventDate =
                        new ProfileListViewEvents(profileTypeKey,
                                GetEventListTask.EventMode.EVENT_MODE_DAY, eventDate, false, this);
                profileListViewEventDate.setFilterOnTopParent(filterOnTopParent);
                PageElement pageElement = new PageElement(
                        PageElementType.DATE, eventDate, "Events" + eventDate, profileListViewEventDate);
                pages.add(pageElement);
            }
        }

        return pages;
    }

    @Override
    public void init() {
        this.profileTypeKey = ((Bundle) getParameter()).getString(EXTRA_PROFILE_TYPE_KEY);
        this.setFilter(((Bundle) getParameter()).getString(EXTRA_PARENT_PROFILE_LIST_KEY), Resources.StringResources.ALL_TIMETABLES);

        this.startDate = ((Bundle) getParameter()).getString(EXTRA_START_DATE);
        this.endDate = ((Bundle) getParameter()).getString(EXTRA_END_DATE);

        super.init();

        // Shared by every picker opened from this button, so each new dialog opens on the last
        // date chosen, or on today the first time.
        final Calendar myCalendar = Calendar.getInstance();

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only once a date range was given; without one there are no day
                // tabs to jump to.
                if (startDateLong == null || endDateLong == null) {
                    return;
                }
                DatePickerDialog.OnDateSetListener dateSetListener =new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based. Adding one matches the month field of
                        // the eventDateList strings, and the Calendar call below subtracts it
                        // again.
                        monthOfYear++;

                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear - 1);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                        String input_date = String.format("%02d/%02d/%02d", dayOfMonth, monthOfYear, year);

                        // Linear search for the chosen day; a date with no matching tab leaves the
                        // pager where it is.
                        for(int i=0;i<eventDateList.size();i++)
                        {
                            if(eventDateList.get(i).equals(input_date))
                            {
                                if(withIncomingEventsTab)
                                {
                                    // Skips past the upcoming-events tab at page 0, so the day at
                                    // list index 2 is shown at page 3.
                                    i++;
                                }
                                viewPager.setCurrentItem(i);
                                break;
                            }
                        }

                    }
                };

                int year = myCalendar.get(Calendar.YEAR);
                int month = myCalendar.get(Calendar.MONTH);
                int day = myCalendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog  datePickerDialog  =new DatePickerDialog(Util.getCurrentBaseActivity(), dateSetListener, year, month, day);
                datePickerDialog.getDatePicker().setSpinnersShown(false);
                datePickerDialog.getDatePicker().setCalendarViewShown(true);
                // Limits the picker to the parsed range, so only days that have tabs can be
                // chosen.
                datePickerDialog.getDatePicker().setMinDate(startDateLong);
                datePickerDialog.getDatePicker().setMaxDate(endDateLong);
                datePickerDialog.show();
            }
        });
    }

    protected void initNavigation() {
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.EVENTS);
    }

    @Override
    public void initTabLayout() {
        super.initTabLayout();
        // Sets a minimum tab width for the scrolling strip after the base layout has been set up.
        this.tabLayout.setMinScrollTabWidth(70);
    }

    public static Bundle createParameter(
            String profileTypeKey,String parentProfileListKey,
            String startDate, String endDate) {
        Bundle data = new Bundle();

        data.putString(EXTRA_PROFILE_TYPE_KEY, profileTypeKey);
        data.putString(EXTRA_PARENT_PROFILE_LIST_KEY, parentProfileListKey);
        // Null dates are stored as null and read back as null, which turns off both the day tabs
        // and the picker.
        data.putString(EXTRA_START_DATE, startDate);
        data.putString(EXTRA_END_DATE, endDate);

        return data;
    }
}
