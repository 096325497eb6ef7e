// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): why a player failed to start
// (the stand-in never fails, so it has no values).
package com.google.android.youtube.player;

/**
 * Empty in this stub, whereas the real enum lists the reasons a start can fail.
 */
public enum YouTubeInitializationResult {
}
