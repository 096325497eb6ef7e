// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player): plays an album (see PlayerWrapper: nothing sounds here).
package com.garlemex.sdk.player;

import android.app.Application;

import com.garlemex.sdk.network.connect.DeezerConnect;
import com.garlemex.sdk.network.request.DeezerRequestFactory;
import com.garlemex.sdk.network.request.event.DeezerError;
import com.garlemex.sdk.player.exception.TooManyPlayersExceptions;
import com.garlemex.sdk.player.networkcheck.NetworkStateChecker;

public class AlbumPlayer extends PlayerWrapper {

	public AlbumPlayer(Application application, DeezerConnect deezerConnect, NetworkStateChecker networkChecker)
			throws TooManyPlayersExceptions, DeezerError {
		super(application, deezerConnect, networkChecker);
	}

	public void playAlbum(long albumId) {
		load(DeezerRequestFactory.requestAlbum(albumId));
	}

	public void skipToTrack(int index) {
		skipTo(index);
	}
}
