/*
 * Adds to SegmentRO a list of SegmentRO sub-segments that starts as an empty ArrayList, so it is
 * non-null until set to null.
 */
package com.galrolix.framework.service.ro;

import java.util.ArrayList;
import java.util.List;

public class SegmentSubSegmentRO extends SegmentRO {

	private List<SegmentRO> subSegments = new ArrayList<>();

	public List<SegmentRO> getSubSegments() {
		return subSegments;
	}

	public void setSubSegments(List<SegmentRO> subSegments) {
		this.subSegments = subSegments;
	}
}
