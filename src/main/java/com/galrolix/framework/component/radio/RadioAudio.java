/*
 * Wraps one MediaPlayer as a process-wide radio stream, built once with the first context and URL,
 * which starts preparing the stream asynchronously right away. play records a request and starts
 * the player at once if it is prepared, or else the prepared callback starts it later. stop
 * releases the player and cancel resets it, and either one makes the next play build a fresh
 * player. Start, buffering, error and stop events go to an optional listener.
 */
package com.galrolix.framework.component.radio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import java.io.IOException;

public class RadioAudio {
	private MediaPlayer mediaPlayer;
	private String urlRadio;
	/**
	 * Set by play and cleared by stop, and read in onPrepared to decide whether to start.
	 */
	private boolean playRequest = false;
	private boolean cancelRequest = false;
	/**
	 * Becomes true only when the current player's async preparation ends, and is reset with every
	 * new player.
	 */
	private boolean prepared = false;
	private RadioAudioListener radioAudioListener;
	private Context context;

	private static RadioAudio instanceRadio;
	
	private RadioAudio(Context context, String url_radio){
		this.context = context;
		urlRadio = url_radio;
		initMediaPlayer();
	}
	
    public static synchronized RadioAudio getInstance(Context context, String url_radio) {
		if (instanceRadio == null) {
			instanceRadio = new RadioAudio(context, url_radio);
		}
	    
	    return instanceRadio;
	}
    
    public void play() {
    	playRequest = true;
    	// An existing, uncancelled player is reused; if it is still preparing, onPrepared starts
    	// it because playRequest is now set.
    	if (mediaPlayer != null && !cancelRequest) {
			if (prepared) {
				mediaPlayer.start();
			}
		} else {
			// Clearing the flag lets the next play reuse the player built here.
			cancelRequest = false;
			initMediaPlayer();
		}
    }
    
    public void pause() {
    	if (mediaPlayer != null) {
    		mediaPlayer.pause();
    	}
    }
    
	public void stop() {
    	if (radioAudioListener != null) {
    		radioAudioListener.onStop();
    	}
    	
    	if (mediaPlayer != null) {
    		mediaPlayer.stop();
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
        playRequest = false;
	}
	
	public void cancel() {
		cancelRequest = true;
		if (mediaPlayer != null) {
			// reset puts the player back to idle, so it can't start again, and cancelRequest makes
			// play build a new one.
			mediaPlayer.reset();
		}
	}
    
    private void initMediaPlayer(){
    	
    	mediaPlayer = new MediaPlayer();    	
        prepared = false;
        boolean sourceSet = false;
        try {
        	// Failures here are printed and the player is released without preparation.
        	mediaPlayer.setDataSource(urlRadio);
        	sourceSet = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
        	e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
         
        // Without a data source prepareAsync can't run, so the player is dropped and isPlaying
        // reports false.
        if (!sourceSet) {
        	mediaPlayer.release();
        	mediaPlayer = null;
        	return;
        }
        mediaPlayer.prepareAsync();
        if (mediaPlayer != null) {
        	mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					if (playRequest) {
						if (radioAudioListener != null) {
							radioAudioListener.onStartSignal();
						}
						
						mediaPlayer.start();
					}
				}
			});
        	
        	mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					if (radioAudioListener != null) {
						radioAudioListener.onBuffer(percent);
					}
				}
        		
			});
        	
        	mediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (radioAudioListener != null) {
						radioAudioListener.onError(what, extra);
					}

					// Returning false marks the error as unhandled, so MediaPlayer goes on to call
					// its completion listener, if one is set.
					return false;
				}
			});
        }
    }
    
	public boolean isPlaying() {
		// A null player, after stop or a failed setup, counts as not playing.
		return (mediaPlayer == null) ? false : mediaPlayer.isPlaying();
	}
	
	public RadioAudioListener getRadioAudioListener() {
		return radioAudioListener;
	}

	public void setRadioAudioListener(RadioAudioListener radioAudioListener) {
		this.radioAudioListener = radioAudioListener;
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public static interface RadioAudioListener {
		public void onStartSignal();
		public void onBuffer(int percent);
		public void onStop();
		public void onError(int what, int extra);
	}
}
