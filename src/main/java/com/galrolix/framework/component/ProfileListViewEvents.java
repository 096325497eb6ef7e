/*
 * Shows a paged list of events filtered by mode, day, parent, location and section mode, building
 * a fresh GetEventListTask for each fetch. When the host is a ProgrammationEventFragment, each
 * task build first reconciles the section mode with the fragment. Day mode with AUTO becomes the
 * configured default, and any change of mode restarts paging from offset 0. dataUpdated reattaches
 * the adapter while keeping the visible scroll position.
 */
package com.galrolix.framework.component;

import android.view.View;

import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetEventListTask;
import com.galrolix.framework.fragment.ProgrammationEventFragment;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.ro.EventDataRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.Date;

public class ProfileListViewEvents extends ProfileListView {

    /**
     * Parsed day filter passed to every task; null means no day filter.
     */
    protected Date dateDay;
    /**
     * Raw text last given to setDateDay, returned by getDateDay; setDateDayWithoutHour does not
     * update it.
     */
    protected String dateDayString;
    protected boolean noParent;
    protected Long parentOrSubscribedId;
    protected GetEventListTask.EventMode eventMode;
    protected String parentProfileKey;
    protected boolean myEvents = false;
    protected Long locationProfileId;
    protected boolean filterOnTopParent = false;
    /**
     * Section mode used by the last task built, compared against the fragment's mode to detect a
     * change.
     */
    protected EventDataRO.SectionModeRO sectionMode = EventDataRO.SectionModeRO.AUTO;
    /**
     * When set, an HOUR mode from the fragment is sent as AUTO.
     */
    protected boolean hourModeIsAuto = false;

    /**
     * Filters by profile type only; parentId stays unset, so getParentId falls back on the
     * fragment's filter.
     */
    public ProfileListViewEvents(String profileTypeKey, GetEventListTask.EventMode eventMode, boolean noParent, final SlidePagerFragment baseFragment) {
        super(baseFragment, true);
        this.profileTypeKey = profileTypeKey;
        this.eventMode = eventMode;
        this.parentProfileKey = null;
        this.noParent = noParent;
        this.emptyText = Resources.StringResources.NO_EVENT;
    }

    public ProfileListViewEvents(String profileTypeKey, GetEventListTask.EventMode eventMode, final SlidePagerFragment baseFragment) {
        this(profileTypeKey, eventMode, false, baseFragment);
    }

    public ProfileListViewEvents(String profileTypeKey, GetEventListTask.EventMode eventMode, String dateDay, boolean noParent, final SlidePagerFragment baseFragment) {
        this(profileTypeKey, eventMode, noParent, baseFragment);
        setDateDay(dateDay);
    }

    public ProfileListViewEvents(Long parentId, GetEventListTask.EventMode eventMode, final SlidePagerFragment baseFragment) {
        this(parentId, null, eventMode, false, baseFragment);
    }

    /**
     * Filters by parent; profileTypeKey keeps its inherited value, which is null unless set
     * elsewhere.
     */
    public ProfileListViewEvents(Long parentId, Long parentOrSubscribedId, GetEventListTask.EventMode eventMode, boolean noParent, final SlidePagerFragment baseFragment) {
        super(baseFragment, true);
        this.parentId = parentId;
        this.parentOrSubscribedId = parentOrSubscribedId;
        this.eventMode = eventMode;
        this.parentProfileKey = null;
        this.noParent = noParent;
        this.emptyText = Resources.StringResources.NO_EVENT;
    }

    public ProfileListViewEvents(Long parentId, GetEventListTask.EventMode eventMode, final SlidePagerFragment baseFragment, boolean myEvents) {
        this(parentId, null, eventMode, false, baseFragment);
        this.myEvents = myEvents;
    }

    /**
     * An explicit parentId wins, then the fragment's filter profile, else no parent filter.
     */
    protected Long getParentId() {
        if (parentId != null) return parentId;
        else if (fragment.getFilterProfileId() != null) return fragment.getFilterProfileId();
        else return null;
    }

    protected Long getParentOrSubscribedId() {
        return this.parentOrSubscribedId;
    }

