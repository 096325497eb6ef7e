/*
 * Collects timeline events under a section name and computes how many of them overlap. Events are
 * appended with addEvent. The first getSimultaneousCount call scans every pair, raises the
 * simultaneous index of each overlapping later event, and caches the count, so events added
 * afterwards are not reflected.
 */
package com.galrolix.framework.model.vo;

import java.util.ArrayList;
import java.util.List;

public class SectionEventTimeline {
	private String name;
	private List<EventTimeline> events;
	private boolean alreadyCount;
	private int simultaneousCount;

	public SectionEventTimeline(){
		events=new ArrayList<>();
		alreadyCount=false;
		simultaneousCount=1;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The count starts at 1 and adds one for each event that overlaps at least one later event in
	 * list order. For example, A 9-11, B 10-12 and C 13-14 give 2, since only A overlaps a later
	 * event. The cache matters because a second scan would raise the events' indexes again. Fewer
	 * than two events return 1.
	 */
	public int getSimultaneousCount() {

		int index=0;

		if(alreadyCount) {
			index=simultaneousCount;
		}
		else {
			alreadyCount=true;
			index=1;
			if(this.events!=null && this.events.size()>=2) {
				for(int i=0;i<this.events.size()-1;i++) {
					boolean find=false;
					for(int j=i+1;j<this.events.size();j++) {

						EventTimeline ev1=this.events.get(i);
						EventTimeline ev2=this.events.get(j);

						// getTime is called on both start and end, so every event needs non-null
						// start and end Dates, even one that reports hasNoEnd.
						long agenda1StartTime=ev1.getStart().getTime();
						long agenda1EndTime=ev1.getEnd().getTime();
						long agenda2StartTime=ev2.getStart().getTime();
						long agenda2EndTime=ev2.getEnd().getTime();


						// Overlap covers partial overlap on either side, containment, equal start
						// times and an earlier event without an end, which is drawn to the grid's
						// right edge. Intervals that only touch end to start do not count.
						if( (agenda1StartTime<agenda2StartTime && agenda1EndTime>agenda2StartTime)
								||(agenda1StartTime<agenda2EndTime && agenda1EndTime>agenda2EndTime)
								||(agenda1StartTime>agenda2StartTime && agenda1EndTime<agenda2EndTime)
								||(agenda1StartTime<agenda2StartTime && agenda1EndTime>agenda2EndTime)
								||(agenda1StartTime<agenda2StartTime && ev1.hasNoEnd())
								||(agenda1StartTime>agenda2StartTime && ev2.hasNoEnd())
								||(agenda1StartTime==agenda2StartTime) ) {
							find=true;
							ev2.incrementSimultaneousIndex(1);
						}
					}

					if(find) {
						index++;
					}
				}

				this.simultaneousCount=index;
			}
		}
		return index;
	}

	public List<EventTimeline> getEvents() {
		return events;
	}

	public void addEvent(EventTimeline event) {
		this.events.add(event);
	}
}
