package com.galrolix.framework.component.video.manager;

import com.galrolix.framework.component.video.meta.MetaData;

/**
 * Told by the manager each time a new item starts playing.
 */
public interface PlayerItemChangeListener {

	/**
	 * @param currentItemMetaData meta data of the item now playing, as given to playNewVideo (may be null)
	 */
	void onPlayerItemChanged(MetaData currentItemMetaData);
}
