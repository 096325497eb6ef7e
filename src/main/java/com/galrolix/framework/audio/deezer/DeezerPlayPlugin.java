/*
 * Adapts a streaming SDK to the app's IPlayerPlugin contract. It fetches album, artist top-track,
 * playlist and radio content as JSON, maps it into TrackList and TrackItem objects, and drives one
 * of four lazily created SDK players according to the list type. Playback commands (play, pause,
 * stop, next, previous) read the current list and item from the AudioModel singleton and dispatch
 * to the player for that list's type, so a list must first have been started through
 * playTrackList. The same object listens to every player it creates and turns SDK callbacks into
 * AudioModel updates (current item, status, progress) and analytics events. init builds the
 * DeezerConnect session and releases all players; checkInit runs it lazily, and login and a
 * released player both go back through it.
 */
package com.galrolix.framework.audio.deezer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.audio.AudioModel;
import com.galrolix.framework.audio.AudioModel.Status;
import com.galrolix.framework.audio.GalrolixAudioException;
import com.galrolix.framework.audio.GalrolixAudioUIException;
import com.galrolix.framework.audio.GetTrackListTask;
import com.galrolix.framework.audio.IPlayerPlugin;
import com.galrolix.framework.audio.TrackItem;
import com.galrolix.framework.audio.TrackList;
import com.galrolix.framework.audio.TrackListInfo;
import com.galrolix.framework.audio.TrackListInfo.TrackListType;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.service.galrolix.GalrolixNetworkException;
import com.galrolix.framework.utils.Resources.StringResources;
import com.galrolix.framework.utils.Util;
import com.garlemex.sdk.model.Album;
import com.garlemex.sdk.model.PaginatedList;
import com.garlemex.sdk.model.PlayableEntity;
import com.garlemex.sdk.model.Playlist;
import com.garlemex.sdk.model.Track;
import com.garlemex.sdk.model.User;
import com.garlemex.sdk.network.connect.DeezerConnect;
import com.garlemex.sdk.network.connect.SessionStore;
import com.garlemex.sdk.network.connect.event.DialogListener;
import com.garlemex.sdk.network.request.DeezerRequest;
import com.garlemex.sdk.network.request.DeezerRequestFactory;
import com.garlemex.sdk.network.request.JsonUtils;
import com.garlemex.sdk.network.request.event.DeezerError;
import com.garlemex.sdk.network.request.event.RequestListener;
import com.garlemex.sdk.player.AlbumPlayer;
import com.garlemex.sdk.player.PlaylistPlayer;
import com.garlemex.sdk.player.RadioPlayer;
import com.garlemex.sdk.player.RadioPlayer.RadioType;
import com.garlemex.sdk.player.TrackPlayer;
import com.garlemex.sdk.player.event.OnPlayerErrorListener;
import com.garlemex.sdk.player.event.OnPlayerProgressListener;
import com.garlemex.sdk.player.event.OnPlayerStateChangeListener;
import com.garlemex.sdk.player.event.PlayerState;
import com.garlemex.sdk.player.event.PlayerWrapperListener;
import com.garlemex.sdk.player.event.RadioPlayerListener;
import com.garlemex.sdk.player.exception.TooManyPlayersExceptions;
import com.garlemex.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

import java.io.IOException;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the player listener interfaces itself, so every player created in playTrackList
 * reports errors, state, progress, track changes and radio events back to this one instance.
 */
public class DeezerPlayPlugin implements IPlayerPlugin, PlayerWrapperListener, OnPlayerErrorListener, OnPlayerProgressListener, OnPlayerStateChangeListener, RadioPlayerListener
{
	
	private static final String LABEL = "DEEZER";
	private static final String FUNCTION_DEEZER_ALBUM = "DEEZER_ALBUM";
	private static final String FUNCTION_DEEZER_ARTIST = "DEEZER_ARTIST";
	private static final String FUNCTION_DEEZER_PLAYLIST = "DEEZER_PLAYLIST";
	private static final String TAG = "DeezerPlayPlugin";
	/**
	 * Static, so all instances share one application id; init reads it each time it builds a new
	 * DeezerConnect.
	 */
	private static String deezerApplicationId = null;
	/**
	 * Last list passed to playTrackList; the command methods read AudioModel's current list rather
	 * than this field.
	 */
	private TrackList trackList;
	/**
	 * One player per family of list types; each stays null until playTrackList first needs it, and
	 * init releases it and resets it to null.
	 */
	private AlbumPlayer albumPlayer;
	private PlaylistPlayer playlistPlayer;
	private TrackPlayer trackPlayer;
	private RadioPlayer radioPlayer;
	/**
	 * Null until init runs; checkInit uses that null to decide whether init is still needed.
	 */
	private DeezerConnect deezerConnect;
	/**
	 * Set only when the login dialog completes; getUserId and getUserLabel return null until then,
	 * even if init restored a stored session.
	 */
	private User currentUser;
	/**
	 * Context from the latest init, used for string resources, the session store and analytics, so
	 * the label getters need init to have run.
	 */
	private Context context;
	private Typeface customFont;
	
	
	/**
	 * Overwrites the shared static id, so the most recently constructed instance decides the id
	 * used by every later init.
	 */
	public DeezerPlayPlugin(String aDeezerApplicationId){
		deezerApplicationId = aDeezerApplicationId;
	}
	
	
	
