/*
 * Compound player bar that shows either a prompt to play a given track list or the track
 * AudioModel is playing now, with play/pause and next buttons. bind() reads AudioModel's shared
 * state each time; it runs from the setter and from every state callback. While playback is
 * active, a second message row offering sign-in or opening the plugin's app can alternate with the
 * first. A Handler-driven chain of Runnables does the alternating, coordinated through
 * currentSwitch, switchEnabled and attachedToWindows. Album art comes from the track's cached
 * image or from a download whose result is dropped if the track has changed meanwhile.
 */
package com.galrolix.framework.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.utils.Util;
import com.transitionseverywhere.TransitionManager;

import java.io.InputStream;
import java.net.URL;

public class TrackListDetailButton extends LinearLayout implements PlayerStateListener, PlayerTrackPositionListener {

    private static final String TAG = "TrackListDetailButton";


    /**
     * The list this bar prompts for and opens when nothing is loaded; null hides the whole view.
     */
    private TrackListInfo trackListInfo;

    private ImageView ivLogo;
    private ImageView ivAlbum;

    /**
     * rlMessage holds the play prompt and rlMessageBis the sign-in or open-app prompt;
     * disableSwitch restores rlMessage as the visible one.
     */
    private RelativeLayout rlMessage;
    private RelativeLayout rlMessageBis;

    private TextView tvMessage;
    private TextView tvMessageBis;
    private TextView tvTitle;
    private TextView tvArtist;

    private PictoView pvButton;
    private PictoView pvButtonNext;

    /**
     * Mirrors window attachment; the switch Runnables check it so that a detached view ends their
     * chain.
     */
    private boolean attachedToWindows = false;
    /**
     * Whether running switch Runnables actually swap the rows; while the view is attached, a
     * Runnable keeps rescheduling even when this is false.
     */
    private boolean switchEnabled = false;
    /**
     * Bound to the looper of the thread that builds the view, so posted swaps run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The one live link of the switch chain; a Runnable that no longer equals this value does
     * nothing, which is how a restart cancels older chains.
     */
    private Runnable currentSwitch;
    private RelativeLayout rlMain;
    /**
     * Last status delivered through onStatusChanged, null until the first callback;
     * manageMessageBis reads this field, not AudioModel.getStatus().
     */
    private AudioModel.Status status;

    public TrackListDetailButton(Context context) {
        this(context, null);
    }

