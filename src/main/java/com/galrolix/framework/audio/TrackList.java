/*
 * A TrackListInfo extended with a display name and the ordered track items, which stay null until
 * set.
 */
package com.galrolix.framework.audio;

import java.util.LinkedList;

public class TrackList extends TrackListInfo {

    private String name;
    private LinkedList<TrackItem> trackItems;

    public TrackList(String id, TrackListType type, Class<? extends IPlayerPlugin> playerPluginClass) {
        // The (Long) cast makes the null select the overload that takes a Long profile id.
        super(id, type, playerPluginClass, (Long) null);
    }

    public TrackList(String id, TrackListType type, Class<? extends IPlayerPlugin> playerPluginClass, Long profileId) {
        super(id, type, playerPluginClass, profileId);
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LinkedList<TrackItem> getTrackItems() {
        return trackItems;
    }

    public void setTrackItems(LinkedList<TrackItem> trackItems) {
        this.trackItems = trackItems;
    }

    public boolean isLastTrackItem(TrackItem trackItem) {
        // indexOf uses equals and returns the first match, so an item equal to an earlier one is
        // not counted as last. For an empty list indexOf gives -1 and size()-1 is also -1, so the
        // result is true.
        return getTrackItems() != null && getTrackItems().indexOf(trackItem) == getTrackItems().size() - 1;
    }

    @Override
    public String toString() {
        String result = super.toString();
        for(TrackItem item : getTrackItems()) {
            result += "\n" + item;
        }
        return result;
    }
}
