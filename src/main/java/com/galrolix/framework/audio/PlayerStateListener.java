/*
 * Callbacks that views register with AudioModel to redraw on track, status or sign-in changes.
 */
package com.galrolix.framework.audio;

public interface PlayerStateListener {

    void onTrackItemChanged(TrackItem trackItem);

    void onStatusChanged(AudioModel.Status status);

    void onAuthenticated(Class<? extends IPlayerPlugin> playerPluginClass);
}
