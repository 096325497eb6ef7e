// Stand-in for the Garlemex music SDK (com.garlemex.sdk.network.request): builds requests to the music server.
package com.garlemex.sdk.network.request;

import com.garlemex.sdk.player.RadioPlayer;

public final class DeezerRequestFactory {

	private DeezerRequestFactory() {
	}

	public static DeezerRequest requestAlbum(long albumId) {
		return new DeezerRequest("album/" + albumId);
	}

	public static DeezerRequest requestArtistTopTracks(long artistId) {
		return new DeezerRequest("artist/" + artistId + "/top");
	}

	public static DeezerRequest requestPlaylist(long playlistId) {
		return new DeezerRequest("playlist/" + playlistId);
	}

	public static DeezerRequest requestRadioCurrentTrack(RadioPlayer.RadioType type, long id) {
		return new DeezerRequest((type == RadioPlayer.RadioType.ARTIST ? "artist/" : "playlist/") + id + "/radio");
	}

	public static DeezerRequest requestCurrentUserAddPlaylist(long playlistId) {
		return new DeezerRequest("user/me/playlists?playlist_id=" + playlistId);
	}

	public static DeezerRequest requestCurrentUserAddTrack(long trackId) {
		return new DeezerRequest("user/me/tracks?track_id=" + trackId);
	}
}
