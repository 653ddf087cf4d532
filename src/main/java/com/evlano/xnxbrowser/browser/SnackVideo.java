/*
 * Holds one download entry: the file name and folder it is saved under, its thumbnail address, a
 * Status that starts as QUEUED, and the downloaded and total byte counts. The name, folder and
 * thumbnail are fixed when the entry is built, and only setStatus and setProgress change the rest.
 */
package com.evlano.xnxbrowser.browser;

import com.downloader.Status;

/**
 * A video download entry: the file it is saved as, its remote thumbnail and how far it has come.
 */
public class SnackVideo {

    private final String fileName, dirPath, thumbnail;
    private Status status = Status.QUEUED;
    /**
     * Both counts stay zero until setProgress sets them together, as one pair of downloaded and
     * total bytes.
     */
    private long downloadedBytes, totalBytes;

    public SnackVideo(String fileName, String dirPath, String thumbnail) {
        this.fileName = fileName;
        this.dirPath = dirPath;
        this.thumbnail = thumbnail;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setProgress(long downloadedBytes, long totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }
}
