/*
 * Holds one process-wide AsyncPlayer that streams a radio URL on the music stream, and starts
 * playback as soon as the singleton is first built. Later getInstance calls return that instance
 * and ignore their context and URL. play and stop restart or halt that same URL and flip a flag
 * that the player itself never updates.
 */
package com.galrolix.framework.component.radio;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;

public class RadioAsync {
	
	private String RADIO_STATION_URL;
	private AsyncPlayer aSPlayer;
	private boolean isPlaying;
	private static RadioAsync instanceRadio;
	private Context context;

	private RadioAsync(Context context, String url_radio){
		RADIO_STATION_URL = url_radio;
		this.context = context;
		aSPlayer = new AsyncPlayer("ASYNCPLAYER DEBBUGGING");
		// False means the stream is not looped.
		aSPlayer.play(context,  Uri.parse(RADIO_STATION_URL), false, AudioManager.STREAM_MUSIC);
		isPlaying = true;
	}
	
    public static synchronized RadioAsync getInstance(Context context, String url_radio) {
		if (instanceRadio == null) {
			instanceRadio = new RadioAsync(context, url_radio);
		}
	    
	    return instanceRadio;
	}
    
    public void play() {
    	aSPlayer.play(context,  Uri.parse(RADIO_STATION_URL), false, AudioManager.STREAM_MUSIC);
    	isPlaying = true;
    }
	
	public void stop() {
    	aSPlayer.stop();
    	isPlaying = false;
	}
	
	public boolean isPlaying() {
	    return isPlaying;
	}
}
