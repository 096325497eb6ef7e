// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player): the common part of the players. Nothing sounds
// here: asking to play fetches the tracks from the music server (DeezerConnect), then the listeners hear, on the
// main thread as from a player, that the player initializes, which track plays and each change of state (PLAYING,
// PAUSED, STOPPED); a failed request gives onRequestException, a failed network check WAITING_FOR_NETWORK.
package com.garlemex.sdk.player;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.garlemex.sdk.model.Album;
import com.garlemex.sdk.model.PaginatedList;
import com.garlemex.sdk.model.Playlist;
import com.garlemex.sdk.model.Track;
import com.garlemex.sdk.network.connect.DeezerConnect;
import com.garlemex.sdk.network.request.DeezerRequest;
import com.garlemex.sdk.network.request.JsonUtils;
import com.garlemex.sdk.network.request.event.DeezerError;
import com.garlemex.sdk.player.event.OnPlayerErrorListener;
import com.garlemex.sdk.player.event.OnPlayerProgressListener;
import com.garlemex.sdk.player.event.OnPlayerStateChangeListener;
import com.garlemex.sdk.player.event.PlayerState;
import com.garlemex.sdk.player.event.PlayerWrapperListener;
import com.garlemex.sdk.player.exception.TooManyPlayersExceptions;
import com.garlemex.sdk.player.networkcheck.NetworkStateChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PlayerWrapper {

	private final Application application;
	private final DeezerConnect deezerConnect;
	private final NetworkStateChecker networkChecker;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<OnPlayerErrorListener> errorListeners = new CopyOnWriteArrayList<OnPlayerErrorListener>();
	private final List<OnPlayerStateChangeListener> stateListeners = new CopyOnWriteArrayList<OnPlayerStateChangeListener>();
	private final List<OnPlayerProgressListener> progressListeners = new CopyOnWriteArrayList<OnPlayerProgressListener>();
	private final List<PlayerWrapperListener> playerListeners = new CopyOnWriteArrayList<PlayerWrapperListener>();
	/** What was loaded, and the index of the track played in it. */
	final List<Track> tracks = new ArrayList<Track>();
	int current;

	PlayerWrapper(Application application, DeezerConnect deezerConnect, NetworkStateChecker networkChecker)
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

	public void pause() {
		report(null, PlayerState.PAUSED);
	}

	public void stop() {
		report(null, PlayerState.STOPPED);
	}

	/** Ends this player: its listeners hear nothing more from it. */
	public void release() {
		errorListeners.clear();
		stateListeners.clear();
		progressListeners.clear();
		playerListeners.clear();
	}

	/** Fetches what to play, then plays its first track. */
	@SuppressWarnings("unchecked")
	void load(final DeezerRequest request) {
		networkChecker.checkNetworkState(application);
		if (!networkChecker.isNetworkAvailable()) {
			report(null, PlayerState.WAITING_FOR_NETWORK);
			return;
		}
		tracks.clear();
		try {
			Object content = JsonUtils.deserializeJson(deezerConnect.requestSync(request));
			if (content instanceof Album) {
				tracks.addAll(((Album) content).getTracks());
			} else if (content instanceof Playlist) {
				tracks.addAll(((Playlist) content).getTracks());
			} else if (content instanceof Track) {
				tracks.add((Track) content);
			} else {
				tracks.addAll((PaginatedList<Track>) content);
			}
		} catch (final Exception e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (PlayerWrapperListener listener : playerListeners) {
						listener.onRequestException(e, request.getId());
					}
				}
			});
			return;
		}
		report(null, PlayerState.INITIALIZING);
		skipTo(0);
	}

	/** Plays the loaded track at this index; an index past what was loaded plays nothing. */
	void skipTo(int index) {
		if (index >= 0 && index < tracks.size()) {
			current = index;
			report(tracks.get(index), PlayerState.PLAYING);
		}
	}

	/** Tells the listeners, on the main thread, of the track that now plays (if one does) and of the new state. */
	private void report(final Track track, final PlayerState state) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (track != null) {
					for (PlayerWrapperListener listener : playerListeners) {
						listener.onPlayTrack(track);
					}
				}
				for (OnPlayerStateChangeListener listener : stateListeners) {
					listener.onPlayerStateChange(state, 0);
				}
			}
		});
	}
}