    @Override
    public BaseTask<ProfileList> getProfileListTask() {

        if (fragment instanceof ProgrammationEventFragment) {

            EventDataRO.SectionModeRO sectionModeUpdater = ((ProgrammationEventFragment)fragment).getSectionMode();

            // In day mode, AUTO is replaced by the configured default. The fragment is switched to
            // that mode on the UI thread, while this task already uses it.
            if (this.eventMode == GetEventListTask.EventMode.EVENT_MODE_DAY && sectionModeUpdater == EventDataRO.SectionModeRO.AUTO) {
                sectionModeUpdater = GalrolixApp.getInstance().getConfiguration().getDefaultEventSectionMode();
                final EventDataRO.SectionModeRO finaleSectionModeUpdater = sectionModeUpdater;
                Util.getCurrentBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ProgrammationEventFragment)fragment).switchFilter(finaleSectionModeUpdater);
                    }
                });
            }

            // Applied after the day-mode default, so a configured HOUR default is also sent as
            // AUTO when hourModeIsAuto is set.
            if (this.hourModeIsAuto && sectionModeUpdater == EventDataRO.SectionModeRO.HOUR) {
                sectionModeUpdater = EventDataRO.SectionModeRO.AUTO;
            }

            // A new section mode invalidates the current offsets, so paging restarts at 0 for this
            // and later tasks.
            if (this.sectionMode != sectionModeUpdater) {
                this.sectionMode = sectionModeUpdater;
                this.startIndex = 0;
            }
        }

        // The current time is the reference date; argument order must match GetEventListTask's
        // constructor exactly.
        GetEventListTask getEventListTask = new GetEventListTask(getActivity(), new Date(System.currentTimeMillis()),
                eventMode, this.myEvents, true, profileTypeKey, parentProfileKey,
                startIndex, nbResult, getParentId(), getParentOrSubscribedId(),
                noParent, this.dateDay, locationProfileId, this.sectionMode, this.filterOnTopParent, this.parent2Id);

        // Hidden by default; refreshData turns the indicator back on for the tasks it runs.
        getEventListTask.setLoadingVisible(false);

        return getEventListTask;
    }

    public String getParentProfileKey() {
        return parentProfileKey;
    }

    public void setParentProfileKey(String parentProfileKey) {
        this.parentProfileKey = parentProfileKey;
    }

    public String getDateDay() {
        return this.dateDayString;
    }

    /**
     * Parses with the pattern dd/MM/yyyy and then passes the date through DateModel.removeGmt;
     * null clears both the text and the date.
     */
    public void setDateDay(String dateDay) {
        this.dateDayString = dateDay;
        if (dateDay != null) {
            this.dateDay = DateModel.getDate(dateDay, "dd/MM/yyyy");
            this.dateDay = DateModel.removeGmt(this.dateDay);
        } else
            this.dateDay = null;
    }

    public void setDateDayWithoutHour(String dateDay) {
        if (dateDay != null) {
            // Uses the pattern dd/MM/yyyy/hh, so the text must include an hour field; the date
            // text returned by getDateDay is left as it was.
            this.dateDay = DateModel.getDate(dateDay, "dd/MM/yyyy/hh");
            this.dateDay = DateModel.removeGmt(this.dateDay);
        } else
            this.dateDay = null;
    }

    public Date getDate() {
        return this.dateDay;
    }

    @Override
    protected void dataUpdated(ProfileList result) {
        profileList = result;
        adapter.setItems(result == null ? new ProfileList().getElements() : result.getElements());
        adapter.notifyDataSetChanged();
        // Position and offset are read before setAdapter, which resets the scroll, and reapplied
        // right after it.
        int firstPosition = lvProfiles.getFirstVisiblePosition();
        View firstChild = lvProfiles.getChildAt(0);
        int firstTop = firstChild == null ? 0 : firstChild.getTop();
        lvProfiles.setAdapter(adapter);
        lvProfiles.setSelectionFromTop(firstPosition, firstTop);
        checkEmptyList();
    }

    public void setLocationProfileId(Long locationProfileId) {
        this.locationProfileId = locationProfileId;
    }

    public void setFilterOnTopParent(boolean filterOnTopParent) {
        this.filterOnTopParent = filterOnTopParent;
    }

    public void setHourModeIsAuto(boolean hourModeIsAuto) {
        this.hourModeIsAuto = hourModeIsAuto;
    }
}
