// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player): plays a playlist (see PlayerWrapper: nothing sounds here).
package com.garlemex.sdk.player;

import android.app.Application;

import com.garlemex.sdk.network.connect.DeezerConnect;
import com.garlemex.sdk.network.request.DeezerRequestFactory;
import com.garlemex.sdk.network.request.event.DeezerError;
import com.garlemex.sdk.player.exception.TooManyPlayersExceptions;
import com.garlemex.sdk.player.networkcheck.NetworkStateChecker;

public class PlaylistPlayer extends PlayerWrapper {

	public PlaylistPlayer(Application application, DeezerConnect deezerConnect, NetworkStateChecker networkChecker)
			throws TooManyPlayersExceptions, DeezerError {
		super(application, deezerConnect, networkChecker);
	}

	public void playPlaylist(long playlistId) {
		load(DeezerRequestFactory.requestPlaylist(playlistId));
	}

	public void skipToTrack(int index) {
		skipTo(index);
	}
}
