/*
 * Hands bound clients a binder whose startDownload streams the URL's HTTP response into a file in
 * the app-specific Downloads directory, on a new thread. It then posts install to the main looper,
 * which opens the system installer on that file. An IOException ends that call after printing its
 * trace, so no installer opens.
 */
package com.garsavan.spc_project.Ctlib.DownloadModule;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update APK into the app's download folder and then opens the package installer on
 * it. Activities bind to it and call {@link DownloadBinder#startDownload(String)}.
 */
public class DownloadService extends Service {

    private final DownloadBinder mBinder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class DownloadBinder extends Binder {

        /**
         * Downloads the file off the main thread, named after the URL's last path segment, then
         * opens the installer on the main thread.
         */
        public void startDownload(final String url) {
            // Network I/O runs on its own thread because Android rejects it on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File file = download(url);
                        // Reached only when download returned normally; the installer is started
                        // on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                install(file);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private File download(String url) throws IOException {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // For .../app/spc.apk the file is Downloads/spc.apk, and an earlier file of that name is
        // overwritten.
        File file = new File(dir, Uri.parse(url).getLastPathSegment());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at end of stream, and each pass writes only the count bytes it
                // filled.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    private void install(File file) {
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider_property", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The grant lets the installer read the content Uri; NEW_TASK is needed to start an
        // activity from a service.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
