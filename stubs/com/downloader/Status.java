// Stand-in for the download states of the PRDownloader library, which is not served here: just
// the states that the app reads.
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED
}
