package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image-picker library's entry point (its served releases need AndroidX, which no
 * registry here serves). It hands the picking on to the system: the gallery is the system content
 * picker and the camera the system camera app. See {@link PictureSelectionModel}.
 */
public final class PictureSelector {

    /** The file the last camera request writes into; null after a gallery request. */
    static String cameraPath;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    /**
     * The pictures of a result: the file the camera wrote, or else the returned Uris (getData() and
     * getClipData()); a file:// Uri gives its path, any other Uri its string.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (cameraPath != null) {
            result.add(new LocalMedia(cameraPath));
            return result;
        }
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                result.add(new LocalMedia(pathOf(clip.getItemAt(i).getUri())));
            }
        } else if (data.getData() != null) {
            result.add(new LocalMedia(pathOf(data.getData())));
        }
        return result;
    }

    private static String pathOf(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }
}
