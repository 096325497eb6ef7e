/*
 * Plays the radio stream configured in the app's RadioConfiguration and lets bound clients control
 * it through the RadioService_Connection binder. Starting playback puts the service in the
 * foreground with a notification that carries a stop action. It also launches two timers: one
 * checks every second whether the player's playing state changed, the other fetches stream
 * metadata every 20 seconds into static fields. The foreground flag is shared state: while it is
 * set but the player is not yet playing, the service counts as loading. Every state change is
 * broadcast on ACTION_RADIO_PLAYER with both flags and the current title, artist and metadata.
 */
package com.galrolix.framework.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.framework.component.radio.IcyStreamMeta;
import com.galrolix.framework.component.radio.RadioAudio;
import com.galrolix.framework.configuration.RadioConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.Resources;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 *
 * Radio Service to handle the radio stream player
 *
 */
public class RadioService extends Service {

    public static final String ACTION_RADIO_PLAYER = "actionRadioPlayer";
    public static final String KEY_PLAYING = "isPlaying";
    public static final String KEY_LOADING = "loading";
    public static final String KEY_MUSIC_TITLE = "musicTitle";
    public static final String KEY_MUSIC_ARTIST = "musicArtist";
    public static final String KEY_MUSIC_META = "musicMeta";

    public static final String NOTIF_RADIO = "radio.RadioService.notifRadio";
    public static final int NOTIFICATION_RADIO = 152;
    private String radio_station_url_audio;
    private String radio_station_url_meta;
    private IcyStreamMeta streamMeta;
    private RadioAudio radio;
    /**
     * Static so the static getters can read the latest metadata without a service instance;
     * cleared on stop and when the meta timer finds the service no longer in the foreground.
     */
    private static String musicTitle = "";
    private static String musicArtist = "";
    private static String musicMeta = "";
    /**
     * Set only by _showNotification and cleared by _hideNotification; it also marks loading versus
     * idle when the player is not playing.
     */
    private boolean foreground = false;
    /**
     * Last playing state seen by the one-second poll, so the poll reacts only to transitions.
     */
    private boolean lastPlayState = false;
    private Notification mNotification;
    private NotificationCompat.Builder notibuilder;


    @Override
    public void onCreate() {
        super.onCreate();

        RadioConfiguration radioConfiguration = GalrolixApp.getInstance().getConfiguration().getRadioConfiguration();
        radio_station_url_audio = radioConfiguration.getUrlAudio();
        radio_station_url_meta = radioConfiguration.getUrlMeta();

        // The notification's stop action arrives here as a broadcast to NOTIF_RADIO.
        registerReceiver(onNotification, new IntentFilter(NOTIF_RADIO));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(onNotification);
    }

    @SuppressLint("NewApi")
    @Override
    public IBinder onBind(Intent intent) {
        // The player is obtained lazily from the configured audio URL, either on the first bind or
        // on the first start command.
        if (radio == null) {
            radio = RadioAudio.getInstance(getApplicationContext(), radio_station_url_audio);
        }

        // Relaxes the StrictMode thread policy so that every operation is permitted on the thread
        // running onBind.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        return mBinder;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        int mStartMode;

        // Only the first start request asks to be restarted if killed; later ones return
        // START_NOT_STICKY.
        if (startId == 1) {
            if (radio == null) {
                radio = RadioAudio.getInstance(getApplicationContext(), radio_station_url_audio);
            }

            mStartMode = Service.START_STICKY;
        } else {
            mStartMode = Service.START_NOT_STICKY;
        }

        return mStartMode;
    }

    /**
     * The binder methods read the same static fields and flags as the broadcasts; isLoading is
     * true while the notification is up but the player is not playing.
     */
    private final RadioService_Connection.Stub mBinder = new RadioService_Connection.Stub() {
        @Override
        public boolean isPlaying() throws RemoteException {
            return _isPlaying();
        }

        @Override
        public String getTitle() throws RemoteException {
            return musicTitle;
        }

        @Override
        public String getArtist() throws RemoteException {
            return musicArtist;
        }

        @Override
        public void playStop() throws RemoteException {
            _playStop();
        }

        @Override
        public String getStreamMeta() throws RemoteException {
            return musicMeta;
        }

        @Override
        public void cancel() throws RemoteException {
            _cancel();
        }

        @Override
        public boolean isLoading() throws RemoteException {
            return !isPlaying() && foreground;
        }
    };

