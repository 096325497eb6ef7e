package com.galrolix.framework.component.selectpicture.features;

/**
 * Settings of the image picker, handed to the camera module when it builds its capture intent.
 */
public class ImagePickerConfig {
}
