/*
 * Shows events in a swipeable pager: an optional incoming-events tab comes first, followed by one
 * tab per day. getPageElements builds the day tabs in one of two ways. When startDate is set, it
 * expands a start/end interval day by day. Otherwise it uses an explicit list of date strings.
 * init reads a Bundle built by one of the createParameter overloads and picks the mode, runs the
 * base initialisation, then selects today's tab if one exists. It then sets up the optional date
 * picker, which only works in interval mode, and the hour/location switch, which changes
 * sectionMode and reloads the current page.
 */
package com.galrolix.framework.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.ProfileListViewEvents;
import com.galrolix.framework.component.TextPictoView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetEventListTask;
import com.galrolix.framework.service.ro.EventDataRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragment de programmation des événements, avec un onglet par jour.
 */
public class ProgrammationEventFragment extends SlidePagerFragment {
    /**
     * The analytics name for the incoming-events tab; both ways of building the pages use it.
     */
    protected static final String ANALYTICS_NAME_FUTURE = "Events - Future";

    public static final String EXTRA_WITH_SWITCH = "withSwitch";
    public static final String EXTRA_INCOMING_EVENTS = "incomingEvents";
    public static final String EXTRA_PROFILE_TYPE_KEY = "profileTypeKey";
    public static final String EXTRA_PARENT_PROFILE_LIST_KEY = "parentProfileListKey";
    public static final String EXTRA_EVENT_DATE_LIST = "eventDateList";
    public static final String EXTRA_START_DATE = "startDate";
    public static final String EXTRA_END_DATE = "endDate";

    protected String profileTypeKey;
    /**
     * Dates as day/month/year strings. Interval mode rebuilds this list from the two dates, and
     * the date picker searches it to find a tab index.
     */
    protected ArrayList<String> eventDateList;
    protected String startDate;
    protected String endDate;
    /**
     * These are the interval bounds in epoch milliseconds, set only when both dates were present.
     * They bound the date picker, and while they are null the picker does not open.
     */
    protected Long startDateLong;
    protected Long endDateLong;

    /**
     * The left button is looked up only when the inherited withDatePicker flag is true; otherwise
     * it stays null and init attaches no listener.
     */
    protected TextPictoView tvButton;
    protected TextView tvSwitchLeft;
    protected TextView tvSwitchRight;

    /**
     * This is the second argument passed to setFilter, next to the parent list key.
     */
    protected String defaultFilterString = Resources.StringResources.ALL_TIMETABLES;
    /**
     * When true, the incoming-events tab sits at index 0, so every day tab is shifted by one in
     * the pager.
     */
    protected boolean withIncomingEventsTab = true;
    /**
     * Only the interval mode passes this flag on to its event views.
     */
    protected boolean filterOnTopParent = false;
    protected boolean withFilterSwitch = false;
    /**
     * init resets this to AUTO. switchFilter compares against it so that pressing the button that
     * is already active does nothing.
     */
    protected EventDataRO.SectionModeRO sectionMode = EventDataRO.SectionModeRO.AUTO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initNavigation();
        setMaxLinesAllowedInTab(1);