    public TrackListDetailButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes this LinearLayout the parent of the inflated rows, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.track_list_button, this, true);

        ivLogo = (ImageView) findViewById(R.id.ivTrackListLogo);
        ivAlbum = (ImageView) findViewById(R.id.ivTrackListAlbum);

        tvMessage = (TextView) findViewById(R.id.tvTrackListMessage);
        tvMessageBis = (TextView) findViewById(R.id.tvTrackListMessageBis);
        tvTitle = (TextView) findViewById(R.id.tvTrackListTitle);
        tvArtist = (TextView) findViewById(R.id.tvTrackListArtist);
        pvButton = (PictoView) findViewById(R.id.pvTrackButton);
        pvButtonNext = (PictoView) findViewById(R.id.pvTrackNextButton);
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        rlMessageBis = (RelativeLayout) findViewById(R.id.rl_message_bis);

        // Tapping the logo, album art, message, title or artist opens the track list screen.
        ivLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrackListActivity();
            }
        });

        ivAlbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrackListActivity();
            }
        });

        tvMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrackListActivity();
            }
        });

        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrackListActivity();
            }
        });

        tvArtist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrackListActivity();
            }
        });

        // Initial state only; bind rechecks canPlayNext on each refresh.
        if (AudioModel.getInstance().canPlayNext()) {
            pvButtonNext.setVisibility(VISIBLE);
        } else {
            pvButtonNext.setVisibility(GONE);
        }

        pvButtonNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without a current track there is nothing to skip from, so the click is
                    // ignored.
                    if (AudioModel.getInstance().getCurrentTrackItem() != null) {
                        AudioModel.getInstance().playNext();
                    }
                } catch (GalrolixAudioException e) {
                    e.printStackTrace();
                } catch (GalrolixAudioUIException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        pvButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the live status from AudioModel, unlike manageMessageBis, which uses
                    // the cached field.
                    if (AudioModel.getInstance().getStatus() == AudioModel.Status.PLAYING) {
                        AudioModel.getInstance().pause();
                    } else {
                        // When nothing is loaded, this opens the track list screen for this view's
                        // list instead of starting playback.
                        if (AudioModel.getInstance().getCurrentTrackItem() == null) {
                            TracklistActivity.showActivity(Util.getCurrentActivity(), getTrackListInfo());
                        } else {
                            AudioModel.getInstance().play();
                        }
                    }
                } catch (GalrolixAudioException e) {
                    e.printStackTrace();
                } catch (GalrolixAudioUIException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs while trackListInfo is still null, so the view starts GONE until setTrackListInfo
        // is called.
        bind();
    }

    public TrackListInfo getTrackListInfo() {
        return trackListInfo;
    }

    public void setTrackListInfo(TrackListInfo trackListInfo) {
        this.trackListInfo = trackListInfo;
        bind();
    }

    private void bind() {
        if (getTrackListInfo() == null) {
            setVisibility(GONE);
        } else {

            // The font comes from this view's list plugin, while the album placeholder below uses
            // the current list's plugin, which can differ.
            Typeface font = AudioModel.getInstance().getFont(trackListInfo.getPlayerPluginClass());
            tvMessage.setTypeface(font);
            tvTitle.setTypeface(font);
            tvArtist.setTypeface(font);

            setVisibility(VISIBLE);
            ivLogo.setImageDrawable(AudioModel.getInstance().getPlayerLogoDark(getTrackListInfo().getPlayerPluginClass()));

            // The current track may belong to any list, not only trackListInfo, so the playing
            // state is shown whichever list this view was given.
            if (AudioModel.getInstance().getCurrentTrackItem() == null) {
                ivLogo.setImageDrawable(AudioModel.getInstance().getPlayerLogoDark(getTrackListInfo().getPlayerPluginClass()));
                ivLogo.setVisibility(VISIBLE);
                tvMessage.setVisibility(VISIBLE);
                ivAlbum.setVisibility(GONE);
                tvTitle.setVisibility(GONE);
                tvArtist.setVisibility(GONE);

                changeMessage(AudioModel.getInstance().getPlayLabel(getTrackListInfo()));

            } else {
                ivLogo.setVisibility(GONE);
                tvMessage.setVisibility(GONE);
                ivAlbum.setVisibility(VISIBLE);
                tvTitle.setVisibility(VISIBLE);
                tvArtist.setVisibility(VISIBLE);

                tvTitle.setText(AudioModel.getInstance().getCurrentTrackItem().getTitle());
                tvArtist.setText(AudioModel.getInstance().getCurrentTrackItem().getArtist());
                // The placeholder is set first so the previous track's art does not stay visible
                // during a download or when there is no image URL.
                ivAlbum.setImageDrawable(AudioModel.getInstance().getDefaultAlbumImage(AudioModel.getInstance().getCurrentTrackList().getPlayerPluginClass()));

                String imageUrl = AudioModel.getInstance().getCurrentTrackItem().getImageUrl();

                // With no URL the placeholder stays; with a cached drawable no download starts.
                if (imageUrl != null) {
                    if (AudioModel.getInstance().getCurrentTrackItem().getImage() != null) {
                        ivAlbum.setImageDrawable(AudioModel.getInstance().getCurrentTrackItem().getImage());
                    } else {
                        // A new task starts on each such bind; onPostExecute discards results for
                        // a track that is no longer current.
                        new DownloadImageTask(ivAlbum).execute(imageUrl);
                    }
                }
            }

            // The icon follows AudioModel's live status.
            if (AudioModel.getInstance().getStatus() == AudioModel.Status.PLAYING) {
                pvButton.setChar(PictoCollection.PAUSE);
            } else {
                pvButton.setChar(PictoCollection.PLAY);
            }

            if (AudioModel.getInstance().canPlayNext()) {
                pvButtonNext.setVisibility(VISIBLE);
            } else {
                pvButtonNext.setVisibility(GONE);
            }

            // Runs last on every bind, so each refresh can start or stop the message alternation.
            manageMessageBis();
        }
    }

    private void showTrackListActivity() {
        // Prefers the list currently loaded in AudioModel over this view's own list.
        if (AudioModel.getInstance().getCurrentTrackList() == null) {
            TracklistActivity.showActivity(Util.getCurrentActivity(), getTrackListInfo());
        } else {
            TracklistActivity.showActivity(Util.getCurrentActivity(), AudioModel.getInstance().getCurrentTrackList());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before the listeners are added, so callbacks that arrive next already see the view
        // as attached.
        attachedToWindows = true;
        AudioModel.getInstance().addPlayerStateListener(this);
        AudioModel.getInstance().addPlayeTrackPositionListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first so any pending switch Runnable ends its chain on its next run.
        attachedToWindows = false;
        AudioModel.getInstance().removePlayeTrackPositionListener(this);
        AudioModel.getInstance().removePlayerStateListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onTrackItemChanged(TrackItem trackItem) {
        bind();
    }

    @Override
    public void onTrackPositionChanged(int position) {

    }

    @Override
    public void onStatusChanged(AudioModel.Status status) {
        Log.d(TAG, "onStatusChanged : " + status);
        // Cached before bind because manageMessageBis decides from this field.
        this.status = status;

        bind();
    }

    @Override
    public void onAuthenticated(Class<? extends IPlayerPlugin> playerPluginClass) {
        Log.d(TAG, "onAuthenticated");
        // Rebinding refreshes the second message, whose authenticate prompt depends on the sign-in
        // state.
        bind();
    }

    private void toggleSwitchMessage() {
        // A detached view never starts a chain.
        if (attachedToWindows) {
            if (!switchEnabled) {
                // First call: enable switching and post the first swap, which hides rlMessage and
                // shows rlMessageBis after 3000 ms.
                switchEnabled = true;
                currentSwitch = switchMessagesView(rlMessage, rlMessageBis);
                handler.postDelayed(currentSwitch, 3000);
            } else {
                // When already enabled, the call turns switching off instead, so consecutive binds
                // while playing flip it between on and off.
                disableSwitch();
            }
        }
    }

    // Swaps the two message views, then schedules the reverse swap; stops once a newer switch replaces it
    protected Runnable switchMessagesView(final RelativeLayout toHide, final RelativeLayout toShow) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A Runnable that a newer currentSwitch has replaced stops here, without swapping
                // or rescheduling.
                if (currentSwitch == this) {
                    if (attachedToWindows) {
                        if (switchEnabled) {

                            // Animates the change inside rlMain; INVISIBLE keeps the hidden row's
                            // space in the layout.
                            TransitionManager.beginDelayedTransition(rlMain);
                            toHide.setVisibility(INVISIBLE);
                            toShow.setVisibility(VISIBLE);
                        }

                        Handler handler = new Handler();
                        // Posts the reverse swap after 6000 ms, so after the first 3 s each row
                        // stays for 6 s; this continues while attached even if switchEnabled is
                        // false.
                        currentSwitch = switchMessagesView(toShow, toHide);

                        handler.postDelayed(currentSwitch, 6000);
                    } else {
                        // Detached: the chain ends here, and a later toggle must start a new one.
                        switchEnabled = false;
                    }
                }
            }
        };

        return runnable;
    }

    public void changeMessage(String message) {
        tvMessage.setText(message);
    }

    public void disableSwitch() {
        switchEnabled = false;
        // Restores the first row; a pending Runnable keeps running but no longer swaps.
        rlMessage.setVisibility(VISIBLE);
        rlMessageBis.setVisibility(INVISIBLE);
    }

    private void manageMessageBis() {

        Log.d(TAG, "manageMessageBis");

        // A null status (no callback yet) counts as not playing.
        if (status != AudioModel.Status.PLAYING) {
            disableSwitch();
        } else {
            toggleSwitchMessage();

            // Every branch reads the plugin class from TracklistActivity, not from trackListInfo.
            if (AudioModel.getInstance().canAuthenticate(TracklistActivity.getPlayerPluginClass())
                    && !AudioModel.getInstance().isUserAuthenticated(TracklistActivity.getPlayerPluginClass())) {

                // Radio lists get the open-app label instead of the authenticate label.
                if (AudioModel.getInstance().getCurrentTrackList() != null &&
                        AudioModel.getInstance().getCurrentTrackList().getType() == TrackListInfo.TrackListType.PLAYLIST_RADIO) {

                    tvMessageBis.setText(AudioModel.getInstance().getOpenAppLabel(TracklistActivity.getPlayerPluginClass()));
                } else {
                    tvMessageBis.setText(AudioModel.getInstance().getAuthenticateLabel(TracklistActivity.getPlayerPluginClass()));
                }

                tvMessageBis.setTypeface(AudioModel.getInstance().getFont(TracklistActivity.getPlayerPluginClass()));
                // Each bind replaces the previous click listener.
                rlMessageBis.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (AudioModel.getInstance().getCurrentTrackList() != null) {
                                // A non-radio list with the user still signed out starts
                                // authentication; otherwise, including for radio lists, the click
                                // stops playback if it is playing.
                                if ((AudioModel.getInstance().getCurrentTrackList().getType() != TrackListInfo.TrackListType.PLAYLIST_RADIO)
                                        && (!AudioModel.getInstance().isUserAuthenticated(TracklistActivity.getPlayerPluginClass()))) {

                                    AudioModel.getInstance().authenticate(TracklistActivity.getPlayerPluginClass(), Util.getCurrentBaseActivity());
                                } else if (AudioModel.getInstance() != null) {
                                    if (AudioModel.getInstance().getStatus() == AudioModel.Status.PLAYING) {
                                        AudioModel.getInstance().stop();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, including the UI one, is only logged here.
                            e.printStackTrace();
                        }
                    }
                });
            } else if (AudioModel.getInstance().getCurrentTrackList() == null) {
                disableSwitch();
            } else if (AudioModel.getInstance().canOpenApp()) {
                tvMessageBis.setText(AudioModel.getInstance().getOpenAppLabel(TracklistActivity.getPlayerPluginClass()));
                rlMessageBis.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            AudioModel.getInstance().openApp(Util.getCurrentBaseActivity());
                        } catch (GalrolixAudioException e) {
                            e.printStackTrace();
                        } catch (GalrolixAudioUIException e) {
                            e.printStackTrace();
                            Toast.makeText(Util.getCurrentBaseActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // The label is set but switching is turned off, so rlMessageBis stays invisible.
                tvMessageBis.setText(AudioModel.getInstance().getOpenAppLabel(TracklistActivity.getPlayerPluginClass()));
                disableSwitch();
            }
        }
    }

    /**
     * Loads album art off the UI thread and applies it only if its URL still matches the current
     * track.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        String url;

        public DownloadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            String urldisplay = urls[0];
            // Kept for the staleness check in onPostExecute.
            url = urldisplay;
            Bitmap bitmap = null;
            // A null or empty URL yields null, which later shows the default cover.
            if (TextUtils.isEmpty(urldisplay)) {
                bitmap = null;
            } else {
                try {
                    InputStream in = new URL(urldisplay).openStream();
                    // Network or decode failures are logged and leave bitmap null; decodeStream
                    // also returns null for data it cannot decode.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.e("Error", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            TrackItem current = AudioModel.getInstance().getCurrentTrackItem();
            // If track A's download finishes after the player has moved to track B, A's URL
            // differs from B's, so it returns and B's art is not overwritten.
            if (current == null || !TextUtils.equals(url, current.getImageUrl())) {
                return;
            }
            if (result != null) {
                imageView.setImageBitmap(result);
            } else {
                // An empty or failed download falls back to the bundled default cover.
                imageView.setImageDrawable(Util.getAppContext().getResources().getDrawable(R.drawable.track_default_cover));
            }
        }
    }
}
