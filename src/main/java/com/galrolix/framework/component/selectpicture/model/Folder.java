/*
 * Holds a folder's name and a mutable list of its images; getImages returns the list itself, so
 * callers fill it in place.
 */
package com.galrolix.framework.component.selectpicture.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures, with the images found in it.
 */
public class Folder {

    private final String folderName;
    private final List<Image> images = new ArrayList<Image>();

    public Folder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public List<Image> getImages() {
        return images;
    }
}
