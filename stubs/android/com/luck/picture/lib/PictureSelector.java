package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

    /** Reads the picked content Uris; set by the last create(). */
    private static Context context;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        context = activity.getApplicationContext();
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
     * getClipData()); a file:// Uri gives its path, any other Uri is copied into a file in the
     * cache folder, whose path it gives. A picture that can't be read is left out.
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
                add(result, clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            add(result, data.getData());
        }
        return result;
    }

    private static void add(List<LocalMedia> result, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            result.add(new LocalMedia(uri.getPath()));
            return;
        }
        File copy = new File(context.getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            result.add(new LocalMedia(copy.getAbsolutePath()));
        } catch (IOException e) {
            copy.delete();
        }
    }
}
