/*
 * Background task that loads a full TrackList from AudioModel. It identifies the list by plugin
 * class, list type and id, which are passed in directly or taken from a TrackListInfo.
 */
package com.galrolix.framework.audio;

import android.content.Context;

import com.galrolix.framework.controller.Task;

public class GetTrackListTask extends Task<TrackList> {

    private Class<? extends IPlayerPlugin> playerPluginClass;
    private TrackListInfo.TrackListType type;
    private String trackListId;

    public GetTrackListTask(Context context, TrackListInfo trackListInfo) {
        this(context, trackListInfo.getPlayerPluginClass(), trackListInfo.getType(), trackListInfo.getId());
    }

    public GetTrackListTask(Context context, Class<? extends IPlayerPlugin> playerPluginClass, TrackListInfo.TrackListType type, String trackListId) {
        super(context);
        this.playerPluginClass = playerPluginClass;
        this.type = type;
        this.trackListId = trackListId;
        // Runs without error or progress UI, so the caller's listener must handle the outcome; the
        // work-on-guest flag is also set.
        setErrorVisible(false);
        setProgressVisible(false);
        setWorkOnGuest(true);
    }

    @Override
    public TrackList executeTask() throws Exception {
        return AudioModel.getInstance().getTrackList(playerPluginClass, type, trackListId);
    }
}
