// Part of the small working replacement for PRDownloader (not served by any registry here): bytes read so far and total (-1 if unknown).
package com.downloader;

public class Progress {
    public final long currentBytes, totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
