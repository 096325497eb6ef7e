/*
 * A callback that receives the Bitmap of the selected picture.
 */
package com.galrolix.framework.model.listener;

import android.graphics.Bitmap;

public interface ISelectPictureListener {
    public void onPictureSelected(Bitmap picture);
}
