// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player): the common part of the players. Nothing can be
// streamed here: asking to play fetches the content from the music server, which can't be reached, so the
// player listeners get onRequestException (or WAITING_FOR_NETWORK when the network check fails).
package com.garlemex.sdk.player;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.garlemex.sdk.network.connect.DeezerConnect;
import com.garlemex.sdk.network.request.DeezerRequest;
import com.garlemex.sdk.network.request.event.DeezerError;
import com.garlemex.sdk.player.event.OnPlayerErrorListener;
import com.garlemex.sdk.player.event.OnPlayerProgressListener;
import com.garlemex.sdk.player.event.OnPlayerStateChangeListener;
import com.garlemex.sdk.player.event.PlayerState;
import com.garlemex.sdk.player.event.PlayerWrapperListener;
import com.garlemex.sdk.player.exception.TooManyPlayersExceptions;
import com.garlemex.sdk.player.networkcheck.Blues;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PlayerWrapper {

	private final Application application;
	private final DeezerConnect deezerConnect;
	private final Blues networkChecker;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<OnPlayerErrorListener> errorListeners = new CopyOnWriteArrayList<OnPlayerErrorListener>();
	private final List<OnPlayerStateChangeListener> stateListeners = new CopyOnWriteArrayList<OnPlayerStateChangeListener>();
	private final List<OnPlayerProgressListener> progressListeners = new CopyOnWriteArrayList<OnPlayerProgressListener>();
	private final List<PlayerWrapperListener> playerListeners = new CopyOnWriteArrayList<PlayerWrapperListener>();

	PlayerWrapper(Application application, DeezerConnect deezerConnect, Blues networkChecker)
			throws TooManyPlayersExceptions, DeezerError {
		this.application = application;
		this.deezerConnect = deezerConnect;
		this.networkChecker = networkChecker;
	}

	public void addOnPlayerErrorListener(OnPlayerErrorListener listener) {
		errorListeners.add(listener);
	}

	public void addOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
		stateListeners.add(listener);
	}

	public void addOnPlayerProgressListener(OnPlayerProgressListener listener) {
		progressListeners.add(listener);
	}

	public void addPlayerListener(PlayerWrapperListener listener) {
		playerListeners.add(listener);
	}

	/** Nothing is ever playing, so there is nothing to pause. */
	public void pause() {
	}

	/** Nothing is ever playing, so there is nothing to stop. */
	public void stop() {
	}

	/** Fetches what to play; the answer (a failure) comes on the main thread. */
	void load(final DeezerRequest request) {
		networkChecker.checkNetworkState(application);
		final boolean networkAvailable = networkChecker.isNetworkAvailable();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!networkAvailable) {
					for (OnPlayerStateChangeListener listener : stateListeners) {
						listener.onPlayerStateChange(PlayerState.WAITING_FOR_NETWORK, 0);
					}
					return;
				}
				try {
					deezerConnect.requestSync(request);
				} catch (Exception e) {
					for (PlayerWrapperListener listener : playerListeners) {
						listener.onRequestException(e, request.getId());
					}
				}
			}
		});
	}
}
