// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player): plays a radio (see PlayerWrapper: nothing sounds here).
package com.garlemex.sdk.player;

import android.app.Application;

import com.garlemex.sdk.network.connect.DeezerConnect;
import com.garlemex.sdk.network.request.DeezerRequestFactory;
import com.garlemex.sdk.network.request.event.DeezerError;
import com.garlemex.sdk.player.exception.TooManyPlayersExceptions;
import com.garlemex.sdk.player.networkcheck.NetworkStateChecker;

public class RadioPlayer extends PlayerWrapper {

	public enum RadioType {
		ARTIST,
		PLAYLIST
	}

	public RadioPlayer(Application application, DeezerConnect deezerConnect, NetworkStateChecker networkChecker)
			throws TooManyPlayersExceptions, DeezerError {
		super(application, deezerConnect, networkChecker);
	}

	public void playRadio(RadioType type, long id) {
		load(DeezerRequestFactory.requestRadioCurrentTrack(type, id));
	}

	public void play() {
		skipTo(current);
	}

	/** The radio goes on with the first track after the last. */
	public void skipToNextTrack() {
		skipTo(current + 1 < tracks.size() ? current + 1 : 0);
	}
}