        if(withDatePicker) {
            tvButton = (TextPictoView)rootView.findViewById(R.id.tvLeftButton);
            tvButton.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Crée les pages du fragment, soit à partir d'un intervalle de dates,
     * soit à partir d'une liste de jours.
     */
    protected List<PageElement> getPageElements() {
        // startDate is read in init only when the date list is missing or empty, so a non-empty
        // date list always selects the day-list mode.
        if( startDate != null)
            return getPageElementsFromIntervalDate();
        else
            return getPageElementsFromDaysList();

    }

    protected List<PageElement> getPageElementsFromIntervalDate() {
            // On doit découper la période entre les dates en une série de jours.
            // et afficher les évènements de chaque jour séparément par onglets.

            List<PageElement> pageList = new ArrayList<PageElement>();

            // The incoming-events page in this mode uses the horizontal-bars picto, automatic hour
            // mode and the top-parent filter.
            if (withIncomingEventsTab) {
                ProfileListViewEvents profileListViewFuture = new ProfileListViewEvents(profileTypeKey, GetEventListTask.EventMode.EVENT_MODE_AFTER, false, this);
                profileListViewFuture.setHourModeIsAuto(true);
                profileListViewFuture.setFilterOnTopParent(filterOnTopParent);
                PageElement pageElementFuture = new PageElement(PageElementType.PICTO, PictoCollection.HORIZONTAL_BARS, ANALYTICS_NAME_FUTURE, profileListViewFuture);
                pageList.add(pageElementFuture);
            }

            // Both dates are required. If either one is missing, only the incoming-events tab is
            // built, or nothing at all if that tab is off.
            if ((startDate != null) && (endDate != null)) {
                String someDate;
                eventDateList = new ArrayList<String>();
                Date start = Util.getDateFromStringDate(startDate);
                Date end = Util.getDateFromStringDate(endDate);
                // These bounds are stored before the loop because the date picker in init checks
                // them to decide whether it may open.
                startDateLong = start.getTime();
                endDateLong = end.getTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(start);
                // The loop adds each day that is still before end, and the day it stops on is
                // added after the loop. Example: start and end at midnight two days apart. The
                // loop adds day 1 and day 2, stops at day 3 because day 3 is not before end, and
                // then day 3 is added, giving 3 tabs. When start equals end, the loop never runs
                // and one tab is built.
                while (calendar.getTime().before(end)) {
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from zero, hence the +1. For example, the sixth month
                    // reads 5 and becomes 6.
                    int monthOfYear = calendar.get(Calendar.MONTH)+1;
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    // Day and month are padded to two digits. The year uses %02d too, but it
                    // already has four digits, so it prints in full.
                    someDate = String.format("%02d/%02d/%02d", dayOfMonth, monthOfYear, year);
                    eventDateList.add(someDate);
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                int year = calendar.get(Calendar.YEAR);
                int monthOfYear = calendar.get(Calendar.MONTH)+1;
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                someDate = String.format("%02d/%02d/%02d", dayOfMonth, monthOfYear, year);
                eventDateList.add(someDate);
                for (String eventDate : eventDateList) {
                    ProfileListViewEvents profileListviewEventDate = new ProfileListViewEvents(profileTypeKey, GetEventListTask.EventMode.EVENT_MODE_DAY, eventDate, false, this);
                    profileListviewEventDate.setFilterOnTopParent(filterOnTopParent);
                    // The date string is both the tab label and the suffix of the analytics name,
                    // which starts with "Events".
                    PageElement pageElement = new PageElement(PageElementType.DATE, eventDate, "Events" + eventDate, profileListviewEventDate);
                    pageList.add(pageElement);
                }
            }

            return pageList;

    }

    /**
     * Unlike interval mode, these pages get no top-parent filter and no automatic hour mode, and
     * the incoming-events tab uses the EVENT picto.
     */
    protected List<PageElement> getPageElementsFromDaysList() {
            List<PageElement> pageList = new ArrayList<PageElement>();

            // Ajout de la page des événements à venir.
            if (withIncomingEventsTab) {
                ProfileListViewEvents profileListViewFuture = new ProfileListViewEvents(profileTypeKey, GetEventListTask.EventMode.EVENT_MODE_AFTER, false, this);
                PageElement pageElementFuture = new PageElement(PageElementType.PICTO, PictoCollection.EVENT, ANALYTICS_NAME_FUTURE, profileListViewFuture);
                pageList.add(pageElementFuture);
            }

            // Ajout d'une page par jour de la liste.
            if (eventDateList != null)
                for (String eventDate : eventDateList) {
                    ProfileListViewEvents profileListviewEventDate = new ProfileListViewEvents(profileTypeKey, GetEventListTask.EventMode.EVENT_MODE_DAY, eventDate, false, this);
                    PageElement pageElement = new PageElement(PageElementType.DATE, eventDate, "Events" + eventDate, profileListviewEventDate);
                    pageList.add(pageElement);
                }
            return pageList;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //////////////////////////////////////////////////////////////////////////
    // With parameters
    //////////////////////////////////////////////////////////////////////////

    @Override
    /**
     * Lit les paramètres, initialise les pages, le sélecteur de date
     * et les boutons de filtre.
     */
    public void init() {

        // Without a parameter Bundle, init does nothing at all, not even the base initialisation.
        if (getParameter() != null) {
            profileTypeKey = ((Bundle) getParameter()).getString(EXTRA_PROFILE_TYPE_KEY);
            withFilterSwitch = ((Bundle) getParameter()).getBoolean(EXTRA_WITH_SWITCH, false);
            withIncomingEventsTab = ((Bundle) getParameter()).getBoolean(EXTRA_INCOMING_EVENTS, true);

            setFilter(((Bundle) getParameter()).getString(EXTRA_PARENT_PROFILE_LIST_KEY), defaultFilterString);

            // A non-empty list selects day-list mode. A missing or empty list falls through to
            // interval mode, which reads the start and end dates.
            eventDateList = ((Bundle) getParameter()).getStringArrayList(EXTRA_EVENT_DATE_LIST);

            if( eventDateList == null || eventDateList.size() == 0 ) {
                profileTypeKey = ((Bundle) getParameter()).getString(EXTRA_PROFILE_TYPE_KEY);
                setFilter(((Bundle) getParameter()).getString(EXTRA_PARENT_PROFILE_LIST_KEY), defaultFilterString);
                startDate = ((Bundle) getParameter()).getString(EXTRA_START_DATE);
                endDate = ((Bundle) getParameter()).getString(EXTRA_END_DATE);

                // startDate and endDate have to be set before this call so that getPageElements
                // can choose interval mode.
                super.init();

                // This calendar is shared by every opening of the picker. It starts on today and
                // then keeps the last chosen day, so the picker reopens on that day.
                final Calendar myCalendar = Calendar.getInstance();

                if( tvButton != null ) {
                    tvButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bounds are only set when getPageElementsFromIntervalDate had
                            // both dates, so the picker opens only in that case.
                            if (eventDateList != null && startDateLong != null && endDateLong != null) {
                                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        // The picker gives a zero-based month. It is made
                                        // one-based for the string and then reduced by one again
                                        // for Calendar.MONTH.
                                        monthOfYear++;
                                        myCalendar.set(Calendar.YEAR, year);
                                        myCalendar.set(Calendar.MONTH, monthOfYear - 1);
                                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        String selected;
                                        selected = String.format("%02d/%02d/%02d", dayOfMonth, monthOfYear, year);
                                        // L'onglet des événements à venir décale les index des jours.
                                        for (int j = 0; j < eventDateList.size(); j++) {
                                            // The chosen date is matched against the same format
                                            // used to build the tabs. A date with no tab leaves
                                            // the pager where it is.
                                            if (eventDateList.get(j).equals(selected)) {
                                                // Example: with the days [a, b, c] and the incoming
                                                // tab enabled, choosing b gives j = 1, so the pager
                                                // moves to item 2.
                                                if (withIncomingEventsTab)
                                                    viewPager.setCurrentItem(j + 1);
                                                else
                                                    viewPager.setCurrentItem(j);
                                                break;
                                            }
                                        }
                                    }
                                };

                                int year = myCalendar.get(Calendar.YEAR);
                                int month = myCalendar.get(Calendar.MONTH);
                                int day = myCalendar.get(Calendar.DAY_OF_MONTH);
                                DatePickerDialog datePickerDialog = new DatePickerDialog(Util.getCurrentBaseActivity(), R.style.DatePickerDialogTheme, date, year, month, day);

                                datePickerDialog.getDatePicker().setSpinnersShown(false);
                                datePickerDialog.getDatePicker().setCalendarViewShown(true);
                                // The bounds keep the calendar inside the interval, so only days
                                // that have tabs can be picked.
                                datePickerDialog.getDatePicker().setMinDate(startDateLong);
                                datePickerDialog.getDatePicker().setMaxDate(endDateLong);

                                View title = Util.getCurrentBaseActivity().getLayoutInflater().inflate(R.layout.date_picker_dialog_title, null);
                                datePickerDialog.setCustomTitle(title);

                                datePickerDialog.show();
                            }
                        }
                    });
                }
            }
            else {
                super.init();
            }

