/*
 * Checked exception whose message the click handlers here usually show to the user in a toast.
 */
package com.galrolix.framework.audio;

public class GalrolixAudioUIException extends Exception {

    public GalrolixAudioUIException(String detailMessage) {
        super(detailMessage);
    }

    public GalrolixAudioUIException(Exception e) {
        super(e);
    }

}
