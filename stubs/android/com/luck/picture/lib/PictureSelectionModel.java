package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the image-picker library's request builder (its served releases need AndroidX,
 * which no registry here serves). forResult hands on to the system: the gallery starts
 * ACTION_GET_CONTENT for "image/*" (several pictures when selectionMode is 2), the camera starts
 * ACTION_IMAGE_CAPTURE writing a new file in the output camera path. The count, grid and crop
 * settings have no system counterpart and are ignored.
 */
public class PictureSelectionModel {

    private static final int MULTIPLE = 2;

    private final Activity activity;
    private final boolean camera;
    private String outputCameraPath;
    private int selectionMode;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) {
        return this;
    }

    public PictureSelectionModel setOutputCameraPath(String path) {
        outputCameraPath = path;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int num) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int num) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            File dir = new File(outputCameraPath);
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            PictureSelector.cameraPath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            PictureSelector.cameraPath = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            if (selectionMode == MULTIPLE) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