            // For each event page whose date is today, that page is marked selected, every other
            // page is unselected, and the pager moves to it. If several pages match, the last one
            // wins.
            for (int k = 0; k < pageElements.size(); k++) {
                PageElement pageElement = pageElements.get(k);
                if (pageElement.getPageView() instanceof ProfileListViewEvents) {
                    ProfileListViewEvents view = (ProfileListViewEvents) pageElement.getPageView();
                    // Sélectionne l'onglet du jour courant.
                    Calendar now = Calendar.getInstance();
                    if (Util.isSameDay(now.getTime(), view.getDate())) {
                        for (int i = 0; i < pageElements.size(); i++) {
                            boolean selected = false;
                            if (i == k) {
                                selected = true;
                                viewPager.setCurrentItem(k);
                            }
                            pageElements.get(i).setSelected(selected);
                        }
                    }
                }
            }

            // getView() returns a view only after onCreateView has returned, so init has to run
            // once the view exists.
            tvSwitchLeft = (TextView) getView().findViewById(R.id.left_switch_button);
            tvSwitchRight = (TextView) getView().findViewById(R.id.right_switch_button);

            // When the switch is disabled, both buttons are removed from the layout and get no
            // listeners.
            if( withFilterSwitch ) {
                tvSwitchLeft.setVisibility(View.VISIBLE);
                tvSwitchRight.setVisibility(View.VISIBLE);
            }
            else {
                tvSwitchLeft.setVisibility(View.GONE);
                tvSwitchRight.setVisibility(View.GONE);
            }

            // Because the mode is reset to AUTO, neither HOUR nor LOCATION counts as active, so
            // the first press on either button always triggers a reload.
            sectionMode = EventDataRO.SectionModeRO.AUTO;

