/*
 * Menu entry that holds a player plugin class and a track list, and when launched, opens the track
 * list screen for that list.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.audio.IPlayerPlugin;
import com.galrolix.framework.audio.TrackListInfo;
import com.galrolix.framework.audio.TracklistActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.Util;

public class AudioMenuSection extends MenuSection {

    Class<? extends IPlayerPlugin> pluginClass;
    TrackListInfo                  trackListInfo;

    public AudioMenuSection(String titleSection, boolean displayOnGuest, PictoConfiguration pictoConfigurationMenu, boolean showPicto, Class<? extends IPlayerPlugin> pluginClass,
            TrackListInfo trackListInfo) {
        // Passes null for two of the MenuSection fields; the title, guest flag, pictogram and
        // picto flag come from the caller.
        super(titleSection, false, displayOnGuest, pictoConfigurationMenu, null, null, showPicto, true);
        this.pluginClass = pluginClass;
        this.trackListInfo = trackListInfo;
    }

    /**
     * Writes this section's track list into the app-wide audio configuration first, then opens
     * TracklistActivity with the value read back, so both the activity and the shared
     * configuration see the same list.
     */
    public void launchPlaylist() {
        GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().setTrackListInfo(trackListInfo);
        TracklistActivity.showActivity(Util.getCurrentBaseActivity(), GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().getTrackListInfo());
    }

}
