/*
 * Play/pause icon button for one track list, kept in step with the shared AudioModel. bind() sets
 * visibility and the icon: the view is hidden without a list, shows PAUSE only when its list
 * equals AudioModel's current list and the status is PLAYING, and shows PLAY otherwise. A click on
 * the current list toggles pause and play. A click on any other list fetches it with
 * GetTrackListTask, stamps the profile id, runs the analytics callback and starts playback. While
 * attached, the view listens for player state and rebinds on track or status changes, and all of
 * this is skipped when the audio configuration is disabled.
 */
package com.galrolix.framework.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;

public class TrackListButton extends PictoView implements PlayerStateListener, OnClickListener {

    private TrackListInfo trackListInfo;
    /**
     * Optional callback run just before a fetched list starts playing; it is not run for pause or
     * resume.
     */
    private Runnable analyticRunnable;
    /**
     * Read when the fetch succeeds, not when the click happens, so the value set by then is the
     * one copied onto the TrackList.
     */
    private Long profileId;


    public TrackListButton(Context context) {
        this(context, null);
    }

    public TrackListButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With audio disabled, no click listener or binding is set up, and the view keeps its
        // default visibility until setTrackListInfo hides it.
        if (GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().isEnabled()) {
            setOnClickListener(this);
            bind();
        }
    }

    public TrackListInfo getTrackListInfo() {
        return trackListInfo;
    }

    public void setTrackListInfo(TrackListInfo trackListInfo) {
        this.trackListInfo = trackListInfo;
        if (GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().isEnabled()) {
            bind();
        } else {
            setVisibility(GONE);
        }
    }

    public void setAnalyticRunnable(Runnable analyticRunnable) {
        this.analyticRunnable = analyticRunnable;
    }

    private void bind() {
        if (getTrackListInfo() == null) {
            setVisibility(GONE);
        } else {

            setVisibility(VISIBLE);

            // Only the list currently loaded in AudioModel can show PAUSE; any other list shows
            // PLAY even while something else is playing.
            if (AudioModel.getInstance().getCurrentTrackList() != null && AudioModel.getInstance().getCurrentTrackList().equals(getTrackListInfo())) {
                if (AudioModel.getInstance().getStatus() == AudioModel.Status.PLAYING) {
                    setChar(PictoCollection.PAUSE);
                } else {
                    setChar(PictoCollection.PLAY);
                }
            } else {
                setChar(PictoCollection.PLAY);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (AudioModel.getInstance().getCurrentTrackList() != null && AudioModel.getInstance().getCurrentTrackList().equals(getTrackListInfo())) {
                if (AudioModel.getInstance().getStatus() == AudioModel.Status.PLAYING) {
                    AudioModel.getInstance().pause();
                } else {
                    AudioModel.getInstance().play();
                }
            } else {
                // Fetched asynchronously; only onSuccess acts, and the task was built with its
                // error display turned off.
                new GetTrackListTask(getContext(), getTrackListInfo()).executeAsync(new Task.ITaskListener<TrackList>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSuccess(TrackList trackList) {
                        try {
                            trackList.setProfileId(profileId);
                            if (analyticRunnable != null) {
                                // Runs before playTrackList, so the analytics are recorded even if
                                // starting playback then throws.
                                analyticRunnable.run();
                            }
                            AudioModel.getInstance().playTrackList(trackList);
                        } catch (GalrolixAudioException e) {
                            e.printStackTrace();
                        } catch (GalrolixAudioUIException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

            }
        } catch (GalrolixAudioException e) {
            e.printStackTrace();
        } catch (GalrolixAudioUIException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().isEnabled()) {
            // Uses the same config check as onDetachedFromWindow, so every add is matched by a
            // remove.
            AudioModel.getInstance().addPlayerStateListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().isEnabled()) {
            AudioModel.getInstance().removePlayerStateListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onTrackItemChanged(TrackItem trackItem) {
        // A track or status change can change which list is current or whether it plays, so the
        // icon is recomputed.
        bind();
    }

    @Override
    public void onStatusChanged(AudioModel.Status status) {
        bind();
    }

    @Override
    public void onAuthenticated(Class<? extends IPlayerPlugin> playerPluginClass) {

    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }
}
