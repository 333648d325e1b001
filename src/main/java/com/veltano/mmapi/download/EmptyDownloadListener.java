package com.veltano.mmapi.download;

/**
 * Download events; both do nothing unless overridden.
 */
public class EmptyDownloadListener {
    public void onComplete() {
    }

    public void onProgress(long totalBytesSoFar, long totalBytesExpectedToWrite) {
    }
}
