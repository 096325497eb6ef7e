package com.galrolix.framework.component.video.utils;

import android.view.View;

/**
 * Interface to create a video playable object in a list.
 *
 */

public interface ListItem {
	/**
	 * This method should provide the visibility of the {@link View} that it belongs to on the screen.
	 *
	 * @param view : the view whose visibility is calculated
	 * @return An integer percentage of the amount of view that's on screen
	 */
	public int getVisibilityPercents(View view);


	/**
	 * Called to denote that the item at the given position becomes the active one.
	 *
	 * @param view     : the view of the item
	 * @param position : the position of the item
	 */
	public void setActive(View view, int position);

	/**
	 * Called to denote that the item at the given position is no longer the active one.
	 *
	 * @param view     : the view of the item
	 * @param position : the position of the item
	 */
	public void deactivate(View view, int position);
}