            if( withFilterSwitch ) {
                tvSwitchLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchFilter(EventDataRO.SectionModeRO.HOUR);
                    }
                });

                tvSwitchRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchFilter(EventDataRO.SectionModeRO.LOCATION);
                    }
                });
            }
        }
    }

    /**
     * Initialise la barre de navigation en utilisant le type demandé.
     */
    protected void initNavigation() {
        // Affichage de la base.
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.EVENTS);
    }
    //////////////////////////////////////////////////////////////////////////
    // Static init
    //////////////////////////////////////////////////////////////////////////

    public static Bundle createParameter(String profileTypeKey, String parentProfileListKey, ArrayList<String> eventDateList) {
        // Defaults: no filter switch, with the incoming-events tab.
        return createParameter(profileTypeKey, parentProfileListKey, eventDateList, false);
    }

    public static Bundle createParameter(String profileTypeKey, String parentProfileListKey, ArrayList<String> eventDateList, boolean withFilterSwitch) {
        return createParameter(profileTypeKey, parentProfileListKey, eventDateList, withFilterSwitch, true);
    }

    /**
     * The date list is stored only when it is not null. Without it, init falls into interval mode,
     * but this Bundle carries no dates, so only the incoming-events tab is built.
     */
    public static Bundle createParameter(String profileTypeKey, String parentProfileListKey, ArrayList<String> eventDateList, boolean withFilterSwitch, boolean  withIncomingEventsTab) {
        Bundle data = new Bundle();
        data.putString(EXTRA_PROFILE_TYPE_KEY, profileTypeKey);
        data.putString(EXTRA_PARENT_PROFILE_LIST_KEY, parentProfileListKey);
        if (eventDateList != null)
            data.putStringArrayList(EXTRA_EVENT_DATE_LIST, eventDateList);
        data.putBoolean(EXTRA_WITH_SWITCH, withFilterSwitch);
        data.putBoolean(EXTRA_INCOMING_EVENTS, withIncomingEventsTab);
        return data;
    }

    /**
     * This Bundle selects interval mode. It holds no switch or incoming flags, so init's defaults
     * apply: switch hidden, incoming-events tab shown.
     */
    public static Bundle createParameter(String profileTypeKey, String parentProfileListKey, String startDate, String endDate) {
        Bundle data = new Bundle();
        data.putString(EXTRA_PROFILE_TYPE_KEY, profileTypeKey);
        data.putString(EXTRA_PARENT_PROFILE_LIST_KEY, parentProfileListKey);
        data.putString(EXTRA_START_DATE, startDate);
        data.putString(EXTRA_END_DATE, endDate);
        return data;
    }

    //////////////////////////////////////////////////////////////////////////
    // Filters
    //////////////////////////////////////////////////////////////////////////

    public void switchFilter(EventDataRO.SectionModeRO sectionMode) {
        // Pressing the button whose mode is already active changes nothing and reloads nothing.
        if( this.sectionMode != sectionMode ) {
            this.sectionMode = sectionMode;

            // Change left or the right button image in the switch filters.
            if( sectionMode == EventDataRO.SectionModeRO.HOUR ) {
                tvSwitchLeft.setBackground(Util.getAppContext().getResources().getDrawable(R.drawable.programmation_left_button_selected_shape));
                tvSwitchLeft.setTextColor(Util.getAppContext().getResources().getColor(R.color.white));
                tvSwitchRight.setBackground(Util.getAppContext().getResources().getDrawable(R.drawable.programmation_right_button_unselected_shape));
                tvSwitchRight.setTextColor(Util.getAppContext().getResources().getColor(R.color.main_color));
            }
            else if( sectionMode == EventDataRO.SectionModeRO.LOCATION ) {
                tvSwitchLeft.setBackground(Util.getAppContext().getResources().getDrawable(R.drawable.programmation_left_button_unselected_shape));
                tvSwitchLeft.setTextColor(Util.getAppContext().getResources().getColor(R.color.main_color));
                tvSwitchRight.setBackground(Util.getAppContext().getResources().getDrawable(R.drawable.programmation_right_button_selected_shape));
                tvSwitchRight.setTextColor(Util.getAppContext().getResources().getColor(R.color.white));
            }

            // Refresh current tab data.
            displayPageMessage( getCurrentPageElement().getPageView(), Resources.StringResources.LOADING_PROGRESS );
            // Any exception thrown by refreshData is printed and not rethrown.
            try {
                getCurrentPageElement().getPageView().refreshData();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This stays AUTO until one of the switch buttons selects HOUR or LOCATION.
     */
    public EventDataRO.SectionModeRO getSectionMode() {
        return sectionMode;
    }

}
