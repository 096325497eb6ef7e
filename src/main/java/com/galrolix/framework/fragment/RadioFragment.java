/*
 * Shows the state of a bound radio service and lets the user play or stop it, or cancel a load in
 * progress. onStart binds the service and registers a receiver for "actionRadioPlayer"; onStop
 * undoes both. When the connection arrives, onServiceConnected reads the current play state and
 * stream metadata once. After that, broadcasts keep the play button, the progress bar and the
 * title/artist text in step. The click handlers and the UI helpers share the connection field,
 * which is null whenever no service is connected.
 */
package com.galrolix.framework.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.service.RadioService;
import com.galrolix.framework.service.RadioService_Connection;
import com.galrolix.framework.utils.Resources;

public class RadioFragment extends BaseFragment<Void> {

    /**
     * Null until the radio service connects and again after it disconnects; the click handlers in
     * bind() check it before calling.
     */
    private RadioService_Connection mConnectionInterfaceServiceRadio; //interface entra la connessione al servizio radio e la bindService.
    /**
     * Set true on connect and false on disconnect; onStart reads it to decide whether to show the
     * loading message.
     */
    private boolean mServiceRadioBound = false;

    //view component
    private ImageButton btPlay;
    private TextView tvTitle;
    private TextView tvArtist;
    private ProgressBar pbLoad;

    //connessione al service RADIO
    private ServiceConnection mServiceRadioConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Wraps the binder in the AIDL interface proxy and stores it first, so the remote
            // calls below and later taps in bind() can use it.
            mConnectionInterfaceServiceRadio = RadioService_Connection.Stub.asInterface(service);
            mServiceRadioBound = true;

            // Removes the loading message shown by onStart while the bind was pending.
            hideMessage();

            // Both default to false, so if a remote call throws before they are read, the idle
            // check below shows the radio menu label.
            boolean play = false;
            boolean loading = false;

            try {
                play = mConnectionInterfaceServiceRadio.isPlaying();
                loading = mConnectionInterfaceServiceRadio.isLoading();
                setPlaying(play);
                setMetaInfos(mConnectionInterfaceServiceRadio.getStreamMeta());
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // When the service is idle, the menu label replaces the stream metadata written just
            // above.
            if (!loading && !play) {
                setMetaInfos(Resources.StringResources.MENU_RADIO);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mServiceRadioBound = false;
            mConnectionInterfaceServiceRadio = null;
        }
    };

    private BroadcastReceiver receiverRadio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The registered filter only admits this action, so the check repeats it.
            if (intent.getAction().equals("actionRadioPlayer")) {
                boolean play = intent.getBooleanExtra("isPlaying", false);
                setPlaying(play);

                String title = intent.getStringExtra("musicTitle");
                String artist = intent.getStringExtra("musicArtist");

                // Both fields must be non-empty to show two lines. For example, title "X" with an
                // empty artist shows RADIO_PLAYING_FULL while playing, and a blank title when
                // stopped.
                if (title.length() > 0 && artist.length() > 0) {
                    setMetaInfos(title, artist);
                } else {
                    if (play) {
                        setMetaInfos(Resources.StringResources.RADIO_PLAYING_FULL);
                    } else {
                        setMetaInfos("");
                    }
                }

                boolean loading = intent.getBooleanExtra("loading", false);
                setLoading(loading);

                // Runs after the metadata branch, so a stopped and not-loading player ends up
                // showing the menu label instead of the blank text set above.
                if (!play && !loading) {
                    setMetaInfos(Resources.StringResources.MENU_RADIO);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.radio;
    }

    @Override
    public void init() {
        setAnalyticsViewName("Radio");

        btPlay = (ImageButton) getView().findViewById(R.id.btPlay);
        tvTitle = (TextView) getView().findViewById(R.id.tvTitle);
        tvArtist = (TextView) getView().findViewById(R.id.tvArtist);
        pbLoad = (ProgressBar) getView().findViewById(R.id.pbLoad);
    }

    @Override
    public void load() throws Exception {

    }

    @Override
    public void bind() {

        btPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A tap before the service connects, or after it disconnects, does nothing.
                    if (mConnectionInterfaceServiceRadio != null) {
                        mConnectionInterfaceServiceRadio.playStop();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        // setLoading only shows the bar while loading, so tapping it asks the service to cancel
        // that load.
        pbLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mConnectionInterfaceServiceRadio != null) {
                        mConnectionInterfaceServiceRadio.cancel();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Shows a message until onServiceConnected calls hideMessage.
        if (!mServiceRadioBound) {
            showMessage(Resources.StringResources.LOADING_PROGRESS);
        }
        // The service is bound through the application context, and onStop must unbind with that
        // same context. BIND_AUTO_CREATE starts the service if it is not already running.
        getActivity().getApplicationContext().bindService(new Intent(getActivity().getApplicationContext(), RadioService.class), mServiceRadioConnection, Context.BIND_AUTO_CREATE);
        // Registered on the activity and unregistered on the same activity in onStop; the two
        // calls must stay paired.
        getActivity().registerReceiver(receiverRadio, new IntentFilter("actionRadioPlayer"));

    }

    @Override
    public void onStop() {
        super.onStop();

        // Unbinds only while a connection object is held; after onServiceDisconnected the field is
        // null and no unbind is made.
        if (mConnectionInterfaceServiceRadio != null) {
            getActivity().getApplicationContext().unbindService(mServiceRadioConnection);
        }
        getActivity().unregisterReceiver(receiverRadio);
    }

    /**
     * Shows the play icon while stopped and the pause icon while playing.
     */
    private void setPlaying(boolean play) {
        if (!play) {
            btPlay.setImageDrawable(Resources.DrawableResources.RADIO_PLAY());
        } else {
            btPlay.setImageDrawable(Resources.DrawableResources.RADIO_PAUSE());
        }
    }

    /**
     * The single-text form clears the artist line, so stale artist text never stays under a status
     * label.
     */
    private void setMetaInfos(String metaInfos) {
        tvTitle.setText(metaInfos);
        tvArtist.setText("");
    }

    private void setMetaInfos(String title, String artist) {
        tvTitle.setText(title);
        tvArtist.setText(artist);
    }

    /**
     * INVISIBLE keeps the play button's space in the layout while the bar is shown; GONE removes
     * the bar entirely when idle.
     */
    private void setLoading(boolean loading) {

        if (loading) {
            pbLoad.setVisibility(View.VISIBLE);
            btPlay.setVisibility(View.INVISIBLE);
        } else {
            pbLoad.setVisibility(View.GONE);
            btPlay.setVisibility(View.VISIBLE);
        }
    }
}
