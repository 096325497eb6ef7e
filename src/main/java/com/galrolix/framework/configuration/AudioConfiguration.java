/*
 * Keeps audio player plugins keyed by their runtime class, at most one per concrete class, along
 * with the current track list.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.audio.IPlayerPlugin;
import com.galrolix.framework.audio.TrackListInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class to configure {@link IPlayerPlugin} activated by application
 */
public class AudioConfiguration {

    /**
     * Lookup is by exact class, so a plugin stored under a subclass is not found by asking for its
     * parent class.
     */
    private Map<Class<? extends IPlayerPlugin>, IPlayerPlugin> playerPluginsMap = new HashMap<Class<? extends IPlayerPlugin>, IPlayerPlugin>();
    /**
     * Set by AudioMenuSection.launchPlaylist just before the track list screen opens.
     */
    private TrackListInfo trackListInfo;

    /**
     * Throws IllegalArgumentException when a plugin of the same class is already registered; a
     * null plugin fails with NullPointerException from getClass().
     */
    public void addPlayerPlugin(IPlayerPlugin playerPlugin) {
        if (playerPluginsMap.containsKey(playerPlugin.getClass())) {
            throw new IllegalArgumentException("PlayerPlugin'" + playerPlugin.getClass() + "' already configured");
        }
        playerPluginsMap.put(playerPlugin.getClass(), playerPlugin);
    }

    /**
     * Throws IllegalArgumentException both for a null class and for a class with no registered
     * plugin, so it never returns null.
     */
    public IPlayerPlugin getPlayerPlugin(Class<? extends IPlayerPlugin> playerPluginClass) {
        if (playerPluginClass == null) {
            throw new IllegalArgumentException("playerPluginClass undefined");
        }
        IPlayerPlugin playerPlugin = playerPluginsMap.get(playerPluginClass);
        if (playerPlugin == null) {
            throw new IllegalArgumentException("PlayerPlugin '" + playerPluginClass + "' not configured");
        }
        return playerPlugin;
    }

    public Collection<IPlayerPlugin> getPlayerPlugins() {
        // Returns the map's live values view in no set order; changes to the map show through it.
        return playerPluginsMap.values();
    }

    public TrackListInfo getTrackListInfo() {
        return trackListInfo;
    }

    public void setTrackListInfo(TrackListInfo trackListInfo) {
        this.trackListInfo = trackListInfo;
    }

    public boolean isEnabled() {
        // True once at least one plugin has been added.
        return (playerPluginsMap != null && playerPluginsMap.size() > 0);
    }
}
