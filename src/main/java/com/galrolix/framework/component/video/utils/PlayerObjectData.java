/*
 * Groups a playing view, its feed item, visibility, list position and item type.
 */
package com.galrolix.framework.component.video.utils;

import android.view.View;

import com.galrolix.framework.model.vo.FeedItem;

/**
 * Holder for the information about the Currently Playing Player
 */
public class PlayerObjectData {
	/**
	 * Arguments map in order to playingView, playingItem, visibility, listViewPosition and type,
	 * with no check for null or range.
	 */
	public PlayerObjectData(View customObject, FeedItem video, int videoVisibility, int objectPosition, FeedItem.FeedItemType type) {
		this.playingView =  customObject;
		this.playingItem = video;
		this.visibility = videoVisibility;
		this.listViewPosition = objectPosition;
		this.type = type;
	}

	/**
	 * All fields are public and mutable, so callers may update them in place.
	 */
	public View playingView;

	public FeedItem playingItem;

	public int visibility;
	public int listViewPosition;
	public FeedItem.FeedItemType type;
}
