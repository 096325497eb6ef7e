/*
 * Builds the intent that launches a camera capture for a picker config. It then turns a result
 * intent into images passed to an OnImageReadyListener.
 */
package com.galrolix.framework.component.selectpicture.features.camera;

import android.content.Context;
import android.content.Intent;

import com.galrolix.framework.component.selectpicture.features.ImagePickerConfig;

public interface CameraModule {

    Intent getCameraIntent(Context context, ImagePickerConfig config);

    void getImage(Context context, Intent intent, OnImageReadyListener imageReadyListener);
}
