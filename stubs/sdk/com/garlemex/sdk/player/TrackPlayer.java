// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player): plays single tracks (see PlayerWrapper: nothing sounds here).
package com.garlemex.sdk.player;

import android.app.Application;

import com.garlemex.sdk.network.connect.DeezerConnect;
import com.garlemex.sdk.network.request.DeezerRequest;
import com.garlemex.sdk.network.request.event.DeezerError;
import com.garlemex.sdk.player.exception.TooManyPlayersExceptions;
import com.garlemex.sdk.player.networkcheck.NetworkStateChecker;

public class TrackPlayer extends PlayerWrapper {

	public TrackPlayer(Application application, DeezerConnect deezerConnect, NetworkStateChecker networkChecker)
			throws TooManyPlayersExceptions, DeezerError {
		super(application, deezerConnect, networkChecker);
	}

	public void playTrack(long trackId) {
		load(new DeezerRequest("track/" + trackId));
	}
}
