/*
 * Holds one download's state: URL, target file, bytes done and expected, listeners and a running
 * flag, shared across threads through volatile fields and a copy-on-write list.
 */
package com.veltano.mmapi.download;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One file being downloaded, with how far it got.
 */
public class DownloadTask {
    public final File targetFile;
    public volatile long progressBytes;
    public volatile long totalBytes;
    final String url;
    final List<EmptyDownloadListener> listeners = new CopyOnWriteArrayList<>();
    volatile boolean running;

    DownloadTask(String url, File targetFile) {
        this.url = url;
        this.targetFile = targetFile;
        // Bytes already on disk count as progress, so a file with 4096 existing bytes starts at
        // 4096.
        this.progressBytes = targetFile.exists() ? targetFile.length() : 0;
    }

    public boolean isRunning() {
        return running;
    }
}
