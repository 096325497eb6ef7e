/*
 * Runs as an Android Service that keeps the process-wide audio state (current track, position and
 * play status) and passes each playback command to the IPlayerPlugin named by the current
 * TrackList. Callers use getInstance(). It may first return a plain object with no Context and
 * asks the current Activity to start the Service; onCreate then makes the Service the singleton
 * and copies that object's state into it. Track and status changes reach registered listeners and
 * rebuild one custom notification. Its buttons send "audio.notif" broadcasts, which the
 * onNotification receiver turns back into calls on the singleton. The playback and capability
 * methods check the current TrackList first and throw IllegalStateException when there is no
 * current track.
 */
package com.galrolix.framework.audio;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.galrolix.framework.R;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.GoogleAnalyticsModel.Event;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.galrolix.GalrolixNetworkException;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AudioModel extends Service {
    private static final String TAG = "AudioModel";
    public static final String CLEAR_AUDIO_NOTIF = "CLEAR_AUDIO_NOTIF";
    /**
     * One id for every notify and cancel, so each rebuild replaces the shown notification instead
     * of adding a second one.
     */
    public static final int ID_NOTIF_AUDIO = 123;
    /**
     * The receiver is registered with this action, while manageNotification builds its broadcast
     * intents from the literal "audio.notif", so the two strings must stay equal.
     */
    public static final String NOTIF_FILTER = "audio.notif";
    /**
     * Codes for the "action" extra of the notification broadcasts, read back in onNotification;
     * PLAY switches between pause and play depending on the current status.
     */
    private static final int PLAY = 0;
    private static final int NEXT = 1;
    private static final int PREV = 2;
    private static final int STOP = 3;

    /**
     * STOPPED is the starting state. pause() refuses PAUSE, stop() refuses STOPPED, and play(int)
     * refuses PLAYING.
     */
    public enum Status {
        PLAYING,
        PAUSE,
        STOPPED
    }

    /**
     * Static, so it outlives an instance and is cached by getPlayerPlugin. A request for another
     * plugin class replaces it, and reset() or onDestroy() clears it.
     */
    private static IPlayerPlugin player = null;
    /**
     * Holds either the running Service or an object made by getInstance(). The second kind has no
     * Context of its own until Android creates the Service, and onCreate() then replaces it and
     * takes over its state.
     */
    private static AudioModel _instance = null;
    /**
     * Set by playTrackList and both play methods, and cleared by the STOP notification action;
     * manageNotification posts nothing while it is false.
     */
    private boolean showNotification = false;
    private TrackItem currentTrackItem = null; // don't do get() on it. Use only getCurrentTrackItem()
    /**
     * Changed only through setCurrentTrackPosition and resetProgress, which tell the position
     * listeners.
     */
    private int currentTrackPosition = 0;
    private Status status = Status.STOPPED;
    /**
     * Plain ArrayLists with no locking. takeStateFrom hands these same list objects to the
     * Service, so listeners added before onCreate stay registered.
     */
    private List<PlayerStateListener> playerStatelisteners = new ArrayList<>();
    private List<PlayerTrackPositionListener> playerTrackPositionListeners = new ArrayList<>();
    /**
     * True only after Android has called onCreate or onStartCommand on this object. checkService
     * reads it to decide whether to start the Service, and manageNotification reads it to know
     * Context calls can be made.
     */
    private boolean serviceStarted = false;
    /**
     * Registered in onCreate and unregistered in onDestroy. Each action goes through
     * getInstance(), so it acts on whichever object is the singleton at that moment.
     */
    private BroadcastReceiver onNotification = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onNotification - onReceive()");
            Bundle extras = intent.getExtras();
            // Bundle.getInt returns 0 for a missing key, and 0 is PLAY, so an intent without
            // "action" acts as the play/pause button.
            int action = extras.getInt("action");

            switch (action) {
                case PLAY:
                    try {
                        // STOPPED matches no case, so the play button does nothing after a stop.
                        switch (getInstance().getStatus()) {
                            case PLAYING:
                                Log.d(TAG, "onNotification - PAUSE");
                                getInstance().pause();
                                break;
                            case PAUSE:
                                Log.d(TAG, "onNotification - PLAY");
                                getInstance().play();
                                break;
                        }
                    } catch (GalrolixAudioException e) {
                        e.printStackTrace();
                    } catch (GalrolixAudioUIException e) {
                        e.printStackTrace();
                    }
                    break;
                case NEXT:

                    Log.d(TAG, "onNotification - NEXT");
                    try {
                        // Status is not changed here; moving to the next track is left to the
                        // plugin.
                        getInstance().playNext();
                    } catch (GalrolixAudioException e) {
                        e.printStackTrace();
                    } catch (GalrolixAudioUIException e) {
                        e.printStackTrace();
                    }

                    break;
                case PREV:
                    try {
                        Log.d(TAG, "onNotification - PREV");
                        getInstance().playPrevious();
                    } catch (GalrolixAudioException e) {
                        e.printStackTrace();
                    } catch (GalrolixAudioUIException e) {
                        e.printStackTrace();
                    }
                    break;
                case STOP:
                    Log.d(TAG, "onNotification - STOP");
                    try {
                        // STOP pauses instead of stopping, so the track stays current with status
                        // PAUSE. Any exception, including the IllegalStateException when there is
                        // no track, is only logged, so the notification is still removed.
                        AudioModel.getInstance().pause();
                    } catch (Exception e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                    // Cleared before cancelling so that later status or track changes do not post
                    // the notification again until a play call sets the flag.
                    showNotification = false;
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(ID_NOTIF_AUDIO);
                    break;
                default:
                    Log.d(TAG, "onNotification - DEFAULT");
                    break;
            }
        }
    };

    /**
     * Android calls this when it creates the Service, and getInstance() calls it too. Only when no
     * singleton exists does a call drop the cached plugin and make the new object the singleton.
     */
    public AudioModel() {
        if (_instance == null) {
            player = null;
            _instance = this;
        }
    }

    /**
     * Drops the singleton and the cached plugin without touching this object's fields; the next
     * getInstance() builds a new object with no listeners and status STOPPED.
     */
    public void reset() {
        _instance = null;
        player = null;
    }

    /**
     * Only this method is synchronized; the fields and the other methods are read and written
     * without a lock.
     */
    public static synchronized AudioModel getInstance() {
        if (_instance == null) {
            _instance = new AudioModel();
        }
        // Runs on every call, so until the Service has started, each getInstance() asks again to
        // start it.
        checkService();
        return _instance;
    }

    /**
     * Check if the service has been started, if not it starts it.
     */
    private static void checkService() {
        // Reads the flag on the singleton, which stays false while the singleton is still the
        // plain object made by getInstance().
        if (!_instance.serviceStarted) {
            Activity activity = Util.getCurrentActivity();
            if (activity != null) {
                // Android creates the Service later, so the object this getInstance() call returns
                // can still be the one with no Context. Nothing is started when there is no
                // current Activity.
                activity.startService(new Intent(activity, AudioModel.class));
            }
        }
    }

    public TrackItem getCurrentTrackItem() {
        return currentTrackItem;
    }

    public void setCurrentTrackItem(TrackItem currentTrackItem) {
        // A reference comparison: an equal but distinct TrackItem still counts as a change.
        if (currentTrackItem != this.currentTrackItem) {
            this.currentTrackItem = currentTrackItem;
            for (PlayerStateListener listener : playerStatelisteners) {
                listener.onTrackItemChanged(currentTrackItem);
            }

            // Setting null leaves any posted notification as it is, because manageNotification
            // reads fields of the current item.
            if (this.currentTrackItem != null)
                manageNotification();

            notifyCurrentTrackItemChanged();

        }
    }

    /**
     * Notify listeners that CurrentTrackItem has been changed.
     */
    private void notifyCurrentTrackItemChanged() {
        for (PlayerStateListener listener : playerStatelisteners) {
            listener.onTrackItemChanged(currentTrackItem);
        }
        if (currentTrackItem != null)
            manageNotification();
    }

    public TrackList getCurrentTrackList() {
        // Null when there is no current item, and getCurrentProfileId passes that null on.
        return getCurrentTrackItem() == null ? null : getCurrentTrackItem().getTrackList();
    }

    public Long getCurrentProfileId() {
        return getCurrentTrackList() == null ? null : getCurrentTrackList().getProfileId();
    }

    public int getCurrentTrackPosition() {
        return currentTrackPosition;
    }

    public void setCurrentTrackPosition(int currentTrackPosition) {
        // Listeners are told only on an actual change. For example, setting 30 twice notifies
        // once.
        if (currentTrackPosition != this.currentTrackPosition) {
            this.currentTrackPosition = currentTrackPosition;
            for (PlayerTrackPositionListener listener : playerTrackPositionListeners) {
                listener.onTrackPositionChanged(currentTrackPosition);
            }
        }
    }

    public void resetProgress() {
        // Unlike the setter, this notifies even when the position is already 0.
        currentTrackPosition = 0;
        for (PlayerTrackPositionListener listener : playerTrackPositionListeners) {
            listener.onTrackPositionChanged(currentTrackPosition);
        }
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        // Only a real change reaches the listeners and rebuilds the notification, which picks its
        // play/pause icon and ongoing flag from the new status.
        if (status != this.status) {
            this.status = status;
            for (PlayerStateListener listener : playerStatelisteners) {
                listener.onStatusChanged(status);
            }
            manageNotification();
        }
    }

    /**
     * Inits every configured player plugin, unless a track is currently playing.
     */
    public void init(Activity activity) {
        Log.d(TAG, "init");
        // Checks the singleton's status, which can be a different object from this one before
        // onCreate has run.
        if (getInstance().getStatus() == Status.PLAYING) {
            Log.d(TAG, "init CANCELLED because of PLAYING status");
            return;
        }
        for (IPlayerPlugin player : GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().getPlayerPlugins()) {
            player.init(activity);
        }
    }

    /**
     * The cached plugin is returned only while it is an instance of the class passed; otherwise
     * the plugin for that class is fetched and cached.
     */
    public IPlayerPlugin getPlayerPlugin(Class<? extends IPlayerPlugin> playerPluginClass) {
        // There is one cache slot. For example, with plugin A cached, a request for B fetches and
        // caches B, and the next request for A fetches A again.
        if (player == null || !playerPluginClass.isInstance(player)) {
            player = GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().getPlayerPlugin(playerPluginClass);
        }
        return player;
    }

    /**
     * @param playerPluginClass class of the player plugin to get the track list from.
     * @param trackListType type of the requested track list.
     * @param trackListId id of the source track list.
     * @return the track list from the plugin.
     */
    public TrackList getTrackList(Class<? extends IPlayerPlugin> playerPluginClass,
                                  TrackListInfo.TrackListType trackListType, String trackListId)
            throws GalrolixAudioException, GalrolixAudioUIException, GalrolixNetworkException {
        if (playerPluginClass == null)
            throw new IllegalArgumentException("playerPluginClass undefined");
        else if (trackListType == null)
            throw new IllegalArgumentException("trackListType undefined");
        else if (trackListId == null)
            throw new IllegalArgumentException("trackListId undefined");
        // Goes to the configuration directly, so the cached plugin is neither used nor replaced.
        IPlayerPlugin player = GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().getPlayerPlugin(playerPluginClass);
        return player.getTrackList(trackListType, trackListId);
    }


    /**
     * Verifies that a TrackList object is in a usable state.
     */
    private void checkTrackList(TrackList trackList) {
        if (trackList == null)
            throw new IllegalStateException("TrackList undefined");
        if (trackList.getType() == null)
            throw new IllegalStateException("TrackList type undefined");
        if (trackList.getId() == null)
            throw new IllegalStateException("TrackList id undefined");
        if (trackList.getPlayerPluginClass() == null)
            throw new IllegalStateException("TrackList player plugin class undefined");
        // An empty list is rejected too, which makes sure get(0) in playTrackList has an item.
        if (trackList.getTrackItems() == null || trackList.getTrackItems().isEmpty())
            throw new IllegalStateException("The tracklist contains no track");
    }

    public void playTrackList(TrackList tracklist) throws GalrolixAudioException,
            GalrolixAudioUIException {
        Log.d(TAG, "playTrackList:" + tracklist);
        // Set before the check, so the flag stays true even when checkTrackList throws.
        showNotification = true;
        checkTrackList(tracklist);

        // Sent before any plugin call, so the event is recorded even if the plugin fails
        // afterwards.
        notifyAnalyticsPlay(tracklist);

        // first stop the TrackList already playing.
        if (status == Status.PLAYING
                || status == Status.PAUSE) {
            // Stops through the old list's plugin class. Getting the new list's plugin on the next
            // line then replaces the cached plugin if the class differs. Status is not set to
            // STOPPED in between.
            getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).stop();
        }
        // then play the new sequence.
        getPlayerPlugin(tracklist.getPlayerPluginClass()).playTrackList(tracklist);
        // The first item becomes current, so callers see the track at index 0 as soon as the
        // plugin has been given the list.
        setCurrentTrackItem(tracklist.getTrackItems().get(0));
        setStatus(Status.PLAYING);
    }

    public void play() throws GalrolixAudioException, GalrolixAudioUIException {
        Log.d(TAG, "play");
        showNotification = true;
        checkTrackList(getCurrentTrackList());
        // STOPPED starts from index 0. PAUSE resumes at the current item's index. PLAYING reaches
        // play(int), which throws.
        if (status == Status.STOPPED) {
            play(0);
        } else {
            // indexOf compares with equals and gives -1 when the current item is not in its list,
            // and that value is passed to the plugin unchanged.
            play(getCurrentTrackList().getTrackItems().indexOf(getCurrentTrackItem()));
        }
    }

    private void notifyAnalyticsPlay(TrackList tracklist) {
        if (tracklist != null) {
            TrackListInfo.TrackListType type = tracklist.getType();
            Event event = null;
            String name = tracklist.getName();
            String label = getPlayerPlugin(tracklist.getPlayerPluginClass()).getLabel();
            // The list id must be a decimal number, since Long.parseLong throws
            // NumberFormatException on anything else.
            Long id = Long.parseLong(tracklist.getId());
            switch (type) {
                case ALBUM:
                    event = Event.PlayAlbum;
                    break;
                case ARTIST:
                    // For artist lists a found profile replaces the list name and id. For example,
                    // id "42" with profile 7 found reports 7 and the profile's display name; with
                    // no profile it reports 42 and the list name.
                    Profile p = ProfileModel.getInstance().getProfile(tracklist.getProfileId());
                    if (p != null) {
                        name = p.getDisplayName();
                        id = tracklist.getProfileId();
                    }
                    event = Event.PlayArtist;
                    break;
                case PLAYLIST:
                    event = Event.PlayPlaylist;
                    break;
                case ARTIST_RADIO:
                    p = ProfileModel.getInstance().getProfile(tracklist.getProfileId());
                    if (p != null) {
                        name = p.getDisplayName();
                        id = tracklist.getProfileId();
                    }
                    event = Event.PlayArtistRadio;
                    break;
                case PLAYLIST_RADIO:
                    event = Event.PlayPlaylistRadio;
                    break;
            }

            // Any type not named in the switch reaches this call with a null event.
            GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(this, GoogleAnalyticsModel.Category.Navigation, event, label, null, name, id);
        }
    }

    public void play(int trackListIndex) throws GalrolixAudioException, GalrolixAudioUIException {
        Log.d(TAG, "play:" + trackListIndex);
        showNotification = true;
        checkTrackList(getCurrentTrackList());
        // Allowed from PAUSE and from STOPPED.
        if (status == AudioModel.Status.PLAYING) {
            throw new GalrolixAudioException("Player already playing track");
        }
        getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).play(trackListIndex);
        // Only the status is set here; the current item and the position are left unchanged.
        setStatus(Status.PLAYING);
    }

    public boolean canPlayNext() {
        // Returns false when there is no track list, whereas playNext throws in that case.
        return getCurrentTrackList() == null ? false : getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).canPlayNext();
    }

    public void playNext() throws GalrolixAudioException, GalrolixAudioUIException {
        Log.d(TAG, "playNext");
        checkTrackList(getCurrentTrackList());
        // The status stays as it is, so a paused player stays PAUSE here.
        getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).playNext();
    }

    public boolean canPlayPrevious() {
        return getCurrentTrackList() == null ? false : getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).canPlayPrevious();
    }

    public void playPrevious() throws GalrolixAudioException, GalrolixAudioUIException {
        Log.d(TAG, "playPrevious");
        checkTrackList(getCurrentTrackList());
        getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).playPrevious();
    }

    public void pause() throws GalrolixAudioException, GalrolixAudioUIException {
        Log.d(TAG, "pause");
        checkTrackList(getCurrentTrackList());
        // Only PAUSE is rejected, so pausing from STOPPED calls the plugin and sets PAUSE.
        if (status == Status.PAUSE) {
            throw new GalrolixAudioException("Player already in pause");
        }
        getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).pause();
        setStatus(Status.PAUSE);
    }

    public void stop() throws GalrolixAudioException, GalrolixAudioUIException {
        Log.d(TAG, "stop");
        checkTrackList(getCurrentTrackList());
        if (status == Status.STOPPED) {
            throw new GalrolixAudioException("Player already stopped");
        }
        getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).stop();
        setStatus(Status.STOPPED);
    }

    public boolean canOpenApp() {
        Log.d(TAG, "canOpenApp");
        // With no usable track list this throws IllegalStateException instead of returning false,
        // and openApp does the same.
        checkTrackList(getCurrentTrackList());
        return getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).canOpenApp();
    }

    public void openApp(Activity activity) throws GalrolixAudioException, GalrolixAudioUIException {
        Log.d(TAG, "openApp");
        if (canOpenApp()) {
            // Stops a playing track before handing over to the plugin's app; a paused track is
            // left paused.
            if (getStatus() == AudioModel.Status.PLAYING)
                stop();

            getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).openApp(activity);
        }
    }

    /**
     * @param playerPluginClass the class of the player plugin to get the label
     * @return the share {@link String} for display to the user.
     */
    public String getShareLabel(Class<? extends IPlayerPlugin> playerPluginClass) {
        return getPlayerPlugin(playerPluginClass).getShareLabel();
    }

    /**
     * @param playerPluginClass the class of the player plugin to get the label
     * @return the favorite {@link String} for display to the user.
     */
    public String getFavoriteLabel(Class<? extends IPlayerPlugin> playerPluginClass) {
        return getPlayerPlugin(playerPluginClass).getFavoriteLabel();
    }

    public boolean canFavorite() {
        Log.d(TAG, "canFavorite");
        checkTrackList(getCurrentTrackList());
        return getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).canFavorite();
    }

    public void addToFavorite(Activity activity) throws GalrolixAudioException, GalrolixAudioUIException {
        Log.d(TAG, "share");
        if (canFavorite()) {
            getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).addToFavorite(activity);
        }
    }

    public boolean canShare() {
        Log.d(TAG, "canShare");
        checkTrackList(getCurrentTrackList());
        return getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).canShare();
    }

    public void share(Activity activity) throws GalrolixAudioException, GalrolixAudioUIException {
        Log.d(TAG, "share");
        if (canShare()) {
            getPlayerPlugin(getCurrentTrackList().getPlayerPluginClass()).share(activity);
        }
    }

    public String getOpenAppLabel(Class<? extends IPlayerPlugin> playerPluginClass) {
        // Needs a current track list, because that list's type is passed to the plugin.
        return getPlayerPlugin(playerPluginClass).getOpenAppLabel(getCurrentTrackList().getType());
    }

    public void addPlayerStateListener(PlayerStateListener listener) {
        Log.d(TAG, "addPlayerStateListener: " + listener);
        // Nothing stops duplicates; a listener added twice is called twice, and each remove drops
        // only one entry.
        this.playerStatelisteners.add(listener);
    }

    public void removePlayerStateListener(PlayerStateListener listener) {
        Log.d(TAG, "removePlayerStateListener: " + listener);
        this.playerStatelisteners.remove(listener);
    }

    public void addPlayeTrackPositionListener(PlayerTrackPositionListener listener) {
        Log.d(TAG, "addPlayeTrackPositionListener: " + listener);
        this.playerTrackPositionListeners.add(listener);
    }

    public void removePlayeTrackPositionListener(PlayerTrackPositionListener listener) {
        Log.d(TAG, "removePlayeTrackPositionListener: " + listener);
        this.playerTrackPositionListeners.remove(listener);
    }

    /**
     * The information as to whether a player plugin allows user authentication.
     *
     * @return true if this player plugin is able to authenticate user, false otherwise.
     */
    public boolean canAuthenticate(Class<? extends IPlayerPlugin> playerPluginClass) {
        return getPlayerPlugin(playerPluginClass).canAuthenticate();
    }

    public boolean isUserAuthenticated(Class<? extends IPlayerPlugin> playerPluginClass) {
        return getPlayerPlugin(playerPluginClass).isUserAuthenticated();
    }

    public boolean isUserPremium(Class<? extends IPlayerPlugin> playerPluginClass) {
        // Short-circuits: the plugin is asked about premium only when the user is authenticated.
        return !isUserAuthenticated(playerPluginClass) ? false : getPlayerPlugin(playerPluginClass).isUserPremium();
    }

    public int getFreeDuration(Class<? extends IPlayerPlugin> playerPluginClass) {
        IPlayerPlugin plugin = getPlayerPlugin(playerPluginClass);
        // Falls back to 0 when getPlayerPlugin returns null for the class.
        return plugin != null ? plugin.getFreeDuration() : 0;
    }

    /**
     * The label to be used on a button to start the authentication process.
     */
    public String getAuthenticateLabel(Class<? extends IPlayerPlugin> playerPluginClass) {
        return getPlayerPlugin(playerPluginClass).getAuthenticateLabel();
    }

    /**
     * The label to be used on an alerting dialog to notify the successful user authentication.
     */
    public String getAuthenticateSuccessLabel(Class<? extends IPlayerPlugin> playerPluginClass) {
        return getPlayerPlugin(playerPluginClass).getAuthenticateSuccessLabel();
    }

    /**
     * Authenticates the user with the given player plugin.
     */
    public void authenticate(Class<? extends IPlayerPlugin> playerPluginClass, Activity activity) throws GalrolixAudioException {
        getPlayerPlugin(playerPluginClass).authenticate(activity);
    }

    /**
     * Managed by a player to notify the authentication has ended.
     *
     * @param playerPluginClass the Class of the authenticated player; must not be null.
     */
    public void onAuthenticated(Class<? extends IPlayerPlugin> playerPluginClass) {
        if (playerPluginClass == null)
            throw new IllegalArgumentException("playerPluginClass undefined");
        // Analytics are sent before the listeners hear about it, and this call also makes the
        // given class the cached plugin.
        sendAnalyticsForOAuth(playerPluginClass);
        for (PlayerStateListener listener : playerStatelisteners) {
            listener.onAuthenticated(playerPluginClass);
        }
    }

    private void sendAnalyticsForOAuth(Class<? extends IPlayerPlugin> playerPluginClass) {
        IPlayerPlugin player = getPlayerPlugin(playerPluginClass);
        if (player != null) {
            String name = player.getUserLabel();
            Long id = player.getUserId();
            GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(this, GoogleAnalyticsModel.Category.Navigation, Event.OpenOAuth, player.getLabel(), null, name, id);
        }
    }

    /**
     * @return the TrackListInfo or null if the audio module is not able to manage the Function.
     */
    public TrackListInfo getTrackListInfo(Function function, Long profileId) {
        TrackListInfo result = null;
        // Plugins are asked in configuration order and the first non-null answer wins; only that
        // result gets the profile id.
        for (IPlayerPlugin player : GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().getPlayerPlugins()) {
            result = player.getTrackListInfo(function);
            if (result != null) {
                result.setProfileId(profileId);
                break;
            }
        }
        return result;
    }

    public String getPlayLabel(TrackListInfo trackListInfo) {
        return getPlayerPlugin(trackListInfo.getPlayerPluginClass()).getPlayLabel(trackListInfo.getType());
    }


    public Drawable getPlayerLogo(Class<? extends IPlayerPlugin> playerPluginClass) {
        return getPlayerPlugin(playerPluginClass).getPlayerLogo();
    }

    public Drawable getPlayerLogoDark(Class<? extends IPlayerPlugin> playerPluginClass) {
        return getPlayerPlugin(playerPluginClass).getPlayerLogoDark();
    }

    public Drawable getDefaultAlbumImage(Class<? extends IPlayerPlugin> playerPluginClass) {
        return getPlayerPlugin(playerPluginClass).getDefaultAlbumImage();
    }

    /**
     * @return the preferred {@link Typeface} of the player plugin.
     */
    public Typeface getFont(Class<? extends IPlayerPlugin> playerPluginClass) {
        return getPlayerPlugin(playerPluginClass).getFont();
    }

    /**
     * Does nothing until some play call has set showNotification. It needs a non-null current
     * track and does nothing on an instance Android has not started, since it calls
     * getSystemService.
     */
    public void manageNotification() {
        // Both flags are needed. Without serviceStarted, getSystemService and the other Context
        // calls below would run on an object Android never set up.
        if (showNotification && serviceStarted) {
            NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            Intent intent = new Intent(this, TracklistActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            // Opens TracklistActivity as a launcher entry; FLAG_UPDATE_CURRENT replaces the extras
            // of an existing matching PendingIntent.
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews aContentView = new RemoteViews(getPackageName(), com.galrolix.framework.R.layout.music_notification);
            aContentView.setTextViewText(com.galrolix.framework.R.id.tv_notification_title,
                    getInstance().getCurrentTrackItem().getTitle());

            aContentView.setTextViewText(com.galrolix.framework.R.id.tv_notification_artist,
                    getInstance().getCurrentTrackItem().getArtist());

            // The image is optional; without one, the layout's own image view content stays.
            if (getInstance().getCurrentTrackItem().getImage() != null)
                aContentView.setImageViewBitmap(R.id.notification_image,
                        getInstance().getCurrentTrackItem().getImage().getBitmap());

            // Shows the pause icon while playing and the play icon in any other status, to match
            // the PLAY toggle in onNotification.
            if (getInstance().getStatus() == Status.PLAYING)
                aContentView.setImageViewResource(R.id.play_button, R.drawable.pause_notif); //pause
            else
                aContentView.setImageViewResource(R.id.play_button, R.drawable.play_notif); //play

            // play pause
            Intent notifIntPause = new Intent("audio.notif");
            notifIntPause.putExtra("action", PLAY);
            // The request codes 0, 1 and 2 keep these PendingIntents apart. They share one action
            // and differ only in extras, which intent matching ignores, so with a shared code
            // FLAG_UPDATE_CURRENT would make every button send the last action.
            PendingIntent piPause = PendingIntent.getBroadcast(this, 0, notifIntPause, PendingIntent.FLAG_UPDATE_CURRENT);
            aContentView.setOnClickPendingIntent(R.id.play_button, piPause);

            // close
            Intent notifIntStop = new Intent("audio.notif");
            notifIntStop.putExtra("action", STOP);
            PendingIntent piStop = PendingIntent.getBroadcast(this, 1, notifIntStop, PendingIntent.FLAG_UPDATE_CURRENT);
            aContentView.setOnClickPendingIntent(R.id.close_button, piStop);

            // next
            if (getInstance().canPlayNext()) {
                Intent notifIntNext = new Intent("audio.notif");
                notifIntNext.putExtra("action", NEXT);
                PendingIntent piNext = PendingIntent.getBroadcast(this, 2, notifIntNext, PendingIntent.FLAG_UPDATE_CURRENT);
                aContentView.setOnClickPendingIntent(R.id.next_button, piNext);
            } else {
                aContentView.setViewVisibility(R.id.next_button, View.GONE);
            }

            NotificationCompat.Builder notibuilder = new NotificationCompat.Builder(this)
                    .setTicker(getString(R.string.app_name))
                    .setSmallIcon(R.drawable.logo_notification_small)
                    .setContentIntent(pi).setContent(aContentView);
            notibuilder.setPriority(Notification.PRIORITY_MAX);

            // A fixed time of 0, so a rebuild does not carry the time of each status change.
            notibuilder.setWhen(0);

            // Ongoing only while playing.
            if (getInstance().getStatus() == Status.PLAYING)
                notibuilder.setOngoing(true);
            else
                notibuilder.setOngoing(false);

            Notification notification = notibuilder.build();
            // FLAG_NO_CLEAR is set in every status, so the user cannot clear the notification; in
            // this class only the STOP action and onDestroy cancel it.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // The same id replaces any notification already posted.
            mNM.notify(ID_NOTIF_AUDIO, notification);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Set first so that the manageNotification call at the end of onCreate can post.
        serviceStarted = true;
        Log.d(TAG, "onCreate()");
        // Copies the plain object's state when getInstance() made one before Android created the
        // Service.
        if (_instance != null && _instance != this) {
            takeStateFrom(_instance);
        }
        _instance = this;
        super.onCreate();

        // From here on, notification button taps reach onNotification.
        registerReceiver(onNotification, new IntentFilter(NOTIF_FILTER));
        // Shows the notification again for a track carried over from the plain object.
        if (currentTrackItem != null) {
            manageNotification();
        }
    }

    private void takeStateFrom(AudioModel other) {
        // References are copied, not the objects. The listener lists become shared, and the plain
        // object is dropped as singleton right after.
        currentTrackItem = other.currentTrackItem;
        currentTrackPosition = other.currentTrackPosition;
        status = other.status;
        showNotification = other.showNotification;
        playerStatelisteners = other.playerStatelisteners;
        playerTrackPositionListeners = other.playerTrackPositionListeners;
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(ID_NOTIF_AUDIO);
        if (player != null) {
            try {
                // Only a playing track is stopped; a paused plugin gets no call.
                if (player != null && status == Status.PLAYING) {
                    player.stop();
                }
            } catch (GalrolixAudioException e) {
                e.printStackTrace();
            }
        }

        serviceStarted = false;
        Log.d(TAG, "onDestroy()");
        // With the singleton gone, the next getInstance() makes a plain object again and asks to
        // restart the Service.
        _instance = null;
        this.player = null;
        super.onDestroy();
        // Unregistered after super.onDestroy, so a tap arriving before this point can still reach
        // the receiver.
        unregisterReceiver(onNotification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceStarted = true;
        // Android calls onCreate before onStartCommand, so any plain object's state has already
        // been taken over by then.
        _instance = this;
        Log.d(TAG, "onStartCommand()");
        // If the process is killed, Android restarts the Service and delivers the last start
        // intent again.
        return START_REDELIVER_INTENT;
    }
}