	@Override
	public void init(Context aContext) {
		// The font is loaded again on every init, from the application context rather than from
		// the argument.
		customFont = Typeface.createFromAsset(Util.getAppContext().getAssets(), "fonts/GothamNarrowLight.otf");
		// Players are released before the connection is replaced and then nulled, so playTrackList
		// builds fresh ones bound to the new DeezerConnect.
		if (albumPlayer != null) albumPlayer.release();
		if (playlistPlayer != null) playlistPlayer.release();
		if (radioPlayer != null) radioPlayer.release();
		if (trackPlayer != null) trackPlayer.release();
        albumPlayer = null;
		playlistPlayer = null;
		radioPlayer = null;
		trackPlayer = null;
	    deezerConnect = new DeezerConnect(aContext, deezerApplicationId);
	    this.context = aContext;
	    SessionStore sessionStore = new SessionStore();
	    // restore loads a saved session into the new connection; a false result means there is no
	    // valid stored login to reuse.
	    boolean canRestore = sessionStore.restore(deezerConnect, this.context);
	    if(! canRestore){
	    	// logout if session restoring failed. prevent invalid state
	    	try {
				// Errors from logout or clear are only printed, so init still ends with a
				// connection object in place.
				deezerConnect.logout(aContext);
				sessionStore.clear(aContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    }
	}
	
	/**
	 * Lazy entry point used by getTrackList, playTrackList and isUserAuthenticated: it initialises
	 * with the application context when init has never run.
	 */
	private void checkInit(){
		if(deezerConnect == null){
			init(Util.getAppContext());
		}
	}
	
	@Override
	public TrackList getTrackList(TrackListType aTrackListType, String anId) throws GalrolixAudioException,
			GalrolixAudioUIException, GalrolixNetworkException {
		// Fetches synchronously, so the calling thread blocks until the request returns;
		// onPlayerStateChange goes through GetTrackListTask to run this in the background.
		checkInit();
		// Get content from Deezer API
		
		String deezerResult = null;
		try
		{
			Long id;
			try
			{
				// Every type needs a numeric id: "12345" parses, while "abc" becomes an unchecked
				// IllegalArgumentException carrying ERROR_ID_NOT_LONG.
				id = Long.parseLong(anId);
			}
			catch( NumberFormatException e )
			{
				throw new IllegalArgumentException(StringResources.ERROR_ID_NOT_LONG);
			}
			// Album and playlist requests return the whole collection, artist returns its top
			// tracks, and both radio types request the radio's current track.
			switch (aTrackListType) {
			case ALBUM:
				deezerResult = deezerConnect.requestSync(DeezerRequestFactory.requestAlbum(id));
				break;
			case ARTIST:
				deezerResult = deezerConnect.requestSync(DeezerRequestFactory.requestArtistTopTracks(id));
				break;
			case PLAYLIST:
				deezerResult = deezerConnect.requestSync(DeezerRequestFactory.requestPlaylist(id));
				break;
			case ARTIST_RADIO:
				deezerResult = deezerConnect.requestSync(DeezerRequestFactory.requestRadioCurrentTrack(RadioType.ARTIST, id));
				break;
			case PLAYLIST_RADIO:
				deezerResult = deezerConnect.requestSync(DeezerRequestFactory.requestRadioCurrentTrack(RadioType.PLAYLIST, id));
				break;
			// Any other type leaves deezerResult null, which bindTrackListFromJson turns into a
			// null return.
			default:
				break;
			}
		
		} catch (IOException e) {
			e.printStackTrace();
			throw new GalrolixNetworkException();
		} catch (DeezerError error) {
			error.printStackTrace();
			throw new GalrolixAudioUIException("Deezer error : "+error.getMessage());
		}
		
		// The new list keeps the caller's string id and is tagged with this plugin's class.
		TrackList trackList = bindTrackListFromJson(new TrackList(anId, aTrackListType, DeezerPlayPlugin.class), deezerResult);
		
		return trackList;
	}
	
	/**
	 * Fills the given list according to the runtime type the SDK deserialises the payload into;
	 * returns null when there is no payload and throws for any type not handled below.
	 */
	private TrackList bindTrackListFromJson(TrackList aTrackList, String jsonString) throws GalrolixAudioException
	{
		Object jsonObj = null;
		
		if( jsonString == null ){
			aTrackList = null;
		}
		else{
			try {
				jsonObj = JsonUtils.deserializeJson(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new GalrolixAudioException("JSON error : "+e.getMessage());
			}
			
			// Album, Playlist and single Track results also set the list name from their title; a
			// PaginatedList leaves the name unset.
			if(jsonObj instanceof Album)
			{
				Album album = (Album) jsonObj;
				aTrackList.setName(album.getTitle());
				aTrackList.setTrackItems(new LinkedList<TrackItem>());
				for (Track track : album.getTracks()) {
					TrackItem trackItem = getTrackItemFromTrack(track, aTrackList);
					aTrackList.getTrackItems().add(trackItem);
				}
			}
			else if(jsonObj instanceof Playlist)
			{
				Playlist playlist = (Playlist)jsonObj;
				aTrackList.setName(playlist.getTitle());
				aTrackList.setTrackItems(new LinkedList<TrackItem>());
				for (Track track : playlist.getTracks()) {
					TrackItem trackItem = getTrackItemFromTrack(track, aTrackList);
					aTrackList.getTrackItems().add(trackItem);
				}
			}
			else if (jsonObj instanceof Track) {
				Track track = (Track) jsonObj;
				aTrackList.setName(track.getTitle());
				aTrackList.setTrackItems(new LinkedList<TrackItem>());
				TrackItem trackItem = getTrackItemFromTrack(track, aTrackList);
				aTrackList.getTrackItems().add(trackItem);
			}
			else if( jsonObj instanceof PaginatedList )
			{
				// Unchecked cast: the elements are assumed to be Track, and any other element type
				// would fail with ClassCastException in the loop below.
				PaginatedList<Track> tracks = (PaginatedList<Track>) jsonObj;
				aTrackList.setTrackItems(new LinkedList<TrackItem>());
				for (Track track : tracks) {
					TrackItem trackItem = getTrackItemFromTrack(track, aTrackList);
					aTrackList.getTrackItems().add(trackItem);
				}
			}
			else
			{
				throw new GalrolixAudioException("Result type not managed");
			}
		}
		
		return aTrackList;
	}	
	
	/**
	 * Copies the basic fields, then reads album id, artist id and album title from the track's
	 * JSON form; if that lookup fails, the item is still returned with those fields unset.
	 */
	private TrackItem getTrackItemFromTrack( Track track, TrackList aTrackList )
	{
		TrackItem trackItem = new TrackItem();
		trackItem.setId(String.valueOf(track.getId()));
		trackItem.setTitle(track.getTitle());
		trackItem.setDuration(track.getDuration());
		trackItem.setArtist(track.getArtist().getName());
		String imageUrl = getImageUrl(track);
		trackItem.setImageUrl(imageUrl);
		trackItem.setTrackList(aTrackList);
		try {
			// A failure on any of these three lines skips the ones after it; for example, a
			// missing album object also leaves the artist id and album title unset.
			trackItem.setAlbumId(Long.toString(((Long)(((JSONObject)track.toJson().get("album")).get("id"))).longValue()));
			trackItem.setArtistId(Long.toString(((Long)(((JSONObject)track.toJson().get("artist")).get("id"))).longValue()));
			trackItem.setAlbum((String)(((JSONObject)track.toJson().get("album")).get("title")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return trackItem;	
	}
	
	/**
	 * Takes the first usable URL in a fixed order: album medium, default, small and big; artist
	 * medium, small, big and picture; then album cover. Returns null when none is usable, which is
	 * only logged.
	 */
	private String getImageUrl(Track track)
	{
		String imageUrl = null;
		if(testIfNull(track.getAlbum().getMediumImageUrl()))
			imageUrl = track.getAlbum().getMediumImageUrl();
		else if(testIfNull(track.getAlbum().getImageUrl()))
			imageUrl = track.getAlbum().getImageUrl();
		else if(testIfNull(track.getAlbum().getSmallImageUrl()))
			imageUrl = track.getAlbum().getSmallImageUrl();
		else if(testIfNull(track.getAlbum().getBigImageUrl()))
			imageUrl = track.getAlbum().getBigImageUrl();
		else if(testIfNull(track.getArtist().getMediumImageUrl()))
			imageUrl = track.getArtist().getMediumImageUrl();
		else if(testIfNull(track.getArtist().getSmallImageUrl()))
			imageUrl = track.getArtist().getSmallImageUrl();
		else if(testIfNull(track.getArtist().getBigImageUrl()))
			imageUrl = track.getArtist().getBigImageUrl();
		else if(testIfNull(track.getArtist().getPictureUrl()))
			imageUrl = track.getArtist().getPictureUrl();
		else if(testIfNull(track.getAlbum().getCoverUrl()))
			imageUrl = track.getAlbum().getCoverUrl();
		
		if(TextUtils.isEmpty(imageUrl)){
			Log.e(TAG, "imageUrl is empty !");
		}else{
			Log.d(TAG, "imageUrl : " + imageUrl);
		}
				
		return imageUrl;
	}
	
	/**
	 * Returns true when the string is usable, meaning it is non-empty and not the literal text
	 * null in any letter case: "" and "NULL" give false, while a real URL gives true.
	 */
	private boolean testIfNull(String a){
		return (!TextUtils.isEmpty(a) && !a.equalsIgnoreCase("null"));
	}

	/**
	 * Creates the player for the list's type on first use, registers this object for all its
	 * callbacks and starts playback; the player is reused for later lists of the same family until
	 * init releases it.
	 */
	@Override
	public void playTrackList(TrackList aTrackList) throws GalrolixAudioException, GalrolixAudioUIException {
		Log.d(TAG, "playTrackList");
		checkInit();
		trackList = aTrackList;
		try
		{
			switch (trackList.getType()) {
			case ALBUM:
				if (albumPlayer == null)
				{
					// Players are built on the current activity's Application, so a current
					// activity must exist the first time each player is created.
					albumPlayer = new AlbumPlayer(Util.getCurrentActivity().getApplication(), deezerConnect, new WifiAndMobileNetworkStateChecker());
					albumPlayer.addOnPlayerErrorListener(this);
					albumPlayer.addOnPlayerStateChangeListener(this);
					albumPlayer.addOnPlayerProgressListener(this);
					albumPlayer.addPlayerListener(this);
				}
				albumPlayer.playAlbum(Long.parseLong(trackList.getId()));
				break;
			case ARTIST:
				if (trackPlayer == null)
				{
					trackPlayer = new TrackPlayer(Util.getCurrentActivity().getApplication(), deezerConnect, new WifiAndMobileNetworkStateChecker());
					trackPlayer.addOnPlayerErrorListener(this);
					trackPlayer.addOnPlayerStateChangeListener(this);
					trackPlayer.addOnPlayerProgressListener(this);
					trackPlayer.addPlayerListener(this);
				}
				// An artist list is played item by item through TrackPlayer, starting at item 0;
				// an empty list throws IndexOutOfBoundsException here.
				trackPlayer.playTrack(Long.parseLong(trackList.getTrackItems().get(0).getId()));
				break;
			case PLAYLIST:
				if (playlistPlayer == null)
				{
					playlistPlayer = new PlaylistPlayer(Util.getCurrentActivity().getApplication(), deezerConnect, new WifiAndMobileNetworkStateChecker());
					playlistPlayer.addOnPlayerErrorListener(this);
					playlistPlayer.addOnPlayerStateChangeListener(this);
					playlistPlayer.addOnPlayerProgressListener(this);
					playlistPlayer.addPlayerListener(this);
				}
				playlistPlayer.playPlaylist(Long.parseLong(trackList.getId()));
				break;
			case ARTIST_RADIO:
			case PLAYLIST_RADIO:
				if (radioPlayer == null)
				{
					radioPlayer = new RadioPlayer(Util.getCurrentActivity().getApplication(), deezerConnect, new WifiAndMobileNetworkStateChecker());
					radioPlayer.addOnPlayerErrorListener(this);
					radioPlayer.addOnPlayerStateChangeListener(this);
					radioPlayer.addOnPlayerProgressListener(this);
					radioPlayer.addPlayerListener(this);
				}
				// Both radio list types share one RadioPlayer; only the radio kind passed to
				// playRadio differs.
				RadioType type;
				if (trackList.getType() == TrackListType.ARTIST_RADIO)
				{
					type = RadioType.ARTIST;
				}
				else
				{
					type = RadioType.PLAYLIST;  
				}
				radioPlayer.playRadio(type, Long.parseLong(trackList.getId()));
				break;
			default:
				throw new GalrolixAudioException("Tracklist type '" + trackList.getType() + "' not managed");
			}
		} catch (TooManyPlayersExceptions e) {
			throw new GalrolixAudioUIException(e);
		} catch (DeezerError e) {
			throw new GalrolixAudioException(e);
		}
	}

	/**
	 * Works on AudioModel's current list: album and playlist players skip by index, artist lists
	 * start the item's track id, and radio ignores the index and just resumes.
	 */
	@Override
	public void play(int aTrackItemIndex) throws GalrolixAudioException {
		Log.d(TAG, "play: " + aTrackItemIndex);
		if (AudioModel.getInstance().getCurrentTrackList() == null)
		{
			throw new IllegalStateException("Current track list not defined");
		}
		// Rejects negative indexes and indexes above the list size.
		if (aTrackItemIndex < 0 || aTrackItemIndex > AudioModel.getInstance().getCurrentTrackList().getTrackItems().size())
		{
			throw new IllegalArgumentException("Wrong trackItemIndex");
		}
		
		switch (AudioModel.getInstance().getCurrentTrackList().getType()) {
		case ALBUM:
			if (albumPlayer == null)
			{
				throw new IllegalStateException("Album player not instantiated");
			}
			albumPlayer.skipToTrack(aTrackItemIndex);
			break;
		case ARTIST:
			if (trackPlayer == null)
			{
				throw new IllegalStateException("Playlist player not instantiated");
			}
			trackPlayer.playTrack(Long.parseLong(AudioModel.getInstance().getCurrentTrackList().getTrackItems().get(aTrackItemIndex).getId()));
			break;
		case PLAYLIST:
			if (playlistPlayer == null)
			{
				throw new IllegalStateException("Playlist player not instantiated");
			}
			playlistPlayer.skipToTrack(aTrackItemIndex);
			break;
		case ARTIST_RADIO:
		case PLAYLIST_RADIO:
			if (radioPlayer == null)
			{
				throw new IllegalStateException("Radio player not instantiated");
			}
			radioPlayer.play();
			break;
		default:
			throw new GalrolixAudioException("Tracklist type '" + AudioModel.getInstance().getCurrentTrackList().getType() + "' not managed");
		}

	}

	/**
	 * Refuses to pause when AudioModel already reports PAUSE, then dispatches to the player for
	 * the current list type; both radio types share RadioPlayer.
	 */
	@Override
	public void pause() throws GalrolixAudioException {
		Log.d(TAG, "pause");
		if (AudioModel.getInstance().getCurrentTrackList() == null)
		{
			throw new IllegalStateException("Current track list not defined");
		}
		if (AudioModel.getInstance().getStatus() == Status.PAUSE)
		{
			throw new IllegalStateException("Player already in pause");
		}

		switch (AudioModel.getInstance().getCurrentTrackList().getType()) {
		case ALBUM:
			if (albumPlayer == null)
			{
				throw new IllegalStateException("Album player not instantiated");
			}
			albumPlayer.pause();
			break;
		case ARTIST:
			if (trackPlayer == null)
			{
				throw new IllegalStateException("Playlist player not instantiated");
			}
			trackPlayer.pause();
			break;
		case PLAYLIST:
			if (playlistPlayer == null)
			{
				throw new IllegalStateException("Playlist player not instantiated");
			}
			playlistPlayer.pause();
			break;
		case ARTIST_RADIO:
		case PLAYLIST_RADIO:
			if (radioPlayer == null)
			{
				throw new IllegalStateException("Radio player not instantiated");
			}
			radioPlayer.pause();
			break;
		default:
			throw new GalrolixAudioException("Tracklist type '" + AudioModel.getInstance().getCurrentTrackList().getType() + "' not managed");
		}
		
	}

	/**
	 * Uses the same dispatch as pause but with no status check, so a second stop reaches the
	 * player again.
	 */
	@Override
	public void stop() throws GalrolixAudioException {
		Log.d(TAG, "stop");
		if (AudioModel.getInstance().getCurrentTrackList() == null)
		{
			throw new IllegalStateException("Current track list not defined");
		}

		switch (AudioModel.getInstance().getCurrentTrackList().getType()) {
		case ALBUM:
			if (albumPlayer == null)
			{
				throw new IllegalStateException("Album player not instantiated");
			}
			albumPlayer.stop();
			break;
		case ARTIST:
			if (trackPlayer == null)
			{
				throw new IllegalStateException("Playlist player not instantiated");
			}
			trackPlayer.stop();
			break;
		case PLAYLIST:
			if (playlistPlayer == null)
			{
				throw new IllegalStateException("Playlist player not instantiated");
			}
			playlistPlayer.stop();
			break;
		case ARTIST_RADIO:
		case PLAYLIST_RADIO:
			if (radioPlayer == null)
			{
				throw new IllegalStateException("Radio player not instantiated");
			}
			radioPlayer.stop();
			break;
		default:
			throw new GalrolixAudioException("Tracklist type '" + AudioModel.getInstance().getCurrentTrackList().getType() + "' not managed");
		}

	}

	/**
	 * Finite lists allow next unless the current item is the last one; radio lists always allow
	 * it; with no current item the answer is false.
	 */
	@Override
	public boolean canPlayNext() {
		boolean canPlayNext = false;
		if (AudioModel.getInstance().getCurrentTrackItem() != null)
		{
			int position;
			switch (AudioModel.getInstance().getCurrentTrackList().getType()) {
			case ALBUM:
			case ARTIST:
			case PLAYLIST:
				position = AudioModel.getInstance().getCurrentTrackList().getTrackItems().indexOf(AudioModel.getInstance().getCurrentTrackItem());
			
				// With 5 items, index 3 is below 4 and gives true, while index 4 gives false; an
				// item missing from the list has index -1 and also gives true.
				if (position >= AudioModel.getInstance().getCurrentTrackList().getTrackItems().size()-1)
				{
					canPlayNext = false;
				}
				else
				{
					canPlayNext = true;
				}
				break;
			case ARTIST_RADIO:
			case PLAYLIST_RADIO:
				canPlayNext = true;
				break;
			default:
				break;
			}
		}
		
		return canPlayNext;
	}

	/**
	 * Finite lists go through play(position + 1), reusing its checks and dispatch; radio lists ask
	 * the radio player to skip.
	 */
	@Override
	public void playNext() throws GalrolixAudioException {
		Log.d(TAG, "playNext");
		if ( ! canPlayNext() )
		{
			throw new GalrolixAudioException("Cannnot play next track");
		}
		
		switch (AudioModel.getInstance().getCurrentTrackList().getType()) {
		case ALBUM:
		case ARTIST:
		case PLAYLIST:
			int position = AudioModel.getInstance().getCurrentTrackList().getTrackItems().indexOf(AudioModel.getInstance().getCurrentTrackItem());
			play(position + 1);
			break;
		case ARTIST_RADIO:
		case PLAYLIST_RADIO:
			if (radioPlayer == null)
			{
				throw new IllegalStateException("Radio player not instantiated");
			}
			radioPlayer.skipToNextTrack();
			break;
		default:
			throw new GalrolixAudioException("Tracklist type '" + AudioModel.getInstance().getCurrentTrackList().getType() + "' not managed");
		}
	}

	/**
	 * Only finite lists can go back, and only from an index above 0; radio types match no case and
	 * stay false.
	 */
	@Override
	public boolean canPlayPrevious() {
		boolean canPlayPrevious = false;
		if (AudioModel.getInstance().getCurrentTrackItem() != null)
		{
			switch (AudioModel.getInstance().getCurrentTrackList().getType()) {
			case ALBUM:
			case ARTIST:
			case PLAYLIST:
				int position = AudioModel.getInstance().getCurrentTrackList().getTrackItems().indexOf(AudioModel.getInstance().getCurrentTrackItem());
			
				if (position > 0)
				{
					canPlayPrevious = true;
				}

				break;
			}
		}
		
		return canPlayPrevious;
	}

	/**
	 * Mirrors playNext for finite lists by calling play(position - 1).
	 */
	@Override
	public void playPrevious() throws GalrolixAudioException {
		Log.d(TAG, "playPrevious");
		if ( ! canPlayPrevious() )
		{
			throw new GalrolixAudioException("Cannnot play previous track");
		}
		
		switch (AudioModel.getInstance().getCurrentTrackList().getType()) {
		case ALBUM:
		case ARTIST:
		case PLAYLIST:
			int position = AudioModel.getInstance().getCurrentTrackList().getTrackItems().indexOf(AudioModel.getInstance().getCurrentTrackItem());
			play(position - 1);
			break;
		default:
			throw new GalrolixAudioException("Tracklist type '" + AudioModel.getInstance().getCurrentTrackList().getType() + "' not managed");
		}
	}

	@Override
	public boolean canOpenApp() {
		return AudioModel.getInstance().getCurrentTrackList() != null;
	}

	/**
	 * Builds a web URL from a fixed base: artist-style lists open the current item's artist page,
	 * then that page with the list id appended; playlist types open the current item's album page.
	 */
	@Override
	public void openApp(Activity activity) throws GalrolixAudioException {
		if ( canOpenApp() )
		{
			final String httpUrl = "http://www.garlemex.com/";
			String appUrl = httpUrl;
			
			switch (AudioModel.getInstance().getCurrentTrackList().getType()) {
			case ALBUM:
			case ARTIST:
			case ARTIST_RADIO:
				appUrl += "artist";
				appUrl += "/"+AudioModel.getInstance().getCurrentTrackItem().getArtistId();
				Util.openWebsite(appUrl, false);
				Util.openWebsite(appUrl+"/"+AudioModel.getInstance().getCurrentTrackList().getId(), false);
				break;
				
			case PLAYLIST:
			case PLAYLIST_RADIO:
				appUrl += "album";
				Util.openWebsite(appUrl+"/"+AudioModel.getInstance().getCurrentTrackItem().getAlbumId(), false);
				break;
				
			default:
				throw new GalrolixAudioException("Tracklist type '" + AudioModel.getInstance().getCurrentTrackList().getType() + "' not managed");
			}
		}
	}

	/**
	 * Playlist types put the current item's album in the label and return null when no item is
	 * current; a null type throws.
	 */
	@Override
	public String getOpenAppLabel(TrackListType aTrackListType) {
		if (aTrackListType != null)
		{
			switch (aTrackListType) {
			case ALBUM:
			case ARTIST:
			case ARTIST_RADIO:
				return Util.getAppContext().getResources().getString(R.string.deezer_more_title);
			case PLAYLIST:
			case PLAYLIST_RADIO:
				return (AudioModel.getInstance().getCurrentTrackItem() == null) ? null : String.format(Util.getAppContext().getResources().getString(R.string.deezer_open_app), AudioModel.getInstance().getCurrentTrackItem().getAlbum());
			default:
				throw new IllegalArgumentException("type '"+aTrackListType+"' not managed");
			}
		}
		throw new IllegalArgumentException("type undefined");
	}
	
	

	@Override
	public boolean canShare() {
		return AudioModel.getInstance().getCurrentTrackItem() != null;
	}

	/**
	 * Shares a plain-text link through the system chooser: playlist types link the list id, other
	 * types the current track id.
	 */
	@Override
	public void share(Activity activity) throws GalrolixAudioException {
		if ( canShare() )
		{
			final String httpUrl = "http://www.garlemex.com/";
			String appUrl = httpUrl;
			
			if ((AudioModel.getInstance().getCurrentTrackList().getType() == TrackListInfo.TrackListType.PLAYLIST) || (AudioModel.getInstance().getCurrentTrackList().getType() == TrackListInfo.TrackListType.PLAYLIST_RADIO)) {
				appUrl +=  "playlist/" + AudioModel.getInstance().getCurrentTrackList().getId();
			}else{
				appUrl += "track/" + AudioModel.getInstance().getCurrentTrackItem().getId(); 
			}
			
			
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, appUrl);
			activity.startActivity(Intent.createChooser(sharingIntent, StringResources.SHARE));
		}
	}

	@Override
	public String getFavoriteLabel() {
		// Reads AudioModel's current list and the context from init, so it needs a current list
		// and an initialised plugin; getShareLabel below has the same needs.
		return ((AudioModel.getInstance().getCurrentTrackList().getType() == TrackListInfo.TrackListType.PLAYLIST) || (AudioModel.getInstance().getCurrentTrackList().getType() == TrackListInfo.TrackListType.PLAYLIST_RADIO)) ? context.getResources().getString(R.string.deezer_like_playlist) : context.getResources().getString(R.string.deezer_like_track);
	}

	@Override
	public String getShareLabel() {
		return ((AudioModel.getInstance().getCurrentTrackList().getType() == TrackListInfo.TrackListType.PLAYLIST) || (AudioModel.getInstance().getCurrentTrackList().getType() == TrackListInfo.TrackListType.PLAYLIST_RADIO)) ? context.getResources().getString(R.string.deezer_share_playlist) : context.getResources().getString(R.string.deezer_share_track);
	}
	
	@Override
	public boolean canFavorite() {
		return AudioModel.getInstance().getCurrentTrackItem() != null;
	}

	/**
	 * Builds an add-to-library request for the playlist (playlist types) or for the current track
	 * (other types). The id set on the request comes back as the callback tag and chooses the
	 * confirmation message; guests are offered a login dialog instead.
	 */
	@Override
	public void addToFavorite(Activity activity)
			throws GalrolixAudioException {
		
		if (canFavorite())
		{
			DeezerRequest request = null;
			if ((AudioModel.getInstance().getCurrentTrackList().getType() == TrackListInfo.TrackListType.PLAYLIST) || (AudioModel.getInstance().getCurrentTrackList().getType() == TrackListInfo.TrackListType.PLAYLIST_RADIO)) {
				
				if(AudioModel.getInstance().getCurrentTrackList().getId() != null){
					long albumId = Long.parseLong(AudioModel.getInstance().getCurrentTrackList().getId());
					request = DeezerRequestFactory.requestCurrentUserAddPlaylist(albumId);
					request.setId("playlist");
				}
				
			}else{
				
				if(AudioModel.getInstance().getCurrentTrackItem().getId() != null){
					long trackId = Long.parseLong(AudioModel.getInstance().getCurrentTrackItem().getId());
					request = DeezerRequestFactory.requestCurrentUserAddTrack(trackId);
					request.setId("track");
				}
			}
			
			
			// Only authenticated users send the request; the asynchronous result is shown as a
			// toast, and failures are only logged.
			if(isUserAuthenticated())
			{
				deezerConnect.requestAsync(request, new RequestListener() {
	
					@Override
					public void onComplete(String requestName, final Object tag) {
						Log.d(TAG, "onComplete deezer request : "+requestName);
						
						// tag is the id set on the request above, "track" or "playlist".
						if(tag.equals("track")){
							Toast.makeText(GalrolixApp.getInstance().getApplicationContext(), R.string.deezer_like_track_message, Toast.LENGTH_LONG).show();	
						}else{
							Toast.makeText(GalrolixApp.getInstance().getApplicationContext(), R.string.deezer_like_playlist_message, Toast.LENGTH_LONG).show();
						}
					}
	
					@Override
					public void onException(Exception e, Object arg1) {
						Log.e(TAG, String.valueOf(e.getMessage()));
					}
					
				});
			}
			else
			{
				// Guests get a dialog whose OK button starts the login flow on the current
				// activity; Cancel just closes it.
				AlertDialog.Builder builder = new AlertDialog.Builder(Util.getCurrentActivity());
		        builder.setMessage(R.string.deezer_guest_like);
				builder.setPositiveButton(StringResources.OK, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						try {
							authenticate(Util.getCurrentActivity());
						} catch (GalrolixAudioException e) {
							Log.e(TAG, String.valueOf(e.getMessage()));
						}
					}
				});
				
				builder.setNegativeButton(StringResources.CANCEL, null);
				builder.show();
			}
			
			
		}
		
	}
	

	/**
	 * Always true, so the login entry point is offered in every state.
	 */
	@Override
	public boolean canAuthenticate() {
		return true;
	}
	

	@Override
	public String getAuthenticateLabel() {
		// The logged label is used only for premium users, so a logged-in free user still sees the
		// plain authenticate label.
		return isUserPremium() ? context.getResources().getString(R.string.deezer_authenticate_logged) : context.getResources().getString(R.string.deezer_authenticate);
	}
	
	@Override
	public String getAuthenticateSuccessLabel() {
		return context.getResources().getString(R.string.deezer_authenticate_success);
	}

	/**
	 * Runs init first when needed, so a session restored there counts as logged in.
	 */
	@Override
	public boolean isUserAuthenticated() {
		checkInit();
		return deezerConnect.getCurrentUser() != null;
	}
	
	@Override
	public boolean isUserPremium(){
		// Any status above zero counts as premium; the status is read only after the
		// authentication check, so a guest is never premium.
		return isUserAuthenticated() && deezerConnect.getCurrentUser().getStatus() > 0;
	}
	
	/**
	 * Does nothing when a user is already logged in; otherwise it opens the SDK authorization
	 * dialog for the three permissions listed, and ignores cancellation and errors.
	 */
	@Override
	public void authenticate(final Activity activity) throws GalrolixAudioException {
		if (!isUserAuthenticated())
		{
			String[] permissions = new String[] {
					"basic_access",
					"manage_library",
					"listening_history"
			};
			deezerConnect.authorize(activity, permissions, new DialogListener() {
				
				@Override
				public void onException(Exception arg0) {
				}
				
				@Override
				public void onComplete(Bundle arg0) {
					
				    // Saves the session, stops playback, reinitialises (releasing all players),
				    // tells AudioModel about the login and replays the current list on fresh
				    // players.
				    SessionStore sessionStore = new SessionStore();
				    sessionStore.save(deezerConnect, context);
				    
					currentUser = deezerConnect.getCurrentUser();
					try {
						if (AudioModel.getInstance().getStatus() != Status.STOPPED)
						{
							AudioModel.getInstance().stop();
						}
						// init must follow save: it restores from the store, and a failed restore
						// would take its logout path.
						init(activity);
						AudioModel.getInstance().onAuthenticated(DeezerPlayPlugin.class);
						AudioModel.getInstance().playTrackList(AudioModel.getInstance().getCurrentTrackList());
						
					} catch (GalrolixAudioException e) {
						e.printStackTrace();
					} catch (GalrolixAudioUIException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onCancel() {
				}
			});
		}
	}
	
	@Override
	public Long getUserId() {
		return (currentUser == null) ? null : currentUser.getId();
	}
	
	
	@Override
	public String getUserLabel() {
		return (currentUser == null) ? null : currentUser.getName();
	}
	
	/**
	 * Maps a function to a list by identifier, taking the id from its app_url parameter after
	 * removing the matching scheme prefix; for example, the album prefix followed by 42 gives
	 * "42".
	 */
	@Override
	public TrackListInfo getTrackListInfo(Function function) {
		if (function != null)
		{
			if (function.getIdentifier() != null)
			{
				TrackListType type;
				String id;
				TrackListInfo trackListInfo = null;
				
				String str = function.getParameters().get("app_url");
				if (str != null)
				{
					switch (function.getIdentifier())
					{
						case FUNCTION_DEEZER_ALBUM:
								type = TrackListType.ALBUM;
								id = str.replace("deezer://album/", "");
								trackListInfo = new TrackListInfo( id, type, DeezerPlayPlugin.class );
								break;
						
						case FUNCTION_DEEZER_ARTIST:
							type = TrackListType.ARTIST;
							id = str.replace("deezer://artist/", "");
							trackListInfo = new TrackListInfo( id, type, DeezerPlayPlugin.class );
							break;
						
						case FUNCTION_DEEZER_PLAYLIST:
							type = TrackListType.PLAYLIST;
							id = str.replace("deezer://playlist/", "");
							trackListInfo = new TrackListInfo( id, type, DeezerPlayPlugin.class );
							break;
					}
				}
				// Null when app_url is missing or the identifier is not one of the three handled;
				// a null function or identifier throws instead.
				return trackListInfo;
			}
			else
			{
				throw new IllegalArgumentException("function identifier undefined");
			}
		}
		else
		{
			throw new IllegalArgumentException("function undefined");
		}
	}



	@Override
	public String getPlayLabel(TrackListType trackListType) {
		// Both radio types share one label; a null or unhandled type throws.
		if (trackListType != null)
		{
			switch(trackListType)
			{
				case ALBUM:
					return Util.getAppContext().getResources().getString( R.string.deezer_play_album );
				
				case ARTIST:
					return Util.getAppContext().getResources().getString( R.string.deezer_play_artist );
					
				case PLAYLIST:
					return Util.getAppContext().getResources().getString( R.string.deezer_play_playlist );

				case ARTIST_RADIO:
					return Util.getAppContext().getResources().getString( R.string.deezer_play_radio );

				case PLAYLIST_RADIO:
					return Util.getAppContext().getResources().getString( R.string.deezer_play_radio );
					
				default :
					throw new IllegalArgumentException("type '"+trackListType+"' not managed");
			}
		}
		else
		{
			throw new IllegalArgumentException("type undefined");
		}
	}
	
	
	
	@Override
	public Drawable getPlayerLogo()
	{
		return Util.getAppContext().getResources().getDrawable( R.drawable.deezer_logo );
	}
	
	@Override
	public Drawable getPlayerLogoDark()
	{
		return Util.getAppContext().getResources().getDrawable( R.drawable.deezer_logo_dark );
	}
	
	
	
	
	@Override
	public Drawable getDefaultAlbumImage()
	{
		return Util.getAppContext().getResources().getDrawable( R.drawable.deezer_default_album );
	}
	
	
	
	///////////////////
	// Deezer events //
	///////////////////
	
	@Override
	public void onPlayerError(Exception aException, long position) {
		// Player errors are only logged; the AudioModel status is not changed here.
		Log.d(TAG,"onPlayerError: "+aException.getMessage());
	}
	

	@Override
	public void onPlayerProgress(long position) {
		// Position arrives in milliseconds and is stored in whole seconds; for example, 65400
		// gives 65.
		AudioModel.getInstance().setCurrentTrackPosition((int) position / 1000);
	}

	@Override
	public void onPlayerStateChange(PlayerState playerState, long position) {
		// Every PLAYING state sends an analytics event. INITIALIZING resets progress and, for
		// radio lists, refetches the current track; PLAYBACK_COMPLETED stops when there is no next
		// item; RELEASED marks playback stopped and reinitialises.
		Log.d(TAG, "onPlayerStateChange: "+playerState);

		if(playerState == PlayerState.PLAYING){
			notifyAnalyticsPlayTrack();
		}
		
		switch(playerState){
			case INITIALIZING :
				
				AudioModel.getInstance().resetProgress();
                if (AudioModel.getInstance().getCurrentTrackList().getType() == TrackListInfo.TrackListType.ARTIST_RADIO || AudioModel.getInstance().getCurrentTrackList().getType() == TrackListInfo.TrackListType.PLAYLIST_RADIO)
                {
                        // The radio's current track is fetched again in the background and becomes
                        // the current item when its id differs from the one held.
                        new GetTrackListTask(context, DeezerPlayPlugin.class, AudioModel.getInstance().getCurrentTrackList().getType(), AudioModel.getInstance().getCurrentTrackList().getId())
                                        .executeAsync(new Task.ITaskListener<TrackList>() {
                                                
                                                @Override
                                                public void onStart() {
                                                }

                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onSuccess(TrackList result) {
                                                        if(! result.getTrackItems().get(0).getId().equals( AudioModel.getInstance().getCurrentTrackItem().getId())){
                                                                AudioModel.getInstance().setCurrentTrackItem(result.getTrackItems().get(0));
                                                        }
                                                }

                                                @Override
                                                public void onError(Exception error) {
                                                }
                                        });
                }
				break;
				
			case PLAYBACK_COMPLETED :
				// Stop when there is no next track to play
				try
				{
					// canPlayNext is true for both radio types, so radio lists never stop here.
					if(! canPlayNext()){
						stop();
					}
				} catch (GalrolixAudioException e) {
					e.printStackTrace();
				}
				break;
				
			case PAUSED:
				break;
				
			case PLAYING:
				break;
				
			case READY_TO_PLAY:
				break;
				
			case RELEASED:
				AudioModel.getInstance().setStatus(Status.STOPPED);
				
				// The stored session is cleared before init, so init runs against an empty store.
				SessionStore sessionStore = new SessionStore();
				sessionStore.clear(context);
				init(context);
				break;
				
			case STARTED_TO_PLAY:
				break;
				
			case STOPPED:
				break;
				
			case WAITING_FOR_DATA:
				break;
				
			case WAITING_FOR_NETWORK:
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sends a PlayTrack navigation event labelled with this plugin and the track title, with the
	 * numeric track id as its value; nothing is sent when there is no current item.
	 */
	private void notifyAnalyticsPlayTrack(){
		
        final TrackItem currentTrack = AudioModel.getInstance().getCurrentTrackItem();
        if(currentTrack != null){
        	GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, GoogleAnalyticsModel.Category.Navigation, GoogleAnalyticsModel.Event.PlayTrack, getLabel(), null, currentTrack.getTitle(),  Long.valueOf(Long.parseLong(currentTrack.getId())) );	
        }
       
        
    }

	/**
	 * End of playback is handled in onTrackEnded and onPlayerStateChange instead.
	 */
	@Override
	public void onAllTracksEnded() { 

	}
	
	/**
	 * Finds the list item whose numeric id matches the entity the player started, and makes it
	 * current with status PLAYING; an unmatched id leaves AudioModel unchanged.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onPlayTrack(PlayableEntity aPlayableEntity) {
		
		for( TrackItem element : AudioModel.getInstance().getCurrentTrackList().getTrackItems())
		{
			if( Long.parseLong(element.getId()) == aPlayableEntity.getId())
			{
				AudioModel.getInstance().setCurrentTrackItem(element);
				AudioModel.getInstance().setStatus(Status.PLAYING);
				break;
			}
		}
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onTrackEnded(PlayableEntity track) {
		Log.d(TAG,"onTrackEnded");
		// Stops through AudioModel when the ended item is the last one, unless the list is a
		// playlist radio; otherwise artist lists advance themselves below.
		boolean isLast = AudioModel.getInstance().getCurrentTrackList().isLastTrackItem(AudioModel.getInstance().getCurrentTrackItem());
		
		if(isLast && (AudioModel.getInstance().getCurrentTrackList().getType() != TrackListInfo.TrackListType.PLAYLIST_RADIO) ) {
			try {
				AudioModel.getInstance().stop();
			} catch (GalrolixAudioException e) {
				e.printStackTrace();
			} catch (GalrolixAudioUIException e) {
				e.printStackTrace();
			}
		}else{
			try
			{
				// Blocks the thread that delivers the callback for one second before continuing.
				Thread.sleep(1000);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			// ARTIST lists move on by playing the next item's id through trackPlayer.
			// That only happens when trackPlayer exists, which requires that an ARTIST list was
			// played before.
			if ((AudioModel.getInstance().getCurrentTrackList().getType()==TrackListInfo.TrackListType.ARTIST)&&AudioModel.getInstance().getCurrentTrackList()!=null&&AudioModel.getInstance().getCurrentTrackItem()!=null&&trackPlayer!=null)
			{
				int position = AudioModel.getInstance().getCurrentTrackList().getTrackItems().indexOf(AudioModel.getInstance().getCurrentTrackItem());
				// A current item missing from the list has index -1 and falls through to
				// AudioModel.stop.
				if(position>=0&&position<AudioModel.getInstance().getCurrentTrackList().getTrackItems().size())
					trackPlayer.playTrack(Long.parseLong(AudioModel.getInstance().getCurrentTrackList().getTrackItems().get(position+1).getId()));
				else
				{
					try {
						AudioModel.getInstance().stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		}
	}

	@Override
	public void onRequestException(Exception arg0, Object arg1) {
		// Nothing to do
	}

	@Override
	public void onTooManySkipsException() {
		// Called by the radio player when too many skips are made; the user sees a long toast.
		Log.e(TAG, "Too many skips");
		Toast.makeText(GalrolixApp.getInstance().getApplicationContext(), R.string.too_many_skip, Toast.LENGTH_LONG).show();	
	}
	
	@Override
	public Typeface getFont(){
		// Null until init has run.
		return customFont;
	}

	@Override
	public int getFreeDuration() {
		return 30;
	}
	
	@Override
	public String getLabel() {
		// Also used as the analytics label in notifyAnalyticsPlayTrack.
		return LABEL;
	}

}
