/*
 * Callback that receives the list of images a camera module produced.
 */
package com.galrolix.framework.component.selectpicture.features.camera;

import com.galrolix.framework.component.selectpicture.model.Image;

import java.util.List;

public interface OnImageReadyListener {

    void onImageReady(List<Image> image);
}
