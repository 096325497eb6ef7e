/*
 * Holds one scheduled event: start, end, name, owning profile id and an overlap index. It turns
 * the start and end times into hour values counted from the program day. setDayOfProgram must run
 * before getStartHour or getEndHour, since both compare against that day.
 */
package com.galrolix.framework.model.vo;

import com.galrolix.framework.utils.Util;

import java.util.Date;

public class EventTimeline {

    private Date start;
    private Date end;
    private String name;
    private Date dayOfProgram;
    private int simultaneousIndex = 0;

    private long profileId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public double getDuration() {
        return Util.timeDiff(start, end);
    }

    public boolean hasNoEnd() {
        return start == end;
    }

    /**
     * When start falls on a different day than dayOfProgram, 24 is added. For example, an hour
     * value of 1 on the following day becomes 25, so the event sits after the day's own hours.
     */
    public double getStartHour() {
        if(Util.isSameDay(dayOfProgram, start))
            return Util.getHourFromDate(start);
        else
            return Util.getHourFromDate(start) + 24d;
    }

    public double getEndHour() {
        if(Util.isSameDay(dayOfProgram, end))
            return Util.getHourFromDate(end);
        else
            return Util.getHourFromDate(end) + 24d;
    }

    /**
     * change may be negative. The index starts at 0 and is only ever shifted by the given amount.
     */
    public void incrementSimultaneousIndex(int change) {
        this.simultaneousIndex += change;
    }

    public int getSimultaneousIndex() {
        return simultaneousIndex;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public void setDayOfProgram(Date day) {
        this.dayOfProgram = day;
    }
}
