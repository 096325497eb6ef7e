/*
 * Process-wide store of video playback state keyed by feed item id. It records which items are on
 * screen, each video's saved position, and whether each video was playing. Missing entries read as
 * position 0 and not playing, so after resetPosition the next getPosition returns 0.
 */
package com.galrolix.framework.model;

import com.galrolix.framework.model.vo.FeedItem;

import java.util.HashMap;

public class VideoPlayerModel {
    private static VideoPlayerModel _instance;
    HashMap<Long, FeedItem> visibleItems = new HashMap<>();
    HashMap<Long, Integer> videoPosition = new HashMap<>();
    HashMap<Long, Boolean>  videoPlayingStatus = new HashMap<>();

    private VideoPlayerModel() {  }

    synchronized public static VideoPlayerModel getInstance() {

        if( _instance == null) {
            _instance = new VideoPlayerModel();
        }

        return _instance;
    }

    public boolean checkIfInScope(Long videoId){
        return visibleItems.containsKey(videoId);
    }

    /**
     * Keeps the caller's map by reference, so later changes the caller makes to it show up in
     * checkIfInScope.
     */
    public void setVisibleItems(HashMap<Long, FeedItem> visibleItems){
        this.visibleItems = visibleItems;
    }

    public void addPosition(Long feedId, int position){
        this.videoPosition.put(feedId, position);
    }

    public int getPosition(Long feedId){
        return (this.videoPosition.get(feedId) == null ? 0 : this.videoPosition.get(feedId));
    }

    public void resetPosition(Long feedId){
        this.videoPosition.remove(feedId);
    }

    public void addStatus(Long feedId, boolean oldStatus){
        this.videoPlayingStatus.put(feedId,oldStatus);
    }

    public boolean getStatus(Long feedId){
        return (this.videoPlayingStatus.get(feedId) == null ? false : this.videoPlayingStatus.get(feedId));
    }

}
