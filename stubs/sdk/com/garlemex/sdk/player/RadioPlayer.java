// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player): plays a radio (see PlayerWrapper: nothing streams here).
package com.garlemex.sdk.player;

import android.app.Application;

import com.garlemex.sdk.network.connect.DeezerConnect;
import com.garlemex.sdk.network.request.DeezerRequestFactory;
import com.garlemex.sdk.network.request.event.DeezerError;
import com.garlemex.sdk.player.exception.TooManyPlayersExceptions;
import com.garlemex.sdk.player.networkcheck.Blues;

public class RadioPlayer extends PlayerWrapper {

	public enum RadioType {
		ARTIST,
		PLAYLIST
	}

	public RadioPlayer(Application application, DeezerConnect deezerConnect, Blues networkChecker)
			throws TooManyPlayersExceptions, DeezerError {
		super(application, deezerConnect, networkChecker);
	}

	public void playRadio(RadioType type, long id) {
		load(DeezerRequestFactory.requestRadioCurrentTrack(type, id));
	}

	/** No radio was loaded, so there is nothing to resume. */
	public void play() {
	}

	/** No radio was loaded, so there is no next track. */
	public void skipToNextTrack() {
	}
}