    private boolean _isPlaying() {
        return (radio == null) ? false : radio.isPlaying();
    }

    /**
     * Toggles playback: a playing radio is stopped; a radio that is in the foreground but not yet
     * playing is loading and gets cancelled; otherwise playback starts, and each start schedules
     * two new timers.
     */
    private void _playStop() {
        if(radio.isPlaying()) {
            radio.stop();
            musicMeta = "";
            _hideNotification();
        } else if (!radio.isPlaying() && foreground) {
            radio.cancel();
            musicMeta = "";
            _hideNotification();
        } else {
            // The listener is installed once and kept for later starts.
            if (radio.getRadioAudioListener() == null) {
                radio.setRadioAudioListener(new RadioAudio.RadioAudioListener() {
                    @Override
                    public void onStartSignal() {
                        sendInfosBroadcast();
                    }

                    @Override
                    public void onBuffer(int buffer) {

                    }

                    @Override
                    public void onStop() {
                        // On stop, all metadata is cleared before broadcasting, so receivers see
                        // empty strings.
                        musicMeta = "";
                        musicTitle = "";
                        musicArtist = "";
                        sendInfosBroadcast();
                    }

                    @Override
                    public void onError(int error, int src) {
                        // every error except -38 cancels playback
                        if(error != -38) {
                            _cancel();
                        }
                    }
                });
            }

            // forceStart brings the service to the foreground before play, so the notification
            // shows LOADING while the stream connects.
            _updateNotification(true, true);
            radio.play();

            callPlayStateAsynchronousTask();
            callMetaAsynchronousTask();
        }

        // Every branch ends with a broadcast, so receivers see the new state.
        sendInfosBroadcast();
    }

    private void _cancel() {
        if (radio != null) {
            radio.cancel();
        }

        _hideNotification();
    }

    public static String getStreamMeta() {
        return musicMeta;
    }

    public static String getTitle() {
        return musicTitle;
    }

    public static String getArtist() {
        return musicArtist;
    }

    private void sendInfosBroadcast() {
        Intent bcintent = new Intent(ACTION_RADIO_PLAYER);

        boolean isPlaying = (radio != null) ? radio.isPlaying() : false;
        boolean loading;

        if(isPlaying) {
            loading = false;
        } else {
            // Loading means not playing while in the foreground, for example just after _playStop
            // starts playback and before the stream begins.
            loading = !isPlaying && foreground;
        }

        bcintent.putExtra(KEY_PLAYING, isPlaying);
        bcintent.putExtra(KEY_LOADING, loading);
        bcintent.putExtra(KEY_MUSIC_TITLE, musicTitle);
        bcintent.putExtra(KEY_MUSIC_ARTIST, musicArtist);
        bcintent.putExtra(KEY_MUSIC_META, musicMeta);
        getApplicationContext().sendBroadcast(bcintent);
    }

    @SuppressWarnings("deprecation")
    private void _updateNotification(boolean showNotif, boolean forceStart) {
        String cacheTitle = Resources.StringResources.RADIO_NAME;
        String cacheTicker = null;
        String cacheBigtext = "";

        // Text precedence: a radio that is not playing shows LOADING; otherwise metadata of one
        // character or less after trimming shows RADIO_PLAYING; anything longer is shown as it is.
        if(radio != null && !radio.isPlaying()) {
            cacheBigtext = Resources.StringResources.LOADING;
        } else if (musicMeta.trim().length() <= 1) {
            cacheBigtext = Resources.StringResources.RADIO_PLAYING;
        } else {
            cacheBigtext = musicMeta;
        }

        // mainnotif intent
        Intent mainNotifIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        mainNotifIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainNotifIntent.setAction(Intent.ACTION_MAIN);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, mainNotifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // stop intent
        Intent notifIntStop = new Intent(NOTIF_RADIO);
        // State 1 is the value onNotification checks for the stop action.
        notifIntStop.putExtra("state", 1);
        PendingIntent pendingStop = PendingIntent.getBroadcast(getApplicationContext(), 0, notifIntStop, PendingIntent.FLAG_UPDATE_CURRENT);

        // builder
        notibuilder = new NotificationCompat.Builder(getApplicationContext());
        notibuilder.setContentIntent(pi)
                .setSmallIcon(R.drawable.logo_notification_small)
                .setWhen(0)
                .setAutoCancel(false)
                .setTicker(cacheTicker)
                .setContentTitle(cacheTitle)
                .setContentText(cacheBigtext);

        notibuilder.addAction(R.drawable.notification_radio_stop, Resources.StringResources.RADIO_STOP, pendingStop);

        mNotification = notibuilder.build();

        // The notification is shown only when requested and either already in the foreground or
        // forced; the timers pass the foreground flag, so they refresh an existing notification
        // but never bring back one that was hidden.
        if ((showNotif && foreground) || (showNotif && forceStart)) {
            _showNotification();
        }
    }

