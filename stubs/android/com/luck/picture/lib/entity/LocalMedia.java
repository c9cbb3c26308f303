package com.luck.picture.lib.entity;

/**
 * Stand-in for the image-picker library's picked item (its served releases need AndroidX, which
 * no registry here serves): the path of one picked or taken picture.
 */
public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
