/*
 * Wraps one image file path, fixed at construction; nothing else is kept.
 */
package com.galrolix.framework.component.selectpicture.model;

/**
 * A picture on the device, known by its file path.
 */
public class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
