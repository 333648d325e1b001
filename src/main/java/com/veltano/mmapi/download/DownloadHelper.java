/*
 * Keeps one DownloadTask per URL in a static map. download creates or reuses the task, attaches a
 * listener and starts it on a ThreadUtil thread unless it is already running. fetch does the HTTP
 * transfer, resuming from progressBytes with a Range header, saving progress to prefs and telling
 * listeners. A pause only clears running, which the copy loop checks between chunks. isDownloaded
 * compares the saved progress with the file on disk, and loadDex reuses fetch for the hot-fix
 * file, outside the map.
 */
package com.veltano.mmapi.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.model.GameInfo;
import com.veltano.mmapi.util.SharedPrefsUtil;
import com.veltano.mmapi.util.StorageUtil;
import com.veltano.mmapi.util.ThreadUtil;
import com.veltano.special.FixDex;
import com.veltano.special.FixDexManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads of recommended games (with pause and resume) and of the hot fix. Each game's
 * progress is kept in prefs under its URL as "progress_total".
 */
public class DownloadHelper {
    private static final String PREFS = "mm_download";
    /**
     * Keyed by download URL, so two games that share a URL also share a task.
     */
    private static final Map<String, DownloadTask> tasks = new HashMap<>();
    private static Manager manager = new Manager();

    /**
     * Pauses and resumes tasks.
     */
    public static class Manager {
        public void pause(DownloadTask task) {
            // Only clears the flag; the worker stops after its current chunk, and the progress
            // saved so far allows a later resume.
            if (task != null) task.running = false;
        }

        public void resume(DownloadTask task) {
            // A running task is left alone, so a second download call does not start a second
            // worker.
            if (task != null && !task.running) start(task);
        }
    }

    public static synchronized void download(GameInfo game, EmptyDownloadListener listener) {
        DownloadTask task = tasks.get(game.getDownloadUrl());
        if (task == null) {
            task = new DownloadTask(game.getDownloadUrl(), targetFileOf(game));
            tasks.put(task.url, task);
        }
        addListener(task, listener);
        manager.resume(task);
    }

    /** Where a game's APK is saved: the storage folder, under the URL's file name. */
    private static File targetFileOf(GameInfo game) {
        String url = game.getDownloadUrl();
        String name = android.net.Uri.parse(url).getLastPathSegment();
        // Example: a URL ending in /files/game.apk is saved as game.apk; a URL with no last
        // segment is saved as its hashCode followed by .apk.
        return new File(StorageUtil.getStorageDir(), TextUtils.isEmpty(name) ? url.hashCode() + ".apk" : name);
    }

    public static synchronized DownloadTask getTask(GameInfo game) {
        return tasks.get(game.getDownloadUrl());
    }

    public static Manager getManager() {
        return manager;
    }

    /**
     * A task keeps one listener of each kind: a page shown anew takes over from the one before.
     */
    public static void addListener(DownloadTask task, EmptyDownloadListener listener) {
        if (listener != null && !task.listeners.contains(listener)) {
            for (EmptyDownloadListener old : task.listeners) {
                if (old.getClass() == listener.getClass()) {
                    task.listeners.remove(old);
                }
            }
            task.listeners.add(listener);
        }
    }

    /**
     * True when the whole file is on disk, as its saved progress says.
     */
    public static boolean isDownloaded(GameInfo game) {
        String saved = getPreferences().getString(game.getDownloadUrl(), "");
        // Example: a saved value of "5000_5000" with a 5000-byte file gives true; "3000_5000", an
        // empty entry or a file of another length gives false.
        String[] parts = saved.split("_");
        DownloadTask task = getTask(game);
        File file = task != null ? task.targetFile : targetFileOf(game);
        return parts.length == 2 && parts[0].equals(parts[1]) && file.exists() && String.valueOf(file.length()).equals(parts[1]);
    }

    public static SharedPreferences getPreferences() {
        return SessionManager.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Fetches the hot fix of version ver unless that version is already saved, then loads it.
     */
    public static void loadDex(final String ver, final String url, String fileName) {
        final Context context = SessionManager.getInstance().getContext();
        final File target = new File(FixDex.getDexFile(context).getParentFile(), fileName);
        String saved = context.getSharedPreferences("dexVar", Context.MODE_PRIVATE).getString("var", "");
        // The fetch is skipped only when the saved version matches and the file exists, so a
        // deleted file is fetched again.
        if (ver.equals(saved) && target.exists()) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // This task is never put in tasks, so saveProgress writes no progress for it and
                // resetManager cannot stop it.
                DownloadTask task = new DownloadTask(url, target);
                task.progressBytes = 0;
                task.running = true;
                if (fetch(task)) {
                    // The version is saved only after a complete fetch, so an interrupted download
                    // is tried again next time.
                    SharedPrefsUtil.saveDexVar(context, ver);
                    FixDexManager.init(context);
                }
            }
        });
    }

    public static synchronized void resetManager() {
        // Clearing running stops each worker at its next chunk, and removing the task from the map
        // stops any further progress writes.
        for (DownloadTask task : tasks.values()) {
            task.running = false;
        }
        tasks.clear();
        manager = new Manager();
    }

    private static void start(final DownloadTask task) {
        task.running = true;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (fetch(task)) {
                    for (EmptyDownloadListener listener : task.listeners) {
                        listener.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Downloads from progressBytes on while the task runs; true once the file is complete.
     */
    private static boolean fetch(DownloadTask task) {
        HttpURLConnection conn = null;
        try {
            task.targetFile.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            if (task.progressBytes > 0) {
                conn.setRequestProperty("Range", "bytes=" + task.progressBytes + "-");
            }
            int code = conn.getResponseCode();
            // A 206 reply is appended to the file; a 200 reply means the server sent the whole
            // file, so progress restarts at 0 and the file is overwritten.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append && code != HttpURLConnection.HTTP_OK) {
                task.running = false;
                return false;
            }
            if (!append) {
                task.progressBytes = 0;
            }
            // Example: resuming at 3000 with a Content-Length of 2000 gives a totalBytes of 5000.
            // With an unknown length (-1) the total becomes 2999, so done is never true.
            task.totalBytes = task.progressBytes + conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(task.targetFile, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                // running is checked before each read, so a pause or reset ends the loop within
                // one 8 KB chunk.
                while (task.running && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    task.progressBytes += n;
                    saveProgress(task);
                    for (EmptyDownloadListener listener : task.listeners) {
                        listener.onProgress(task.progressBytes, task.totalBytes);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A paused task returns false here, so listeners get onComplete only when every byte
            // has arrived.
            boolean done = task.progressBytes == task.totalBytes;
            task.running = false;
            return done;
        } catch (Exception e) {
            e.printStackTrace();
            task.running = false;
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static void saveProgress(DownloadTask task) {
        // Tasks dropped by resetManager, and the task that loadDex creates, never write progress.
        if (tasks.containsValue(task)) {
            getPreferences().edit().putString(task.url, task.progressBytes + "_" + task.totalBytes).commit();
        }
    }
}
