/*
 * Immutable pair of a list position and the item view at that position, handed to the video
 * manager as the MetaData of the item whose video plays; toString shows both for logs.
 */
package com.galrolix.framework.component.video.meta;

import android.view.View;

/**
 * Position and view of the list item whose video plays.
 */
public class CurrentItemMetaData implements MetaData {

	public final int positionOnList;
	public final View currentItemView;

	public CurrentItemMetaData(int positionOnList, View currentItemView) {
		this.positionOnList = positionOnList;
		this.currentItemView = currentItemView;
	}

	@Override
	public String toString() {
		return "CurrentItemMetaData{positionOnList=" + positionOnList + ", currentItemView=" + currentItemView + "}";
	}
}