    // The BroadcastReceiver that listens for when the user chose perform an action
    private BroadcastReceiver onNotification = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            int state = extras.getInt("state");

            // Stop action: a loading stream is cancelled, a playing one is stopped through
            // _playStop, and otherwise only the notification is removed.
            if(state == 1) {
                if (!_isPlaying() && foreground) {
                    _cancel();
                } else if(_isPlaying()) {
                    _playStop();
                } else {
                    _hideNotification();
                }
            }
        }
    };

    public void callPlayStateAsynchronousTask() {
        // The Handler is tied to the thread calling this method, so each check runs there rather
        // than on the Timer's own thread.
        final Handler handler = new Handler();
        final Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if(!foreground) {
                            // This cancel() is the enclosing TimerTask's, so no further runs are
                            // scheduled; the current check still completes.
                            cancel();
                        }

                        boolean newPlayState = radio.isPlaying();

                        // Only a change from the previous poll broadcasts and rebuilds the
                        // notification.
                        if(lastPlayState != newPlayState) {
                            lastPlayState = newPlayState;
                            sendInfosBroadcast();
                            _updateNotification(foreground, false);
                        }
                    }
                });
            }
        };
        // Runs immediately and then every 1000 ms.
        timer.schedule(doAsynchronousTask, 0, 1000);
    }

    public void callMetaAsynchronousTask() {
        final Handler handler = new Handler();
        final Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // The metadata task is run and waited on from the Timer thread, so its result
                    // is ready before it is posted to the handler.
                    streamMeta = new IcyStreamMeta.MetadataTask2().execute(new URL[]{new URL(radio_station_url_meta)}).get();

                    final String title = streamMeta.getTitle();
                    final String artist = streamMeta.getArtist();
                    final String meta = streamMeta.getStreamTitle();

                    handler.post(new Runnable() {
                        public void run() {
                            musicTitle = title;
                            musicArtist = artist;
                            musicMeta = meta;

                            if(foreground) {

                                // While in the foreground, metadata of one character or less is
                                // replaced with RADIO_PLAYING before display.
                                if(musicMeta.trim().length() <= 1) {
                                    musicMeta = Resources.StringResources.RADIO_PLAYING;
                                }

                                _updateNotification(foreground, false);
                                sendInfosBroadcast();
                            } else {
                                // Once the service is no longer in the foreground, the metadata is
                                // cleared, receivers are told, and the TimerTask cancels itself.
                                musicTitle = "";
                                musicArtist = "";
                                musicMeta = "";

                                _updateNotification(foreground, false);
                                sendInfosBroadcast();

                                cancel();
                            }
                        }
                    });
                } catch (MalformedURLException e) {
                } catch (InterruptedException e) {
                    // A malformed meta URL is skipped silently; other fetch failures are printed,
                    // and the timer keeps running for the next attempt.
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // The first fetch runs immediately, then one every 20000 ms.
        timer.schedule(doAsynchronousTask, 0, 20000);
    }

    private void _hideNotification() {
        // Passing true also removes the notification.
        stopForeground(true);
        foreground = false;
        sendInfosBroadcast();
    }

    private void _showNotification() {
        // Put this Service in a foreground state, so it won't
        // readily be killed by the system
        Intent svc = new Intent(this, RadioService.class);
        // Starting the service explicitly keeps it running after clients unbind.
        startService(svc);
        startForeground(NOTIFICATION_RADIO, mNotification);
        foreground = true;
        sendInfosBroadcast();
    }
}
