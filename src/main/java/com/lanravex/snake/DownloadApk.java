/*
 * Fetches the APK at the given URL on a new background thread and writes it to a file in the app's
 * private files folder. It then hands the file to AppUtils.installApk on the UI thread. Any
 * failure is logged and shown as a short toast on the UI thread instead. Each start call launches
 * its own thread, so two calls with the same file name write to the same file.
 */
package com.lanravex.snake;

import android.app.Activity;
import android.widget.Toast;

import com.veltano.mmapi.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK into the app's files and starts its install.
 */
public class DownloadApk {
    private final Activity activity;
    private final String url;
    private final String fileName;

    public DownloadApk(Activity activity, String url, String fileName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
    }

    public void start() {
        final File target = new File(activity.getFilesDir(), fileName);
        // Network access can't run on the main thread, hence the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(target);
                    // Reached only after download returned without throwing, so the whole body has
                    // been written and the file closed.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.installApk(activity, target);
                        }
                    });
                } catch (final Exception e) {
                    GameLog.logError("download failed: " + url, e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void download(File target) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status but 200 throws, which sends control to the failure toast in start.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            // An existing file of that name is truncated and overwritten.
            FileOutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Stops when read returns -1 at the end of the stream.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                // Both streams close even when a read or write fails; the exception still reaches
                // start's catch.
                out.close();
                in.close();
            }
        } finally {
            // Runs after the streams are closed, on success and failure alike.
            conn.disconnect();
        }
    }
}
