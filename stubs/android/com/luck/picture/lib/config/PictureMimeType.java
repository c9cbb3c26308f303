package com.luck.picture.lib.config;

/**
 * Stand-in for the image-picker library's media types (its served releases need AndroidX, which no
 * registry here serves). Only images are asked for.
 */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** The image media type. */
    public static int ofImage() {
        return 1;
    }
}
