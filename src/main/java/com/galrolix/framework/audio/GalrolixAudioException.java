/*
 * Checked exception that player operations throw; the handlers shown only log it.
 */
package com.galrolix.framework.audio;

public class GalrolixAudioException extends Exception {

    public GalrolixAudioException(String detailMessage) {
        super(detailMessage);
    }

    public GalrolixAudioException(Exception e) {
        super(e);
    }

}
