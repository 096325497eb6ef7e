// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player.event): told about tracks and failed requests.
package com.garlemex.sdk.player.event;

import com.garlemex.sdk.model.PlayableEntity;

public interface PlayerWrapperListener {
	void onAllTracksEnded();

	void onPlayTrack(PlayableEntity track);

	void onTrackEnded(PlayableEntity track);

	void onRequestException(Exception exception, Object requestId);
}
