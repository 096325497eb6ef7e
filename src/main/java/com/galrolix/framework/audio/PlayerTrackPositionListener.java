/*
 * Callback for playback position updates, registered alongside PlayerStateListener.
 */
package com.galrolix.framework.audio;

public interface PlayerTrackPositionListener {

    void onTrackPositionChanged(int position);


}
