/*
 * Reports whether any installed activity can handle an image-capture intent. When none can, it
 * shows a long toast with the no-camera message.
 */
package com.galrolix.framework.component.selectpicture.features.camera;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.galrolix.framework.R;

public class CameraHelper {

    public static boolean checkCameraAvailability(Context context) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        boolean isAvailable = camera.resolveActivity(context.getPackageManager()) != null;

        if (!isAvailable) {
            // The toast uses the application context, so it does not keep a reference to the
            // caller's activity.
            context = context.getApplicationContext();
            Toast.makeText(context, context.getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
        }

        return isAvailable;
    }
}
